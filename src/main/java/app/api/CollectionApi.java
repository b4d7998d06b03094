package app.api;

import io.reactivex.Observable;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.collection.CollectionModel;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 集合相关
 */
public interface CollectionApi {

    /**
     * 获取集合列表
     */
    @POST("/talk-server/talk_manage_v2/get_talk_set_list")
    Observable<NetData<CollectionModel>> getCollections(@Body RequestBody requestBody);

}
