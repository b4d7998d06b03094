/*
 * Downloads from a full URL given per call; @Streaming lets the body be read as a stream instead
 * of being held whole in memory.
 */
package app.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 大文件下载
 *
 */
public interface StreamingDownloadApi {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

}
