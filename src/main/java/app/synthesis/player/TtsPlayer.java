/*
 * Turns an array of sentences into speech and plays it as a chain of MediaPlayers. speak stops any
 * current task, requests audio focus and starts synthesizeAll, which synthesizes one sentence at a
 * time on a background thread. Each result becomes 16-bit PCM. playChunk wraps it in a WAV temp
 * file and appends a player to playerQueue, linked to the previous player. Completion listeners
 * report progress through the SynthesisCallback. taskId is the cancellation token: stopAll
 * replaces it, and work carrying an older value is dropped.
 */
package app.synthesis.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.zenvivo.offlinesynthesis.library.synthesis.Synthesis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.synthesis.SynthesisCallback;
import app.synthesis.model.AudioChunk;
import app.screen.log.AppLog;

@SuppressLint("StaticFieldLeak")
public class TtsPlayer {

    public static TtsPlayer instance;
    /**
     * 是否正在播放
     */
    public boolean isPlaying = false;

    public Context context;

    public boolean isPaused = false;
    // 是否已经请求了焦点
    public boolean isRequested = false;
    //停止
    public volatile boolean isStopping = false;
    //正在播放的数据源
    public Deque<MediaPlayer> playerQueue = new LinkedList<>();
    //临时文件
    public CopyOnWriteArrayList<File> tempFiles = new CopyOnWriteArrayList<>();
    //声音输出是否写入到文件
    public boolean writeToFile = true;
    public SynthesisCallback listener;
    public AudioManager mAudioManager;
    public AudioFocusRequest audioFocusRequest;
    public AudioFocusListener audioFocusListener;

    /**
     * Sentences of the current task; the completion listeners index into this array to announce
     * the next sentence, and stopAll sets it to null.
     */
    public String[] sentences;
    /**
     * Token of the current task, set from System.nanoTime() in stopAll.
     */
    public long taskId;

    public static synchronized TtsPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new TtsPlayer(context);
        }
        return instance;
    }

    public TtsPlayer(Context context) {
        this.context = context;
    }

    /**
     * 取消可能存在的音频焦点
     */
    public final void abandonAudioFocus() {
        // Focus is given up only on API 26 and up, using the request object when one was built.
        if (mAudioManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(audioFocusRequest);
            } else {
                mAudioManager.abandonAudioFocus(audioFocusListener);
            }

        }
    }


    public void updateSpeed(float speed) {
        // Applies the shared params to the head of the queue, which is the player currently
        // sounding; setPlaybackParams exists only from API 23.
        if (isPlaying) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                playerQueue.peek().setPlaybackParams(SynthesizeConfig.getInstance(context).getParams());
            }else{
                AppLog.debug("Build.VERSION.SDK_INT < 23");

            }
        }
    }

    /**
     * 开始播放语音
     *
     * @param sentenceText  文本数组
     * @param pageIndex     句子所在的页，随每句开始播放一起告知
     */
    public void speak(String[] sentenceText, int pageIndex, String acousticModelPath, String vocoderModelPath) {
        //new出一个播放器以后，原来的player应该释放掉
        stopAll();
        // Focus is requested after stopAll because stopAll abandons focus; reversing the two calls
        // would undo the new request.
        requestFocus();
        sentences = sentenceText;
        this.pageIndex = pageIndex;
        //判断文本长度
        new Thread(() -> {
            if (sentenceText == null) {
                return;
            }
            for (String s : sentenceText) {
                // This check runs on its own thread alongside synthesis, so a sentence over 30
                // characters is reported with -2001 but is still synthesized.
                if (s.length() > 30) {
                    AppLog.debug("语句长度超过30，请进行切割 --> " + s);
                    listener.onError(-2001, "文本长度超过30");
                }
            }
        }).start();
        if (isPlaying()) {
            stopPlayback();
        }
        if (sentenceText == null) {
            AppLog.info("识别文字为空 ");
            return;
        }
        synthesizeAll(sentenceText, acousticModelPath, vocoderModelPath, taskId);
    }


    public boolean isPlaying() {
        return isPlaying;
    }


    /**
     * 暂停播放
     */
    public void pausePlayback() {
        try {
            // Acts on the head player. With an empty queue the flags stay as they were, so onPause
            // fires only if an earlier pause left isPaused set.
            if (playerQueue.peek() != null) {
                AppLog.debug("pause", "播放 流式播放器");
                playerQueue.peek().pause();
                isPlaying = false;
                isPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isPaused) {
            listener.onPause();
        }

    }

    /**
     * 继续播放
     */
    public void resumePlayback() {
        try {
            if (playerQueue.peek() != null) {
                AppLog.debug("已经继续", "播放 流式播放器");
                playerQueue.peek().start();
                isPlaying = true;
                isPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After the head player restarts, the flags pass this test and onResume fires; with an
        // empty queue the result depends on the earlier state.
        if (!isPaused && isPlaying) {
            listener.onResume();
        }

    }

    /**
     * 停止播放
     */
    public synchronized void stopPlayback() {
        stopAll();
        if (!isPlaying) {
            listener.onFinished(false);
        }
    }


    public void requestFocus() {
        // The AudioManager and the listener are created once, so every later request registers the
        // same listener object.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioFocusListener = new AudioFocusListener();
        }
        // These attributes are used only for the API 26 request, which is built once and reused.
        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest
                        .Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .build();
            }
            mAudioManager.requestAudioFocus(audioFocusRequest);
        }
        // This legacy request runs on every API level, so on API 26 and up focus is requested
        // twice.
        mAudioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Pauses on a transient loss, and on regain resumes only if that pause came from this
     * listener. A permanent loss and any other change, such as a ducking request, cause no action.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public boolean focusLostWhilePlaying;

        public AudioFocusListener() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pausePlayback();
                    focusLostWhilePlaying = true;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (focusLostWhilePlaying) {
                        focusLostWhilePlaying = false;
                        resumePlayback();

                    }
                    break;
            }
        }

    }


    /**
     * A new taskId makes running synthesis threads and pending playChunk calls discard their work.
     * Every queued player is then stopped and released, temp files are deleted, the flags are
     * reset and focus is abandoned. Because synthesizeAll holds this same lock around the native
     * call, a stop waits for the synthesis step already in progress.
     */
    public final synchronized void stopAll() {
        taskId = System.nanoTime();
        synchronized (playerQueue) {
            // The size is read once because pop shrinks the queue inside the loop.
            int size = playerQueue.size();
            for (int i = 0; i < size; i++) {
                playerQueue.peek().stop();
                playerQueue.pop().release();
            }
        }
        // Removing items during the loop works because CopyOnWriteArrayList iterates over a
        // snapshot.
        for (File file : tempFiles) {
            file.delete();
            tempFiles.remove(file);
        }
        sentences = null;
        isPlaying = false;
        isPaused = false;
        abandonAudioFocus();
    }


    /**
     * 句子所在的页
     */
    public int pageIndex;


    /**
     * taskId is checked both before the lock and inside it, so a stop issued while this thread
     * waits for the lock still prevents the next native call. A null result ends the run; native
     * error codes 1 and 2 are reported as -1001 and -1002, and other codes end the run without a
     * callback.
     */
    public final void synthesizeAll(String[] sentences, String acousticModelPath, String vocoderModelPath, long taskId) {
        AppLog.debug("66666 --> taskId -----" + taskId);
        new Thread(() -> {
            this.sentences = sentences;

            for (int i = 0; i < sentences.length; i++) {
                float[] floats;
                if (taskId != this.taskId) {
                    break;
                }
                synchronized (this) {
                    if (taskId != this.taskId) {
                        break;
                    }
                    floats = Synthesis.SynthFromJNI(sentences[i], acousticModelPath, vocoderModelPath);
                }


                if (floats == null) {
                    AppLog.info("getErrCode --> " + Synthesis.getErrCodeJNI());
                    switch (Synthesis.getErrCodeJNI()) {
                        case 1:
                            listener.onError(-1001, "模型fastspeech2_quant.all.ort文件路径");
                            break;
                        case 2:
                            listener.onError(-1002, "模型mbmelgan.all.ort文件路径");
                            break;
                    }
                    break;
                }
                // playChunk runs on this same thread, so its wait on a full queue also holds back
                // synthesis of the next sentence.
                if (writeToFile) {
                    if (taskId == this.taskId) {
                        AppLog.debug("writeByte(floatArrayToByteArray(audio));" + i);
                        playChunk(floatsToBytes(floats), i, taskId);
                    }
                } else {
                    // Without file output, the listener receives each sentence's PCM bytes with
                    // its index and text, and nothing is played.
                    AudioChunk chunk = new AudioChunk().setData(i, sentences[i], floatsToBytes(floats));
                    listener.onChunk(chunk);
                }

            }
        }).start();

    }

    /**
     * Scales each sample by 32767 and clamps it to the short range. For example, 0.5 becomes 16383
     * after truncation, 1.2 becomes 32767 and -1.0 becomes -32767.
     */
    public static byte[] floatsToBytes(float[] audioFloats) {
        if (audioFloats == null) {
            AppLog.info("getErrCode --> " + Synthesis.getErrCodeJNI());
            return new byte[0];
        }
        short[] shortArray = new short[audioFloats.length];
        for (int i = 0; i < audioFloats.length; i++) {
            float sample = audioFloats[i] * 32767.0f;
            if (sample > 32767) {
                sample = 32767;
            } else if (sample < -32768) {
                sample = -32768;
            }
            shortArray[i] = (short) sample;
        }
        return shortsToBytes(shortArray);
    }

    /**
     * Low byte first; 0x1234 gives {0x34, 0x12}.
     */
    public static byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (value & 0xFF);
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        return bytes;
    }

    public static byte[] shortsToBytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            byte[] byteArray = shortToBytes(shorts[i]);
            bytes[i * 2] = byteArray[0];
            bytes[i * 2 + 1] = byteArray[1];
        }
        return bytes;
    }


    /**
     * Writes the PCM to a tracked temp file behind a 44-byte WAV header for 16000 Hz mono 16-bit
     * audio, then prepares a MediaPlayer on that file. The first player of a task starts
     * immediately. Each later player is chained to the previous tail with setNextMediaPlayer. Any
     * exception is printed and the chunk is skipped.
     */
    public final void playChunk(byte[] byteArray, int index, long taskId) {
        try {
            AppLog.debug("start writeByte byteArray.length -->" + byteArray.length);
            File tempFile = File.createTempFile("imp_voice" + System.currentTimeMillis(), ".wav");
            tempFile.deleteOnExit();
            tempFiles.add(tempFile);
            FileOutputStream fos = new FileOutputStream(tempFile);
            byte[] wavHeader = WavHeader.buildWavHeader(byteArray.length);
            fos.write(wavHeader);
            fos.write(byteArray);
            fos.close();
            AppLog.debug("writeByte successful" + index);
            // Blocks while more than five players are queued; the completion listener shrinks the
            // queue as sentences finish.
            while (playerQueue.size() > 5) {//防止正常生成的速度大于播放
                Thread.sleep(1000);
            }
            // A stop during the wait changes taskId, so the file is still written but no player is
            // created for it.
            if (taskId == this.taskId) {
                FileInputStream fis = new FileInputStream(tempFile);
                MediaPlayer mediaPlayer = new MediaPlayer();
                //关键的一步：设置MediaPlayer的数据源
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();
                mediaPlayer.prepare();
                synchronized (playerQueue) {
                    // An empty queue means nothing is sounding, so this player starts directly
                    // with the shared speed params and reports onStart.
                    if (playerQueue.isEmpty()&&taskId == this.taskId) {
                        mediaPlayer.setPlaybackParams(SynthesizeConfig.getInstance(context).getParams());

                        mediaPlayer.start();
                        listener.onSentenceStart(sentences[index], index, pageIndex);
                        isPlaying = true;
                        listener.onStart();
                    }
                    // Announces the next sentence, or calls onFinished(true) after the last one,
                    // before the finished head is released. The new head then gets the current
                    // params in case the speed changed. With three sentences, index 2 is the last.
                    mediaPlayer.setOnCompletionListener(mp -> {
                        AppLog.debug("第" + index + "句播放完毕");
                        //判断是不是最后一句
                        if (index + 1 < sentences.length) {
                            AppLog.debug("开始播放第" + (index + 1) + "句");
                            listener.onSentenceStart(sentences[index + 1], index + 1, pageIndex);
                        } else {
                            isPlaying = false;
                            listener.onFinished(true);
                        }
                        synchronized (playerQueue) {
                            if (!playerQueue.isEmpty()) {
                                playerQueue.pollFirst().release();
                            }

                            if (!playerQueue.isEmpty() && playerQueue.peek() != null) {
                                playerQueue.peek().setPlaybackParams(SynthesizeConfig.getInstance(context).getParams());
                            }
                        }

                    });
                    // Appends after the current tail under the same lock the completion listener
                    // uses for removal.
                    if (!playerQueue.isEmpty()&&taskId == this.taskId) {
                        playerQueue.getLast().setNextMediaPlayer(mediaPlayer);
                    }
                    if (taskId == this.taskId) {
                        playerQueue.offerLast(mediaPlayer);
                    }
                }


            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Must be set before speak or the pause, resume and stop methods, which call the listener
     * without checking it for null.
     */
    public void setListener(SynthesisCallback listener) {
        this.listener = listener;
    }

}
