/*
 * An RxJava Observer whose only active callback is onError. It reads the HTTP error body, parses
 * it with Gson into an ErrorMsg, and hands the result to logError, which writes the status code to
 * the debug log. onNext, onComplete and onSubscribe do nothing.
 */
package app.network;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

import app.net.http.ErrorMsg;
import app.screen.log.AppLog;

public class ErrorObserver<T> implements Observer<T> {

  @Override
  public void onError(Throwable e) {
    ErrorMsg errorMsg = null;
    StringBuilder errorJson = new StringBuilder();
    try {
      // Any failure here falls to the catch and yields a fallback ErrorMsg with code -1. That
      // includes e not being an HttpException or the body missing.
      errorJson.append(((HttpException) e).response().errorBody().string());
      errorMsg = new Gson().fromJson(errorJson.toString(), ErrorMsg.class);
      if (errorMsg == null) {
        errorMsg = new ErrorMsg(e.getMessage(), -1, "");
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMsg = new ErrorMsg(e.getMessage(), -1, "");
    } finally {
      if (errorMsg == null) {
        errorMsg = new ErrorMsg(e.getMessage(), -1, "");
      }
      logError(errorMsg);
    }
  }

  public void logError(ErrorMsg errorMsg) {
    if (errorMsg == null) {
      return;
    }
    AppLog.debug("NetObserver", "errorMsg = " + errorMsg.getStatusCode());
    errorMsg.getStatusCode();
  }

  @Override
  public void onComplete() {
  }

  @Override
  public void onSubscribe(Disposable d) {
  }

  @Override
  public void onNext(T t) {
  }
}
