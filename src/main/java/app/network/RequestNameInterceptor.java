/*
 * Cancels a call whose REQUEST_NAME header matches a pending name, and removes that name so it
 * matches only once. The header is stripped in every case before the request continues down the
 * chain.
 */
package app.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestNameInterceptor implements Interceptor {

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    Request newRequest = chain.request();
    String requestName = newRequest.header("REQUEST_NAME");
    if (!TextUtils.isEmpty(requestName) && PendingRequests.containsRequest(requestName)) {
      chain.call().cancel();
      PendingRequests.removeRequest(requestName);
    }
    Request.Builder builder = newRequest.newBuilder();
    builder.removeHeader("REQUEST_NAME");
    newRequest = builder.build();
    return chain.proceed(newRequest);
  }
}
