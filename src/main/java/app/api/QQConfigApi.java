package app.api;

import io.reactivex.Observable;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.QQConfig;

import retrofit2.http.POST;

/**
 * QQ配置
 */
public interface QQConfigApi {

    /**
     * 获取QQ配置信息
     */
    @POST("/talk-server/talk_manage/get_qq_msg")
    Observable<NetData<QQConfig>> getQqConfig();
}
