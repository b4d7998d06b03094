/*
 * OkHttp interceptor that rebuilds each request with its original method and body. It adds a
 * "cookie" header only when getCookie returns non-empty text, and it always adds a JSON
 * Content-Type header.
 */
package app.net.http;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class CookieInterceptor implements Interceptor {
    public static final Companion Companion = new Companion(null);

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String cookie = getCookie();
        Request request = chain.request();
        return chain.proceed(buildRequest(cookie, request));
    }

    public final Request buildRequest(String cookie, Request request) {
        Request.Builder newBuilder = request.newBuilder();
        newBuilder.method(request.method(), request.body());
        if (cookie.length() > 0) {
            newBuilder.addHeader("cookie", cookie);
        }
        // addHeader appends rather than replaces, so a request that already has a Content-Type
        // carries both values.
        newBuilder.addHeader("Content-Type", "application/json;charset=utf-8");
        return newBuilder.build();
    }

    public final String getCookie() {
        return "";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
