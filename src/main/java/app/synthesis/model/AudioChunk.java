/*
 * Mutable holder for one synthesized sentence. setData overwrites all three fields and returns
 * this, so calls can be chained.
 */
package app.synthesis.model;

/**
 * 一句合成好的音频：第几句、文本与 16 位 PCM 数据
 */
public class AudioChunk {

    public int index;
    public String text;
    public byte[] data;

    public AudioChunk setData(int index, String text, byte[] data) {
        this.index = index;
        this.text = text;
        this.data = data;
        return this;
    }
}
