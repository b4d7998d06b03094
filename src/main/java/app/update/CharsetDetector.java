/*
 * Guesses the text encoding of a stream with jchardet's nsDetector and returns candidate names.
 * The result is {"ASCII"} when every byte read is ASCII, the single charset the detector reported,
 * or else its probable charsets, which is empty when it has none. Both the buffered wrapper and
 * the given stream are closed on exit.
 */
package app.update;

import kotlin.text.Charsets;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class CharsetDetector {
    public static String[] detect(InputStream inputStream) throws Exception {
        BufferedInputStream bufferedInputStream = null;
        try {
            String charset = Charsets.UTF_8.toString();
            nsDetector detector = new nsDetector(2);
            // Starts as undetected; its UTF-8 value is only returned after Notify has replaced it.
            DetectionResult detectionResult = new DetectionResult(false, charset);
            detector.Init(detectionResult);
            bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            boolean isAscii = true;
            int read;
            // Feed the detector once non-ASCII data appears; stop as soon as it reports a result.
            do {
                read = bufferedInputStream.read(buffer, 0, buffer.length);
                if (read == -1) {
                    break;
                }
                if (isAscii) {
                    // Once a chunk fails the ASCII check, the flag stays false and later chunks
                    // skip the check. Example: for 3000 bytes whose first non-ASCII byte is at
                    // 2500, chunks 0 and 1 are never fed to DoIt, and chunk 2 is the first one
                    // fed.
                    isAscii = detector.isAscii(buffer, read);
                }
            } while (isAscii || !detector.DoIt(buffer, read, false));
            // DataEnd lets the detector settle on a result, which may arrive through Notify.
            detector.DataEnd();
            boolean isDetected = detectionResult.isDetected();
            if (isAscii) {
                return new String[]{"ASCII"};
            } else if (isDetected) {
                return new String[]{detectionResult.getResult()};
            } else {
                String[] probable = detector.getProbableCharsets();
                // jchardet 没有候选编码时答 "nomatch"，它不是编码名
                return "nomatch".equals(probable[0]) ? new String[0] : probable;
            }
        } finally {
            bufferedInputStream.close();
            inputStream.close();
        }
    }

    /**
     * Observer that keeps the last charset Notify reports.
     */
    static class DetectionResult implements nsICharsetDetectionObserver {
        public boolean detected = false;
        public String result;

        public DetectionResult(boolean detected, String charset) {
            this.detected = detected;
            this.result = charset;
        }

        @Override
        public void Notify(String charset) {
            this.detected = true;
            this.result = charset;
        }

        public String getResult() {
            return this.result;
        }

        public boolean isDetected() {
            return this.detected;
        }
    }
}
