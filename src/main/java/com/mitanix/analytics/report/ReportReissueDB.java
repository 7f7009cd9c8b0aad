/*
 * Keeps reports that failed to send so they can be sent again later, in one SQLite table holding
 * the url, payload, retry count and last retry time. insert adds a row with count 0, and queryAll
 * returns at most MAX_LIMIT rows with the least-retried first. update raises a row's count and
 * time after each retry, and delete removes a row. Every public method first goes through
 * checkDBClose, which opens the shared writable handle on demand, so no separate open call is
 * needed.
 */
package com.mitanix.analytics.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mitanix.tools.data.CheckUtils;
import com.mitanix.tools.io.StreamUtils;
import com.mitanix.tools.log.XlcwLog;

import java.util.ArrayList;
import java.util.Date;

/**上报失败时临时存储要补发数据的数据库
 */
public class ReportReissueDB extends SQLiteOpenHelper
{
    private static final String TAG = "ReportReissueDB";

    /**数据库名*/
    private static final String DB_NAME = "report_log.db";
    /**数据库表名*/
    private static final String DB_TABLE = "reissue_log";
    /**数据库的版本，有需要更改该表结构的需升级数据库版本*/
    private static final int VERSION = 1;
    /**最高限制条数*/
    public static final int MAX_LIMIT = 25;
    /**补发次数上限*/
    public static final int MAX_FREQUENCY = 1000;
    /**达到补发次数上限时的处理方式*/
    private static final boolean MAX_FREQUENCY_STATE = false;
    //============================数据库字段定义=============================//
    /**ID*/
    public static final String _ID = "_id";
    /**上报接口地址*/
    public static final String _REQUEST_URL = "request_url";
    /**上报的数据*/
    public static final String _REQUEST_DATA = "request_data";
    /**已补发次数，*/
    public static final String _FREQUENCY = "frequency";
    /**上一次补发时间*/
    public static final String _LAST_TIME = "last_time";

    //============================变量属性定义=============================//
    private SQLiteDatabase db;

    public ReportReissueDB(Context context)
    {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase pDatabase)
    {
        //创建数据表
        pDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE +
                "(" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                _REQUEST_URL + " VARCHAR, " +
                _REQUEST_DATA + " VARCHAR, " +
                _FREQUENCY + " INTEGER, " +
                _LAST_TIME + " INTEGER " +
                ");");
    }

    /**
     * Any version change drops the table and recreates it empty, so rows still waiting to be
     * resent are lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase pDatabase, int i, int j)
    {
        pDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        onCreate(pDatabase);
    }

    //==================================================================//
    //===============================正文===================================//
    //==================================================================//

    /**检查数据库是否打开，
     * @return true : 值为打开失败
     * */
    private boolean checkDBClose()
    {
        // Opens lazily on first use and reopens if the handle was closed; getWritableDatabase also
        // runs onCreate or onUpgrade when needed. Returns true when no usable handle results, so
        // callers stop on true.
        if (db == null || !db.isOpen())
        {
            db = getWritableDatabase();
        }

        return db == null || !db.isOpen();
    }

    /**插入一条数据
     * @param url :上传的接口地址
     * @param data :上传的数据
     * */
    public boolean insert(String url, String data)
    {
        XlcwLog.protectedD(TAG, "insert -> requestUrl:" + url + " requestData:" + data);

        // The call is rejected without touching the table when the database is unavailable,
        // CheckUtils.checkLink refuses the url, or data is null or empty.
        if (checkDBClose() || !CheckUtils.checkLink(url) || TextUtils.isEmpty(data))
        {
            return false;
        }

        ContentValues tValues = new ContentValues();
        tValues.put(_REQUEST_URL, url);
        tValues.put(_REQUEST_DATA, data);
        // New rows start with zero retries and a last time of 0, which puts them ahead of retried
        // rows in queryAll's ordering.
        tValues.put(_FREQUENCY, 0);
        tValues.put(_LAST_TIME, 0);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id means
        // success.
        return db.insert(DB_TABLE, null, tValues) > 0;
    }

    /**更新一条数据
     * @param id
     * @param lastFrequency 上一次执行补发的次数
     * */
    public boolean update(int id, int lastFrequency)
    {
        XlcwLog.protectedD(TAG, "update -> id:" + id +
                " lastFrequency:" + lastFrequency);

        if (checkDBClose())
        {
            return false;
        }

        ContentValues tValues = new ContentValues();
        // Wall-clock milliseconds since the epoch.
        long tNowTime = new Date().getTime();
        // The caller passes the count it read, so a row read with frequency 2 is stored as 3. The
        // stored value is replaced, not incremented in SQL, so two updates from the same read
        // store the same count.
        int tFrequency = lastFrequency + 1;
        tValues.put(_LAST_TIME, tNowTime);
        tValues.put(_FREQUENCY, tFrequency);
        XlcwLog.protectedD(TAG, "update -> nowTime:" + tNowTime +
                " frequency:" + tFrequency);
        // True only when a row with this id existed and was changed.
        return db.update(DB_TABLE, tValues, _ID + " = ? ", new String[]{id + ""}) > 0;
    }

    /**删除一条数据*/
    public boolean delete(int id)
    {
        XlcwLog.protectedD(TAG, "delete -> id:" + id);

        if (checkDBClose())
        {
            return false;
        }

        // Errors from the delete are logged and reported as false instead of being thrown.
        try
        {
            return db.delete(DB_TABLE, _ID + " = ?", new String[]{id + ""}) > 0;

        } catch (Exception pE)
        {

            XlcwLog.protectedE(TAG, "delete -> Exception:" + pE);
            return false;
        }
    }

    /** 查询所有数据 */
    public ArrayList<ReissueLogBean> queryAll()
    {
        XlcwLog.protectedV(TAG, "queryAll");
        if (checkDBClose())
        {
            // null means the database could not be opened; an empty table yields an empty list
            // instead.
            return null;
        }

        ArrayList<ReissueLogBean> tReissueLogBeanList = new ArrayList<>();
        // Least-retried rows come first, and the oldest insert comes first among equals. The
        // result is capped at MAX_LIMIT (25) rows per call, so rows that keep failing drift behind
        // fresh ones.
        String tOrderBy = _FREQUENCY + " ASC, " + _ID + " ASC";
        String tLimit = " " + MAX_LIMIT;
        Cursor tCursor = db.query(DB_TABLE, null, null, null, null, null, tOrderBy, tLimit);

        tCursor.moveToFirst();
        while (!tCursor.isAfterLast())
        {
            int tId;
            String tUrl;
            String tData;
            int tFrequency;
            long tTime;
            try
            {
                tId = tCursor.getInt(tCursor.getColumnIndex(_ID));
                tUrl = tCursor.getString(tCursor.getColumnIndex(_REQUEST_URL));
                tData = tCursor.getString(tCursor.getColumnIndex(_REQUEST_DATA));
                tFrequency = tCursor.getInt(tCursor.getColumnIndex(_FREQUENCY));
                tTime = tCursor.getLong(tCursor.getColumnIndex(_LAST_TIME));
            } catch (Exception pE)
            {
                XlcwLog.protectedE(TAG, "queryAll >> Exception:" + pE);
                // A row whose columns cannot be read is skipped; the cursor must still advance, or
                // the loop would never end.
                tCursor.moveToNext();
                continue;
            }

            // Rows with a negative id, or an empty url or payload, are logged and left out of the
            // result but stay in the table.
            if (tId >= 0 && !TextUtils.isEmpty(tUrl) && !TextUtils.isEmpty(tData))
            {
                ReissueLogBean tBean = new ReissueLogBean();
                tBean.id = tId;
                tBean.requestUrl = tUrl;
                tBean.requestData = tData;
                tBean.frequency = tFrequency;
                tBean.lastTime = tTime;
                tReissueLogBeanList.add(tBean);
                XlcwLog.protectedV(TAG, "queryAll >> id:" + tId + " query success!");

            } else
            {
                XlcwLog.protectedW(TAG, "queryAll >> id:" + tId + " query error!");
            }

            tCursor.moveToNext();
        }

        StreamUtils.closeStream(tCursor);
        return tReissueLogBeanList;
    }

    //==================================================================//
    //===============================内部类===================================//
    //==================================================================//

    public static class ReissueLogBean
    {
        /*ID*/
        int id;
        /*上报接口地址*/
        String requestUrl;
        /*上报的数据*/
        String requestData;
        /*已补发次数，*/
        int frequency;
        /*上一次补发时间*/
        long lastTime;
    }
}
