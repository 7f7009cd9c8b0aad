/*
 * Gathers the string keys shared across the SDK layer: JSON field names for role, account, payment
 * and reporting data, URL keys from config replies, packaging fields and permission method names.
 * BaseConfigs reads DATA, SERVERID and SERVERNAME when parsing the default server reply. Keys are
 * compared as exact, case-sensitive strings, so changing a value breaks any code that reads or
 * writes the old one.
 */
package com.mitanix.best;

public class ParamsConfig
{
    public static final String CONFIGURL = "configUrl";

    /**
     * Same value as TOKEN, so both constants address one field in any JSON object.
     */
    public static final String LOGIN_DATA = "token";

    /**
     * 保存本地的json字段
     **/
    public static final String VIPLEVEL = "vipLevel";              //VIP等级
    /**
     * The string value, not the constant name, is the key actually written, so names and values
     * can differ in case and spelling.
     */
    public static final String ROLECREATETIME = "roleCreateTime";  //角色创建时间
    public static final String ROLELEVELUPTIME = "roleLevelUpTime"; //角色升级时间
    public static final String ROLENAME = "roleName";               //角色名
    public static final String ROLEID = "roleId";                   //角色ID
    public static final String ROLELEVEL = "roleLevel";             //主角色等级
    public static final String LEVEL = "level";
    public static final String NEWLEVEL = "newLevel";

    /**
     * 通用标签
     **/
    public static final String HOSTURL = "hostUrl";
    public static final String SDKTYPE = "sdktype";      //sdk类型
    public static final String ACCID = "accId";          //登陆token
    public static final String GOODID = "goodId";        //道具ID
    public static final String APPID = "appid";          //应用ID
    /**
     * The key written is "appKey", although the constant is APIKEY.
     */
    public static final String APIKEY = "appKey";
    /**
     * Unlike the camelCase keys around it, this one is snake_case, "cp_app_id".
     */
    public static final String CPAPPID = "cp_app_id";    //渠道应用ID
    public static final String APPSECRET = "appSecret";    //渠道应用安全码
    public static final String OPENID = "openid";        //渠道账号
    public static final String LOGINCODE = "loginCode";  //渠道登陆code
    public static final String TOKEN = "token";          //渠道token
    public static final String SDKID = "sdkid";          //sdkID
    /**
     * Together with SERVERNAME, read by BaseConfigs.parseDefaultServerInfo from the first
     * server_list entry.
     */
    public static final String SERVERID = "serverId";    //游戏服ID
    public static final String SERVERNAME = "serverName";//游戏服名称
    public static final String TOTALFEE = "totalFee";    //支付总金额
    public static final String PRODUCTNAME = "productName";      //商品名
    public static final String PRODUCTNUMBER = "productNumber";  //购买商品个数
    public static final String COINNAME = "coinName";            //付费货币名称
    public static final String COINNUMBER = "coinNumber";        //付费货币个数
    public static final String RECHARGEPRICE = "rechargePrice";  //充值的RMB
    public static final String BALANCE = "balance";              //账号余额
    /**
     * A snake_case key among camelCase neighbours; copy values exactly rather than rebuilding them
     * from constant names.
     */
    public static final String VERSIONUSERFLAG = "version_user_flag";//标签
    public static final String ACCOUNTID = "accountId";          //用户id
    public static final String GAMEACCOUNT = "gameAccount";
    public static final String NICKNAME = "nickname";            //用户昵称
    public static final String ISNEWACCOUNT = "isNewAccount";    //是否是新账号
    public static final String COMBATEFFECTIVENESS = "combatEffectiveness";//战力
    public static final String COINBALANCE = "coinBalance";              //游戏币余额
    public static final String COINTIME = "coinTime";                    //游戏币余额变化的毫秒级时间戳
    public static final String PARTYNAME = "partyName";                  //角色工会名称
    /**
     * Both channel keys are snake_case, unlike most keys in this group.
     */
    public static final String CHANNELID = "channel_id";                 //分析打点上报渠道ID
    public static final String CCHID = "sub_channel_id";                 //分析打点上报二级渠道ID
    public static final String EXTERNAL_UUID = "external_uuid";          //透传自定义参数
    public static final String REGION_SCOPE = "region_scope";

    /**
     * Six spare keys, three starting with s and three with i; no meaning is fixed for them here.
     */
    public static final String SFIELD_1 = "sfield_1";                    //备用字段
    public static final String SFIELD_2 = "sfield_2";                    //备用字段
    public static final String SFIELD_3 = "sfield_3";                    //备用字段
    public static final String IFIELD_1 = "ifield_1";                    //备用字段
    public static final String IFIELD_2 = "ifield_2";                    //备用字段
    public static final String IFIELD_3 = "ifield_3";                    //备用字段
    public static final String DEVICETOKENS = "device_tokens";     //苹果打点专用字段device_tokens
    public static final String EXDATA = "exdata";                  //中间层透传参数
    public static final String PRICE = "price";                    //价格
    public static final String RATIO = "ratio";
    /**
     * The key written is "rate", not a form of the constant's name.
     */
    public static final String REPORT_BILLING_RATE = "rate";
    public static final String OS = "os";                                 //安卓
    public static final String VERSION = "version";
    public static final String ISSUCCESS = "isSuccess";
    public static final String METHOD = "method";

    public static final String CAREER = "career";                  //职业
    public static final String TYPE = "type";                      //类型
    public static final String EXTRADATA = "extraData";             //透传参数
    /**
     * Also the wrapper key BaseConfigs uses to find the area and the server list in the default
     * server reply.
     */
    public static final String DATA = "data";                       //数据
    public static final String BASE64 = "base64";                    //base64格式
    public static final String QRCODE_URL = "qrcode";                // 二维码登录地址

    public static final String EVENT = "event";
    public static final String MSG = "msg";
    public static final String IS_SELFSDK = "isSelfSDK";

    public static final String LOGIN_NOTICE_URL = "login_notice_url";
    public static final String WELFARE_INFO_URL = "welfare_info_url";
    public static final String OPE_INFO_URL = "ope_info_url";
    public static final String FIRST_OPEN_SERVER_TIME = "first_open_server_time";
    public static final String FEEDBACK_URL = "feedback_url";
    /**
     * Uses the key "server_time", which is not derived from the constant name.
     */
    public static final String CURR_SERVER_TIME = "server_time";

    // 个人中心变量
    public static final String ONE_KEY_LOGIN_URL = "one_click_login";
    /**
     * ONE_KEY_LOGIN_URL above has the value "one_click_login", with no _url suffix, while the keys
     * here end in _url, except PAY_NOTIFY_ENV.
     */
    public static final String VISITOR_BUTTON_URL = "visitor_button_url";
    public static final String PAY_NOTIFY_ENV = "pay_notify_env";
    public static final String SIMULATION_PAY_URL = "simulation_pay_url";
    public static final String WHILE_PLAYING_URL = "while_playing_url";
    public static final String GATE_WAY_URL = "gate_way_url";

    /**
     * The value does not follow the naming of the other keys, so it cannot be rebuilt from the
     * constant name; copy it exactly.
     */
    public static final String LUA_ENCRYPTION_SWITCH_KEY = "r_mz_pj";

    /**
     * 打包专属
     */
    public static final String PI = "pi";
    /**
     * Holds "status", the same literal that BaseConfigs.parseDefaultServerInfo reads directly.
     */
    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String CODE = "code";
    public static final String DESC = "desc";
    public static final String CONFIG = "config";
    public static final String PARAMS = "params";
    public static final String PRODUCTDESC = "productDesc";
    public static final String EXTBASE = "extBase";

    /*
     * 系统未知信息标识符00000000-0000-0000-0000-000000000000
     */
    public static final String NULL_VALUE_DEVICE_UUID = "00000000-0000-0000-0000-000000000000";

    /**
     * =================================平台属性定义=========================
     */
    /**
     * 平台——登陆
     */
    public static final String GENERATE_ORDER_URL = "generate_order_url";    //生成订单
    public static final String CHANNEL_DEVICE_LOCK = "channel_device_lock";    //渠道锁
    public static final String RES_UPDATE_URL = "res_update_url";   //资源更新

    // 中间层安卓动态权限检查
    public static final String METHOD_READ_EXTERNAL_STORAGE = "READ_EXTERNAL_STORAGE";
    /**
     * Each value matches the last segment of the matching android.permission name, such as
     * RECORD_AUDIO for android.permission.RECORD_AUDIO.
     */
    public static final String METHOD_RECORD_AUDIO = "RECORD_AUDIO";
    public static final String METHOD_CAMERA = "CAMERA";
}
