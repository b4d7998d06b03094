/*
 * Declares one Retrofit GET call that fetches the offline voice model list as an RxJava Observable
 * wrapped in NetData.
 */
package app.api;

import io.reactivex.Observable;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import java.util.List;

import retrofit2.http.GET;

/**
 * 离线模型
 */

public interface OfflineVoiceModelApi {
    @GET("/listen-server/model/get_offline_voice_model_list")
    Observable<NetData<List<OffLinePlayModelInfo>>> getOfflineVoiceModelList();

}
