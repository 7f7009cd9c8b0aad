/*
 * Decides whether a player flagged by the server should be told to delete game resources, and
 * records when that deletion is done. init reads a target version and a channel from SDK config,
 * and only when both are set does isInit become true, which checkUserWhiteList and
 * completeDelResRecord both require. Two marks record a completed deletion: a text file in the
 * app's external files directory and a SharedPreferences flag. checkUserWhiteList sends the delete
 * notice only when neither mark exists and the token data flags the user. completeDelResRecord
 * writes both marks afterwards, and a later init that finds the version recorded switches the SDK
 * channel.
 */
package com.mitanix.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.data.SharedPreUtils;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.io.StreamUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包体替换||更新||删除移除，重新下载
 */
public class ResourceReplaceUtil {

    private static final String TAG = "ResourceReplaceUtil";

    // 通知客户端删除资源时的数据字段
    public static final String TYPE_DEL_CLIENT_RES = "version_user_error";
    // 是否默认初始化
    private static boolean isInit = false;
    // 当前版本
    private static String resOneVersionName;

    // 包体检测的常量类
    interface Constant {
        // 要更新到的版本号
        String RESOURCE_ONE_VERSION = "RESOURCE_ONE_VERSION";
        // 异常用户指定版本时的渠道号
        String RESOURCE_ONE_CHANNEL = "RESOURCE_ONE_CHANNEL";
        // 写入/取出SP时，默认的SP KEY
        String SP_KEY_RESOURCE_DELETED = "resource_replace_tag_resource_deleted";
        // 记录版本号的文件名
        String APP_VERSION_RECORD_TXT = "AppVersionRecord.txt";
        /**
         * 0 is also the default when extraData has no version_user_flag. Only 1 starts the
         * deletion notice.
         */
        int VERSION_USER_FLAG_NORMAL = 0;
        int VERSION_USER_FLAG_WHITE_LIST = 1;
    }

    /**
     * 资源(包体)检测，初始化
     *
     * @param context
     */
    public static void init(Context context) {
        XlcwLog.protectedD(TAG, "init >>");
        String resVersionName = XLSDK.getInstance().getValueByKey(Constant.RESOURCE_ONE_VERSION);
        String resPackChannel = XLSDK.getInstance().getValueByKey(Constant.RESOURCE_ONE_CHANNEL);

        // A missing version or channel leaves isInit false, so checkUserWhiteList and
        // completeDelResRecord then do nothing.
        if (TextUtils.isEmpty(resVersionName) || TextUtils.isEmpty(resPackChannel)) {
            return;
        } else {
            resOneVersionName = resVersionName;
            isInit = true;
        }

        // A record left by completeDelResRecord moves the player to the configured channel on
        // every init.
        if (checkTxtFileContainsVersionOne()) {
            XLSDK.getInstance().setChannel(resPackChannel);
            XlcwLog.protectedI(TAG, "init >> 包体渠道号变更 channel:" + XLSDK.getInstance().getCurrChannel());
        }
    }

    /**
     * 用户登录Token验证后，检测白名单处理结果
     *
     * @param tokenVerifyJson token验证结果 包含白名单信息
     */
    public static void checkUserWhiteList(Context context, String tokenVerifyJson) {
        XlcwLog.protectedD(TAG, "checkUserWhiteList >> tokenVerifyJson:" + tokenVerifyJson);

        if (!isInit) {
            return;
        }

        checkUserWhiteListDelResNotify(context, tokenVerifyJson);
    }

    /**
     * 完成检测删除包体后，写入资源版本号到指定文件
     */
    public static void completeDelResRecord(Context context) {
        XlcwLog.protectedD(TAG, "completeDelResRecord >> ");

        if (!isInit) {
            return;
        }

        writeVersionIntoFile(context);
    }

    /**
     * 检测指定路径文件是否包含旧版本号
     *
     * @return true:包含；false:不包含
     */
    private static boolean checkTxtFileContainsVersionOne() {
        // With no version configured, the answer is false and the file is not touched.
        if (TextUtils.isEmpty(resOneVersionName)) {
            return false;
        }

        BufferedReader bufReader = null;
        try {
            boolean isContainsVersionOne = false;
            //读取文件
            String versionPath = AppPackageInfo.getAppExternalFilesDirPath();
            versionPath = new File(versionPath, Constant.APP_VERSION_RECORD_TXT).getPath();
            File file = new File(versionPath);
            XlcwLog.protectedD(TAG, "checkTextFileContainsVersionOne file : " + file.getPath());
            if (!file.exists()) {// 文件不存在,则不包含旧版本号
                return isContainsVersionOne;
            } else {
                //创建字符流输入流对象
                bufReader = new BufferedReader(new FileReader(file));
                //定义一个字符串来接收每次读到的数据
                String line;
                //循环读取每一行
                while ((line = bufReader.readLine()) != null) {//判断是否到达文件末尾，到达返回null，退出当前循环
                    // Only the part before the first '.' is compared, and the line's dot position
                    // is applied to the configured version too. For example, the line "2.0.1" and
                    // the version "2.3.0" both give "2" and match. A line without a dot, or a
                    // version shorter than that position, throws, and the catch below turns that
                    // into false.
                    String bufFileName = line.substring(0, line.indexOf("."));
                    XlcwLog.protectedD(TAG,
                            "checkTextFileContainsVersionOne versionNum : " + bufFileName);
                    if (resOneVersionName.substring(0, line.indexOf(".")).equals(bufFileName)) {
                        isContainsVersionOne = true;
                        XlcwLog.protectedD(TAG,
                                "checkTextFileContainsVersionOne isContainsVersionOne(true) versionNum : "
                                        + bufFileName);
                        break;
                    }
                }

                // Set to null after closing, so the finally block receives null instead of the
                // closed reader.
                bufReader.close();
                bufReader = null;

                return isContainsVersionOne;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeStream(bufReader);
        }
        return false;
    }

    /**
     * 异常资源用户通知客户端去删除资源 - 白名单用户
     *
     * @param context
     * @param tokenVerifyJson tokenVerify结果数据，其中包含白名单信息
     */
    private static void checkUserWhiteListDelResNotify(Context context, String tokenVerifyJson) {
        try {
            // 是否包含版本1号 包含，则不支持删除资源功能
            boolean isContainsVersionOne = checkTxtFileContainsVersionOne();
            XlcwLog.protectedD(TAG,
                    "checkUserWhiteListDelResNotify isContainsVersionOne:" + isContainsVersionOne);
            if (isContainsVersionOne) {
                return;
            }
            // 是否已经删除过包体
            boolean isResourceDeleted =
                    SharedPreUtils.getBoolean(context, Constant.SP_KEY_RESOURCE_DELETED, false);
            XlcwLog.protectedD(TAG,
                    "checkUserWhiteListDelResNotify >> isResourceDeleted:" + isResourceDeleted);
            if (isResourceDeleted) {
                return;
            }
            // tokenVerify -> extraData
            JSONObject res = new JSONObject(tokenVerifyJson);
            // extraData holds a JSON string nested in the token result. If it is absent, "" is
            // rejected by new JSONObject, and the catch ends the method without a notice.
            String extraData = res.optString("extraData", "");
            // 是否为白名单用户(需要走删除资源流程)
            int userVersionFlag = new JSONObject(extraData).optInt("version_user_flag", 0);
            XlcwLog.protectedD(TAG, "checkUserWhiteListDelResNotify userVersionFlag:" + userVersionFlag);
            if (Constant.VERSION_USER_FLAG_WHITE_LIST != userVersionFlag) {
                return;
            }

            notifyClientDelRes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 异常资源用户通知客户端去删除资源
     */
    private static void notifyClientDelRes() {
        try {
            JSONObject dataObj = new JSONObject();
            // The client receives the bundle entry "data" = {"version_user_error":"1"} under
            // CODE_SEND_SUCCESS_SDK_INFO.
            dataObj.put(TYPE_DEL_CLIENT_RES, "1");

            Bundle bundle = new Bundle();
            bundle.putString("data", dataObj.toString());
            XLSDK.getInstance().onResult(XLCode.CODE_SEND_SUCCESS_SDK_INFO,
                    "白名单玩家删除资源", bundle);
            XlcwLog.protectedD(TAG, "notifyDelRes sucess >> data:" + dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入资源版本号到记录文件。
     */
    private static void writeVersionIntoFile(Context context) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            String versionPath = AppPackageInfo.getAppExternalFilesDirPath();
            // This is the same path that checkTxtFileContainsVersionOne reads.
            File file = new File(versionPath, Constant.APP_VERSION_RECORD_TXT);
            XlcwLog.protectedD(TAG, "writeContentIntoFile file : " + file.getAbsolutePath());
            if (!file.exists()) {
                file.createNewFile();
            }
            //写内容到txt文件
            fileWriter = new FileWriter(file);
            // FileWriter without append replaces the file, so afterwards it holds only this
            // version and a newline. An empty version leaves just the newline, which the reader
            // then treats as not containing the version.
            bufferedWriter = new BufferedWriter(fileWriter);

            XlcwLog.protectedD(TAG, "writeContentIntoFile resourcesOneVersion:" + resOneVersionName);
            if (!TextUtils.isEmpty(resOneVersionName)) {
                bufferedWriter.write(resOneVersionName);
            }
            //每次写完一个需要换行
            bufferedWriter.newLine();
            //刷新
            bufferedWriter.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭流
            StreamUtils.closeStream(bufferedWriter);
            StreamUtils.closeStream(fileWriter);
        }
        // SP缓存 是否 删除资源
        boolean isResourceDeleted =
                SharedPreUtils.putBoolean(context, Constant.SP_KEY_RESOURCE_DELETED, true);
        // The flag is stored after the finally block, so it is set even when writing the file
        // failed. checkUserWhiteListDelResNotify stops at this flag from then on.
        XlcwLog.protectedD(TAG, "writeContentIntoFile isResourceDeleted:" + isResourceDeleted);
    }
}
