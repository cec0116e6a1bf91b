/*
 * Keeps tracked events in a local SQLite table and uploads them in batches. `save` inserts one row
 * of event name plus JSON. `queryAndSend` runs only when no batch is in flight, the network is up,
 * time is calibrated and the helper exists. It then reads up to 30 oldest rows on a pool thread,
 * corrects their timestamps via `checkData`, wraps them in the SDK field object, deletes those
 * rows, encodes and posts. A response other than "200" writes the batch back as new rows via
 * `sendFailedInsertHistoricalData`. Until `initDB` runs, `save` only logs, `getEventCount` returns
 * -1 and `queryAndSend` returns early.
 */
package com.brilavan.tj.dnstatistics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.tj.dnstatistics.business.DNFieldManager;
import com.brilavan.tj.dnstatistics.business.DNLogicManager;
import com.brilavan.tj.dnstatistics.constants.DNConstant;
import com.brilavan.tj.dnstatistics.utils.DNDataUtils;
import com.brilavan.tj.dnstatistics.utils.DNOKHttpUtils;
import com.brilavan.tj.dnstatistics.utils.DNThreadPools;
import com.brilavan.tj.dnstatistics.utils.DNTimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DNSQLManager {

    public static DNSQLManager instance;

    /**
     * Lazily created on the first call, and that same instance is returned afterwards.
     */
    public static DNSQLManager getInstance() {
        if (instance == null) {
            instance = new DNSQLManager();
        }
        return instance;
    }

    /**
     * 1 while a batch is in flight; set inside the synchronized `queryAndSend` before the worker
     * starts, and cleared by the worker on an empty table, after the post, or in its catch.
     */
    public int data_states = 0;
    public DatabaseHelper dbHelper;

    //初始化数据库
    public void initDB(Context context) {
        if (dbHelper == null) {
            // Created once; later calls keep the first helper and its context.
            dbHelper = new DatabaseHelper(context, "dn_statistics.db", null, 1);
        }
    }

    //保存事件
    public void save(String eventName, String eventValues) {
        LogUtil.d(DNConstant.TAG, "save: " + eventName);
        if (dbHelper != null) {
            try {
                //保存事件
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Bound arguments store the name and JSON as given; any failure is only logged, so
                // the caller cannot tell the event was lost.
                db.execSQL("INSERT INTO dn_statistics(event_key,event_values) VALUES(?,?)", new String[]{eventName, eventValues});
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(DNConstant.TAG, e.getMessage());
            }
        } else {
            LogUtil.i(DNConstant.TAG, "save event data to DB error or databaseHelper is null");
        }
    }

    //删除事件
    public void delete(String ids) {
        if (dbHelper != null) {
            try {
                // `ids` is the comma-separated list built in `queryAndSend`, e.g. "7,8,9", which
                // is placed directly inside IN(...).
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                //删除事件(多条)
                db.execSQL("DELETE FROM dn_statistics WHERE id IN(" + ids + ")");
                LogUtil.i(DNConstant.TAG, " delete the data ID in this transmission: " + ids + " to DB.");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(DNConstant.TAG, e.getMessage());
            }
        } else {
            LogUtil.i(DNConstant.TAG, "delete event data to DB error or databaseHelper is null.");
        }
    }


    //获取事件数量
    public synchronized int getEventCount() {
        Cursor cursor = null;
        try {
            // A null helper throws here, and the catch turns that into the -1 below.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String querySql = "SELECT COUNT(*) FROM dn_statistics";
            cursor = db.rawQuery(querySql, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            LogUtil.e(DNConstant.TAG, "getEventCount error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // -1 marks a failed count, so `max_num` comparisons in callers come out false.
        return -1;
    }

    //发送数据
    public synchronized void queryAndSend() {

        // A call made while a batch is in flight returns at once; rows saved meanwhile wait for
        // the next trigger.
        if (data_states == 1) {
            LogUtil.i(DNConstant.TAG, " data_states = 1,->return");
            return;
        }

        if (!DNDataUtils.getInstance().isNetworkAvailable(DNLogicManager.getInstance().mContext)) {
            LogUtil.i(DNConstant.TAG, " network is error,->return ");
            return;
        }

        // Starts calibration and leaves the rows stored, because uncalibrated timestamps could not
        // yet be corrected.
        if (!DNTimeUtils.getInstance().isCalibrated) {
            DNTimeUtils.getInstance().checkTime();
            LogUtil.i(DNConstant.TAG, " ntp time is false,->return ");
            return;
        }

        if (dbHelper == null) {
            LogUtil.i(DNConstant.TAG, " databaseHelper is null,->return ");
            return;
        }

        // Set before handing off so the next caller already sees a batch in flight.
        data_states = 1;

        DNThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                StringBuffer buffer = new StringBuffer();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Oldest 30 rows by id, matching `max_num`.
                String sql = "SELECT id,event_key,event_values FROM dn_statistics ORDER BY id ASC LIMIT 30";

                cursor = db.rawQuery(sql, null);
                int sizeCount = cursor.getCount();
                // An empty table clears the flag and sends nothing.
                if (sizeCount == 0) {
                    cursor.close();
                    data_states = 0;
                    LogUtil.i(DNConstant.TAG, " current not data,data_states set 0.");
                    return;
                }

                try {

                    JSONObject field = DNFieldManager.getInstance().getSDKField();
                    field.put(DNConstant.TIMESTAMP, DNTimeUtils.getInstance().getDate().getTime());//上报时间戳
                    // `sizeCount` is the row count of this batch, so `eventsize` matches the
                    // events appended below.
                    field.put(DNConstant.EVENTSIZE, sizeCount);//本次事件数量
                    JSONArray events = field.getJSONArray(DNConstant.EVENTS);//获取事件列表的JSON数组对象
                    String eventValues;
                    int id;
                    while (cursor.moveToNext()) {
                        //获取事件键值
                        id = cursor.getInt(cursor.getColumnIndex(DNConstant.ID));
                        eventValues = cursor.getString(cursor.getColumnIndex(DNConstant.EVENT_VALUES));
                        // A row whose JSON cannot be parsed gives null, which is still put into
                        // the array.
                        JSONObject event = checkData(eventValues);
                        events.put(event);
                        buffer.append(id + ",");
                    }
                    cursor.close();

                    if (buffer.length() > 0) {
                        // Drops the trailing comma, e.g. "7,8,9," becomes "7,8,9".
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                    //删除事件
                    delete(buffer.toString());

                    // The rows are already deleted at this point, so a failed post relies on the
                    // reinsert below to keep the events.
                    String payload = field.toString();
                    LogUtil.i(DNConstant.TAG, "send data: " + payload + " to server.");

                    byte[] payloadBytes = DNDataUtils.getInstance().encodeData(payload);
                    // The payload is encoded first; success is recognised only when the returned
                    // string equals "200".
                    String response = DNOKHttpUtils.getInstance().post(DNDataUtils.getInstance().getUrl(), payloadBytes);

                    //发送是否成功
                    if ("200".equals(response)) {
                        data_states = 0;
                        LogUtil.i(DNConstant.TAG, " send data succes,data_states set 0");
                    } else {
                        LogUtil.i(DNConstant.TAG, " send data fail,data_states set 0");
                        data_states = 0;
                        // Rows are reinserted from the corrected events; they get new ids and so
                        // join the end of the queue.
                        sendFailedInsertHistoricalData(events);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears the flag so later triggers can send again.
                    data_states = 0;
                    if (cursor != null) {
                        cursor.close();
                    }
                    LogUtil.e(DNConstant.TAG, e.getMessage());
                }
            }
        });
    }

    //数据库的检验逻辑
    public JSONObject checkData(String values) {
        JSONObject dict = null;
        try {
            dict = new JSONObject(values);

            //处理dict,校正时间戳
            int status = dict.optInt(DNConstant.DATA_STATUS);
            // Status 0 means the event was tracked before time was calibrated.
            if (status == 0) {

                //data_status为0时矫正时间戳
                long elapsedRealtime = dict.optLong(DNConstant.ELAPSED_REAL_TIME);  //事件真实时间
                long realTime = SystemClock.elapsedRealtime(); // 开机以来的时间
                // E.g. event uptime 100000, current uptime 160000, calibrated now T gives
                // `event_time` T-60000; 0 or a value not below current uptime, as after a reboot,
                // leaves the time unchanged.
                if (elapsedRealtime > 0 && elapsedRealtime < realTime) { //数据有效
                    long correctTime = DNTimeUtils.getInstance().getDate().getTime() - (realTime - elapsedRealtime);
                    dict.put(DNConstant.EVENT_TIME, correctTime);
                }
            }
            // Removed so the upload omits them; reinserted copies then read status 0 and uptime 0,
            // which skips correction and keeps their `event_time`.
            dict.remove(DNConstant.DATA_STATUS);
            dict.remove(DNConstant.ELAPSED_REAL_TIME);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(DNConstant.TAG, "check data is error: " + e.getMessage());
        }
        // Null if the string was not valid JSON.
        return dict;
    }

    //将失败数据重新写入数据库
    public void sendFailedInsertHistoricalData(JSONArray array) {
        LogUtil.i(DNConstant.TAG, " Insert the previously failed data into the database again.");
        try {
            for (int i = 0; i < array.length(); i++) {
                // Each element is stored as its JSON text under the name "send_fail", not its
                // original event name.
                save("send_fail", String.valueOf(array.opt(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DNConstant.TAG, " sendFailedInsertHistoricalData is Exception: " + e.getMessage());
        }
    }
}
