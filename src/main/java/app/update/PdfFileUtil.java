/*
 * Counts, checks and pulls out the text of PDF files on disk through MuPDFCore. Each public method
 * first runs isPdfFile and then opens a new MuPDFCore bound to the application instance. It walks
 * the needed pages as lines of TextWord, sums or appends each word's w string, and releases the
 * core with onDestroy in a finally block. No document is kept between calls, so every call reopens
 * and reparses the file. Exceptions during parsing are caught and logged, and the method returns
 * whatever value it held at that point.
 */
package app.update;

import app.screen.log.AppLog;

import com.artifex.mupdflib.MuPDFCore;
import com.artifex.mupdflib.TextWord;
import com.zenvivo.velvenor.MyApplication;

import app.util.StringUtil;

import java.io.File;

public class PdfFileUtil {

	/**
	 * 获取PDF文件内容中的总长度。 如果pdf内容为空，则返回值为 0。
	 * 
	 * 
	 */
	public static long getFileContentLength(String filePath) {
		// Returns before MuPDF is opened when the path is blank, is a directory, does not exist or
		// lacks a pdf extension, so callers cannot tell this 0 from a PDF with no text.
		boolean isPDFFile = isPdfFile(filePath);
		if (!isPDFFile) {
			return 0;
		}

		long startTime = System.currentTimeMillis();

		long result = 0;
		MuPDFCore doc = null;
		try {
			doc = new MuPDFCore(MyApplication.getInstance(), filePath);
			int pageCount = doc.countPages();
			AppLog.debug("PdfFileUtil", "pageCount=" + pageCount + ",filePath=" + filePath);
			if (pageCount > 0) {
				// Walks every page, then every line, then every word, skipping null lines and null
				// words.
				for (int i = 0; i < pageCount; i++) {

					TextWord[][] textLinesPage = doc.textLines(i);
					if (textLinesPage != null) {

						for (int j = 0; j < textLinesPage.length; j++) {

							TextWord[] textWords = textLinesPage[j];
							if (textWords != null && textWords.length > 0) {

								for (int k = 0; k < textWords.length; k++) {
									if (textWords[k] != null && textWords[k].w != null) {
										// Only word characters are counted, with no separators
										// between words or lines: a page holding the words "ab"
										// and "cde" adds 5.
										result = result + textWords[k].w.length();
									}
								}
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			// If a page fails to parse, result keeps the sum of the pages already read.
			e.printStackTrace();
			AppLog.debug("PdfFileUtil", "getFileContentLength. exception. e=" + e.getMessage());
		} finally {
			// Releases the native document on both success and failure; if the constructor threw,
			// doc is still null and there is nothing to release.
			if (doc != null) {
				doc.onDestroy();
			}
		}

		long endTime = System.currentTimeMillis();
		AppLog.debug("PdfFileUtil",
				"getFileContentLength. result= " + result + ".cost time=" + (endTime - startTime) + "ms.");
		return result;

	}

	/**
	 * 判断文件是不是 PDF 文件。
	 * 
	 */
	public static boolean isPdfFile(String filePath) {
		if (StringUtil.isBlankOrNull(filePath)) {
			return false;
		}
		File file = new File(filePath);
		if (file.isDirectory()) {
			return false;
		}
		if (!file.exists()) {
			return false;
		}

		// The extension is compared without regard to case, so "A.PDF" passes, but the bytes are
		// never checked, so a renamed file passes here and only fails inside MuPDFCore, where
		// callers catch it.
		String fileExtension = TextFileUtil.getFileExtension(filePath);
		if (StringUtil.isBlankOrNull(fileExtension)) {
			return false;
		}
		if (!"pdf".equalsIgnoreCase(fileExtension)) {
			return false;
		}
		return true;

	}

	/**
	 * 获取 PDF 文件的页数。
	 * 
	 */
	public static int getPageCount(String filePath) {
		boolean isPDFFile = isPdfFile(filePath);
		if (!isPDFFile) {
			return 0;
		}

		long startTime = System.currentTimeMillis();
		int pageCount = 0;

		MuPDFCore doc = null;
		try {
			doc = new MuPDFCore(MyApplication.getInstance(), filePath);
			// The result stays 0 when opening the document throws.
			pageCount = doc.countPages();
			AppLog.debug("PdfFileUtil", "pageCount=" + pageCount + ",filePath=" + filePath);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debug("PdfFileUtil", "getPageCount. exception. e=" + e.getMessage());
		} finally {
			if (doc != null) {
				doc.onDestroy();
			}
		}

		long endTime = System.currentTimeMillis();
		AppLog.debug("PdfFileUtil", "getPageCount. result= " + pageCount + ".cost time=" + (endTime - startTime) + "ms.");

		return pageCount;
	}

	/**
	 * 判断 PDF 文件是否为空。
	 * 
	 */
	public static boolean isFileContentEmpty(String filePath) {

		boolean isPDFFile = isPdfFile(filePath);
		if (!isPDFFile) {
			// A path that is not a PDF file counts as empty.
			return true;
		}

		long startTime = System.currentTimeMillis();

		// Stays true when parsing throws, so an unreadable PDF reports as empty.
		boolean isEmpty = true;
		MuPDFCore doc = null;
		try {
			doc = new MuPDFCore(MyApplication.getInstance(), filePath);
			int pageCount = doc.countPages();
			AppLog.debug("PdfFileUtil", "pageCount=" + pageCount + ",filePath=" + filePath);
			if (pageCount > 0) {
				// Testing isEmpty in the page and line loop conditions stops the scan after the
				// first visible word; the break below only leaves the word loop.
				for (int i = 0; i < pageCount && isEmpty; i++) {

					TextWord[][] textLinesPage = doc.textLines(i);
					if (textLinesPage != null) {

						for (int j = 0; j < textLinesPage.length && isEmpty; j++) {

							TextWord[] textWords = textLinesPage[j];
							if (textWords != null && textWords.length > 0) {

								for (int k = 0; k < textWords.length; k++) {
									if (textWords[k] != null) {
										String content = textWords[k].w;

										// A word made only of whitespace, such as "  ", does not
										// make the file non-empty.
										if (StringUtil.notBlank(content) && StringUtil.notBlank(content.trim())) {
											isEmpty = false;

											break;
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debug("PdfFileUtil", "isFileContentEmpty. exception. e=" + e.getMessage());
		} finally {
			if (doc != null) {
				doc.onDestroy();
			}
		}

		long endTime = System.currentTimeMillis();
		AppLog.debug("PdfFileUtil", "isFileContentEmpty. cost time=" + (endTime - startTime) + "ms.");
		return isEmpty;

	}

	/**
	 * 获取PDF的一部分：比如从第3页到第6页的 所有文本。
	 * 
	 */
	public static String getFileContentPart(String filePath, int begin, int end) {
		boolean isPDFFile = isPdfFile(filePath);
		if (!isPDFFile) {
			return null;
		}

		// Pages are zero-based, with begin included and end excluded: (2, 6) reads pages 2 to 5,
		// while (3, 3) or any negative bound returns null.
		if (begin >= 0 && end >= 0 && begin < end) {

		} else {
			return null;
		}

		long startTime = System.currentTimeMillis();
		String result = null;

		MuPDFCore doc = null;
		try {
			doc = new MuPDFCore(MyApplication.getInstance(), filePath);
			int pageCount = doc.countPages();
			AppLog.debug("PdfFileUtil", "pageCount=" + pageCount + ",filePath=" + filePath);

			// Clamps end to the page count: with 4 pages, the range (2, 10) reads pages 2 and 3,
			// and a begin at or past the page count reads nothing and yields "".
			int destPageIndex = end;
			if (end >= pageCount) {
				destPageIndex = pageCount;
			}

			// Words are joined with no separator; 512 is only the starting capacity.
			StringBuilder builder = new StringBuilder(8 * 64);
			for (int i = begin; i < destPageIndex; i++) {

				TextWord[][] textLinesPage0 = doc.textLines(i);
				if (textLinesPage0 != null) {

					for (int j = 0; j < textLinesPage0.length; j++) {

						TextWord[] textWords = textLinesPage0[j];
						if (textWords != null && textWords.length > 0) {

							for (int k = 0; k < textWords.length; k++) {
								TextWord textWord = textWords[k];
								if (textWord != null && textWord.w != null) {
									if (textWord.w.length() > 0) {
										builder.append(textWord.w);
									}

								}
							}
						}
					}
				}
			}
			
			// Set only after every page in range is read, so null means bad input or a parse
			// failure, while "" means the range had no text.
			result = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debug("PdfFileUtil", "getFileContentPart. exception. e=" + e.getMessage());

		} finally {
			if (doc != null) {
				doc.onDestroy();
			}
		}

		long endTime = System.currentTimeMillis();
		AppLog.debug("PdfFileUtil", "getFileContentPart. result= " + result + ".cost time=" + (endTime - startTime) + "ms.");
		return result;
	}
	/**
	 * 获取PDF的一部分：获取第pageIndex页的 所有文本的长度。
	 * 
	 */
	public static long getFileContentLengthByPage(String filePath, int pageIndex) {
		boolean isPDFFile = isPdfFile(filePath);
		if (!isPDFFile) {
			return 0;
		}

		long startTime = System.currentTimeMillis();

		long result = 0;
		MuPDFCore doc = null;
		try {
			doc = new MuPDFCore(MyApplication.getInstance(), filePath);
			int pageCount = doc.countPages();
			AppLog.debug("PdfFileUtil", "pageCount=" + pageCount + ",filePath=" + filePath);
			
			// Returns early inside try, so the finally still releases doc, but the timing log at
			// the end is skipped.
			if (pageIndex >= pageCount) {
				return result;
			}
			if (pageCount > 0) {
				
				// Reads only the requested page and counts its characters the same way
				// getFileContentLength does.
				TextWord[][] textLinesPage = doc.textLines(pageIndex);
				if (textLinesPage != null) {
					
					for (int j = 0; j < textLinesPage.length; j++) {
						
						TextWord[] textWords = textLinesPage[j];
						if (textWords != null && textWords.length > 0) {
							
							for (int k = 0; k < textWords.length; k++) {
								if (textWords[k] != null && textWords[k].w != null) {
									result = result + textWords[k].w.length();
								}
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debug("PdfFileUtil", "getFileContentLengthByPage. exception. e=" + e.getMessage());
		} finally {
			if (doc != null) {
				doc.onDestroy();
			}
		}
		
		long endTime = System.currentTimeMillis();
		AppLog.debug("PdfFileUtil",
				"getFileContentLengthByPage. result= " + result + ", destPageIndex=" + pageIndex + ".cost time=" + (endTime - startTime) + "ms.");
		return result;
		
	}
}
