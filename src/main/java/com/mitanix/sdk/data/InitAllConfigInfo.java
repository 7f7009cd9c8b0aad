/*
 * Fetches the SDK's channel configuration and turns it into a set of service addresses and
 * switches that the rest of the SDK reads through getters. initAllConfigUrl builds a signed GET
 * query, reads the body and passes it to parseRetData; initUnityConfigUrl feeds JSON straight into
 * the same parser. On status 0 the parser copies the fields, initConfigUrl appends signed
 * parameters to several addresses and starts a background one-key-login check, and callInitSuccess
 * marks the state and reports. One shared instance holds every field between these steps. initHost
 * and initConfigOpeUrl then request the gateway and operations addresses that parsing and signing
 * produced, and every outcome goes out through XLSDK.onResult.
 */
package com.mitanix.sdk.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.mitanix.analytics.util.ExecutorUtil;
import com.mitanix.best.BaseConfigs;
import com.mitanix.sdk.Constants;
import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.data.CheckUtils;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.DecryptUtil;
import com.mitanix.util.HttpUtil;
import com.mitanix.util.Md5Encrypt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the parsed configuration; all state lives in instance fields of the
 * single object returned by getInstance.
 */
public class InitAllConfigInfo {
    private static final String TAG = "InitAllConfigInfo";
    /**
     * Values copied from the config "data" object; a key absent from a response leaves the
     * previous value in place, and the first four addresses are later overwritten with their
     * signed form by initConfigUrl.
     */
    private String sResUpdateUrl;
    private String sGateWayUrl;
    private String sWhilePlayingUrl;
    private String sLoginNoticeUrl;
    private String sPayNotifyEnv;
    private String sGenerateOrderUrl;
    private String sFeedbackUrl;
    private String sQrcodeUploadUrl;
    private String sVisitorButtonUrl;
    private String sChannelDeviceLockUrl;
    private String sSimulationPayUrl;
    private String sWelfareInfoUrl;
    private String sFirstOpenServerTime;
    private String sServerTime;

    /**
     * Becomes true in callInitSuccess after the first fully parsed response and is not cleared
     * again in this class.
     */
    private boolean sInitConfigState = false;

    /**
     * Raw "data" string of the last successful parse, kept so the game can read the whole
     * configuration.
     */
    private String sInitConfigData = "";

    // 一键登录请求地址
    private String sOneKeyLoginUrl;
    /**
     * Written from the background one-key-login callback, so it reads false until that request has
     * answered with an enabled status.
     */
    private boolean sOneKeyLoginEnable = false;

    /**
     * Holds the "r_mz_pj" value exactly as received, empty until a response carries that key.
     */
    private String sLuaEncryptionSwitch = "";

    /**
     * Codes passed to onInitCallback: 0 reports success, 1 reports failure.
     */
    private static final int VALUE_CODE_SUCCESS = 0;
    private static final int VALUE_CODE_FAIL = 1;
    private static final int VALUE_STATUS_OPEN = 1;
    private static final int VALUE_STATUS_CLOSE = 0;

    /**
     * Armed only by the no-argument initAllConfigUrl and cleared by the first onInitCallback, so
     * each such call yields at most one init result.
     */
    private boolean isOnInitCallback = false;
    /**
     * Gate for parseRetData: when false, responses are cached in parseRetJsonData but not applied.
     */
    private boolean isParseRetJsonData = false;
    /**
     * Last response received while parsing was off; replayed by initAllConfigUrl when the config
     * address is unusable.
     */
    private String parseRetJsonData = "";
    /**
     * Set from outside through the setters below; the next onInitCallback sends
     * againRequestJsonData back under CODE_GET_SDK_INFO and clears the flag.
     */
    private boolean isAgainRequestConfigUrl = false;
    private String againRequestJsonData = "";

    // 运营信息配置
    private String sConfigOpeInfoUrl;// 运营配置地址
    /**
     * Operations-info address with signed parameters, built by initConfigUrl only when a salt is
     * configured.
     */
    private String sOpeInfoRequestUrl;// 运营信息组装地址
    /**
     * Decrypted operations data; emptied at the start of each applied parse so initConfigOpeUrl
     * fetches again from the new address.
     */
    private String sConfigOpeData = "";// 运营信息内容

    private String sRegionScope; // 洲际信息

    private static InitAllConfigInfo instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static InitAllConfigInfo getInstance() {
        if (null == instance) {
            instance = new InitAllConfigInfo();
        }
        return instance;
    }

    /**
     * Arms the one-time init callback before fetching, so the result of this fetch is reported to
     * XLSDK as the SDK init outcome.
     */
    public void initAllConfigUrl() {
        isOnInitCallback = true;
        initAllConfigUrl(true);
    }

    /**
     * 获取渠道默认的信息
     * @param isParseRetJsonData 是否需要解析数据
     */
    public void initAllConfigUrl(boolean isParseRetJsonData) {

        this.isParseRetJsonData = isParseRetJsonData;

        // A request must carry a uuid, so an empty device id is replaced by a fixed placeholder
        // before it goes into the signature.
        if (TextUtils.isEmpty(GameRoleInfo.getInstance().getDeviceUUID())) {
            GameRoleInfo.getInstance().setDeviceUUID("00000000-0000-0000-0000-000000000000");
        }
        String configUrl = XLSDK.getInstance().getConfigUrl();
        // With no usable config address the method only replays a cached response; if nothing is
        // cached it returns without any callback.
        if (!CheckUtils.checkLink(configUrl)) {
            // 配置地址无效时解析已缓存的数据
            if (!TextUtils.isEmpty(parseRetJsonData)) {
                parseRetData(parseRetJsonData);
            }
            return;
        }
        XlcwLog.protectedI(TAG, "initAllConfigUrl -> configUrl:" + configUrl);
        String versionName = AppPackageInfo.getVersionName();
        String packageName = AppPackageInfo.getPackageName();
        String channel = XLSDK.getInstance().getCurrChannel();
        StringBuilder configUrlSpliceBuilder = new StringBuilder(configUrl);

        // The string returned by the signing helper is appended right after the '?', so it forms
        // the whole query.
        configUrlSpliceBuilder.append("?");

        // TreeMap keeps keys in alphabetical order, so the helper always sees them in one fixed
        // sequence, e.g. bin_name, bin_ver, channel, uuid when no salt is set.
        Map<String, String> requestConfigMap = new TreeMap<>();
        requestConfigMap.put("bin_ver", versionName);
        requestConfigMap.put("bin_name", packageName);
        requestConfigMap.put("uuid", GameRoleInfo.getInstance().getDeviceUUID());
        String configUrlSalt = XLSDK.getInstance().getValueByKey(Constants.ConfigUrlSalt);
        // Without a salt the channel goes in as "channel"; with one it goes in as "channel_id"
        // plus a timestamp in whole seconds (12345678 ms gives "12345") and the salt enters the
        // signature.
        if (TextUtils.isEmpty(configUrlSalt)) {
            requestConfigMap.put("channel", channel);
            String sign = Md5Encrypt.createRequestSign(requestConfigMap);
            configUrlSpliceBuilder.append(sign);
        } else {
            requestConfigMap.put("channel_id", channel);
            requestConfigMap.put("timestamp", (System.currentTimeMillis() / 1000L) + "");
            String sign = Md5Encrypt.createRequestSignWithSalt(requestConfigMap, configUrlSalt);
            configUrlSpliceBuilder.append(sign);
        }
        String requestConfigUrl = configUrlSpliceBuilder.toString();

        XlcwLog.protectedI(TAG, "initAllConfigUrl -> requestConfigUrl:" + requestConfigUrl);

        HttpURLConnection conn = null;
        try {
            URL configUrlGet = new URL(requestConfigUrl);
            conn = (HttpURLConnection) configUrlGet.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            // getResponseCode sends the request and blocks until the status line arrives.
            int responseCode = conn.getResponseCode();
            XlcwLog.protectedI(TAG, "initAllConfigUrl -> result responseCode:" + responseCode);
            // Only 200 is parsed; any other status reports failure A101 without reading the body.
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine strips line breaks, so the body is joined into one string; JSON does
                // not depend on them.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                parseRetData(builder.toString());
            } else {
                onInitCallback(VALUE_CODE_FAIL, "A101");
            }
        } catch (Exception e) {
            XlcwLog.protectedE(TAG, "initAllConfigUrl -> result: fail " + e.toString());
            onInitCallback(VALUE_CODE_FAIL, "A100");
            e.printStackTrace();
        } finally {
            // Disconnect runs on every path, including after a parse or callback failure.
            if (null != conn) {
                conn.disconnect();
            }
        }
        XlcwLog.protectedD(TAG, "initAllConfigUrl -> over~");
    }

    /**
     * U3d 初始化配置
     */
    public void initUnityConfigUrl(String jsonData) {
        XlcwLog.protectedD(TAG, "initUnityConfigUrl >>");
        // Goes through the same flag gate, so unless initAllConfigUrl(true) ran and no parse has
        // succeeded since, the JSON is only cached.
        parseRetData(jsonData);
    }

    /**
     * 配置解析
     *
     * @param jsonData String
     */
    private void parseRetData(String jsonData) {
        XlcwLog.protectedI(TAG, "parseRetData -> result jsonData:" + jsonData);
        // The raw response is cached before the flag check. A response that arrives while parsing
        // is off is kept, and initAllConfigUrl can parse it later when the config URL is invalid.
        parseRetJsonData = jsonData;
        if (!isParseRetJsonData) {
            return;
        }
        // Once parsing proceeds the cache is cleared, so a later invalid-address call will not
        // replay this response; if this parse fails the cached copy is already gone.
        parseRetJsonData = "";
        sConfigOpeData = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // A missing status defaults to 1, so a response without it counts as failure.
            int status = jsonObject.optInt("status", 1);
            if (status == 0) {
                // getString throws when "data" is absent, which lands in the catch below and
                // reports A120; the same string is later stored by setInitConfigData.
                String data = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(data);

                // Each key is guarded by has(), so a partial response updates only the fields it
                // names.
                if (dataObject.has("res_update_url")) {
                    sResUpdateUrl = dataObject.optString("res_update_url");
                }


                if (dataObject.has("gate_way_url")) {
                    sGateWayUrl = dataObject.optString("gate_way_url");
                }
                if (dataObject.has("while_playing_url")) {
                    sWhilePlayingUrl = dataObject.optString("while_playing_url");
                }
                if (dataObject.has("login_notice_url")) {
                    sLoginNoticeUrl = dataObject.optString("login_notice_url");
                }
                if (dataObject.has("generate_order_url")) {
                    sGenerateOrderUrl = dataObject.optString("generate_order_url");
                }
                if (dataObject.has("visitor_button_url")) {
                    sVisitorButtonUrl = dataObject.optString("visitor_button_url");
                }
                if (dataObject.has("feedback_url")) {
                    sFeedbackUrl = dataObject.optString("feedback_url");
                }
                if (dataObject.has("simulation_pay_url")) {
                    sSimulationPayUrl = dataObject.getString("simulation_pay_url");
                }
                if (dataObject.has("welfare_info_url")) {
                    sWelfareInfoUrl = dataObject.getString("welfare_info_url");
                }

                if (dataObject.has("qrcode")) {
                    sQrcodeUploadUrl = dataObject.getString("qrcode");
                }

                if (dataObject.has("ope_info_url")) {
                    sConfigOpeInfoUrl = dataObject.optString("ope_info_url");
                }

                if (dataObject.has("channel_device_lock")) {
                    sChannelDeviceLockUrl = dataObject.optString("channel_device_lock");
                }

                if (dataObject.has("first_open_server_time")) {
                    sFirstOpenServerTime = dataObject.optString("first_open_server_time", "");
                }

                if (dataObject.has("server_time")) {
                    sServerTime = dataObject.optString("server_time", "");
                }

                // The "rate" value is forwarded unparsed to ReportBillingInfo.
                if(dataObject.has("rate")){
                    String reportBillingRateInfo = dataObject.optString("rate");
                    XlcwLog.protectedD(TAG, "parseRetData -> reportBillingRateInfo:" + reportBillingRateInfo);
                    ReportBillingInfo.getInstance().parsingData(reportBillingRateInfo);
                }

                if(dataObject.has("pay_notify_env")){
                    sPayNotifyEnv = dataObject.optString("pay_notify_env");
                }

                if(dataObject.has("one_click_login")){
                    sOneKeyLoginUrl = dataObject.optString("one_click_login");
                }

                if(dataObject.has("r_mz_pj")){
                    sLuaEncryptionSwitch = dataObject.optString("r_mz_pj");
                }

                if(dataObject.has("region_scope")){
                    sRegionScope = dataObject.optString("region_scope");
                }

                // Must run after every field above is read, because it signs the stored addresses
                // and uses sConfigOpeInfoUrl and sOneKeyLoginUrl from this response.
                initConfigUrl();
                // OnInit hands the game the parsed config data.
                setInitConfigData(data);
                // Parsing turns itself off after one success. Later responses are only cached
                // until initAllConfigUrl(true) is called again.
                isParseRetJsonData = false;
                // Runs last so the state flag and success callback only appear once the
                // configuration is complete and signed.
                callInitSuccess();
            } else {
                XlcwLog.protectedE(TAG, "parseRetData -> result status:" + status + " ErrorCode.OnInit:A121");
                // The server status becomes the failure message, e.g. status 20002 is reported as
                // "20002".
                onInitCallback(VALUE_CODE_FAIL, String.valueOf(status));
                // The switch only adds debug hints for three known codes; other statuses get just
                // the failure callback.
                switch (status) {
                    case 20001:
                        XlcwLog.markDebugTips(TAG, "[部分配置信息出逃拉~] " +
                                "联系测试检查四件套地址的配置准确性，" +
                                "上述有完整的请求链接，重点检查二进制版本及渠道号参数！");
                        break;
                    case 20002:
                        XlcwLog.markDebugTips(TAG, "[数据好像不见了~] " +
                                "联系测试检查四件套地址的配置准确性，" +
                                "上述有完整的请求链接，重点检查二进制版本及渠道号参数！");
                        break;
                    case 20003:
                        XlcwLog.markDebugTips(TAG, "[数据库开小差了~] " +
                                "联系平台服务器检查上线渠道的服务器、数据库运行情况！");
                        break;
                }
            }
        } catch (Exception e) {
            // Malformed JSON or any exception during the field copy or signing reports A120.
            XlcwLog.protectedD(TAG, "_init -> fail2 >> " + e);
            onInitCallback(VALUE_CODE_FAIL, "A120");
            e.printStackTrace();
        }
    }

    /**
     * 初始化配置链接请求
     */
    private void initConfigUrl() {
        XlcwLog.protectedI(TAG, "initConfigUrl >>");
        String configUrlSalt = XLSDK.getInstance().getValueByKey(Constants.ConfigUrlSalt);
        String channel = XLSDK.getInstance().getCurrChannel();
        String versionName = AppPackageInfo.getVersionName();
        String packageName = AppPackageInfo.getPackageName();
        // One timestamp is shared by every salted signature built in this call.
        String timestamp = (System.currentTimeMillis() / 1000L) + "";
        String uuid = GameRoleInfo.getInstance().getDeviceUUID();
        String subChannelId = XLSDK.getInstance().getCCHID();

        // The resource-update address is signed only without a salt, with a fixed game_id of "2";
        // with a salt resUpdateSign stays null and the address goes to the splice helper unsigned.
        Map<String, String> resUpdateMap = new TreeMap<>();
        String resUpdateSign = null;
        if (TextUtils.isEmpty(configUrlSalt)) {
            resUpdateMap.put("game_id", "2");
            resUpdateMap.put("os", "android");
            resUpdateMap.put("channelId", channel);
            resUpdateMap.put("binVer", versionName);
            resUpdateMap.put("uuid", uuid);
            resUpdateMap.put("sub_channel_id", subChannelId);
            resUpdateSign = Md5Encrypt.createRequestSign(resUpdateMap);
        }
        // The field is overwritten in place, so this relies on parseRetData having just reloaded
        // res_update_url; a response without that key would pass the already spliced address back
        // to the helper.
        sResUpdateUrl = CheckUtils.checkLinkAndSpliceParameter(getResUpdateUrl(), resUpdateSign);

        // Gateway parameters: unsalted uses channel and version; salted uses channel_id, bin_ver,
        // bin_name and timestamp, sorted as bin_name, bin_ver, channel_id, sub_channel_id,
        // timestamp, uuid.
        String gateWaySign;
        Map<String, String> gateWayMap = new TreeMap<>();
        gateWayMap.put("uuid", uuid);
        gateWayMap.put("sub_channel_id", subChannelId);
        if (TextUtils.isEmpty(configUrlSalt)) {
            gateWayMap.put("channel", channel);
            gateWayMap.put("version", versionName);
            gateWaySign = Md5Encrypt.createRequestSign(gateWayMap);
        } else {
            gateWayMap.put("channel_id", channel);
            gateWayMap.put("bin_ver", versionName);
            gateWayMap.put("bin_name", packageName);
            gateWayMap.put("timestamp", timestamp);
            gateWaySign = Md5Encrypt.createRequestSignWithSalt(gateWayMap, configUrlSalt);
        }
        sGateWayUrl = CheckUtils.checkLinkAndSpliceParameter(getGateWayUrl(), gateWaySign);

        String whilePlayingSign;
        Map<String, String> whilePlayingMap = new TreeMap<>();
        whilePlayingMap.put("os", "android");
        whilePlayingMap.put("sub_channel_id", subChannelId);
        if (TextUtils.isEmpty(configUrlSalt)) {
            whilePlayingMap.put("version", versionName);
            whilePlayingMap.put("channel", channel);
            whilePlayingMap.put("uuid", uuid);
            // Only the unsalted while-playing signature gets a trailing "&"; the salted one is
            // spliced as returned.
            whilePlayingSign = Md5Encrypt.createRequestSign(whilePlayingMap) + "&";
        } else {
            whilePlayingMap.put("channel_id", channel);
            whilePlayingMap.put("bin_ver", versionName);
            whilePlayingMap.put("timestamp", timestamp);
            whilePlayingSign = Md5Encrypt.createRequestSignWithSalt(whilePlayingMap, configUrlSalt);
        }
        sWhilePlayingUrl = CheckUtils.checkLinkAndSpliceParameter(getWhilePlayingUrl(), whilePlayingSign);

        // Login-notice signing puts uuid in the unsalted case and timestamp in the salted case;
        // channel_id and sub_channel_id go into both.
        String loginNoticeSign;
        Map<String, String> loginNoticeMap = new TreeMap<>();
        loginNoticeMap.put("channel_id", channel);
        loginNoticeMap.put("sub_channel_id", subChannelId);
        if (TextUtils.isEmpty(configUrlSalt)) {
            loginNoticeMap.put("uuid", uuid);
            loginNoticeSign = Md5Encrypt.createRequestSign(loginNoticeMap);
        } else {
            loginNoticeMap.put("timestamp", timestamp);
            loginNoticeSign = Md5Encrypt.createRequestSignWithSalt(loginNoticeMap, configUrlSalt);
        }
        sLoginNoticeUrl = CheckUtils.checkLinkAndSpliceParameter(getLoginNoticeUrl(), loginNoticeSign);

        //运营信息配置
        if(!TextUtils.isEmpty(configUrlSalt)){
            // 签名参数
            Map<String, String> configOpeMap = new TreeMap<>();
            // Runs only with a salt; without one sOpeInfoRequestUrl keeps its earlier value, which
            // stays null if it was never built.
            configOpeMap.put("game_id", XLSDK.getInstance().getGameId());
            configOpeMap.put("channel_id", channel);
            configOpeMap.put("sub_channel_id", subChannelId);
            configOpeMap.put("timestamp", timestamp);
            configOpeMap.put("bin_ver", versionName);
            configOpeMap.put("bin_name", packageName);
            configOpeMap.put("uuid", uuid);
            String configOpeSign = Md5Encrypt.createRequestSignWithSalt(configOpeMap, configUrlSalt);
            sOpeInfoRequestUrl = CheckUtils.checkLinkAndSpliceParameter(sConfigOpeInfoUrl, configOpeSign);
        }

        //是否允许一键登录
        if(!TextUtils.isEmpty(configUrlSalt)) {
            // The one-key-login check sends os as "1" rather than "android", and its signature is
            // added to the map itself as the "sign" form field.
            Map<String, String> oneKeyLoginMap = new TreeMap<>();
            oneKeyLoginMap.put("game_id", XLSDK.getInstance().getGameId());
            oneKeyLoginMap.put("os", "1");
            oneKeyLoginMap.put("channel_id", XLSDK.getInstance().getCurrChannel());
            oneKeyLoginMap.put("sub_channel_id", XLSDK.getInstance().getCCHID());
            oneKeyLoginMap.put("uuid", uuid);
            oneKeyLoginMap.put("timestamp", timestamp);
            // Uses createSignWithSalt rather than createRequestSignWithSalt, because this
            // signature is posted as one form field instead of being spliced into a URL.
            String sign = Md5Encrypt.createSignWithSalt(oneKeyLoginMap, configUrlSalt);
            oneKeyLoginMap.put("sign", sign);
            // The raw one_click_login address is used here; it is not spliced with parameters.
            initOneKeyLogin(sOneKeyLoginUrl, oneKeyLoginMap);
        }
    }

    /**
     * 初始化完成
     */
    private void callInitSuccess() {
        XlcwLog.protectedI(TAG, "callInitSuccess >>");
        XlcwLog.protectedD(TAG, "initConfigUrl -> 网关信息 GateWayUrl:" + sGateWayUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 资源热更 ResUpdateUrl:" + sResUpdateUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 边玩边下 WhilePlayingUrl:" + sWhilePlayingUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 登录公告 LoginNoticeUrl:" + sLoginNoticeUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 支付通知 PayNotifyEnv:" + sPayNotifyEnv);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 生成订单 GenerateOrderUrl:" + sGenerateOrderUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 客服链接 FeedbackUrl:" + sFeedbackUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 扫码上传 QrcodeUploadUrl:" + sQrcodeUploadUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 游客按钮 VisitorButtonUrl:" + sVisitorButtonUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 运营配置 OpeInfoRequestUrl:" + sOpeInfoRequestUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 模拟支付 SimulationPayUrl:" + sSimulationPayUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 福利信息 WelfareInfoUrl:" + sWelfareInfoUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 首服时间 FirstOpenServerTime:" + sFirstOpenServerTime);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 当前服务器时间 CurrServerTime:" + sServerTime);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 一键登录 OneKeyLoginUrl:" + sOneKeyLoginUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 渠道设备锁 ChannelDeviceLockUrl:" + sChannelDeviceLockUrl);
        XlcwLog.protectedD(TAG, "initConfigUrl -> Lua加密开关 sLuaEncryptionSwitch:" + sLuaEncryptionSwitch);
        XlcwLog.protectedD(TAG, "initConfigUrl -> 洲际信息 RegionScope:" + sRegionScope);
        // The state is set before the callback so a listener reacting to success already sees
        // isInitConfigState() return true.
        sInitConfigState = true;
        onInitCallback(VALUE_CODE_SUCCESS, "initAllConfigUrl初始化完成");
    }

    /**
     * 初始化回调
     */
    private void onInitCallback(int code, String msg) {
        // The init result reaches XLSDK at most once per initAllConfigUrl() call. The flag is armed
        // only there, so initAllConfigUrl(boolean) alone reports nothing through this branch.
        if (isOnInitCallback) {
            // The init result is delivered through XLSDK.onResult, after which the flag is
            // cleared.
            XLSDK.getInstance().onResult(code, msg);
            isOnInitCallback = false;
        }
        // Independent of the init flag: both can fire from one call, and this bundle carries the
        // stored againRequestJsonData with the code (0 or 1), not the new response.
        if (isAgainRequestConfigUrl) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            bundle.putString("data", againRequestJsonData);
            XLSDK.getInstance().onResult(XLCode.CODE_GET_SDK_INFO, "", bundle);
            isAgainRequestConfigUrl = false;
        }
    }

    /**
     * 请求网关地址获取默认服务器信息
     */
    public void initHost(String url) {
        XlcwLog.protectedV(TAG, "initHost -> jsonData:" + url);
        HttpURLConnection conn = null;
        try {
            // The request targets the stored gateway address; before a successful parse that field
            // is null, the URL constructor throws and the failure callback is sent.
            URL configUrlGet = new URL(InitAllConfigInfo.getInstance().getGateWayUrl());
            conn = (HttpURLConnection) configUrlGet.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            XlcwLog.protectedI(TAG, "initHost -> result responseCode:" + responseCode);
            // On 200 the raw body goes to the game and then to BaseConfigs, and the return skips
            // the failure callback below; non-200 responses and exceptions fall through to it.
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                String ret = builder.toString();
                Bundle bundle = new Bundle();
                bundle.putString("initHostData", ret);
                XLSDK.getInstance().onResult(XLCode.CODE_INIT_HOST_SUCCESS, "", bundle);
                XlcwLog.privateV(TAG, "initHost -> result:" + ret);
                BaseConfigs.parseDefaultServerInfo(ret);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        XLSDK.getInstance().onResult(XLCode.CODE_INIT_HOST_FAIL, "");
    }

    /**
     * 请求运营信息配置，已有数据时直接回调
     */
    public void initConfigOpeUrl() {
        XlcwLog.protectedI(TAG, "initConfigOpeUrl -> configOpeData:" + sConfigOpeData);
        // Existing data, or no request address, short-circuits to a callback with whatever is
        // cached, possibly an empty string, without any network access.
        if (!TextUtils.isEmpty(sConfigOpeData) || TextUtils.isEmpty(sOpeInfoRequestUrl)) {
            XLSDK.getInstance().onResult(XLCode.CODE_CONFIG_OPE_INFO, sConfigOpeData);
            return;
        }
        HttpURLConnection conn = null;
        try {
            URL configOpeUrl = new URL(sOpeInfoRequestUrl);
            conn = (HttpURLConnection) configOpeUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            XlcwLog.protectedI(TAG, "initConfigOpeUrl -> result responseCode:" + responseCode);
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                String retJson = builder.toString();
                JSONObject retData = new JSONObject(retJson);
                XlcwLog.privateV(TAG, "initConfigOpeUrl -> result:" + retData.toString());
                // The config salt doubles as the key for decrypting the "data" field.
                String key = XLSDK.getInstance().getValueByKey(Constants.ConfigUrlSalt);
                // Here a missing status defaults to 0 and counts as success, unlike parseRetData,
                // where it defaults to 1.
                if(retData.optInt("status") == 0){
                    String result = retData.optString("data");
                    // Empty data falls through to the empty-string callback; a decrypted result is
                    // cached so later calls answer without a request until the next parse clears
                    // it.
                    if(!TextUtils.isEmpty(result)){
                        String decryptData = DecryptUtil.decodeValue(key, result);
                        sConfigOpeData = decryptData;
                        XlcwLog.privateD(TAG, "initConfigOpeUrl Decrypt result:" + decryptData);
                        XLSDK.getInstance().onResult(XLCode.CODE_CONFIG_OPE_INFO, sConfigOpeData);
                        return;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        // Every failure path ends here with an empty string under the same code as success.
        XLSDK.getInstance().onResult(XLCode.CODE_CONFIG_OPE_INFO, "");
    }

    /**
     * 获取网关链接
     *
     * @return String
     */
    public String getGateWayUrl() {
        // After a successful parse this returns the address with its signed parameters spliced on,
        // not the raw server value.
        return sGateWayUrl;
    }

    /**
     * 获取资源更新
     *
     * @return String
     */
    public String getResUpdateUrl() {
        return sResUpdateUrl;
    }

    /**
     * 获取边玩边下
     *
     * @return String
     */
    public String getWhilePlayingUrl() {
        return sWhilePlayingUrl;
    }

    /**
     * Overrides the stored address; a later parse that contains login_notice_url replaces it
     * again, and initConfigUrl splices parameters onto it.
     */
    public void setLoginNoticeUrl(String loginNoticeUrl) {
        this.sLoginNoticeUrl = loginNoticeUrl;
        XlcwLog.privateD(TAG, "setLoginNoticeUrl loginNoticeUrl:" + sLoginNoticeUrl);
    }

    /**
     * 获取登录公告
     *
     * @return String
     */
    public String getLoginNoticeUrl() {
        return sLoginNoticeUrl;
    }

    public void setPayNotifyEnv(String payNotifyEnv) {
        this.sPayNotifyEnv = payNotifyEnv;
        XlcwLog.privateD(TAG, "setPayNotifyEnv payNotifyEnv:" + sPayNotifyEnv);
    }

    public String getPayNotifyEnv() {
        return sPayNotifyEnv;
    }

    public void setGenerateOrderUrl(String generateOrderUrl) {
        this.sGenerateOrderUrl = generateOrderUrl;
        XlcwLog.privateD(TAG, "setGenerateOrderUrl generateOrderUrl:" + sGenerateOrderUrl);
    }

    /**
     * 获取生成订单地址
     */
    public String getGenerateOrderUrl() {
        return sGenerateOrderUrl;
    }

    /**
     * Returns the value read from "feedback_url".
     */
    public String getCustomerServiceUrl() {
        return sFeedbackUrl;
    }

    /**
     * 获取模拟支付地址
     *
     * @return {@link #sSimulationPayUrl}
     */
    public String getSimulationPayUrl() {
        return sSimulationPayUrl;
    }

    /**
     * 获取福利信息
     *
     * @return {@link #sWelfareInfoUrl}
     */
    public String getWelfareInfoUrl() {
        return sWelfareInfoUrl;
    }

    public String getQrcodeUploadUrl() {
        return sQrcodeUploadUrl;
    }

    public String getVisitorButtonUrl() {
        return sVisitorButtonUrl;
    }

    public String getChannelDeviceLockUrl() {
        return sChannelDeviceLockUrl;
    }

    public String getFirstOpenServerTime() {
        return sFirstOpenServerTime;
    }

    public String getCurrServerTime() {
        return sServerTime;
    }

    public boolean isInitConfigState() {
        return sInitConfigState;
    }

    /**
     * Reflects the latest background answer only; it stays false until the request succeeds with
     * data status 1.
     */
    public boolean getOneKeyLoginEnable() {
        return sOneKeyLoginEnable;
    }

    public String getLuaEncryptionSwitch() {
        return sLuaEncryptionSwitch;
    }

    public void setInitConfigData(String initConfigData) {
        this.sInitConfigData = initConfigData;
    }

    public String getInitConfigData() {
        return sInitConfigData;
    }

    public String getRegionScope() {
        return sRegionScope;
    }

    /**
     * Consumed by the next onInitCallback, which sends the stored JSON back and clears this flag.
     */
    public void setAgainRequestConfigUrl(boolean isAgainRequestConfigUrl) {
        this.isAgainRequestConfigUrl = isAgainRequestConfigUrl;
    }

    public void setAgainRequestJsonData(String jsonData) {
        this.againRequestJsonData = jsonData;
    }

    /**
     *一键登录请求
     * @param oneKeyLoginUrl 一键登录请求地址
     */
    private void initOneKeyLogin(final String oneKeyLoginUrl, final Map<String, String> oklUrlParameterMap) {
        XlcwLog.protectedV(TAG, "initOneKeyLogin >> oneKeyLoginUrl:" + oneKeyLoginUrl);
        // The check reads the field, not the parameter; an invalid link means no request, and the
        // enable flag keeps its previous value.
        if (!CheckUtils.checkLink(sOneKeyLoginUrl)) {
            return;
        }
        // The POST runs on an executor thread, so sOneKeyLoginEnable changes some time after
        // initConfigUrl has returned.
        ExecutorUtil.executor(new Runnable() {
            @Override
            public void run() {
                HttpUtil.HttpPostByForm(oklUrlParameterMap, sOneKeyLoginUrl, new HttpUtil.HttpCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        XlcwLog.protectedV(TAG, "initOneKeyLogin onSuccess >> result:" + result);
                        try {
                            JSONObject retJsonObject = new JSONObject((String) result);
                            // Enabling needs code 0, a "data" object and status 1, e.g.
                            // {"code":0,"data":{"status":1}} gives true and
                            // {"code":0,"data":{"status":0}} gives false.
                            if(retJsonObject.optInt("code", 1) == 0) {
                                JSONObject oneKeyLoginObject = retJsonObject.optJSONObject("data");
                                if (oneKeyLoginObject != null) {
                                    sOneKeyLoginEnable = oneKeyLoginObject.optInt("status", 0) == 1;
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any other response shape, including a missing data object or bad JSON,
                        // disables one-key login.
                        sOneKeyLoginEnable = false;
                    }

                    @Override
                    public void onFail(Object result) {
                        XlcwLog.protectedE(TAG, "initOneKeyLogin onFail >> result:" + result);
                        // A failed request also disables one-key login rather than keeping an
                        // earlier value.
                        sOneKeyLoginEnable = false;
                    }
                });
            }
        });
    }
}
