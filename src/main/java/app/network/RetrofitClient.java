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
      loggingInterceptor.a(HttpLoggingInterceptor.Level.BODY);
    } else {
      loggingInterceptor.a(HttpLoggingInterceptor.Level.NONE);
    }

    OkHttpClient.Builder OkHttpclientBuilder = new OkHttpClient.Builder();
    OkHttpclientBuilder.a(new CookieInterceptor());
    OkHttpclientBuilder.a(new ErrorResponseInterceptor());
    OkHttpclientBuilder.a(new SourceParamInterceptor());
    OkHttpclientBuilder.a(new RequestNameInterceptor());
    OkHttpclientBuilder.a(loggingInterceptor);
    OkHttpclientBuilder.d(60 * 1000L, TimeUnit.MILLISECONDS);
    OkHttpclientBuilder.c(60 * 1000L, TimeUnit.MILLISECONDS);
    OkHttpclientBuilder.b(60 * 1000L, TimeUnit.MILLISECONDS);
    //创建Okhttpclient
    OkHttpClient OKHttpclient = OkHttpclientBuilder.build();
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.fv();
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
