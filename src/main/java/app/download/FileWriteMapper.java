/*
 * Mapping step of the download chain: it turns the Retrofit ResponseBody into the saved File. It
 * implements the raw Function, so the Object overload casts and delegates. An IOException thrown
 * here reaches the chain's onError.
 */
package app.download;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;

public final class FileWriteMapper<T, R> implements Function {
    public final Downloader downloader;

    public FileWriteMapper(Downloader downloader) {
        this.downloader = downloader;
    }

    public final File apply(ResponseBody body) throws IOException {
        // destDir and fileName are read when the body arrives, not when download() was called.
        return Downloader.writeStream(downloader, body.byteStream(), Downloader.getDestDir(downloader), Downloader.getFileName(downloader));
    }

    @Override
    public Object apply(Object value) throws IOException {
        return apply((ResponseBody) value);
    }
}
