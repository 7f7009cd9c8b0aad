/*
 * Declares the calls a platform strategy must provide to the game: SDK initialization and host
 * setup, login, binding and logout, real-name checks, payment and product queries, role, server
 * and event reporting, permission handling, and getters for identifiers, versions, URLs and server
 * times. GameBridge._setStrategy assigns the NicePlayStrategy singleton to its currentStrategy
 * field of this type, so that class is the implementation reached through the bridge. Methods
 * returning String, int or boolean answer synchronously. The void ones return nothing to the
 * caller, and most take their input as a single String.
 */
package com.mitanix.best.oversea.api.unity;

public interface IGameStrategy {

    /**
     * 初始化
     */
    void _init();

    /**
     * 初始化服务器
     */
    void _initHost(String hostJson);

    /**
     * 登陆SDK
     */
    void _login();

    /**
     * Overload of the no-argument _login that receives the login details as a String. An
     * implementation must provide both.
     */
    void _login(String loginInfo);

    void _againOnLogin();

    /**
     * 绑定账号
     */
    void _showBindDialog();

    /**
     * 检查账号绑定
     */
    boolean _checkAccountBind();

    /**
     * 退出登录
     */
    void _logout();

    void _switchUser();

    void _realNameAuth();

    void _realNameChange();

    /**
     * 支付接口
     */
    void _pay(String payInfo);

    /**
     * 退出游戏
     */
    boolean _exitDialog();

    /**
     * 开始游戏
     */
    void _startGame(String gameInfo);

    /**
     * 游戏登录
     */
    void _enterServer(String enterInfo);

    /**
     * 账号Token
     */
    void _tokenVerify(String tokenInfo);

    void _createRole(String gameInfo);

    void _roleUpgrade(String gameInfo);

    void _flushData();

    /**
     * 获取参数
     */
    String _getSdkType();

    String _getPlayingDownLoadUrl();

    String _getImei();

    String _getCCHId();

    String _getDeviceId();

    int _getAppVersionCode();

    String _getChannelId();

    String _getSyncSdkInfo(String key);

    String _getStoreChannelID();

    boolean _useSelfSDK();

    String _getVerUpdateUrl();

    String _getAppVersionName();

    void _openSocket();

    void _closeSocket();

    String _getGameId();

    String _getPayNotifyEnv();

    String _getCurrServerTime();

    String _getFirstOpenServerTime();

    String _getLoginNotice();

    String _getCustomerServiceUrl();

    /**
     * Takes an int that identifies an API. What each number means is left to the implementation.
     */
    boolean _apiAvailable(int api);

    String _getBaseJson();

    void _killGame();

    /**
     * SDK功能
     */
    void _bindingClient(int flag, String data);

    void _checkRealName();

    void _getServersList(String jsonStr);

    void _getMyServerList(String server);

    void _gameEvent(String gameEventInfo);

    /**
     * 权限自检
     */
    void _checkPermission(String tag);

    /**
     * 申请授权权限
     */
    void _requestPermission(String tag);

    void _onClickUIToSDK(String data);

    String _getGateWayUrl();

    void _setSendDataTime(int sendDataTime);

    void _startLoadingUI();

    void _setBuglyUserId(String userId);

    void _setRealNameMode(int state);

    void _queryProducts(String productIds);

    void _showFeedback();

    void _activePermissions(String data);

    /**
     * Shares its name with GameUtility's _writeClipBoard, as _getOs below does with GameUtility's
     * _getOs. Each is declared separately here, so an implementation must supply its own body.
     */
    void _writeClipBoard(String data);

    void _jumpToAppSettingsPage();

    void _reportDeviceInfo(String data);

    void _initConfigOpeInfo();

    /**
     * 跳转到社区
     */
    void _jumpToCommunity();

    void _channelGameEvent(String data);

    void _userDeletion();

    String _getOs();

    void _callOrderInfo(String data);
}
