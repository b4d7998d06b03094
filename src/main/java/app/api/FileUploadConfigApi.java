package app.api;

import io.reactivex.Observable;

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
    Observable<NetData<FileUploadConfig>> getListenConfig();
}
