package app.api;

import c.a.o;

import f.N;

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
    o<N> downloadFile(@Url String url);

}
