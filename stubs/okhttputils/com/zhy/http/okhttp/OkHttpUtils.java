// A small replacement for the okhttputils library (com.zhy:okhttputils), which Maven Central does not serve:
// only the members that this app calls, written from its callers, handing the requests on to OkHttp.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client = new OkHttpClient();

    // A run hands in the client that every request goes through
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    static OkHttpClient getClient() {
        return client;
    }

    // Its params go out as a url-encoded form
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    // Its params go out in the query string
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }
}
