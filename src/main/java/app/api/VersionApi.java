package app.api;

import c.a.o;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.VersionInfo;

import retrofit2.http.POST;

public interface VersionApi {

    /**
     * 获取版本更新
     */
    @POST("/talk-server/talk_manage/get_update_version")
    o<NetData<VersionInfo>> getUpdateVersion();

}
