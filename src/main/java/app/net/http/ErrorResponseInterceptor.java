/*
 * Rewrites JSON response bodies so the top-level object has a "data" key. It peeks at the body,
 * parses it, adds "data" as an empty string when missing, and swaps the re-serialized text into a
 * rebuilt response. A response without a body, or one that fails to parse, is returned unchanged.
 */
package app.net.http;

import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public final class ErrorResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // A "FailedInterceptor" header matching "over" leaves the response untouched.
        List<String> headerValues = request.headers("FailedInterceptor");
        if (headerValues != null && headerValues.size() > 0) {
            String headerValue = headerValues.get(0);
            // Only the first header value is checked, and ignoreCase is false, so the match is
            // case-sensitive.
            if (StringsKt.contains(headerValue, "over", false)) {
                return response;
            }
        }

        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Make sure the JSON body always carries a "data" field.
                JSONObject json = new JSONObject(response.peekBody(Long.MAX_VALUE).string());
                Object value;
                try {
                    // JSONObject.get throws when the key is missing. put returns the JSONObject
                    // itself, so value then holds the object rather than a String, and the string
                    // check below is skipped.
                    value = json.get("data");
                } catch (Exception unused) {
                    value = json.put("data", "");
                }
                if (value instanceof String) {
                    String data = json.getString("data");
                    if (data.length() == 0) {
                        json.put("data", "");
                    }
                }
                // The original content type is kept; only the body text is replaced.
                ResponseBody body = ResponseBody.create(responseBody.contentType(), json.toString());
                Response.Builder newBuilder = response.newBuilder();
                newBuilder.body(body);
                return newBuilder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
