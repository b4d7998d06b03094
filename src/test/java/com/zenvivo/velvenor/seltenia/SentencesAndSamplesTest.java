/*
 * Checks how TextFileUtil.splitText cuts a page's text and how TtsPlayer.floatsToBytes scales
 * float samples to little-endian shorts.
 */
package com.zenvivo.velvenor.seltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import app.synthesis.player.TtsPlayer;
import app.update.TextFileUtil;

/** The rules the reader rests on: a page's text into sentences, the engine's samples into 16-bit sound. */
@RunWith(RobolectricTestRunner.class)
public class SentencesAndSamplesTest {

    @Test
    public void splitsAtEveryMarkAndCutsLongPiecesInReadingOrder() {
        assertEquals(List.of("一，", "二。", "三"), TextFileUtil.splitText("一，二。三"));

        // The text is 179 characters: thirteen 3-character sentences, then 140 with no mark. 18
        // pieces is the 13 sentences plus the run cut into 5 pieces of at most 30 (4 × 30 + 20).
        String text = "短句。".repeat(13) + "长".repeat(140);
        List<String> pieces = TextFileUtil.splitText(text);
        assertEquals(18, pieces.size());
        assertEquals(text, String.join("", pieces));
        for (String piece : pieces) {
            assertTrue(piece, piece.length() <= 30);
        }
    }

    @Test
    public void loudSamplesAreClippedNotWrapped() {
        ByteBuffer pcm = ByteBuffer.wrap(TtsPlayer.floatsToBytes(new float[]{1.5f, -1.5f, 0.5f})).order(ByteOrder.LITTLE_ENDIAN);
        // Samples out of range stop at the 16-bit limits instead of wrapping. 0.5 gives 0.5 ×
        // 32767 = 16383.5, cut to 16383.
        assertEquals(32767, pcm.getShort());
        assertEquals(-32768, pcm.getShort());
        assertEquals(16383, pcm.getShort());
    }
}
