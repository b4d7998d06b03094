/*
 * Groups static text and file helpers: cutting text into short sentence pieces, reading and
 * writing text files with encoding detection, and small helpers for file names and sizes. Reading
 * takes two steps, with getTextFileEncoding picking a charset from a byte-order mark or else from
 * detectEncoding, and then getTextFileContentLength or readTextFileContent decoding the file with
 * that charset. A UTF-8 byte-order mark is decoded as one extra character, so both readers shift
 * by one when hasUtf8Bom reports it, which keeps character positions the same for files with and
 * without the mark. Writers add the mark themselves through getBomBytes.
 */
package app.update;

import app.util.StringUtil;
import app.screen.log.AppLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 类的用途：文本文件处理工具类
 */
public class TextFileUtil {
    /**
     * Number of chars decoded per read when counting a file's length: 100 * 1024 = 102400.
     */
    public static int BUFFER_SIZE = 100 * 1024;

    /** 文本分片的标准 字符数 */
    private static final int TEXT_COUNT = 30;

    /**
     * 文本按照标点符号分句：
     * 1.按照标点符号 ，、。；：？！……——,;:!? 进行分句
     * 2.超过TEXT_COUNT的句子再按TEXT_COUNT进行拆分
     */
    public static List<String> splitText(String text) {
        // Blank text gives an empty list, and on any exception the pieces built so far are
        // returned.
        List<String> portionList = new ArrayList<>();
        try {
            if (StringUtil.notBlank(text)) {
                String s = "，、。；：？！……——,;:!?…";
                String regEx = "[" + s + "]";
                //标点符号替换为%%标记
                String sourceTxt = text.replaceAll(regEx, "%%");

                int i = sourceTxt.indexOf("%%");

                List<Integer> indexs = new ArrayList<>();
                if (i != -1) {
                    indexs.add(i);
                    while (i != -1) {
                        // Stepping past both chars of the marker just found stops it from being
                        // found again.
                        i += 2;
                        i = sourceTxt.indexOf("%%", i);
                        if (i != -1) {
                            indexs.add(i);
                        }
                    }
                }

                //文本位置修正
                if (indexs.size() > 0) {
                    for (int j = 1; j < indexs.size(); j++) {
                        // Subtracting j undoes the one-char shift per earlier mark: for "a,b,c"
                        // the marker text "a%%b%%c" gives 1 and 4, corrected to 1 and 3, the
                        // positions of the commas in the original text.
                        indexs.set(j, indexs.get(j) - j);
                    }
                }

                //文本合并优化
                if (indexs.size() > 0) {
                    for (int j = 1; j < indexs.size(); j++) {
                        // Of adjacent marks, as in "a,,b" with positions 1 and 2, only the last is
                        // kept, so a run of punctuation ends one piece instead of making one-char
                        // pieces.
                        if (indexs.get(j) - 1 == indexs.get(j - 1)) {
                            indexs.set(j - 1, -1);
                        }
                    }
                }

                // Removal goes through the iterator, because removing from the list while looping
                // over it would throw ConcurrentModificationException.
                for (Iterator<Integer> iterator = indexs.iterator(); iterator.hasNext(); ) {
                    Integer next = iterator.next();
                    if (next == -1) {
                        iterator.remove();
                    }
                }

                // With no mark, the whole text stays as one piece.
                if (indexs.size() == 0) {
                    portionList.add(text);
                } else if (indexs.size() == 1) {
                    // Each piece ends with its mark included, and text after the last mark becomes
                    // a final piece only when it is not empty, so "a,b,c" yields "a,", "b," and
                    // "c".
                    portionList.add(text.substring(0, indexs.get(0) + 1));
                    String leftText = text.substring(indexs.get(0) + 1);
                    if (leftText.length() > 0) {
                        portionList.add(leftText);
                    }
                } else {
                    // The first piece starts at 0, and every other piece starts just after the
                    // previous mark.
                    for (int j = 0; j < indexs.size(); j++) {
                        if (j == 0) {
                            portionList.add(text.substring(0, indexs.get(j) + 1));
                        } else if (j == indexs.size() - 1) {
                            portionList.add(text.substring(indexs.get(j - 1) + 1, indexs.get(j) + 1));
                            String leftText = text.substring(indexs.get(j) + 1);
                            if (leftText.length() > 0) {
                                portionList.add(leftText);
                            }
                        } else {
                            portionList.add(text.substring(indexs.get(j - 1) + 1, indexs.get(j) + 1));
                        }
                    }
                }
            }

            //超长文本按TEXT_COUNT拆分
            Map<Integer, String> textMap = new TreeMap<>();
            // offset counts the extra chunks queued so far, so each key still points at the right
            // spot after earlier inserts have shifted the list.
            int offset = 0;
            for (int i = 0; i < portionList.size(); i++) {
                String textTmp = portionList.get(i);
                if (textTmp.length() > TEXT_COUNT) {
                    // A piece over 30 chars keeps its first 30 in place, and the rest is cut into
                    // chunks of up to 30 chars queued right after it.
                    portionList.set(i, textTmp.substring(0, TEXT_COUNT));
                    textTmp = textTmp.substring(TEXT_COUNT);

                    do {
                        if (textTmp.length() > TEXT_COUNT) {
                            textMap.put(i + 1 + offset, textTmp.substring(0, TEXT_COUNT));
                            textTmp = textTmp.substring(TEXT_COUNT);
                        } else {
                            textMap.put(i + 1 + offset, textTmp);
                            textTmp = "";
                        }
                        offset++;
                    } while (textTmp.length() > 0);
                }
            }

            // TreeMap keys come in ascending order, so inserts go from front to back: for pieces
            // of 70 and 5 chars, the chunks get keys 1 and 2, giving pieces of 30, 30 and 10 chars
            // and then the 5-char piece.
            for (Integer index : textMap.keySet()) {
                portionList.add(index, textMap.get(index));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return portionList;
    }

    /**
     * 获得文件后缀名,注意,类似abc.xz.txt如果文件名中含带 . []等符号,那么文件后缀名因该是 txt
     */
    public static String getFileExtension(String fileName) {
        if (StringUtil.isBlankOrNull(fileName)) {
            return null;
        }

        // Only the text after the last dot counts, so "abc.xz.txt" gives "txt", while no dot or a
        // trailing dot gives null; the result is lower-cased.
        int point = fileName.lastIndexOf(".");
        if (point < 0 || point == fileName.length() - 1) {
            return null;
        }
        String extension = fileName.substring(point + 1).toLowerCase();
        return extension;
    }

    /**
     * 获得写入文件是UTF8的BOM
     */
    public static byte[] getBomBytes(String encoding) {
        // Any other encoding, null included, gets no mark, so writeTextFile writes none.
        if ("utf-8".equalsIgnoreCase(encoding)) {
            return new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};//utf-8的BOM
        }
        return null;
    }

    /**
     * 移除文件的后缀名
     *
     * @param fileName 文件名
     */
    public static String removeExtension(String fileName) {
        if (StringUtil.isBlankOrNull(fileName)) {
            return null;
        }
        String extension = getFileExtension(fileName);
        // A name without an extension yields null, not the name itself.
        if (StringUtil.isBlankOrNull(extension)) {
            return null;
        }
        // Cuts the extension and its dot from the end of the original name and keeps its case, so
        // "a.TXT" gives "a".
        return fileName.substring(0, fileName.length() - (extension.length() + 1));
    }

    /**
     * 写文件到指定路径
     *
     * @param text     文件内容
     * @param saveDir  保存路径
     * @param fileName 文件名称
     * @param encoding 文件编码
     * @return 是否写完（内容为空或写入出错时为 false）
     */
    public static boolean writeTextFile(String text, String saveDir, String fileName, String encoding) {
        // Blank text, directory or name returns false before any file is touched.
        if (StringUtil.isBlankOrNull(text)) {
            return false;
        } else if (StringUtil.isBlankOrNull(saveDir)) {
            return false;
        } else if (StringUtil.isBlankOrNull(fileName)) {
            return false;
        }

        File dir = new File(saveDir);
        if (!dir.exists()) {
            // If the directory cannot be made, opening the stream below throws and the method
            // returns false.
            dir.mkdirs();
        }

        //文件不存在新建文件，文件存在删除后新建
        File file = new File(saveDir + File.separator + fileName);
        // Deleting first means an existing file is replaced, not added to.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fileOutputStream = null;
        try {
            byte[] bomBytes = getBomBytes(encoding);
            fileOutputStream = new FileOutputStream(file);
            if (bomBytes != null && bomBytes.length > 0) {
                // The mark goes straight to the byte stream before the writer wraps it, so it
                // comes before the encoded text.
                fileOutputStream.write(bomBytes);
            }
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fileOutputStream, encoding));
            bw.write(text);
            bw.flush();
            bw.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得文本文件的内容长度
     *
     * @param filePath 文件路径
     * @return 长度
     */
    public static long getTextFileContentLength(String filePath) {
        long startTime = System.currentTimeMillis();
        if (StringUtil.isBlankOrNull(filePath)) {
            return -1;
        }

        // Only paths ending in ".txt", in any case, are counted, and anything else returns -1.
        int point = filePath.lastIndexOf(".");
        if (point < 0) {
            return -1;
        } else if (!(".txt".equalsIgnoreCase(filePath.substring(point).toLowerCase()))) {
            return -1;
        }

        File file = new File(filePath);
        if (file.exists() && !file.isDirectory()) {
            InputStreamReader inputStreamReader = null;
            long textLength = 0;
            try {
                String fileEncoding = getTextFileEncoding(filePath);
                boolean isUtf8BomFile = hasUtf8Bom(filePath);
                inputStreamReader = new InputStreamReader(new FileInputStream(filePath),
                        fileEncoding);
                int read;
                char[] buffer = new char[BUFFER_SIZE];
                // Counts decoded characters, not bytes, so a multibyte character counts once.
                while ((read = inputStreamReader.read(buffer, 0, BUFFER_SIZE)) > 0) {
                    textLength += read;
                }

                if ("utf-8".equalsIgnoreCase(fileEncoding) && textLength > 0 && isUtf8BomFile) {
                    // Java's UTF-8 decoder keeps the mark as a character, so one is taken off
                    // here, and a file holding only the mark gives 0.
                    textLength = textLength - 1;
                }

                AppLog.debug("TextFileUtil", "contentLength=" + textLength);
            } catch (Exception e) {
                e.printStackTrace();
                // 读不完的文件没有可信的长度，与不是文本文件时一样答 -1
                textLength = -1;
            } finally {
                try {
                    if (null != inputStreamReader) {
                        inputStreamReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            AppLog.debug("TextFileUtil", "getTextFileContentLength cost time=" + (System.currentTimeMillis() - startTime) + "ms");
            return textLength;
        }
        // Missing files and directories also give -1.
        return -1;
    }

    /**
     * 获得文件内容指定长度的文本内容
     *
     * @param filePath   文件路径
     * @param startIndex 开始位置
     * @param length     读取的长度
     */
    public static String readTextFileContent(String filePath, long startIndex, long length) {
        long startTime = System.currentTimeMillis();
        if (StringUtil.isBlankOrNull(filePath)) {
            return null;
        } else if (startIndex < 0 || length <= 0) {
            return null;
        }

        int point = filePath.lastIndexOf(".");
        if (point < 0) {
            return null;
        } else if (!(".txt".equalsIgnoreCase(filePath.substring(point)))) {
            return null;
        }

        File file = new File(filePath);
        if (file.exists() && !file.isDirectory()) {
            BufferedReader br = null;
            InputStreamReader reader = null;
            String str = null;
            try {
                String fileEncoding = getTextFileEncoding(filePath);
                if ("utf-8".equalsIgnoreCase(fileEncoding) && hasUtf8Bom(filePath)) {
                    // Skipping one more character passes the decoded mark, so startIndex 0 is the
                    // first character of the text itself, which matches the length reported above.
                    startIndex = startIndex + 1;
                }

                reader = new InputStreamReader(new FileInputStream(filePath), fileEncoding);
                br = new BufferedReader(reader);
                // A single read call fills at most length chars, and fewer may come back near the
                // end of the file.
                char[] buffer = new char[(int) length];
                if (startIndex > 0) {
                    br.skip(startIndex);
                }
                int read = br.read(buffer, 0, (int) length);
                // If nothing is left past startIndex, read returns -1, this call throws, and the
                // catch leaves the result null.
                str = String.valueOf(buffer, 0, read);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != br) {
                        br.close();
                    }
                    if (null != reader) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            AppLog.debug("TextFileUtil", "getTextFileContent cost time=" + (System.currentTimeMillis() - startTime) + "ms." + "startIndex=" + startIndex + ", length=" + length);
            return str;
        }
        return null;
    }

    /**
     * 获得文本文件的编码
     *
     * @param filePath 文件路径
     * @return 文件编码
     */
    public static String getTextFileEncoding(String filePath) {
        String encoding = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[3];

            fileInputStream.read(buffer);
            fileInputStream.close();

            // Compares the first bytes with the byte-order marks of the named encodings, and a
            // file shorter than three bytes leaves zeros in the unread slots.
            if (buffer[0] == -1 && buffer[1] == -2) {
                encoding = "UTF-16";
            } else if (buffer[0] == -2 && buffer[1] == -1) {
                encoding = "Unicode";
            } else if (buffer[0] == -17
                    && buffer[1] == -69
                    && buffer[2] == -65) {
                encoding = "UTF-8";
            } else {
                // Detected names come back lower-cased while the names above do not, so callers
                // compare with equalsIgnoreCase.
                encoding = detectEncoding(filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file also falls back to gb2312.
            encoding = "gb2312";
        }

        AppLog.debug("TextFileUtil", "getTextFileEncoding encoding=" + encoding);
        return encoding;
    }

    /**
     * 检测文件编码，检测失败时默认gb2312
     */
    public static String detectEncoding(String filePath) {
        String encoding = "gb2312";
        try {
            String[] detect = CharsetDetector.detect(new FileInputStream(filePath));
            if (detect.length > 0) {
                // Takes the first candidate from CharsetDetector, and an empty result keeps
                // gb2312.
                encoding = detect[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoding.toLowerCase();
    }

    /**
     * 判断UTF8的BOM
     */
    public static boolean hasUtf8Bom(String filePath) {
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[3];

            fileInputStream.read(buffer);
            fileInputStream.close();
            // The same three-byte check as in getTextFileEncoding, with a missing or unreadable
            // file giving false.
            if (buffer[0] == -17
                    && buffer[1] == -69
                    && buffer[2] == -65) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 字符串中是否包含有字母、数字或汉字
     *
     * @param text 字符串
     * @return true: 包含有字母、数字或汉字,false：都不包含
     */
    public static boolean containsAlphanumeric(String text) throws PatternSyntaxException {
        if (StringUtil.isBlankOrNull(text)) {
            return false;
        }
        Pattern p = Pattern.compile("[a-zA-Z0-9\u4e00-\u9fa5]");
        String s;
        for (int i = 0; i < text.length(); i++) {
            s = String.valueOf(text.charAt(i));
            if (p.matcher(s).matches()) {
                return true;
            }
        }

        return false;
    }


    /**
     * 获得一个没有重复的文件名称
     *
     * @param saveDir  保存位置
     * @param fileName 文件名称
     */
    public static String getUniqueFileName(String saveDir, String fileName, String extension) {
        String fileSeparator = File.separator;
        File file = new File(saveDir + fileSeparator + fileName + "." + extension);
        String tmpFileName = fileName;
        int i = 1;
        // The suffix counts up from the original name, not the last try, so with "report.txt" and
        // "report_1.txt" present the answer is "report_2"; only the base name comes back, without
        // directory or extension.
        while (file.exists()) {
            tmpFileName = fileName + "_" + i;
            i = i + 1;
            file = new File(saveDir + fileSeparator + tmpFileName + "." + extension);
        }
        return tmpFileName;
    }

    /**
     * 获得文件的的大小：字节
     */
    public static long getFileSize(String filePath) {
        if (StringUtil.isBlankOrNull(filePath)) {
            return 0;
        }
        File file = new File(filePath);
        // Missing files, directories and blank paths all give 0, the same as an empty file.
        if (file.exists() && !file.isDirectory()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 使用UTF8编码保存文件
     */
    public static boolean writeTextFileUtf8(String text, String saveDir, String fileName) {
        // Writes with UTF-8, which also puts the byte-order mark first.
        return writeTextFile(text, saveDir, fileName, "UTF-8");
    }
}
