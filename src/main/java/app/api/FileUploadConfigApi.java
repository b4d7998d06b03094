package app.api;

import c.a.o;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.FileUploadConfig;

import retrofit2.http.GET;

/**
 * 文件上传配置
 */
public interface FileUploadConfigApi {

    /**
     * 获取文件上传配置
     */
    @GET("/listen-server/listen/listen_config")
    o<NetData<FileUploadConfig>> getListenConfig();
}
