/*
 * Checks and imports a document picked by URI. importFile resolves the URI to a path and checks
 * the extension against the configured format list. It copies the file into the text files folder,
 * then rejects it if it is too large, a PDF that won't open, or another format with no content,
 * deleting the copy in the background. The result is a TextFileInfoEvent describing success or the
 * error. It is null when the path can't be resolved, the copy fails or an exception is thrown.
 */
package app.update;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.screen.log.AppLog;
import app.velvenor.ConfigManager;
import app.util.StringUtil;

import com.artifex.mupdflib.MuPDFCore;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.zenvivo.velvenor.MyApplication;
import com.zenvivo.velvenor.entity.BookConfig;
import com.zenvivo.velvenor.eventbus.TextFileInfoEvent;

import java.io.File;

public class FileImporter {
    /**
     * An empty path, a missing file, a folder or a missing extension gives false. A txt file is
     * read whole and must have a length above 0 and non-blank text after trimming. A pdf must not
     * be empty according to PdfFileUtil.
     */
    public static boolean isContentValid(String filePath) {
        boolean valid = false;
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.isDirectory() || !file.exists()) {
            return false;
        }
        String fileExtension = TextFileUtil.getFileExtension(filePath);
        if (StringUtil.isBlankOrNull(fileExtension)) {
            return false;
        }
        String lowerCase = fileExtension.toLowerCase();
        int c = -1;
        int hashCode = lowerCase.hashCode();
        // A hash match alone decides nothing: the equals call confirms the extension, and any
        // other extension leaves c at -1.
        if (hashCode != 110834) {
            if (hashCode == 115312 && lowerCase.equals("txt")) {
                c = 0;
            }
        } else if (lowerCase.equals("pdf")) {
            c = 1;
        }
        if (c != 0) {
            if (c == 1) {
                return !PdfFileUtil.isFileContentEmpty(filePath);
            }
            // Other formats are not inspected and count as valid.
            return true;
        }
        long contentLength = TextFileUtil.getTextFileContentLength(filePath);
        String content = TextFileUtil.readTextFileContent(filePath, 0L, contentLength);
        if (contentLength > 0 && !StringUtil.isBlankOrNull(content) && !StringUtil.isBlankOrNull(content.trim())) {
            valid = true;
        }
        return valid;
    }

    /**
     * Returns 0 for the same unusable paths as isContentValid and for formats other than txt and
     * pdf. A pdf counts only if it has at least one page, and then gives PdfFileUtil's length for
     * page argument 0.
     */
    public static long getContentLength(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        File file = new File(filePath);
        if (file.isDirectory() || !file.exists()) {
            return 0;
        }
        String fileExtension = TextFileUtil.getFileExtension(filePath);
        if (StringUtil.isBlankOrNull(fileExtension)) {
            return 0;
        }
        String lowerCase = fileExtension.toLowerCase();
        int c = -1;
        int hashCode = lowerCase.hashCode();
        if (hashCode != 110834) {
            if (hashCode == 115312 && lowerCase.equals("txt")) {
                c = 0;
            }
        } else if (lowerCase.equals("pdf")) {
            c = 1;
        }
        if (c == 0) {
            return TextFileUtil.getTextFileContentLength(filePath);
        }
        if (c != 1 || PdfFileUtil.getPageCount(filePath) <= 0) {
            return 0;
        }
        return PdfFileUtil.getFileContentLengthByPage(filePath, 0);
    }

    /**
     * Broken means MuPDFCore throws while opening the file or counting its pages; a file that
     * opens is released with onDestroy.
     */
    public static boolean isBrokenPdf(String filePath) {
        try {
            MuPDFCore core = new MuPDFCore(MyApplication.getInstance(), filePath);
            AppLog.debug("pageCount=" + core.countPages());
            core.onDestroy();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static TextFileInfoEvent importFile(Context context, Uri uri) {
        try {
            String pathFromUri = UriFileUtil.getPathFromUri(context, uri);
            if (TextUtils.isEmpty(pathFromUri)) {
                return null;
            }
            String fileExtension = TextFileUtil.getFileExtension(pathFromUri);
            BookConfig bookConfig = ConfigManager.getInstance().getBookConfig();
            // The list is checked against the lower-cased extension, so its entries must be lower
            // case to match. The event keeps the extension as written.
            if (StringUtil.isBlankOrNull(fileExtension) || !bookConfig.getFileFormatList().contains(fileExtension.toLowerCase())) {
                TextFileInfoEvent event = new TextFileInfoEvent();
                event.isNormalFile = false;
                event.errorType = TextFileInfoEvent.ErrorType.FORMAT_ERROR;
                event.format = fileExtension;
                return event;
            }
            File file = new File(pathFromUri);
            String baseName = TextFileUtil.removeExtension(file.getName());
            // Names longer than 30 characters are cut: a 45-character name keeps its first 30.
            if (baseName.length() > 30) {
                baseName = baseName.substring(0, 30);
            }
            String fileExtension2 = TextFileUtil.getFileExtension(pathFromUri);
            String uniqueFileName = TextFileUtil.getUniqueFileName(FileUtils.getTextFilesDir(), baseName, fileExtension2);
            String textFilesDir = FileUtils.getTextFilesDir();
            // The target is <text files dir>/<unique name>.<extension>, created empty before the
            // copy fills it.
            String filePath = textFilesDir + File.separator + uniqueFileName + "." + fileExtension2;
            File targetFile = new File(filePath);
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            if (!UriFileUtil.copyFile(context, uri, file, targetFile)) {
                // 没复制完的文件不留下；null 与取不到路径时一样，什么也不导入
                ThreadUtil.INST.excute(() -> {
                    targetFile.delete();
                });
                return null;
            }
            // Checks run in this order, and each failure deletes the copy on a background thread
            // before returning its error event. PDFs skip isContentValid, and other formats skip
            // the open test.
            if (TextFileUtil.getFileSize(filePath) > bookConfig.getMaxFileSize()) {
                TextFileInfoEvent event = new TextFileInfoEvent();
                event.isNormalFile = false;
                event.errorType = TextFileInfoEvent.ErrorType.SIZE_TOO_LARGE;
                ThreadUtil.INST.excute(() -> {
                    targetFile.delete();
                });
                return event;
            } else if ("pdf".equalsIgnoreCase(fileExtension2) && isBrokenPdf(filePath)) {
                TextFileInfoEvent event = new TextFileInfoEvent();
                event.isNormalFile = false;
                event.errorType = TextFileInfoEvent.ErrorType.PDF_FILE_FORMAT_ERROR;
                ThreadUtil.INST.excute(() -> {
                    targetFile.delete();
                });
                return event;
            } else if (!"pdf".equalsIgnoreCase(fileExtension2) && !isContentValid(filePath)) {
                TextFileInfoEvent event = new TextFileInfoEvent();
                event.isNormalFile = false;
                event.errorType = TextFileInfoEvent.ErrorType.CONTENT_IS_EMPTY;
                ThreadUtil.INST.excute(() -> {
                    targetFile.delete();
                });
                return event;
            } else {
                long contentLength = getContentLength(filePath);
                TextFileInfoEvent event = new TextFileInfoEvent();
                event.isNormalFile = true;
                // fileName is the truncated base name, not the unique name on disk; filePath
                // points at the copy.
                event.fileName = baseName;
                event.fileSize = targetFile.length();
                event.filePath = filePath;
                event.contentLength = contentLength;
                event.format = fileExtension;
                return event;
            }
        } catch (Exception e) {
            // Any exception gives null, like an unresolvable path.
            e.printStackTrace();
            return null;
        }
    }
}
