/*
 * Records analytics events and drives the session lifecycle around them. `init` must run first: it
 * resets the per-launch counter, starts time calibration, opens the database and the report timer,
 * and sets `mContext`, which `DNSQLManager` needs for its network check. `trackEvents` drops
 * blacklisted names, stamps preset properties, lets game logic edit the map, stores it as JSON and
 * flushes once the stored count reaches `max_num`. `onCreate`/`onResume` open a foreground session
 * in `sessionStartTime`, and `onPause` closes it, reports its length and flushes.
 */
package com.brilavan.tj.dnstatistics.business;

import android.content.Context;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.tj.dnstatistics.SystemInformation;
import com.brilavan.tj.dnstatistics.constants.DNConstant;
import com.brilavan.tj.dnstatistics.db.DNSQLManager;
import com.brilavan.tj.dnstatistics.utils.DNDataUtils;
import com.brilavan.tj.dnstatistics.utils.DNTimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class DNLogicManager {
    public static DNLogicManager instance;
    /**
     * Lazily created on the first call, and that same instance is returned afterwards.
     */
    public static DNLogicManager getInstance() {
        if(instance == null){
            instance = new DNLogicManager();
        }
        return instance;
    }

    /**
     * Stays null until `init`, and `queryAndSend` passes it to the network check.
     */
    public Context mContext;
    /**
     * Zero means no foreground session is open; `onCreate`/`onResume` set it and `onPause` clears
     * it.
     */
    public long sessionStartTime = 0;

    //初始化
    public void init(Context context){
        // Resetting this counter on every init makes `_session_id` count from zero each launch,
        // while the lifetime counter is not reset here.
        mContext = context;

        //重启计数
        DNDataUtils.getInstance().reset(DNConstant.MMKV_EVENT_SESSION_ID, 0);

        //校正时间戳
        DNTimeUtils.getInstance().checkTime();

        //初始化数据库
        DNSQLManager.getInstance().initDB(context);

        //初始化定位
        DNDataUtils.getInstance().locationInit();

        //系统信息收集
        SystemInformation.getInstance().init();

        //初始化游戏业务
        DNGameBusinessManager.getInstance().gameBusinessInit();

        //初始化定时器
        DNDataReprotManager.getInstance().startTimer();
    }

    public void setAccountId(String accountId) {
        SystemInformation.getInstance().loginid = accountId;
    }

    public void saveLaunchTimeKey(){
        // A stored 0 means never saved, so only the first call writes and the earliest launch time
        // is kept for `getUserType`.
        if(MMKVUtils.getLong(DNConstant.LAUNCH_TIME_KEY, 0) == 0){
            MMKVUtils.putLong(DNConstant.LAUNCH_TIME_KEY, DNTimeUtils.getInstance().getDate().getTime());
        }
    }

    //处理事件
    public void trackEvents(String eventName, Map<String, Object> values){
        // The blacklist is consulted only for non-empty names; null or empty names are still
        // stamped and stored.
        if(!TextUtils.isEmpty(eventName) && DNEventBlackManager.getInstance().isBlack(eventName)){
            return;
        }
        // A null map is replaced so the preset properties have somewhere to go; a non-null map
        // from the caller is modified in place.
        if(values == null){
            values = new HashMap<String, Object>();
        }
        //添加预制数据
        addPresetProperties(eventName, values);
        //游戏业务处理
        DNGameBusinessManager.getInstance().gameBusinessHandle(eventName,values);
        //JSON序列化后存入数据库的事件字段
        String eventValues = new JSONObject(values).toString();

        //存储事件数据
        DNSQLManager.getInstance().save(eventName, eventValues);

        //如果事件数量累计达到30条传输一次
        if(DNSQLManager.getInstance().getEventCount() >= DNConstant.max_num){
            // `getEventCount` returns -1 on error, so no flush happens then, and `queryAndSend`
            // may still return early; otherwise rows wait for the timer or `onPause`.
            DNSQLManager.getInstance().queryAndSend();
        }
    }

    public void trackAdEevents(String eventName, HashMap<String, String> values) {
        // Ad events skip the blacklist, the preset properties and the local table here and are
        // handed straight to the utility.
        DNDataUtils.getInstance().trackAdEevents(eventName, values);
    }

    //添加预制参数
    public void addPresetProperties(String eventName, Map<String, Object> values) {
        //事件名称
        values.put(DNConstant.EVENT_NAME, eventName);
        //事件时间
        values.put(DNConstant.EVENT_TIME, DNTimeUtils.getInstance().getDate().getTime());
        //事件唯一UUID
        values.put(DNConstant._NONE_ID, UUID.randomUUID().toString());
        //启动会话累加数
        values.put(DNConstant._SESSION_ID, DNDataUtils.getInstance().increasing(DNConstant.MMKV_EVENT_SESSION_ID, 1));
        //安装到删除累加数
        values.put(DNConstant._LIFE_SESSION_ID, DNDataUtils.getInstance().increasing(DNConstant.MMKV_EVENT_LIFE_SESSION_ID, 1));
        //时间状态
        values.put(DNConstant.DATA_STATUS, DNTimeUtils.getInstance().isCalibrated?1:0);
        //真实启动时间
        values.put(DNConstant.ELAPSED_REAL_TIME, DNTimeUtils.getInstance().getElapsedRealtime());
    }

    //玩家类型
    public String getUserType() {
        //1是新增玩家，0是回归/老用户
        long nowTime = DNTimeUtils.getInstance().getDate().getTime();
        // With launch at T, now = T+23h gives a difference under 86400000 ms (one day), so "1";
        // T+25h gives "0"; if no launch time was saved the stored 0 makes the difference huge, so
        // "0".
        return nowTime - MMKVUtils.getLong(DNConstant.LAUNCH_TIME_KEY, 0) >= 86400000 ? "0" : "1";
    }

    public void onCreate(){
        //会话前台开始时间
        if(sessionStartTime == 0){
            // Only set when no session is open, so repeated calls keep the first start time.
            sessionStartTime = DNTimeUtils.getInstance().getDate().getTime();
        }
        //请求服务器获取最新黑名单事件
        DNEventBlackManager.getInstance().requestServerBlackConfig();
    }

    public void onResume(){
        // Reopens a session after `onPause` cleared it.
        if(sessionStartTime == 0){
            sessionStartTime = DNTimeUtils.getInstance().getDate().getTime();
        }
    }

    public void onPause(){
        //会话后台结束时间
        if(sessionStartTime > 0){
            // Elapsed milliseconds, e.g. start 1000 and now 61000 give 60000.
            int duration = (int)(DNTimeUtils.getInstance().getDate().getTime() - sessionStartTime);
            // Cleared before reporting so a second `onPause` without a resume does not count the
            // same span again.
            sessionStartTime = 0;
            // A zero or negative span, as when the clock moved backwards, is not reported.
            if(duration > 0){
                //游戏时长
                DNGameBusinessManager.getInstance().sendDurationEvent(duration);
            }
        }
        //上报事件
        LogUtil.i(DNConstant.TAG, " back to the background and report data.");
        // Flushes on every pause, even if no session was open.
        DNSQLManager.getInstance().queryAndSend();
    }

    public void onDestroy(){
        // Only the timer is stopped; the database helper is left in place.
        DNDataReprotManager.getInstance().stopTimer();
    }
}
