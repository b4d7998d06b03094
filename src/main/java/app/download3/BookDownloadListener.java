/*
 * Completes a demo book record after its text file downloads. onSuccess fills file details into
 * the Book that BookDemoDownloader prepared, then stores it and posts a BookHolder event. Failure
 * and start are only logged.
 */
package app.download3;

import app.db.book.BookDao;
import app.download.DownloadListener;
import app.screen.log.AppLog;
import app.state.BookHolder;
import app.update.TextFileUtil;
import app.util.StringUtil;

import com.zenvivo.velvenor.entity.book.Book;

import java.io.File;

/**
 * demo书下载回调
 */
public class BookDownloadListener implements DownloadListener {
    public final BookDemoDownloader downloader;
    public final Book book;
    public final String bookServerId;

    public BookDownloadListener(BookDemoDownloader downloader, Book book, String bookServerId) {
        this.downloader = downloader;
        this.book = book;
        this.bookServerId = bookServerId;
    }

    //下载成功
    @Override
    public void onSuccess(File file) {
        book.filePath = file.getAbsolutePath();
        book.fileSize = file.length();
        book.contentLength = TextFileUtil.getTextFileContentLength(book.filePath);
        book.fileSuffix = TextFileUtil.getFileExtension(book.filePath);
        book.uploadToServer = 1;
        book.bookServerId = bookServerId;
        // The whole text is read back, from offset 0 to contentLength; if it is empty or
        // whitespace only, the book is neither stored nor announced.
        String content = TextFileUtil.readTextFileContent(book.filePath, 0L,
                book.contentLength);
        if (StringUtil.isBlankOrNull(content) || StringUtil.isBlankOrNull(content.trim())) {
            AppLog.error("demo book content is empty!!!");
            return;
        }
        // createOrUpdate saves the record, and the EventBus post then lets subscribers pick up the
        // new book.
        BookDao.getInstance().createOrUpdate(book);
        org.greenrobot.eventbus.EventBus.getDefault().post
                (new BookHolder(book));
    }

    //下载失败
    @Override
    public void onFailure(String errorMsg) {
        AppLog.debug(BookDemoDownloader.TAG, "onFail.errorMsg=" + errorMsg);
    }

    //开始下载
    @Override
    public void onStart() {
        AppLog.debug(BookDemoDownloader.TAG, "onStartDownload.");
    }
}
