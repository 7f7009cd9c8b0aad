/*
 * Integer result codes. The 52 fields take the values 0 through 51, each exactly once. In every
 * success/fail pair the failure code is the success code plus one: init 0/1, login 4/5, pay 10/11,
 * sending SDK info 46/47.
 */
package com.mitanix.sdk;

public class XLCode {
    /**
     * Declarations are sorted by name, not value, so check the whole list before choosing a value;
     * 52 is the lowest unused code.
     */
    public static final int CODE_ACCOUNTTRANSFER_SUCCESS = 19;
    public static final int CODE_ADDICTION_ANTI_RESULT = 16;
    public static final int CODE_AGAIN_LOGIN_FAIL = 33;
    public static final int CODE_AGAIN_LOGIN_SUCCESS = 32;
    public static final int CODE_BINDING_CLIENT = 41;
    public static final int CODE_BINDING_SUCCESS = 20;
    public static final int CODE_CHECK_PERMISSIONS_CALLBACK = 38;
    public static final int CODE_CHECK_REAL_NAME_RESULT = 29;
    public static final int CODE_CONFIG_OPE_INFO = 42;
    public static final int CODE_GET_SDK_INFO = 45;
    /**
     * CODE_INIT_SUCCESS is 0, so a zero code means success here, not an unset value.
     */
    public static final int CODE_INIT_FAIL = 1;
    public static final int CODE_INIT_HOST_FAIL = 3;
    public static final int CODE_INIT_HOST_SUCCESS = 2;
    public static final int CODE_INIT_MY_SERVER_LIST = 44;
    /**
     * Server-list results use 43 for the full list and 44 for the player's own list, next to
     * CODE_GET_SDK_INFO at 45.
     */
    public static final int CODE_INIT_SERVER_LIST = 43;
    public static final int CODE_INIT_SUCCESS = 0;
    public static final int CODE_IS_SHOW_QUESTIONNAIRE_FAIL = 35;
    public static final int CODE_IS_SHOW_QUESTIONNAIRE_SUCCESS = 34;
    public static final int CODE_JUMP_TO_COMMUNITY = 49;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_TIMEOUT = 6;
    public static final int CODE_LOGOUT_FAIL = 9;
    public static final int CODE_LOGOUT_SUCCESS = 8;
    public static final int CODE_OnActivePermissions_FAILED = 27;
    public static final int CODE_OnActivePermissions_SUCCESS = 26;
    public static final int CODE_PARAM_ERROR = 12;
    public static final int CODE_PARAM_NOT_COMPLETE = 13;
    public static final int CODE_PAY_FAIL = 11;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_QUERY_PRODUCTS_INFO_FAIL = 31;
    public static final int CODE_QUERY_PRODUCTS_INFO_SUCCESS = 30;
    public static final int CODE_REALNAME_AUTH_FAILED = 22;
    public static final int CODE_REALNAME_AUTH_SUCCESS = 21;
    public static final int CODE_REALNAME_CHANGE_FAILED = 24;
    public static final int CODE_REALNAME_CHANGE_SUCCESS = 23;
    public static final int CODE_REQUEST_PERMISSIONS_FAIL = 40;
    public static final int CODE_REQUEST_PERMISSIONS_SUCCESS = 39;
    public static final int CODE_SCAN_QRCODE_FAIL = 37;
    public static final int CODE_SCAN_QRCODE_SUCCESS = 36;
    public static final int CODE_SCREENCAPTURE = 25;
    /**
     * Send-info codes follow CODE_GET_SDK_INFO (45) as a success/fail pair, 46 and 47.
     */
    public static final int CODE_SEND_FAIL_SDK_INFO = 47;
    public static final int CODE_SEND_SUCCESS_SDK_INFO = 46;
    public static final int CODE_SHARE_FAILED = 15;
    public static final int CODE_SHARE_SUCCESS = 14;
    public static final int CODE_SHOW_BIND_DIALOG = 50;
    public static final int CODE_SHOW_FEEDBACK = 51;
    public static final int CODE_SWITCH_FAILED = 18;
    public static final int CODE_SWITCH_SUCCESS = 17;
    public static final int CODE_SYSLANGUAGE_CHANGE = 48;
    public static final int CODE_UNLOGIN = 7;
    public static final int CODE_UPLOAD_CRASH = 28;
}
