/*
 * Logs the push server's answer to a token registration: network failures as errors, and replies
 * with their status code and body text.
 */
package push.core;

import java.io.IOException;

import app.screen.log.DebugLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Logs the push server's answer to a token registration.
 */
public class PushMessageCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        DebugLog.error("xx_push", "PushMessageCallback--onFailure: " + e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Closing the response after its body is read releases the connection; string() reads the
        // whole body into memory.
        try (Response answer = response) {
            DebugLog.info("xx_push", "PushMessageCallback--onResponse: " + answer.code() + " " + answer.body().string());
        }
    }
}
