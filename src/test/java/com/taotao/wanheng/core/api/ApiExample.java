package com.taotao.wanheng.core.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taotao.wanheng.core.util.AppUtils;
import com.taotao.wanheng.stub.ApiStandIn;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.function.Consumer;

import okhttp3.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its host does, points it at the stand-in for the API hosts and makes one call of each kind,
 * printing what each callback receives: mvn -B -q test -Dtest=ApiExample
 */
@RunWith(RobolectricTestRunner.class)
public class ApiExample {

    // What a callback received
    static class Answer extends StringCallback {
        /**
         * Set by the callbacks that idle() runs, so await reads them on the thread that set them.
         */
        String response;
        Exception error;

        @Override
        public void onError(Call call, Exception e) {
            error = e;
        }

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public String toString() {
            // An error wins over a response; a call that timed out prints "null".
            return error != null ? "error: " + error : response;
        }
    }

    // Makes the call, then runs the main looper (the host keeps it paused) until the answer arrives or 10 s pass
    static Answer await(Consumer<StringCallback> call) throws InterruptedException {
        Answer answer = new Answer();
        call.accept(answer);
        // Running out of time is not an error here: both fields stay null and the caller has to
        // check.
        long end = System.currentTimeMillis() + 10000;
        while (answer.response == null && answer.error == null && System.currentTimeMillis() < end) {
            // The pause lets OkHttp's thread finish; idle() then delivers what it posted to the
            // main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void run() throws Exception {
        try (ApiStandIn apiHosts = new ApiStandIn()) {
            OkHttpUtils.initClient(apiHosts.client());
            // Read once here so the orders call sends the same token the app keeps.
            String utoken = AppUtils.getUtoken();
            System.out.println("1. goods lists: " + await(cb -> TaojingkeApi.fetchDdqList(0, cb)));
            // As the tests show, this keyword goes out as 运动鞋 and -1 puts no category in the path.
            System.out.println("2. keyword search: " + await(cb -> TaojingkeApi.searchKeywordItems(0, "鞋品", -1, cb)));
            System.out.println("3. account: " + await(cb -> TaojingkeApi.login("13800000000", 0, "1234", "Hangzhou", cb)));
            System.out.println("4. orders: " + await(cb -> TaojingkeApi.fetchUserOrders(1, 20, 0, "p1", utoken, cb)));
            System.out.println("5. configuration: " + await(TaojingkeApi::fetchConfig));
            System.out.println("6. any URL: " + await(cb -> TaojingkeApi.fetchUrl("https://shop.example.com/page", cb)));
        }
    }
}
