package app.synthesis;

import app.synthesis.model.AudioChunk;

public interface SynthesisCallback {

    /**
     * Receives each sentence as 16-bit PCM only when TtsPlayer.writeToFile is false; nothing is
     * played then.
     */
    void onChunk(AudioChunk chunk);

    /**
     * 开始播放
     */
    void onStart();

    /**
     * 某一句开始播放
     * @param text 当前播放的文本
     * @param index 当前是第几句
     * @param pageIndex 这句所在的页
     */
    void onSentenceStart(String text, int index, int pageIndex);

    /**
     * true after the last sentence finishes, false when playback is stopped.
     */
    void onFinished(Boolean isFinished);

    void onResume();

    void onPause();

    void onError(int code, String message);

}
