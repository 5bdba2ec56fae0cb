// A small replacement for the okhttputils library (com.zhy:okhttputils): what a screen implements to get an answer.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    // Runs on OkHttp's thread and turns a successful response into the answer
    public abstract T parseNetworkResponse(Response response) throws Exception;

    // Runs on the main thread when the request fails or the server answers a non-2xx status
    public abstract void onError(Call call, Exception e);

    // Runs on the main thread with the answer
    public abstract void onResponse(T response);
}
