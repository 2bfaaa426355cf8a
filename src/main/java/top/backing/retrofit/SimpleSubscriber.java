package top.backing.retrofit;

import rx.Subscriber;

import top.backing.util.Logger;

/**
 * Subscriber whose callers override onNext. A failed request is logged and reaches onNext as a
 * null result, which is how callers tell a failed request from a server answer.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(e);
        try {
            onNext(null);
        } catch (RuntimeException ex) {
            // A caller that does not expect null must not crash the app.
            Logger.e(ex);
        }
    }

    @Override
    public void onNext(T t) {
    }
}
