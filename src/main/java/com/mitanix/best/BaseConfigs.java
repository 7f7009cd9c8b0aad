/*
 * Holds process-wide default project, area and server ids. parseDefaultServerInfo can overwrite
 * the area and server defaults from a server-list JSON reply.
 */
package com.mitanix.best;

import com.mitanix.tools.log.XlcwLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseConfigs
{
    //==================================================================//
    //===============================静态常量===============================//
    //==================================================================//
    //接口回调标识
    public static final int ON_ACTIVITY_RESULT_APP_SETTINGS = 17001;
    public static final int ON_REQUEST_PERMISSIONS_RESULT_REQUEST_PERMISSION = 18001;

    public static String DefaultGameProjectId = "30";     // 默认的游戏工程ID，B2 为 3 从b3开始，以30方式传入
    public static String DefaultDataProjectId = "30";     // 默认的数据上报工程ID(分析打点)，B2 为 3 从b3开始，以30方式传入
    public static String DefaultSdkProjectId = "30";     // 默认的SDK工程ID，B2 为 3 从b3开始，以30方式传入

    public static String DefaultAreaId = "1";
    public static String DefaultServerId = "1";          // 默认的服务器id
    public static String DefaultServerName = "S001";

    /**
     * Example:
     * {"status":0,"data":{"area_id":"2","server_list":[{"serverId":"7","serverName":"S007"}]}}
     * sets area 2, server 7 and name S007. Only the first server entry is read.
     */
    public static void parseDefaultServerInfo(String config)
    {
        try
        {
            JSONObject data = new JSONObject(config);
            // A missing status counts as 1, so only an explicit 0 changes anything.
            int status = data.optInt("status", 1);
            if (status == 0)
            {
                JSONObject dataObject = data.optJSONObject(ParamsConfig.DATA);
                if (dataObject != null)
                {
                    // area_id is written before the server list is checked, so a reply with data
                    // but an empty server_list still updates the area while keeping the old server
                    // defaults.
                    DefaultAreaId = dataObject.optString("area_id", "1");
                    JSONArray serverList = dataObject.optJSONArray("server_list");
                    if (serverList != null && serverList.length() > 0)
                    {
                        JSONObject serverObject = serverList.getJSONObject(0);
                        if (serverObject != null)
                        {
                            DefaultServerId = serverObject.optString(ParamsConfig.SERVERID, "1");
                            DefaultServerName = serverObject.optString(ParamsConfig.SERVERNAME, "S001");
                            XlcwLog.protectedI("NicePlayStrategy", "parseDefaultServerId -> DefaultServerId:" + DefaultServerId + " DefaultServerName:" + DefaultServerName);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            // Malformed JSON is printed and swallowed; fields already assigned before the failure
            // keep their new values.
            e.printStackTrace();
        }
    }
}
