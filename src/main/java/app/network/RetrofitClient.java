/*
 * Builds one shared Retrofit instance over an OkHttp client; create turns a service interface into
 * an implementation. Requests pass through the interceptors in the order they are added: cookies,
 * error responses, the source parameter, request-name cancellation, then logging. Logging
 * therefore sees the request as the earlier interceptors left it. The base URL is read once, in
 * the constructor, from EnvironmentConfig index 0. EnvironmentConfig must be initialised before
 * the first getInstance call, or Retrofit receives an empty base URL and building fails.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.net.http.CookieInterceptor;
import app.net.http.ErrorResponseInterceptor;
import app.screen.log.AppLog;

public class RetrofitClient {

  public final Retrofit retrofit;
  public static volatile RetrofitClient mInstance;

  public RetrofitClient() {
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    //初始化log
    if (AppLog.isEnabled("")) {
      loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    } else {
      loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    OkHttpClient.Builder OkHttpclientBuilder = new OkHttpClient.Builder();
    OkHttpclientBuilder.addInterceptor(new CookieInterceptor());
    OkHttpclientBuilder.addInterceptor(new ErrorResponseInterceptor());
    OkHttpclientBuilder.addInterceptor(new SourceParamInterceptor());
    OkHttpclientBuilder.addInterceptor(new RequestNameInterceptor());
    OkHttpclientBuilder.addInterceptor(loggingInterceptor);
    // Each of the three timeouts is 60 * 1000 ms, that is 60 seconds.
    OkHttpclientBuilder.readTimeout(60 * 1000L, TimeUnit.MILLISECONDS);
    OkHttpclientBuilder.writeTimeout(60 * 1000L, TimeUnit.MILLISECONDS);
    OkHttpclientBuilder.connectTimeout(60 * 1000L, TimeUnit.MILLISECONDS);
    //创建Okhttpclient
    OkHttpClient OKHttpclient = OkHttpclientBuilder.build();
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Lenient mode lets Gson accept slightly malformed JSON in response bodies.
    gsonBuilder.setLenient();
    Gson gson = gsonBuilder.create();

    retrofit = new Retrofit.Builder()
.baseUrl(EnvironmentConfig.getInstance().getBaseUrl(0))
.client(OKHttpclient)
.addConverterFactory(GsonConverterFactory.create(gson))
.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
  }

  public static RetrofitClient getInstance() {
    if (mInstance == null) {
      synchronized (RetrofitClient.class) {
        if (mInstance == null) {
          mInstance = new RetrofitClient();
        }
      }
    }
    return mInstance;
  }

  public <T> T create(final Class<T> service) {
    return retrofit.create(service);
  }
}
