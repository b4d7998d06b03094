package com.zenvivo.velvenor.seltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.RoundProgressBar;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.db.book.BookDao;
import app.download3.FileDownloader;
import app.download3.ZipExtractor;
import app.synthesis.player.TtsPlayer;
import app.testing.AppTestState;
import app.update.FileUtils;
import app.update.TextFileUtil;
import app.velvenor.OfflineModelStore;
import app.velvenor.SynthesisManager;
import standin.AppServer;

/** The reader's voices: the server's list, picking one, downloading and unpacking it, reading in it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceModelDownloadTest {

    private AppServer server;

    private Book book;
    private ActivityController<SelteNiaActivity> controller;
    private SelteNiaActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(8510);
        AppTestState.reset();
        AppTestState.useTestEnvironment();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // the app's folders stay those of the first test: no model is on the device yet
        FileUtils.deleteRecursively(FileUtils.getOfflineModelDir());
        TextFileUtil.writeTextFileUtf8("第一句。第二句。", FileUtils.getTextFilesDir(), "book.txt");
        book = new Book();
        book.bookTitle = "book";
        book.dataType = "book";
        book.filePath = FileUtils.getTextFilesDir() + File.separator + "book.txt";
        book.contentLength = TextFileUtil.getTextFileContentLength(book.filePath);
        book.uploadToServer = 1;
        BookDao.getInstance().createOrUpdate(book);
    }

    @After
    public void tearDown() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** A voice downloaded and unpacked before, as the reader stored it. */
    private void storeDownloadedModel(String code, long fileUpdateTime) throws Exception {
        File dir = modelFile(code, "");
        dir.mkdirs();
        Files.write(new File(dir, "fastspeech2_quant.all.ort").toPath(), "acoustic model".getBytes());
        Files.write(new File(dir, "mbmelgan.all.ort").toPath(), "vocoder".getBytes());
        OffLinePlayModelInfo model = new OffLinePlayModelInfo();
        model.model_code = code;
        model.isSelect = true;
        model.isDownloadModelFile = true;
        model.downloadProcess = 100;
        model.offlineModePath = dir.getPath();
        model.modelFileUpdateTime = fileUpdateTime;
        OfflineModelStore.getInstance().saveOfflineModels(new ArrayList<>(List.of(model)));
    }

    /** As the bookshelf opens the reader; waits for the voice list of the given size. */
    private void open(int voices) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelteNiaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("book", book);
        intent.putExtra("parameter", bundle);
        controller = Robolectric.buildActivity(SelteNiaActivity.class, intent).setup();
        activity = controller.get();
        waitFor("the voice list", () -> activity.voiceModelView.adapter.getDataCount() == voices);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapPlay() {
        activity.operationView.findViewById(R.id.book_play_continer).performClick();
        idle();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private View item(int position) {
        RecyclerView list = activity.voiceModelView.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) item(position).findViewById(R.id.tv_model_name)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private File modelFile(String code, String name) {
        return new File(FileUtils.getOfflineModelDir() + File.separator + code, name);
    }

    @Test
    public void picksAVoiceDownloadsAndUnpacksItAndReadsInIt() throws Exception {
        open(2);
        assertEquals("小雨", name(0));
        assertEquals("小风", name(1));
        ImageView picture = item(1).findViewById(R.id.iv_assistant);
        waitFor("the voice's picture", () -> picture.getDrawable() instanceof BitmapDrawable);

        item(1).findViewById(R.id.root_view).performClick();
        idle();
        Dialog ask = dialog();
        assertEquals("语音包未下载", text(ask, R.id.tv_title));
        ask.findViewById(R.id.tv_ok).performClick();
        // the item shows the download's progress until the model is unpacked
        boolean progressShown = false;
        long end = System.currentTimeMillis() + 10000;
        while (!activity.selectedModel.isDownloadModelFile && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            RoundProgressBar progress = item(1).findViewById(R.id.download_process);
            progressShown |= progress.getVisibility() == View.VISIBLE && progress.getProgress() > 0 && name(1).equals("下载中");
        }
        assertTrue(progressShown);
        waitFor("the unpacked model", () -> activity.selectedModel.isDownloadModelFile);

        assertEquals("xiaofeng", activity.selectedModel.model_code);
        assertTrue(modelFile("xiaofeng", "fastspeech2_quant.all.ort").isFile());
        assertTrue(modelFile("xiaofeng", "mbmelgan.all.ort").isFile());
        assertEquals(View.GONE, item(1).findViewById(R.id.download_process).getVisibility());
        assertEquals("小风", name(1));

        tapPlay();
        waitFor("reading", () -> !TtsPlayer.getInstance(activity).playerQueue.isEmpty());
        assertEquals(modelFile("xiaofeng", "").getPath(), activity.operationView.modelInfo.offlineModePath);
    }

    @Test
    public void aNewerModelOnTheServerIsDownloadedAgainBeforeReading() throws Exception {
        storeDownloadedModel("xiaoyu", 1714521600000L);
        server.setModelFileUpdateTime("xiaoyu", 1800000000000L);
        open(2);

        tapPlay();
        Dialog ask = dialog();
        assertEquals("语音包已更新，请重新下载", text(ask, R.id.tv_content));
        ask.findViewById(R.id.tv_ok).performClick();
        waitFor("reading", () -> !TtsPlayer.getInstance(activity).playerQueue.isEmpty());

        assertTrue(read(modelFile("xiaoyu", "mbmelgan.all.ort")).endsWith("1800000000000"));
        OffLinePlayModelInfo stored = OfflineModelStore.getInstance().loadOfflineModels().get(0);
        assertEquals(1800000000000L, stored.modelFileUpdateTime);
        assertFalse(stored.isUpdate);
    }

    @Test
    public void aFailedDownloadLeavesNothingAndOffersToDownloadAgain() throws Exception {
        open(2);
        // the model's file is gone from the server after the list was sent: the download gets 404
        server.setModelFileUrl("xiaoyu", null);
        tapPlay();
        dialog().findViewById(R.id.tv_ok).performClick();
        waitFor("the offer to download again", () -> dialog().isShowing() && text(dialog(), R.id.tv_ok).equals("重新下载"));

        assertEquals("小雨语音包下载失败", text(dialog(), R.id.tv_content));
        assertFalse(new File(FileUtils.getOfflineModelDir(), "xiaoyu.zip").exists());
        assertFalse(modelFile("xiaoyu", "mbmelgan.all.ort").exists());
        assertFalse(activity.selectedModel.isDownloadModelFile);
        assertEquals("小雨", name(0));
        assertEquals(-1, SynthesisManager.getInstance().getPlayState());

        server.setModelFileUrl("xiaoyu", "static/model/xiaoyu.zip");
        dialog().findViewById(R.id.tv_ok).performClick();
        waitFor("reading", () -> !TtsPlayer.getInstance(activity).playerQueue.isEmpty());
        assertTrue(modelFile("xiaoyu", "mbmelgan.all.ort").isFile());
    }

    @Test
    public void anEmptyListFromTheServerLeavesTheReaderReadingInTheStoredVoice() throws Exception {
        storeDownloadedModel("xiaoyu", 1714521600000L);
        server.setModelFileUrl("xiaoyu", null);
        server.setModelFileUrl("xiaofeng", null);
        open(1);
        // the server's empty list, come by now, leaves the stored voice listed and selected
        Thread.sleep(1000);
        idle();
        assertEquals(1, activity.voiceModelView.adapter.getDataCount());
        assertEquals("xiaoyu", activity.selectedModel.model_code);

        tapPlay();
        waitFor("reading", () -> !TtsPlayer.getInstance(activity).playerQueue.isEmpty());
        assertEquals("xiaoyu", activity.operationView.modelInfo.model_code);
    }

    /** A voice whose code ends the selected voice's code is a voice of its own: picked, downloaded and stored alone. */
    @Test
    public void aVoiceWhoseCodeEndsTheSelectedOnesIsPickedAndDownloadedAlone() throws Exception {
        storeDownloadedModel("xiaoyu", 1714521600000L);
        server.setData("voice_models", List.of(voice("xiaoyu", "小雨"), voice("yu", "雨")));
        open(2);

        item(1).findViewById(R.id.root_view).performClick();
        idle();
        assertEquals("yu", activity.selectedModel.model_code);
        dialog().findViewById(R.id.tv_ok).performClick();
        waitFor("the unpacked model", () -> activity.selectedModel.isDownloadModelFile);

        assertEquals(modelFile("yu", "").getPath(), activity.selectedModel.offlineModePath);
        OffLinePlayModelInfo xiaoyu = activity.modelInfoList.get(0);
        assertEquals("xiaoyu", xiaoyu.model_code);
        assertEquals(modelFile("xiaoyu", "").getPath(), xiaoyu.offlineModePath);
    }

    private static Map<String, Object> voice(String code, String name) {
        return Map.of("model_code", code, "model_name", name, "model_img_url", "static/img/" + code + ".png",
                "model_file_update_time", 1714521600000L, "model_file_url", "static/model/" + code + ".zip");
    }

    /** Unpacks the zip as the reader does and gives what the reader was told, once the first answer has come. */
    private static List<String> unpack(File zip) throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        OfflineModelStore.getInstance().extractModel(zip.getPath(), new OffLinePlayModelInfo(), new ZipExtractor.ExtractCallback() {
            @Override
            public void onSuccess(String filePath, OffLinePlayModelInfo modelInfo) {
                results.add("success");
            }

            @Override
            public void onError(String error) {
                results.add(error == null ? "error without a message" : "error");
            }
        });
        waitFor("the answer", () -> !results.isEmpty());
        Thread.sleep(300);
        idle();
        return results;
    }

    /**
     * An unreadable zip, or one whose entry breaks off while it is unpacked, is reported as one error only, and the
     * model is not taken as unpacked.
     */
    @Test
    public void aBrokenZipIsNotTakenAsUnpacked() throws Exception {
        File zip = new File(FileUtils.getOfflineModelDir(), "xiaoyu.zip");
        Files.write(zip.toPath(), "not a zip".getBytes());
        assertEquals(List.of("error"), unpack(zip));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("mbmelgan.all.ort"));
            out.write("vocoder".repeat(100).getBytes());
        }
        byte[] damaged = bytes.toByteArray();
        // the entry's compressed data starts after its 30-byte header and its name
        damaged[30 + "mbmelgan.all.ort".length()] = (byte) 0xFF;
        Files.write(zip.toPath(), damaged);
        assertEquals(List.of("error"), unpack(zip));
    }

    /** A model download whose connection breaks off midway is reported as a failure only. */
    @Test
    public void aDownloadThatBreaksOffIsAFailureOnly() throws Exception {
        try (ServerSocket listener = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket client = listener.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                    }
                    // the first chunk of the zip, then the connection ends
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nPK\u0003\u0004\r\n".getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            OffLinePlayModelInfo model = new OffLinePlayModelInfo();
            model.model_code = "xiaoyu";
            List<String> results = new CopyOnWriteArrayList<>();
            OfflineModelStore.getInstance().downloadModel("http://localhost:" + listener.getLocalPort() + "/xiaoyu.zip", model,
                    new FileDownloader.DownloadCallback() {
                        @Override
                        public void onSuccess(String filePath, OffLinePlayModelInfo model) {
                            results.add("success");
                        }

                        @Override
                        public void onFailure(int status, OffLinePlayModelInfo model, String filePath) {
                            results.add("failure");
                        }

                        @Override
                        public void onProgress(int progress, OffLinePlayModelInfo model) {
                        }
                    });
            waitFor("the answer", () -> !results.isEmpty());
            Thread.sleep(300);
            idle();
            assertEquals(List.of("failure"), results);
        }
    }
}
