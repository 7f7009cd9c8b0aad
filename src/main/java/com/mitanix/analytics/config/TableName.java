/*
 * Picks, once per process, which set of analytics table names the analytics code uses. init maps a
 * game id to a GameTable subclass, and getGameTable hands back that shared instance. Id "3" gets
 * the B2 names, id "30" gets the B3 names, and any other id gets the base names.
 */
package com.mitanix.analytics.config;

import com.mitanix.tools.log.XlcwLog;

/**
 * 分析表名管理类
 */
public class TableName
{

    private static GameTable iGameTable;

    /**
     * Must run before getGameTable, which returns null until then; a later call replaces the
     * shared instance.
     */
    public static void init(String pGameId)
    {
        switch (pGameId)
        {
            case GameId.B2:
                iGameTable = new B2();
                XlcwLog.protectedD("TableName.init >> gameId:" + pGameId + " 使用B2模版");
                break;
            case GameId.B3:
                iGameTable = new B3();
                XlcwLog.protectedD("TableName.init >> gameId:" + pGameId + " 使用B3模版");
                break;
            default:
                XlcwLog.protectedW("TableName.init >> gameId:" + pGameId + " 使用默认模版");
                iGameTable = new GameTable();
                break;
        }
    }

    public static GameTable getGameTable()
    {
        return iGameTable;
    }

    public static class GameTable
    {

        public String STEP_POINT = "step_point";
        public String DEVICE = "device";

        /**
         * Private, so only this outer class and its nested subclasses can create tables.
         */
        private GameTable()
        {
        }
    }

    private interface GameId
    {

        String B2 = "3";
        String B3 = "30";
        String P1 = "60";
    }

    private static class B2 extends GameTable
    {

        public B2()
        {
            STEP_POINT = "step_point";
            DEVICE = "device";
        }
    }

    private static class B3 extends GameTable
    {

        public B3()
        {
            STEP_POINT = "b3step_point";
            DEVICE = "b3device";
        }
    }
}
