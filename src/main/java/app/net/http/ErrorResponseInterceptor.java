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
            if (StringsKt.contains(headerValue, "over", false)) {
                return response;
            }
        }

        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Make sure the JSON body always carries a "data" field.
                JSONObject jSONObject = new JSONObject(response.peekBody(Long.MAX_VALUE).string());
                Object obj;
                try {
                    obj = jSONObject.get("data");
                } catch (Exception unused) {
                    obj = jSONObject.put("data", "");
                }
                if (obj instanceof String) {
                    String data = jSONObject.getString("data");
                    if (data.length() == 0) {
                        jSONObject.put("data", "");
                    }
                }
                ResponseBody create = ResponseBody.create(responseBody.contentType(), jSONObject.toString());
                Response.Builder newBuilder = response.newBuilder();
                newBuilder.body(create);
                Response build = newBuilder.build();
                return build;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
