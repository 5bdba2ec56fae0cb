/*
 * Sends HTTP requests through OkHttpUtils to remote JSON endpoints and passes each response to a
 * Callback supplied by the caller. A typical method reads device and user identifiers from
 * AppUtils, builds a request token with buildToken, adds form parameters and posts them.
 * buildToken joins its arguments with "_" in argument order and hashes the result, so changing
 * which values a method passes, or their order, changes the token text, while the order of
 * addParams calls does not. The class keeps no state of its own. The keyword search is the
 * exception: buildPath puts its values into the URL path instead of the form body.
 */
package com.taotao.wanheng.core.api;

import android.net.Uri;

import com.taotao.wanheng.core.base.BaseApplication;
import com.taotao.wanheng.core.util.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

public class TaojingkeApi {

    /**
     * Appends each entry as "/key/value" in the map's iteration order. For a HashMap that order is
     * not the order of put() calls. Example: {"back"="20"} turns "base" into "base/back/20".
     * Each value is percent-encoded as one path segment, so a "/" in it stays part of that value.
     */
    public static String buildPath(String url, Map<String, String> params) {
        for (String key : params.keySet()) {
            // Only the value goes through Uri.encode; the key is appended as it is, so a key
            // containing "/" would add extra path segments.
            url += "/" + key + "/" + Uri.encode(params.get(key));
        }
        return url;
    }

    // Joins the non-null values with "_" and hashes the result
    private static String buildToken(Object... params) {
        // Every piece gets a "_" prefix, so the built text always starts with one extra "_", which
        // the substring step below removes.
        String text = "";
        for (Object param : params) {
            // Null arguments are skipped, so ("0", null, "x") and ("0", "x") both join to "0_x"
            // and give the same token. An empty string is not skipped: ("a", "", "b") joins to
            // "a__b".
            if (param != null) {
                // Integers become their decimal text. For example, ("0", 3, "abc", "D") builds
                // "_0_3_abc_D" step by step.
                text += "_" + param.toString();
            }
        }
        // This turns "_0_3_abc_D" into "0_3_abc_D". If no arguments are given, or all of them are
        // null, text is still "" and substring(1) throws StringIndexOutOfBoundsException, so at
        // least one argument must be non-null.
        text = text.substring(1);
        // The hashed string is what callers send as the "token" parameter; its format depends
        // entirely on AppUtils.hash.
        return AppUtils.hash(text);
    }

    /**
     * The token covers "0" (the same literal sent as utype), ctype, the stored utoken and the date
     * string, in that order; vscode and appid are sent but not hashed.
     */
    public static void fetchDdqList(int ctype, Callback<String> callback){
        String utoken = AppUtils.getUtoken();
        // The date string, in yyyy-MM-dd form, is the last token piece here and in every other
        // token below, so the token text changes whenever this value changes.
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken("0", ctype, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v1/dtk/ddq/list")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .addParams("ctype", "" + ctype)
                .addParams("token", token)
                .addParams("utype", "0")
                .addParams("utoken", utoken)
                .build()
                .execute(callback);
    }

    /**
     * The token order is "0", utoken, ctype, date, with utoken before ctype, unlike fetchDdqList.
     * cat, pageId and pageSize are sent but left out of the token, so paging does not change it.
     */
    public static void fetchRankList(int cat, int ctype, int pageId, int pageSize, Callback<String> callback) {
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken("0", utoken, ctype, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v1/dtk/rank/list")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cat", "" + cat)
                .addParams("ctype", "" + ctype)
                .addParams("pageId", "" + pageId)
                .addParams("pageSize", "" + pageSize)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("utype", "0")
                .build()
                .execute(callback);
    }

    /**
     * stype comes first in the token, followed by utoken, the "0" that is also sent as ctype, and
     * the date. min_id is sent but not hashed, and back is fixed at 20 on every call.
     */
    public static void fetchHdkRankList(int stype, int minId, Callback<String> callback){
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(stype, utoken, "0", date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v1/hdk/rank/list")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .addParams("back", "20")
                .addParams("ctype", "0")
                .addParams("min_id", "" + minId)
                .addParams("stype", "" + stype)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .build()
                .execute(callback);
    }

    /**
     * Delegates to fetchRankList, so that method's token rules apply unchanged.
     */
    public static void fetchFirstRankPage(int ctype, Callback<String> callback) {
        // Asks for category 1, page 1, 30 items of the given ctype.
        fetchRankList(1, ctype, 1, 30, callback);
    }

    /**
     * pid and utoken come from the caller, while cid, imei and imsi are read from AppUtils on
     * every call. The token order is vscode, cid, imei, imsi, pid, "0" (sent as dtype), dstatus,
     * utoken, date; pageNum and pageSize are not hashed.
     */
    public static void fetchUserOrders(int pageNum, int pageSize, int dstatus, String pid, String utoken, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        // dstatus is passed as text, so dstatus 2 adds "_2" to the joined string. A null imei or
        // imsi is dropped from the token.
        String token = buildToken(vscode, cid, imei, imsi, pid, "0", "" + dstatus, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/user/order/list")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("dstatus", "" + dstatus)
                .addParams("dtype", "0")
                .addParams("pid", pid)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("vscode", vscode)
                .addParams("pageNum", "" + pageNum)
                .addParams("pageSize", "" + pageSize)
                .build()
                .execute(callback);
    }

    /**
     * The token uses the same identifier order as the order list, but pid is passed twice in a
     * row, so for pid "p" the joined text contains "_p_p_" before the utoken.
     */
    public static void fetchOrderDetails(String pid, String utoken, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, imei, imsi, pid, pid, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/user/order/dlist")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("pid", pid)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("vscode", vscode)
                .build()
                .execute(callback);
    }

    /**
     * The token uses the sequence vscode, cid, imei, imsi, pid, utoken, date, which is also used
     * by fetchUserInfo and the turn == 0 branch of fetchActBag. The page fields are sent but not
     * hashed.
     */
    public static void fetchRefundOrders(int pageNum, int pageSize, String pid, String utoken, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, imei, imsi, pid, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/user/order/rlist")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("pid", pid)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("vscode", vscode)
                .addParams("pageNum", "" + pageNum)
                .addParams("pageSize", "" + pageSize)
                .build()
                .execute(callback);
    }

    /**
     * The "random" token piece matches the sort value sent, and the leading "0" matches utype.
     * price is always sent as an empty string and is not hashed. A null nineCid is dropped from
     * the token.
     */
    public static void fetchNineGoods(int pageNum, int pageSize, String nineCid, Callback<String> callback) {
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken("0", nineCid, "random", utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v1/ztk/nine/list")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .addParams("nineCid", nineCid)
                .addParams("pageNum", "" + pageNum)
                .addParams("pageSize", "" + pageSize)
                .addParams("price", "")
                .addParams("sort", "random")
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("utype", "0")
                .build()
                .execute(callback);
    }

    /**
     * The turn value only picks the endpoint and the token order; it is never sent.
     */
    public static void fetchActBag(int turn, String pid, String utoken, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token;
        String url;
        // Only turn == 0 selects the list endpoint. Any other value, including negatives, selects
        // the turn endpoint; turn 2, for example, goes to ".../bag/turn".
        if (turn == 0) {
            token = buildToken(vscode, cid, imei, imsi, pid, utoken, date);
            url = "https://api.taojingke.cn/tjk/api/v2/app/act/bag/list";
        } else {
            // The turn branch hashes the same seven values in a different order (imsi and pid
            // before cid and imei), so its token text differs from the list branch even when every
            // input is the same.
            token = buildToken(vscode, imsi, pid, cid, imei, utoken, date);
            url = "https://api.taojingke.cn/tjk/api/v2/app/act/bag/turn";
        }
        OkHttpUtils.post().url(url)
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("vscode", vscode)
                .addParams("pid", pid)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .build()
                .execute(callback);
    }

    /**
     * fid is a fixed literal that is both hashed and sent. The two "0" token pieces have the same
     * text as the utype and rtype values sent.
     */
    public static void fetchXpGoods(int pageNum, int pageSize, Callback<String> callback) {
        String utoken = AppUtils.getUtoken();
        String fid = "2016802011";
        String date = AppUtils.currentDate("yyyy-MM-dd");
        // Token order: "0", fid, utoken, "0", date. pageNum and pageSize are not hashed.
        String token = buildToken("0", fid, utoken, "0", date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/shops/xp/goods")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .addParams("fid", fid)
                .addParams("pageNum", "" + pageNum)
                .addParams("pageSize", "" + pageSize)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("utype", "0")
                .addParams("rtype", "0")
                .build()
                .execute(callback);
    }

    /**
     * minId and back are sent but left out of the token. The token hashes "0", utoken, "0", "4",
     * "9" and the date; "4" and "9" have the same text as the nav and sort values sent, and "0"
     * the same text as ctype and cid.
     */
    public static void fetchHdkList(final int minId, final int back, Callback<String> callback) {
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken("0", utoken, "0", "4", "9", date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v1/hdk/list")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .addParams("back", "" + back)
                .addParams("ctype", "0")
                .addParams("min_id", "" + minId)
                .addParams("nav", "4")
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("cid", "0")
                .addParams("sort", "9")
                .build()
                .execute(callback);
    }

    /**
     * No token is built. Only vscode, rid and appid are posted.
     */
    public static void fetchBanners(Callback<String> callback) {
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v1/activitys/banners")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("rid", AppUtils.getRid())
                .addParams("appid", "YOUR_APP_ID")
                .build()
                .execute(callback);
    }

    /**
     * The token covers the device identifiers plus phone and code. dtype and city are sent but not
     * hashed, and utoken comes from AppUtils instead of a parameter.
     */
    public static void login(String phone, int dtype, String code, String city, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, imei, imsi, phone, code, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/user/login")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("phone", phone)
                .addParams("dtype", "" + dtype)
                .addParams("city", city)
                .addParams("code", code)
                .addParams("token", token)
                .addParams("utoken", AppUtils.getUtoken())
                .addParams("vscode", vscode)
                .build()
                .execute(callback);
    }

    /**
     * The token is built exactly as in login, so pwd and city do not affect it. For the same
     * phone, code, device and date, login and register produce the same token.
     */
    public static void register(String phone, String pwd, String code, String city, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, imei, imsi, phone, code, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/user/register")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("phone", phone)
                .addParams("pwd", pwd)
                .addParams("city", city)
                .addParams("code", code)
                .addParams("token", token)
                .addParams("utoken", AppUtils.getUtoken())
                .addParams("vscode", vscode)
                .build()
                .execute(callback);
    }

    /**
     * This token leaves out imsi and utoken and hashes only vscode, cid, imei, pid and the date.
     * phone and the caller's utoken are sent but not hashed.
     */
    public static void logout(String phone, String pid, String utoken, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, imei, pid, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/user/logout")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("phone", phone)
                .addParams("token", token)
                .addParams("vscode", vscode)
                .addParams("pid", pid)
                .addParams("utoken", utoken)
                .build()
                .execute(callback);
    }

    /**
     * The token covers the device identifiers, phone and the date. sign is sent but not part of
     * the token.
     */
    public static void sendSms(String phone, String sign, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, imei, imsi, phone, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/helps/sms3")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("phone", phone)
                .addParams("sign", sign)
                .addParams("token", token)
                .addParams("utoken", AppUtils.getUtoken())
                .addParams("vscode", vscode)
                .build()
                .execute(callback);
    }

    /**
     * type chooses the endpoint and the parameter that carries value. value is always hashed,
     * between pid and phone, whichever branch runs.
     */
    public static void updatePassword(String phone, String code, int type, String value, String pid, String utoken, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, imei, imsi, pid, value, phone, code, utoken, date);
        String url;
        // Parameters go into a HashMap, so the order of form fields follows hash order, not the
        // order of the put calls below. The token order is fixed by the buildToken call above.
        Map<String, String> m = new HashMap<String, String>();
        m.put("cid", cid);
        m.put("imei", imei);
        m.put("imsi", imsi);
        m.put("phone", phone);
        m.put("code", code);
        m.put("pid", pid);
        m.put("token", token);
        m.put("utoken", utoken);
        m.put("vscode", vscode);
        m.put("appid", "YOUR_APP_ID");
        // type 0 sends value as "pwd" to updpwd, and type 1 sends it as "wechat" to updwe.
        if (type == 0) {
            url = "https://api.taojingke.cn/tjk/api/v2/app/user/updpwd";
            m.put("pwd", value);
        } else if (type == 1) {
            url = "https://api.taojingke.cn/tjk/api/v2/app/user/updwe";
            m.put("wechat", value);
        } else {
            // Any other type also posts to updwe but adds no field holding value, although value
            // is still in the token.
            url = "https://api.taojingke.cn/tjk/api/v2/app/user/updwe";
        }
        OkHttpUtils.post().url(url)
                .params(m)
                .build()
                .execute(callback);
    }

    /**
     * city is sent but not hashed. The token follows the vscode, cid, imei, imsi, pid, utoken,
     * date sequence.
     */
    public static void fetchUserInfo(String pid, String utoken, String city, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String vscode = "" + AppUtils.getVscode();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, imei, imsi, pid, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/user/info")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("city", city)
                .addParams("pid", pid)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("vscode", vscode)
                .build()
                .execute(callback);
    }

    /**
     * orderId goes out under the name "oid" and sits between pid and utoken in the token. dtype is
     * a String here, sent as given and not hashed.
     */
    public static void addOrder(String orderId, String pid, String utoken, String dtype, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, imei, imsi, pid, orderId, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/user/order/add")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("oid", orderId)
                .addParams("pid", pid)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("vscode", vscode)
                .addParams("dtype", dtype)
                .build()
                .execute(callback);
    }

    /**
     * imei and imsi are sent but not hashed. Here cid is hashed between the two 0 literals, and
     * utoken is read from AppUtils.
     */
    public static void fetchConfig(Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        int vscode = AppUtils.getVscode();
        // The same int goes into both the token and the vscode param. The two 0 literals are fed in
        // as Integer 0, which gives the text "0".
        String token = buildToken(vscode, 0, cid, 0, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/hsg/config")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("appid", "0")
                .addParams("vscode", "" + vscode)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .build()
                .execute(callback);
    }

    /**
     * The token uses only rid, the package name, the stored utoken and the date, with no device
     * identifiers. onlyStatus is sent but not hashed.
     */
    public static void fetchHolidayInfo(int onlyStatus, Callback<String> callback) {
        String rid = AppUtils.getRid();
        String packageName = AppUtils.getPackageName();
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        // fetchResourcesInfo hashes the same four values in the same order, so both methods
        // produce the same token text for the same inputs.
        String token = buildToken(rid, packageName, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/hsg/template/holiday/info")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .addParams("rid", rid)
                .addParams("packageName", packageName)
                .addParams("onlyStatus", onlyStatus + "")
                .addParams("utoken", utoken)
                .addParams("token", token)
                .build()
                .execute(callback);
    }

    /**
     * shopId becomes the last URL path segment, so shopId 7 requests ".../shops/list/7". No token
     * is sent.
     */
    public static void fetchShops(int shopId, Callback<String> callback) {
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v1/shops/list/" + shopId)
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .build()
                .execute(callback);
    }

    /**
     * The token is built exactly as in fetchHolidayInfo.
     */
    public static void fetchResourcesInfo(Callback<String> callback) {
        String rid = AppUtils.getRid();
        String packageName = AppUtils.getPackageName();
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(rid, packageName, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/hsg/resources/info")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .addParams("rid", rid)
                .addParams("packageName", packageName)
                .addParams("utoken", utoken)
                .addParams("token", token)
                .build()
                .execute(callback);
    }

    /**
     * rid here is the caller's argument, not AppUtils.getRid.
     */
    public static void remitOrder(String pid, String utoken, String rid, String wechat, Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        // pid and utoken are each hashed twice, in the order pid, rid, pid, utoken, utoken. The
        // wechat argument is sent as "we" and is not hashed.
        String token = buildToken(vscode, cid, imei, imsi, pid, rid, pid, utoken, utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/user/order/remit")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("vscode", vscode)
                .addParams("pid", pid)
                .addParams("rid", rid)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("we", wechat)
                .build()
                .execute(callback);
    }

    /**
     * The token puts the appid literal twice between cid and utoken. imei and imsi are sent but
     * not hashed.
     */
    public static void openApp(Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String vscode = "" + AppUtils.getVscode();
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(vscode, cid, "YOUR_APP_ID", "YOUR_APP_ID", utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/hsg/d/open")
                .addParams("appid", "YOUR_APP_ID")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("vscode", vscode)
                .addParams("appid", "YOUR_APP_ID")
                .addParams("token", token)
                .addParams("utoken", utoken)
                .build()
                .execute(callback);
    }

    /**
     * keyword must not be null, since equals is called on it. The two specific keyword values
     * checked here are replaced with other keywords before the request is built.
     */
    public static void searchKeywordItems(int min_id, String keyword, int category_id, Callback<String> callback) {
        Map<String, String> m = new HashMap<String, String>();
        if (keyword.equals("鞋品")) {
            keyword = "运动鞋";
        }
        if (keyword.equals("文体")) {
            keyword = "健身器材";
        }
        m.put("keyword", keyword);
        m.put("vscode", "" + AppUtils.getVscode());
        m.put("back", "20");
        m.put("min_id", "" + min_id);
        // A category_id of -1 leaves out the cid segment; any other value, including 0, adds
        // "/cid/<value>".
        if (category_id != -1) {
            m.put("cid", "" + category_id);
        }
        String url = "https://v2.api.haodanku.com";
        // All parameters become path segments in HashMap order. For min_id 5 the path includes
        // "/min_id/5" and "/back/20", but their positions relative to "/keyword/..." are not
        // fixed. No token and no form fields are sent.
        url = buildPath(url + "/get_keyword_items/apikey/YOUR_API_KEY", m);
        OkHttpUtils.post().url(url)
                .build()
                .execute(callback);
    }

    /**
     * This is a GET request, so vscode is added as a query parameter, not a form field. No token
     * is built.
     */
    public static void fetchSuperClassify(Callback<String> callback) {
        String url = "https://v2.api.haodanku.com/super_classify/apikey/YOUR_API_KEY";
        OkHttpUtils.get().url(url)
                .addParams("vscode", "" + AppUtils.getVscode())
                .build()
                .execute(callback);
    }

    /**
     * ptype is the first token piece, followed by para, then "new" and "0", which have the same
     * text as the sort and utype values sent. A null para is dropped from the token. Paging fields
     * are not hashed.
     */
    public static void fetchLikeHelps(int ptype, String para, int pageNum, int pageSize, Callback<String> callback) {
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        String token = buildToken(ptype, para, "new", "0", utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/helps/like2")
                .addParams("vscode", "" + AppUtils.getVscode())
                .addParams("appid", "YOUR_APP_ID")
                .addParams("pageNum", "" + pageNum)
                .addParams("pageSize", "" + pageSize)
                .addParams("ptype", ptype + "")
                .addParams("para", para)
                .addParams("sort", "new")
                .addParams("token", token)
                .addParams("utoken", utoken)
                .addParams("utype", "0")
                .build()
                .execute(callback);
    }

    /**
     * vscode here comes from AppUtils.getVersionCode, while fetchScreen uses the same token layout
     * with AppUtils.getVscode, so the two tokens differ whenever those calls return different
     * numbers.
     */
    public static void fetchInfoOpen(Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        int vscode = AppUtils.getVersionCode();
        // Token order: vscode, appid literal, cid, appid literal, utoken, date. imei and imsi are
        // sent but not hashed.
        String token = buildToken(vscode, "YOUR_APP_ID", cid, "YOUR_APP_ID", utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/hsg/info/open")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("appid", "YOUR_APP_ID")
                .addParams("vscode", "" + vscode)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .build()
                .execute(callback);
    }

    /**
     * The token and parameters are built the same way as in fetchInfoOpen, except that vscode
     * comes from getVscode; only the endpoint path differs.
     */
    public static void fetchScreen(Callback<String> callback) {
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(BaseApplication.getContext());
        String imsi = AppUtils.getImsi(BaseApplication.getContext());
        String utoken = AppUtils.getUtoken();
        String date = AppUtils.currentDate("yyyy-MM-dd");
        int vscode = AppUtils.getVscode();
        String token = buildToken(vscode, "YOUR_APP_ID", cid, "YOUR_APP_ID", utoken, date);
        OkHttpUtils.post().url("https://api.taojingke.cn/tjk/api/v2/app/hsg/screen")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("appid", "YOUR_APP_ID")
                .addParams("vscode", "" + vscode)
                .addParams("token", token)
                .addParams("utoken", utoken)
                .build()
                .execute(callback);
    }

    /**
     * Collects the material query into a map and delegates to fetchMaterialList. No token is
     * built.
     */
    public static void fetchMaterials(String materialId, int pageNum, int pageSize, Callback<String> callback) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("material_id", materialId);
        m.put("pageNum", "" + pageNum);
        m.put("vscode", "" + AppUtils.getVscode());
        m.put("pageSize", "" + pageSize);
        m.put("appid", "YOUR_APP_ID");
        fetchMaterialList(m, callback);
    }

    /**
     * Posts every entry of the given map as a form field, in the map's iteration order, so a
     * caller can add or override fields before this call.
     */
    public static void fetchMaterialList(Map<String, String> m, Callback<String> callback) {
        OkHttpUtils.post()
                .url("https://api.taojingke.cn/tjk/api/v1/app/material/list2")
                .params(m)
                .build()
                .execute(callback);
    }

    /**
     * Issues a GET to any URL the caller supplies, adding vscode as a query parameter. The
     * response goes to a StringCallback.
     */
    public static void fetchUrl(String url,StringCallback callback) {
        OkHttpUtils.get()
                .url(url)
                .addParams("vscode", "" + AppUtils.getVscode())
                .build()
                .execute(callback);
    }

}
