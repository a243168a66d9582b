/*
 * Declares four callback hooks, and only onSuccess carries the typed result.
 */
package com.obtevio.live.init;

public interface ResultCallback<T> {
    void onStart();

    void onSuccess(T t);

    void onComplete();

    void onFinish();
}
