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
    public static boolean isContentValid(String str) {
        boolean valid = false;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        File file = new File(str);
        if (file.isDirectory() || !file.exists()) {
            return false;
        }
        String fileExtension = TextFileUtil.getFileExtension(str);
        if (StringUtil.isBlankOrNull(fileExtension)) {
            return false;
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
        if (c != 0) {
            if (c == 1) {
                return !PdfFileUtil.isFileContentEmpty(str);
            }
            // Other formats are not inspected and count as valid.
            return true;
        }
        long textFileContentLength = TextFileUtil.getTextFileContentLength(str);
        String readTextFileContent = TextFileUtil.readTextFileContent(str, 0L, textFileContentLength);
        if (textFileContentLength > 0 && !StringUtil.isBlankOrNull(readTextFileContent) && !StringUtil.isBlankOrNull(readTextFileContent.trim())) {
            valid = true;
        }
        return valid;
    }

    public static long getContentLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        File file = new File(str);
        if (file.isDirectory() || !file.exists()) {
            return 0;
        }
        String fileExtension = TextFileUtil.getFileExtension(str);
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
            return TextFileUtil.getTextFileContentLength(str);
        }
        if (c != 1 || PdfFileUtil.getPageCount(str) <= 0) {
            return 0;
        }
        return PdfFileUtil.getFileContentLengthByPage(str, 0);
    }

    public static boolean isBrokenPdf(String str) {
        try {
            MuPDFCore core = new MuPDFCore(MyApplication.getInstance(), str);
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
            if (StringUtil.isBlankOrNull(fileExtension) || !bookConfig.getFileFormatList().contains(fileExtension.toLowerCase())) {
                TextFileInfoEvent textFileInfoEvent = new TextFileInfoEvent();
                textFileInfoEvent.isNormalFile = false;
                textFileInfoEvent.errorType = TextFileInfoEvent.ErrorType.FORMAT_ERROR;
                textFileInfoEvent.format = fileExtension;
                return textFileInfoEvent;
            }
            File file = new File(pathFromUri);
            String removeExtension = TextFileUtil.removeExtension(file.getName());
            if (removeExtension.length() > 30) {
                removeExtension = removeExtension.substring(0, 30);
            }
            String fileExtension2 = TextFileUtil.getFileExtension(pathFromUri);
            String uniqueFileName = TextFileUtil.getUniqueFileName(FileUtils.getTextFilesDir(), removeExtension, fileExtension2);
            String textFilesDir = FileUtils.getTextFilesDir();
            String filePath = textFilesDir + File.separator + uniqueFileName + "." + fileExtension2;
            File file2 = new File(filePath);
            if (!file2.exists()) {
                file2.createNewFile();
            }
            if (!UriFileUtil.copyFile(context, uri, file, file2)) {
                // 没复制完的文件不留下；null 与取不到路径时一样，什么也不导入
                ThreadUtil.INST.excute(() -> {
                    file2.delete();
                });
                return null;
            }
            if (TextFileUtil.getFileSize(filePath) > bookConfig.getMaxFileSize()) {
                TextFileInfoEvent textFileInfoEvent2 = new TextFileInfoEvent();
                textFileInfoEvent2.isNormalFile = false;
                textFileInfoEvent2.errorType = TextFileInfoEvent.ErrorType.SIZE_TOO_LARGE;
                ThreadUtil.INST.excute(() -> {
                    file2.delete();
                });
                return textFileInfoEvent2;
            } else if ("pdf".equalsIgnoreCase(fileExtension2) && isBrokenPdf(filePath)) {
                TextFileInfoEvent textFileInfoEvent3 = new TextFileInfoEvent();
                textFileInfoEvent3.isNormalFile = false;
                textFileInfoEvent3.errorType = TextFileInfoEvent.ErrorType.PDF_FILE_FORMAT_ERROR;
                ThreadUtil.INST.excute(() -> {
                    file2.delete();
                });
                return textFileInfoEvent3;
            } else if (!"pdf".equalsIgnoreCase(fileExtension2) && !isContentValid(filePath)) {
                TextFileInfoEvent textFileInfoEvent4 = new TextFileInfoEvent();
                textFileInfoEvent4.isNormalFile = false;
                textFileInfoEvent4.errorType = TextFileInfoEvent.ErrorType.CONTENT_IS_EMPTY;
                ThreadUtil.INST.excute(() -> {
                    file2.delete();
                });
                return textFileInfoEvent4;
            } else {
                long contentLength = getContentLength(filePath);
                TextFileInfoEvent textFileInfoEvent5 = new TextFileInfoEvent();
                textFileInfoEvent5.isNormalFile = true;
                textFileInfoEvent5.fileName = removeExtension;
                textFileInfoEvent5.fileSize = file2.length();
                textFileInfoEvent5.filePath = filePath;
                textFileInfoEvent5.contentLength = contentLength;
                textFileInfoEvent5.format = fileExtension;
                return textFileInfoEvent5;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
