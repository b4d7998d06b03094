package app.api;

import io.reactivex.Observable;

import com.zenvivo.network.retrofit.NetData;

import okhttp3.RequestBody;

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
    Observable<NetData<Object>> reportPlayTrace(@Body RequestBody requestBody);

}
