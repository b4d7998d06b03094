/*
 * MainThreadBase event carrying one VoiceModelInfo. The constructor's modelCode parameter is a
 * whole VoiceModelInfo object, not a code string, and getVoiceModel returns it.
 */
package app.state;

import app.thread.MainThreadBase;

import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

/**
 * 包含对应的播音员数据信息
 */
public final class VoiceModelHolder extends MainThreadBase {
    
    public VoiceModelInfo voiceModel;
    
    public VoiceModelHolder(VoiceModelInfo modelCode) {
        this.voiceModel = modelCode;
    }
    
    public final VoiceModelInfo getVoiceModel() {
        return this.voiceModel;
    }
}
