package app.api;

import c.a.o;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.collection.CollectionModel;

import f.K;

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
    o<NetData<CollectionModel>> getTalkSetList(@Body K requestBody);

}
