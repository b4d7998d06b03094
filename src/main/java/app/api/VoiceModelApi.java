package app.api;

import io.reactivex.Observable;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.util.List;

import retrofit2.http.POST;

/**
 * 声音模型配置
 */
public interface VoiceModelApi {

    /**
     * 获取模型列表
     */
    @POST("/talk-server/talk_manage/get_voice_model_list")
    Observable<NetData<List<VoiceModelInfo>>> getVoiceModels();

}
