/*
 * Holds two RxJava helpers. One is a transformer for compose() that subscribes on the io scheduler
 * and delivers on the Android main thread; the other disposes a batch of subscriptions.
 */
package com.norlaria.market.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SubscribeUtils {

    /**
     * 子线程请求，主线程回调
     */
    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void disposable(Disposable... disposables) {
        for (Disposable disposable : disposables) {
            // Null entries and already-disposed ones are skipped, so fields that were never
            // assigned can be passed directly.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
