/*
 * Builds each backend call from the host string resource plus a per-endpoint path resource and
 * sends it through HttpUtil, using GET for reads and JSON POST for writes. callBack adapts
 * HttpUtil's CallBack to HttpBack: the raw string goes to onSuccess, failures go to onFailure with
 * errorNo, and onHttpOver follows either one. Each public method only assembles a parameter map
 * and picks a path and verb. setFences is the exception: it takes a context and a raw
 * HttpUtil.CallBack directly. Resource strings are read from MyApplication.sInstance.
 */
package com.zalremex.app.utils;

import android.content.Context;

import com.lidroid.mutils.network.HttpBack;
import com.zalremex.app.MyApplication;
import com.zalremex.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 各接口请求：service_host_address + 接口路径，结果经 HttpBack 在主线程返回
 */
public class NetworkUtils {

    /**
     * This lazily created instance holds no state of its own.
     */
    private static NetworkUtils networkUtils;

    public static synchronized NetworkUtils getNetworkUtils() {
        if (networkUtils == null) {
            networkUtils = new NetworkUtils();
        }
        return networkUtils;
    }

    private String url(int path) {
        Context context = MyApplication.sInstance;
        // The two strings are joined with no separator, so one of them must supply the slash
        // between host and path.
        return context.getString(R.string.service_host_address) + context.getString(path);
    }

    /**
     * Only success(String) is forwarded; the parsed-JSONObject callback stays empty, so HttpBack
     * users parse the string themselves.
     */
    private HttpUtil.CallBack callBack(final HttpBack<String> back) {
        return new HttpUtil.CallBack() {
            @Override
            public void success(String result) {
                back.onSuccess(result);
            }

            @Override
            public void error(String message) {
                // errorNo holds the HTTP status code, or "-1" for connection failures; HttpUtil
                // sets it just before this method runs.
                back.onFailure(errorNo, message);
            }

            @Override
            public void onFinish() {
                // onHttpOver runs after either onSuccess or onFailure, which makes it the single
                // place to end loading UI.
                back.onHttpOver();
            }
        };
    }

    /**
     * GET puts the parameters in the query string, while post sends them as a JSON body.
     */
    private void get(int path, Map<String, Object> params, HttpBack<String> back) {
        HttpUtil.sendGetOkHttpRequest(MyApplication.sInstance, url(path), params, callBack(back));
    }

    private void post(int path, Map<String, Object> params, HttpBack<String> back) {
        HttpUtil.sendPostJsonRequest(MyApplication.sInstance, url(path), params, callBack(back));
    }

    /**
     * 获取最新版本
     */
    public void getVersion(HttpBack<String> back) {
        get(R.string.getVersion, new HashMap<String, Object>(), back);
    }

    /**
     * 登录
     */
    public void getLogin(String password, String phone, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        // The os field is the fixed text "Android"; phone and password are sent as given.
        params.put("os", "Android");
        post(R.string.tologin, params, back);
    }

    /**
     * 设置推送别名
     */
    public void setJalias(String userId, String alias, String token, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("alias", alias);
        // The token is sent in the body as well as in the token header that HttpUtil adds to every
        // request.
        params.put("token", token);
        post(R.string.setJalias, params, back);
    }

    /**
     * 退出登录
     */
    public void loginOut(String phone, String token, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("token", token);
        post(R.string.loginOut, params, back);
    }

    /**
     * 下发车辆控制指令
     */
    public void getCmdDown(String cmd, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        // The command text is sent unchanged in a one-field JSON body.
        params.put("cmd", cmd);
        post(R.string.cmdDown, params, back);
    }

    /**
     * 当前位置
     */
    public void getNowGps(HttpBack<String> back) {
        get(R.string.getNowGps, new HashMap<String, Object>(), back);
    }

    /**
     * 某天两个时间之间的轨迹
     */
    public void getHisGpsMin(String startTime, String endTime, String day, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        // The query names differ from the argument names: startTime is sent as bg_time and endTime
        // as end_time.
        params.put("day", day);
        params.put("bg_time", startTime);
        params.put("end_time", endTime);
        get(R.string.getHisGpsMin, params, back);
    }

    /**
     * 个人设置
     */
    public void getPersonalSettings(long id, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        // The long id is sent in the query as its decimal text.
        params.put("id", id);
        get(R.string.getPersonalSettings, params, back);
    }

    /**
     * 用户车辆信息
     */
    public void getBikeInfoByUserId(String userId, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        get(R.string.getBikeInfoByUserId, params, back);
    }

    /**
     * 设置电子围栏
     */
    public void setFences(double latitude, double longitude, int radius, Context context, HttpUtil.CallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        // Coordinates and radius are boxed numbers, so JSONObject writes them as JSON numbers, not
        // strings.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("radius", radius);
        // The caller's context and CallBack are passed straight through, so success(JSONObject) is
        // available here, unlike in the HttpBack methods.
        HttpUtil.sendPostJsonRequest(context, url(R.string.setFences), params, callBack);
    }

    /**
     * 找回密码
     */
    public void getFindPassword(String phone, String password, String code, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        post(R.string.getFindPassword, params, back);
    }

    /**
     * 找回密码验证码
     */
    public void getFindPasswordCode(String phone, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        post(R.string.getFindPasswordCode, params, back);
    }

    /**
     * 注册
     */
    public void register(String phone, String password, String code, String registrationId, String addr, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        // registrationId and addr are sent as given next to the phone, password and code fields.
        params.put("registrationId", registrationId);
        params.put("addr", addr);
        post(R.string.register_a, params, back);
    }

    /**
     * 注册验证码
     */
    public void getRegisterSms(String phone, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        post(R.string.getRegisterSms, params, back);
    }

    /**
     * 全部消息（分页）
     */
    public void getQueyExpByImei(int page, int size, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        // page and size go into the query string as decimal text.
        params.put("page", page);
        params.put("size", size);
        get(R.string.getQueyExpByImei, params, back);
    }

    /**
     * 未读消息（分页）
     */
    public void getQueryNewestExpByImei(int page, int size, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        get(R.string.getQueryNewestExpByImei, params, back);
    }

    /**
     * 删除消息（调用方按 id、type 的顺序传入）
     */
    public void delExpByTypeAndId(String id, String type, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        // Both values are sent as JSON strings under the keys id and type.
        params.put("id", id);
        params.put("type", type);
        post(R.string.delExpByTypeAndId, params, back);
    }

    /**
     * 消息标为已读（调用方按 id、type 的顺序传入）
     */
    public void readHisNewGps(String id, String type, HttpBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        // This builds the same id and type body as delExpByTypeAndId and differs only in the path
        // resource.
        params.put("id", id);
        params.put("type", type);
        post(R.string.readHisNewGps, params, back);
    }
}
