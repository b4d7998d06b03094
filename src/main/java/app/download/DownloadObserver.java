/*
 * Maps the RxJava Observer callbacks onto two abstract hooks: onNext goes to onData and onError to
 * onFailure. Completion is ignored, and onSubscribe is left to subclasses.
 */
package app.download;

import io.reactivex.Observer;

public abstract class DownloadObserver<T> implements Observer<T> {
    public abstract void onData(T t);

    public abstract void onFailure(Throwable th);

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(T t) {
        onData(t);
    }

    @Override
    public void onComplete() {
    }
}
