/*
 * Declares one Retrofit POST call, sent with no body, that fetches update-version info wrapped in
 * NetData.
 */
package app.api;

import io.reactivex.Observable;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.VersionInfo;

import retrofit2.http.POST;

public interface VersionApi {

    /**
     * 获取版本更新
     */
    @POST("/talk-server/talk_manage/get_update_version")
    Observable<NetData<VersionInfo>> getUpdateVersion();

}
