/*
 * Shared constants for the statistics code: log tag, endpoints, MMKV storage keys, the batch size
 * and timer gap, and the JSON field names used in stored events and upload payloads. `max_num` is
 * the threshold `trackEvents` checks, and the upload query reads the same number of rows. `ID` and
 * `EVENT_VALUES` also serve as the column names `DNSQLManager` reads from its cursor.
 * `DATA_STATUS` and `ELAPSED_REAL_TIME` are written into each event and removed by `checkData`
 * before upload.
 */
package com.brilavan.tj.dnstatistics.constants;

public class DNConstant {

    //项目标签
    public static final String TAG = "tj-dnstatistics";

    //URL地址
    public static final String EVENT_REPORT_URL = "https://report.example/v3/postSdkData";
    /**
     * The URL ends with an open `value=` parameter, so a value is appended to it.
     */
    public static final String EVENT_BlACK_URL = "https://config.example/getBlackSdkEvent?value=";

    //MMKV键值
    public static final String LAUNCH_TIME_KEY = "sdk_kafka_launch_time";//游戏启动时间
    /**
     * Reset to 0 by each `init`, so it counts events within one launch.
     */
    public static final String MMKV_EVENT_SESSION_ID = "mmkv_event_session_id";//启动次数累加数
    /**
     * Not reset by `init`, so it keeps counting across launches.
     */
    public static final String MMKV_EVENT_LIFE_SESSION_ID = "mmkv_event_life_session_id";//安装到删除累加数
    public static final String ACTIVITY_KEY = "_kafka_activity_key_";//关卡存储
    public static final String LEVEL_ID_KEY = "_kafka_level_id_";//场景存储
    public static final String TOKEN_COIN_KEY = "_kafka_token_coin_";//金币存储
    public static final String TOKEN_DIAMOND_KEY = "_kafka_token_diamond_";//钻石存储
    public static final String TOKEN_POWER_KEY = "_kafka_token_power_";//火把/精力存储
    /**
     * Storage keys under which the blacklist data is kept.
     */
    public static final String SDK_KAFKA_BLACK_TIME = "sdk_kafka_black_time";//黑名单存储时间
    public static final String SDK_KAFKA_BLACK = "sdk_kafka_black";//黑名单事件组

    //累计条目
    public static final int max_num = 30;

    //每次间隔发送时长（秒）
    public static final int gap = 60;

    //发送事件字段
    public static final String IS_TEST_ENVIRONMENT = "is_test_environment";//是否测试环境

    //发送事件字段
    public static final String CHANNEL = "channel";//渠道
    public static final String PID = "pid";//产品ID
    public static final String IDFA = "idfa";//苹果ID
    public static final String APPID = "appid";//包名
    public static final String CHA_ID = "cha_id";//子渠道
    public static final String SUB_CHANNEL = "sub_channel";//子渠道
    public static final String OS = "os";//操作系统
    public static final String OS_VERSION = "os_version";//操作系统版本
    public static final String BRAND = "brand";//手机品牌
    public static final String MODEL = "model";//手机型号
    public static final String MAC = "mac";//MAC地址
    public static final String IMEI = "imei";//手机设备号
    public static final String CARRIER = "carrier";//运营商
    public static final String PN = "pn";//包名
    public static final String ANDROID_ID = "android_id";//android id
    public static final String GAID = "gaid";//谷歌广告id
    public static final String VER = "ver";//SDK版本号
    /**
     * Send time of the whole batch, set at upload, distinct from each event's own `event_time`.
     */
    public static final String TIMESTAMP = "timestamp";//上报时间戳
    /**
     * Also the table column holding an event's JSON, read back by `queryAndSend`.
     */
    public static final String EVENT_VALUES = "event_values";//事件信息
    /**
     * Also the row key read back by `queryAndSend` and joined into the `delete` id list.
     */
    public static final String ID = "id";//数据库字段ID
    public static final String STATUS = "status";
    public static final String RETRYTIMES = "retrytimes";//失败重传的次数
    /**
     * `getSDKField` must supply an array under this key; otherwise `getJSONArray` throws and the
     * batch is abandoned in the catch.
     */
    public static final String EVENTS = "events";//事件列表
    public static final String EVENT_NAME = "event_name";//事件名称
    /**
     * Rewritten by `checkData` for events tracked before time calibration.
     */
    public static final String EVENT_TIME = "event_time";//事件时间
    /**
     * A random UUID per event, set in `addPresetProperties`.
     */
    public static final String _NONE_ID = "_none_id";//事件随机唯一ID
    public static final String _SESSION_ID = "_session_id";//启动次数累加数
    public static final String _LIFE_SESSION_ID = "_life_session_id";//安装到删除累加数
    /**
     * Number of rows in the batch, at most 30 given the query limit.
     */
    public static final String EVENTSIZE = "eventsize";//本次事件数量

    public static final String OAID = "oaid";
    public static final String LSN = "lsn";
    public static final String SID = "sid";
    public static final String USERTAG = "userTag";
    public static final String IP = "ip";
    public static final String SHOW = "show";
    public static final String SHOWED= "showed";
    public static final String LOAD = "load";
    public static final String LOADED = "loaded";
    public static final String CLICK = "click";
    public static final String LOADFAIL = "loadfail";
    public static final String COUNTRY= "country";
    public static final String CITY= "city";
    public static final String IS_WIFI= "is_wifi";
    public static final String WIFISSID= "wifissid";
    public static final String ISNEWUSER= "isNewUser";
    public static final String UUID = "uuid";
    /**
     * 1 if time was calibrated when the event was tracked, 0 if not; 0 triggers timestamp
     * correction before upload.
     */
    public static final String DATA_STATUS = "data_status";
    /**
     * Device uptime at tracking, used with the current uptime to back-date `event_time`.
     */
    public static final String ELAPSED_REAL_TIME = "elapsed_real_time";
    public static final String _DN_STATISTICS_UMZID = "_DN_STATISTICS_UMZID";
    public static final String BUY_ID = "buy_id";
    public static final String BUY_ACT = "buy_act";
    public static final String LSN_MODEL= "lsn_model";
    public static final String LSN_NEW= "lsn_new";
    public static final String NAMES = "names";
    public static final String UMID = "umid";
    public static final String LOGIN_ID = "login_id";

}
