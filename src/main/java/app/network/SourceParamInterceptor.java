/*
 * Adds a "source" parameter with value "2" to each POST and GET request before it continues down
 * the OkHttp chain. POST bodies are rebuilt. An empty body becomes a form holding only that field.
 * A form body gets the field appended after its existing fields. A multipart body gets an extra
 * form-data part. Other POST body types are passed on unchanged. GET requests receive the field as
 * a query parameter, and requests with any other method are left as they are.
 */
package app.network;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class SourceParamInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(addSourceParam(request));
    }

    public final Request addSourceParam(Request request) throws IOException {
        StringBuilder logBuilder = new StringBuilder();
        HttpUrl httpUrl = request.url();
        if ("POST".equals(request.method())) {
            logBuilder.append(request.method()).append(":").append(httpUrl.toString())
                    .append("\n").append("requestParam:").append("\n");
            // contentLength() returns -1 when the length is unknown, so only a body known to be
            // zero bytes long takes this branch.
            if (request.body().contentLength() == 0) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                logBuilder.append("source").append(" : ").append("2").append("\n");
                bodyBuilder.add("source", "2");
                FormBody body = bodyBuilder.build();
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.post(body);
                request = requestBuilder.build();
            } else if (request.body() instanceof FormBody) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody body = (FormBody) request.body();
                // Copies each name/value pair in order and then appends the new field; a form
                // holding a=1 becomes a=1&source=2.
                for (int i = 0; i < body.size(); i++) {
                    String name = body.name(i);
                    String value = body.value(i);
                    logBuilder.append(name).append(" : ").append(value).append("\n");
                    bodyBuilder.add(name, value);
                }
                logBuilder.append("source").append(" : ").append("2").append("\n");
                bodyBuilder.add("source", "2");
                body = bodyBuilder.build();
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.post(body);
                request = requestBuilder.build();
            } else if (request.body() instanceof MultipartBody) {
                MultipartBody body = (MultipartBody) request.body();
                // A new builder is needed because MultipartBody cannot be changed. setType keeps
                // the original subtype, while the builder creates a new boundary.
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                bodyBuilder.setType(body.type());
                for (int i = 0; i < body.size(); i++) {
                    MultipartBody.Part value = body.part(i);
                    try {
                        // Reads the part's first header only for the log text; a part with no
                        // headers throws here and is skipped.
                        logBuilder.append(value.headers().value(0)).append("\n");
                    } catch (Exception ignored) {
                    }
                    bodyBuilder.addPart(value);
                }
                logBuilder.append("source").append(" : ").append("2").append("\n");
                bodyBuilder.addFormDataPart("source", "2");
                body = bodyBuilder.build();
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.post(body);
                request = requestBuilder.build();
            }
        } else if ("GET".equals(request.method())) {//url上拼接
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            // addQueryParameter appends even when the name already exists, so /x?source=1 becomes
            // /x?source=1&source=2.
            urlBuilder.addQueryParameter("source", "2");
            httpUrl = urlBuilder.build();
            logBuilder.append(request.method()).append(":").append(httpUrl.toString()).append("\n");
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.url(httpUrl);
            request = requestBuilder.build();
        } else {
            logBuilder.append(request.method()).append(":").append(httpUrl.toString()).append("\n");
        }
        return request;
    }
}
