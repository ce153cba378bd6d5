/*
 * RetrofitHttpManager calls exactly one of these two methods per executed request, with T as
 * String.
 */
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

/**
 * The answer to one request, on the main thread: the parsed body, or the failure.
 */
public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
