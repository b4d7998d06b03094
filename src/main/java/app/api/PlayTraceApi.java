package app.api;

import c.a.o;

import com.zenvivo.network.retrofit.NetData;

import f.K;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 播放追踪相关
 */
public interface PlayTraceApi {

    /**
     * 上传播放记录
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/talk-server/statistic/play_voice_trace")
    o<NetData<Object>> reportPlayTrace(@Body K requestBody);

}
