package com.taotao.wanheng.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.taotao.wanheng.core.base.BaseApplication;
import com.taotao.wanheng.core.util.AppUtils;
import com.taotao.wanheng.stub.ApiStandIn;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class TaojingkeApiTest {

    /**
     * Method and host joined with the path's start, so TJK + "v1/dtk/ddq/list" must equal "POST
     * api.taojingke.cn/tjk/api/v1/dtk/ddq/list" as expect builds it from the echo.
     */
    private static final String TJK = "POST api.taojingke.cn/tjk/api/";
    private static final String HDK = "v2.api.haodanku.com";
    private static final String KEYWORD_PATH = "/get_keyword_items/apikey/YOUR_API_KEY";
    private static final String C = "YOUR_CHANNEL_ID", I = "860000000000001", S = "460000000000001", V = "2";
    private static final String PHONE = "13800000000", APP = "YOUR_APP_ID";

    private ApiStandIn apiHosts;
    /**
     * Read in start, after the phone IDs are set, so expected fields and tokens use the same
     * utoken the calls send.
     */
    private String U;
    // The values that a field named here carries unless a test says otherwise
    private final Map<String, String> common = new HashMap<>();

    @Before
    public void start() throws Exception {
        apiHosts = new ApiStandIn();
        // Must run before any call, or requests go to the client OkHttpUtils already holds instead
        // of this test's server.
        OkHttpUtils.initClient(apiHosts.client());
        Context context = BaseApplication.getContext();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId(I);
        phone.setSubscriberId(S);
        U = AppUtils.getUtoken();
        // Flat name/value pairs; the loop below steps by two, so the array must keep an even
        // length.
        String[] values = {"appid", APP, "vscode", V, "cid", C, "imei", I, "imsi", S, "utoken", U,
                "rid", "YOUR_RELEASE_ID", "packageName", "com.taotao.wanheng"};
        for (int i = 0; i < values.length; i += 2) {
            common.put(values[i], values[i + 1]);
        }
    }

    @After
    public void stop() {
        apiHosts.close();
    }

    // The token that the servers check: the MD5 of the values and today's date, joined by "_"
    private static String token(Object... values) {
        // For example, token(V, C, I, S, PHONE) hashes
        // "2_YOUR_CHANNEL_ID_860000000000001_460000000000001_13800000000_" followed by LocalDate's
        // ISO date, so every value, the last included, is followed by "_".
        String text = "";
        for (Object value : values) {
            text += value + "_";
        }
        return AppUtils.hash(text + LocalDate.now());
    }

    // Makes the call and returns the stand-in's echo of the request, which must reach onResponse
    private static JSONObject echo(Consumer<StringCallback> call) throws Exception {
        ApiExample.Answer answer = ApiExample.await(call);
        // If await gave up after its 10 seconds, both fields are null, and assertNotNull reports
        // that.
        assertNull(answer.error);
        assertNotNull(answer.response);
        return new JSONObject(answer.response);
    }

    // The fields that the request sent: a GET's query, a POST's form
    private static Map<String, String> fields(JSONObject echo) throws Exception {
        // Only one array is read, so query items on a POST, or form items on a GET, are not
        // compared.
        JSONArray items = echo.getJSONArray(echo.getString("method").equals("GET") ? "query" : "form");
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < items.length(); i++) {
            // The limit of 2 keeps any "=" inside the value, and "price=" yields an empty value
            // rather than a missing one.
            String[] item = items.getString(i).split("=", 2);
            // put returns the earlier value, so a non-null result means the same name arrived
            // twice.
            assertNull("sent twice: " + item[0], fields.put(item[0], item[1]));
        }
        return fields;
    }

    /**
     * Checks that the call sent this request ("METHOD host/path"), the token where one is given, and exactly these
     * fields: "name=value" items, or a bare name for a field that carries its common value.
     */
    private void expect(Consumer<StringCallback> call, String request, String token, String names) throws Exception {
        JSONObject echo = echo(call);
        assertEquals(request, echo.getString("method") + " " + echo.getString("host") + echo.getString("path"));
        Map<String, String> expected = new HashMap<>();
        // Names are split on single spaces, so an expected value here cannot contain a space.
        for (String name : names.split(" ")) {
            String[] item = name.split("=", 2);
            // A bare name takes its value from common, so "utoken" expects U and "ctype=3" expects
            // "3"; a bare name that common lacks expects null and fails the comparison.
            expected.put(item[0], item.length > 1 ? item[1] : common.get(item[0]));
        }
        if (token != null) {
            expected.put("token", token);
        }
        // Map equality ignores order but fails on any missing, extra or differing field.
        assertEquals(expected, fields(echo));
    }

    // The "/key/value" pairs that follow the keyword search's path
    private static Map<String, String> pathParams(JSONObject echo) throws Exception {
        // The +1 skips the slash after KEYWORD_PATH, and the rest splits into key and value pairs;
        // an odd segment count would run past the array. Decoding happens after splitting, so an
        // encoded "/" inside a value stays in one pair.
        String[] segments = echo.getString("path").substring(KEYWORD_PATH.length() + 1).split("/");
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < segments.length; i += 2) {
            params.put(segments[i], URLDecoder.decode(segments[i + 1], StandardCharsets.UTF_8));
        }
        return params;
    }

    @Test
    public void goodsLists() throws Exception {
        // Token argument order differs per endpoint: ddq hashes "0", ctype, then utoken, while the
        // rank list puts utoken before ctype.
        expect(cb -> TaojingkeApi.fetchDdqList(3, cb), TJK + "v1/dtk/ddq/list", token("0", 3, U),
                "vscode appid ctype=3 utype=0 utoken");
        expect(cb -> TaojingkeApi.fetchRankList(5, 3, 2, 20, cb), TJK + "v1/dtk/rank/list", token("0", U, 3),
                "vscode appid cat=5 ctype=3 pageId=2 pageSize=20 utoken utype=0");
        expect(cb -> TaojingkeApi.fetchFirstRankPage(4, cb), TJK + "v1/dtk/rank/list", token("0", U, 4),
                "vscode appid cat=1 ctype=4 pageId=1 pageSize=30 utoken utype=0");
        expect(cb -> TaojingkeApi.fetchHdkRankList(2, 40, cb), TJK + "v1/hdk/rank/list", token(2, U, "0"),
                "vscode appid back=20 ctype=0 min_id=40 stype=2 utoken");
        expect(cb -> TaojingkeApi.fetchHdkList(40, 10, cb), TJK + "v1/hdk/list", token("0", U, "0", "4", "9"),
                "vscode appid back=10 ctype=0 min_id=40 nav=4 utoken cid=0 sort=9");
        // "price=" asserts that an empty price field is still sent.
        expect(cb -> TaojingkeApi.fetchNineGoods(1, 20, "3", cb), TJK + "v1/ztk/nine/list",
                token("0", "3", "random", U),
                "vscode appid nineCid=3 pageNum=1 pageSize=20 price= sort=random utoken utype=0");
        expect(cb -> TaojingkeApi.fetchXpGoods(1, 20, cb), TJK + "v2/shops/xp/goods",
                token("0", "2016802011", U, "0"),
                "vscode appid fid=2016802011 pageNum=1 pageSize=20 utoken utype=0 rtype=0");
        expect(cb -> TaojingkeApi.fetchLikeHelps(1, "para", 1, 20, cb), TJK + "v2/helps/like2",
                token(1, "para", "new", "0", U),
                "vscode appid pageNum=1 pageSize=20 ptype=1 para=para sort=new utoken utype=0");
        // The argument becomes the path's last segment, and no token is sent.
        expect(cb -> TaojingkeApi.fetchShops(9, cb), TJK + "v1/shops/list/9", null, "vscode appid");
        expect(cb -> TaojingkeApi.fetchMaterials("m1", 1, 20, cb), TJK + "v1/app/material/list2", null,
                "material_id=m1 pageNum=1 vscode pageSize=20 appid");
    }

    @Test
    public void keywordSearchAndCategories() throws Exception {
        JSONObject echo = echo(cb -> TaojingkeApi.searchKeywordItems(5, "手机", 7, cb));
        // Only the path's prefix is compared here; its tail holds the parameters that pathParams
        // reads.
        assertEquals("POST " + HDK + KEYWORD_PATH, echo.getString("method") + " " + echo.getString("host")
                + echo.getString("path").substring(0, KEYWORD_PATH.length()));
        assertEquals(Map.of("keyword", "手机", "vscode", V, "back", "20", "min_id", "5", "cid", "7"),
                pathParams(echo));
        // The search sends no form or query fields at all.
        assertEquals(Map.of(), fields(echo));
        expect(TaojingkeApi::fetchSuperClassify, "GET " + HDK + "/super_classify/apikey/YOUR_API_KEY", null, "vscode");
    }

    @Test
    public void searchReplacesTwoKeywordsAndLeavesOutNoCategory() throws Exception {
        // "鞋品" goes out as "运动鞋", and category -1 leaves cid out of the path.
        assertEquals(Map.of("keyword", "运动鞋", "vscode", V, "back", "20", "min_id", "5"),
                pathParams(echo(cb -> TaojingkeApi.searchKeywordItems(5, "鞋品", -1, cb))));
        assertEquals("健身器材",
                pathParams(echo(cb -> TaojingkeApi.searchKeywordItems(5, "文体", -1, cb))).get("keyword"));
        // A keyword with slashes stays one value, which shows it is sent percent-encoded rather
        // than as extra path segments.
        assertEquals(Map.of("keyword", "鞋/back/0", "vscode", V, "back", "20", "min_id", "5"),
                pathParams(echo(cb -> TaojingkeApi.searchKeywordItems(5, "鞋/back/0", -1, cb))));
    }

    @Test
    public void account() throws Exception {
        expect(cb -> TaojingkeApi.sendSms(PHONE, "sig", cb), TJK + "v2/helps/sms3", token(V, C, I, S, PHONE),
                "appid cid imei imsi phone=" + PHONE + " sign=sig utoken vscode");
        expect(cb -> TaojingkeApi.register(PHONE, "pw", "1234", "Hangzhou", cb), TJK + "v2/app/user/register",
                token(V, C, I, S, PHONE, "1234"),
                "appid cid imei imsi phone=" + PHONE + " pwd=pw city=Hangzhou code=1234 utoken vscode");
        expect(cb -> TaojingkeApi.login(PHONE, 1, "1234", "Hangzhou", cb), TJK + "v2/app/user/login",
                token(V, C, I, S, PHONE, "1234"),
                "appid cid imei imsi phone=" + PHONE + " dtype=1 city=Hangzhou code=1234 utoken vscode");
        // Logout's token omits S and utoken, unlike its fields.
        expect(cb -> TaojingkeApi.logout(PHONE, "p1", U, cb), TJK + "v2/app/user/logout", token(V, C, I, "p1"),
                "appid cid imei imsi phone=" + PHONE + " vscode pid=p1 utoken");
        expect(cb -> TaojingkeApi.fetchUserInfo("p1", U, "Hangzhou", cb), TJK + "v2/app/user/info",
                token(V, C, I, S, "p1", U), "appid cid imei imsi city=Hangzhou pid=p1 utoken vscode");
    }

    @Test
    public void updatePasswordPostsTheValueByType() throws Exception {
        // One token serves all three types: type 0 posts pwd to updpwd, type 1 posts wechat to
        // updwe, and type 2 posts neither to updwe.
        String token = token(V, C, I, S, "p1", "secret", PHONE, "1234", U);
        String fields = "cid imei imsi phone=" + PHONE + " code=1234 pid=p1 utoken vscode appid";
        expect(cb -> TaojingkeApi.updatePassword(PHONE, "1234", 0, "secret", "p1", U, cb),
                TJK + "v2/app/user/updpwd", token, fields + " pwd=secret");
        expect(cb -> TaojingkeApi.updatePassword(PHONE, "1234", 1, "secret", "p1", U, cb),
                TJK + "v2/app/user/updwe", token, fields + " wechat=secret");
        expect(cb -> TaojingkeApi.updatePassword(PHONE, "1234", 2, "secret", "p1", U, cb),
                TJK + "v2/app/user/updwe", token, fields);
    }

    @Test
    public void ordersAndRedPacketBag() throws Exception {
        String device = "appid cid imei imsi vscode utoken pid=p1";
        expect(cb -> TaojingkeApi.addOrder("o1", "p1", U, "0", cb), TJK + "v2/app/user/order/add",
                token(V, C, I, S, "p1", "o1", U), device + " oid=o1 dtype=0");
        expect(cb -> TaojingkeApi.fetchUserOrders(1, 20, 2, "p1", U, cb), TJK + "v2/app/user/order/list",
                token(V, C, I, S, "p1", "0", "2", U), device + " dstatus=2 dtype=0 pageNum=1 pageSize=20");
        expect(cb -> TaojingkeApi.fetchOrderDetails("p1", U, cb), TJK + "v2/app/user/order/dlist",
                token(V, C, I, S, "p1", "p1", U), device);
        expect(cb -> TaojingkeApi.fetchRefundOrders(1, 20, "p1", U, cb), TJK + "v2/app/user/order/rlist",
                token(V, C, I, S, "p1", U), device + " pageNum=1 pageSize=20");
        // The remit token repeats both p1 and U.
        expect(cb -> TaojingkeApi.remitOrder("p1", U, "r1", "wx1", cb), TJK + "v2/app/user/order/remit",
                token(V, C, I, S, "p1", "r1", "p1", U, U), device + " rid=r1 we=wx1");
    }

    @Test
    public void actBagListsOrTurnsWithDifferentTokens() throws Exception {
        String device = "appid cid imei imsi vscode utoken pid=p1";
        expect(cb -> TaojingkeApi.fetchActBag(0, "p1", U, cb), TJK + "v2/app/act/bag/list",
                token(V, C, I, S, "p1", U), device);
        // Turning hashes the same values as listing, but in the order V, S, pid, C, I, U.
        expect(cb -> TaojingkeApi.fetchActBag(1, "p1", U, cb), TJK + "v2/app/act/bag/turn",
                token(V, S, "p1", C, I, U), device);
    }

    @Test
    public void configurationAndStartUpScreens() throws Exception {
        // fetchConfig's later appid value, 0, is the one sent
        expect(TaojingkeApi::fetchConfig, TJK + "v2/app/hsg/config", token(V, 0, C, 0, U),
                "appid=0 cid imei imsi vscode utoken");
        expect(TaojingkeApi::openApp, TJK + "v2/app/hsg/d/open", token(V, C, APP, APP, U),
                "appid cid imei imsi vscode utoken");
        // fetchInfoOpen sends the installed versionCode where fetchScreen sends vscode
        expect(TaojingkeApi::fetchInfoOpen, TJK + "v2/app/hsg/info/open", token(1, APP, C, APP, U),
                "cid imei imsi appid vscode=1 utoken");
        expect(TaojingkeApi::fetchScreen, TJK + "v2/app/hsg/screen", token(V, APP, C, APP, U),
                "cid imei imsi appid vscode utoken");
        // Banners send rid and no token.
        expect(TaojingkeApi::fetchBanners, TJK + "v1/activitys/banners", null, "vscode rid appid");
        // The holiday and resources calls share this token built from rid, package name and
        // utoken.
        String packageToken = token("YOUR_RELEASE_ID", "com.taotao.wanheng", U);
        expect(cb -> TaojingkeApi.fetchHolidayInfo(1, cb), TJK + "v2/app/hsg/template/holiday/info", packageToken,
                "vscode appid rid packageName onlyStatus=1 utoken");
        expect(TaojingkeApi::fetchResourcesInfo, TJK + "v2/app/hsg/resources/info", packageToken,
                "vscode appid rid packageName utoken");
    }

    @Test
    public void anyUrl() throws Exception {
        // The URL's own query is kept, and vscode is added beside it.
        expect(cb -> TaojingkeApi.fetchUrl("https://shop.example.com/any/page?q=1", cb),
                "GET shop.example.com/any/page", null, "q=1 vscode");
    }

    @Test
    public void failedRequestsReachOnError() throws Exception {
        ApiExample.Answer answer = ApiExample.await(cb -> TaojingkeApi.fetchUrl("https://shop.example.com/status/500", cb));
        assertNull(answer.response);
        assertNotNull(answer.error);
        // With the server stopped, the next call cannot connect and reaches onError through
        // OkHttp's failure path.
        apiHosts.close();
        answer = ApiExample.await(TaojingkeApi::fetchBanners);
        assertNull(answer.response);
        assertNotNull(answer.error);
    }
}
