package app.synthesis.player;

public class WavHeader {
    /**
     * Builds the 44-byte header for mono 16-bit PCM at 16000 Hz; totalSize is the PCM length in
     * bytes. Every field is little-endian and must match the PCM written after it.
     */
    public static byte[] buildWavHeader(long totalSize) {
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus data.
        // Example: 32000 data bytes give 32036.
        long totalDataLen = totalSize + 36; // Total size will include headers (44 bytes) + data size - 8 bytes for "RIFF" and "WAVE" headers (already included in header size)
        // 16000 samples/s * 1 channel * 2 bytes = 32000 bytes per second.
        long byteRate = 16000 * 1 * 16L / 8; // 计算byteRate

        // 创建WAV头文件
        byte[] header = new byte[44];
        // "RIFF" header
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // RIFF chunk size
        header[4] = (byte) (totalDataLen & 0xff);
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        // "WAVE" header
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // "fmt " chunk
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // Subchunk1Size (16 for PCM)
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // AudioFormat (1 for PCM)
        header[20] = 1;
        header[21] = 0;
        // NumChannels (1 for monoral)
        header[22] = 1;
        header[23] = 0;
        // SampleRate (4 bytes)
        // SampleRate
        header[24] = (byte) (16000 & 0xff);
        header[25] = (byte) ((16000 >> 8) & 0xff);
        header[26] = (byte) ((16000 >> 16) & 0xff);
        header[27] = (byte) ((16000 >> 24) & 0xff);
        // ByteRate
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // BlockAlign (2 bytes)
        header[32] = (byte) (1 * 16 / 8);
        header[33] = 0;
        // BitsPerSample (2 bytes)
        header[34] = 16;
        header[35] = 0;
        // Data chunk identifier
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // Data chunk size is the total audio data size
        header[40] = (byte) (totalSize & 0xff);
        header[41] = (byte) ((totalSize >> 8) & 0xff);
        header[42] = (byte) ((totalSize >> 16) & 0xff);
        header[43] = (byte) ((totalSize >> 24) & 0xff);
        return header;
    }
}
