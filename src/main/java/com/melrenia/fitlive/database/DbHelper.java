package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrenia.fitlive.util.PrefsUtil;

/**
 * description  sqLitedatabase
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TAG = "DbHelper";
    public static final String DB_NAME = "benxing.db";
    private static final int VERSION = 1;
    private static DbHelper instance;
    /**
     * Read once, when the singleton is first created.
     */
    private static String uid;
    //**************************************以下是所有的表*********************************
    public static String userSettingTable = "user_setting";   //用户设置表 用来存储用户的个人信息
    /**
     * Per-user table names are null until getInstance() has run, and they end with the uid.
     */
    public static String measureRecordTable;   //测量数据记录表
    public static String sportRecordTable;     //运动记录表  存储运动数据
    public static String chatTable;              //消息列表
    public static String sessionTable;         //聊天的
    public static String alarmTable;           //用来存储闹钟的
    public static String drinkHeartTable;      //用来存储饮酒心率
    public static String errorHeartTable;      //预警或异常心率
    public static String homeDetailTable;      //健康首页显示的数据
    public static String sleepTable;           //睡眠数据表
    public static String gpsSportTable;        //gps运动的数据表



    /**
     * Table names are fixed the first time this runs; a uid saved later does not change them while
     * the process lives. For example, uid "42" gives "alarm_table42", and an empty uid gives
     * "alarm_table".
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context, DB_NAME, null, VERSION);
            uid = PrefsUtil.getString(context, "uid", "");
            measureRecordTable = "measure_record" + uid;    //表名加入uid
            chatTable = "chat" + uid;
            sportRecordTable = "sport_record" + uid;
            sessionTable = "session_table" + uid;
            alarmTable = "alarm_table" + uid;
            drinkHeartTable = "drink_heart_table" + uid;
            errorHeartTable = "error_heart_table" + uid;
            homeDetailTable = "home_detail_table" + uid;
            sleepTable = "sleep_table" + uid;
            gpsSportTable = "gps_sport_table" + uid;
        }
        return instance;
    }

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }


    /**
     * Only the user setting table is made here; the per-user tables are created on demand by the
     * DAOs when first written.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {  //创建用户表 创建完表就会插入默认用户
        /**
         * uid varchar(15)
         * head_url varchar(100)  头像地址
         * height varchar(6)  身高
         * weight varchar(5)   体重
         * age varchar(2)      年龄
         * sex varchar(1)       性别
         * birthday varchar(10)
         * time_format varchar(2)24小时  12小时
         * notice_call varchar(1) //是否接听电话提醒
         * measure_intervals varchar(3)  测量间隔
         * notice_alarm varchar(1)   闹钟提醒
         * bracelet_mac varchar(20)   mac地址
         * nickname varchar(40)      昵称
         * target varchar(10)    目标
         * number  varchar(20)      设备号
         */
        createUserSettingTable(db);

    }

    //GPS运动表
    public void createGpsSportTable(SQLiteDatabase db) {
        /**
         * uid
         * step_value:步数
         * calories_value ：卡路里
         * distance:距离
         * sport_time：运动时长
         * with_speed：配速
         * point_data:点位数据
         * time：运动时间
         */
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(gpsSportTable);
        // Column types such as STRING and date only set SQLite type affinity; values are stored as
        // given.
        builder.append("(uid varchar(15),step_value int,calories_value varchar(10),distance varchar(10),sport_time varchar(20),with_speed varchar(10),point_data STRING,time date)");
        db.execSQL(builder.toString());
    }

    /**
     * 创建sport表
     */
    public void createSportRecordTable(SQLiteDatabase db) {  //sport_record+uid
        /**
         * uid 表明本条运动记录属于谁
         * type:运动类型
         * health_value
         * heart_value
         * step_value：       步数
         * calories_value    热量
         * distance:距离
         * sport_time:运动时长
         * average_time:平均时间
         * location
         * end_time:结束时间
         */
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(sportRecordTable);
        builder.append("(uid varchar(15),type varchar(1),health_value int,heart_value int,step_value int,calories_value varchar(10),distance varchar(10),sport_time varchar(20),average_time varchar(20),location varchar(20),end_time date)");
        db.execSQL(builder.toString());
    }

    /**
     * 会话表
     *
     * @param db
     */
    public void createSessionTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(sessionTable);
        // friend_id is the primary key, so a second insert with the same friend fails rather than
        // adding a row.
        builder.append("(name varchar(10),time date,content vachar(100),friend_id vachar(10) not null primary key )");
        db.execSQL(builder.toString());
    }

    /**
     * 测量数据记录表
     */
    public void createMeasureRecordTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(measureRecordTable);
        builder.append("(uid varchar(15),measure_time date, type varchar(2),health_value int,heart_value int,sport_value int,sleep_value int,drink_value int,night_value int)");
        db.execSQL(builder.toString());
    }

    /**
     * 闹钟表
     */
    public void createAlarmTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(alarmTable);
        // The names repeat and weekDay must match the keys used by AlarmDao exactly.
        builder.append("(id int," +          //闹钟id
                "time varchar(16)," +        //闹钟时间
                "repeat int," +              //是否重复
                "weekDay varchar(30))");     //重复日周几
        db.execSQL(builder.toString());
    }

    /**
     * 饮酒健康心率数据表
     *
     * @param db
     */
    public void createDrinkHeartTable(SQLiteDatabase db) {
        /**
         * uid varchar(15):用户id
         * drink_date  日期
         * drink_time varchar(20)时间
         * heart_value varchar(15)值
         * tag:标识
         */
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(drinkHeartTable);
        builder.append("(uid varchar(15),drink_date varchar(20),drink_time varchar(20),heart_value varchar(15),tag varchar(10))");
        db.execSQL(builder.toString());
    }

    /**
     * 预警或异常心率数据表
     *
     * @param db
     */
    public void createErrorHeartTable(SQLiteDatabase db) {
        /**
         * uid varchar(15):用户id
         * error_date  日期
         * error_time varchar(20)时间
         * heart_value varchar(15)值
         * tag:标识
         */
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(errorHeartTable);
        builder.append("(uid varchar(15),error_date varchar(20),error_time varchar(20),heart_value varchar(15),tag varchar(10))");
        db.execSQL(builder.toString());
    }

    /**
     * 首页图表显示的数据
     * @param db
     */
    public void createHomeDetailTable(SQLiteDatabase db) {
        /**
         * home_date varchar(20):日期
         * score varchar(10) :分数
         * step varchar(50):步数
         * distance varchar(20):距离
         * calory varchar(20)卡路里
         * temperature varchar(10)
         * uiray varchar(10)
         * sportPercent varchar(10):运动百分比
         * sleepPercent；睡眠百分比
         * tag:标识
         * maxHeart varchar(15):最大心率
         *
         * sleepHour varchar(10):睡眠总时长
         * sleepOriginal varchar(2000):原始数据
         */
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(homeDetailTable);
        builder.append("(home_date varchar(20),score varchar(10),step varchar(50),distance varchar(20),calory varchar(20),temperature varchar(10),uiray varchar(10),sportPercent varchar(10),sleepPercent varchar(10),tag varchar(10),maxHeart varchar(15),sleepHour varchar(10),sleepOriginal varchar(2000))");
        db.execSQL(builder.toString());
    }

    //睡眠表
    public void createSleepTable(SQLiteDatabase db) {
        /**
         * sleep_date varchar(20):时间  表明这条睡眠数据属于哪天
         * duration varchar(20):总时间
         * sleep_type varchar(10):深睡 浅睡
         * startTime varchar(20)开始时间
         * endTime varchar(10)结束时间
         * tag:标识
         * deepHour varchar(20):纯深睡
         */
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(sleepTable);
        builder.append("(sleep_date varchar(20),duration varchar(20),sleep_type varchar(10),startTime varchar(20),endTime varchar(10),tag varchar(10),deepHour varchar(20))");
        db.execSQL(builder.toString());
    }


    /**
     * 用户表建立
     *
     * @param db
     */
    public void createUserSettingTable(SQLiteDatabase db) {
        /**
         * uid varchar(15)
         * head_url:头像地址
         * height varchar(6):身高
         * weight varchar(5):体重
         * age varchar(2):年龄
         * sex:性别
         * birthday:生日
         * time_format varchar(2):24小时  12小时
         * notice_call varchar(1):是否接听电话提醒  1 打开 0关闭
         * measure_intervals varchar(3)：测量间隔  分钟
         * notice_alarm varchar(1):闹钟提醒         1 打开 0关闭
         * bracelet_mac varchar(20):   mac地址
         * nickname varchar(40):昵称
         * target   varchar(10):目标
         * number:         varchar(20)      设备号
         */
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(userSettingTable);
        builder.append("(uid varchar(15),head_url varchar(100),height varchar(6),weight varchar(5),age varchar(2),sex varchar(1),birthday varchar(10),time_format varchar(2),notice_call varchar(1),measure_intervals varchar(3),notice_alarm varchar(1),bracelet_mac varchar(20),nickname varchar(40),target varchar(10),number varchar(20))");
        String sql = builder.toString();
        // Creating the table and inserting the default row happen in one transaction, so either
        // both are kept or neither is. An error is only printed, and onCreate still returns.
        db.beginTransaction(); // 开始事务
        try {
            db.execSQL(sql);
            insertDefaultUser(db);
            db.setTransactionSuccessful(); // 设置事务成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); //处理完成
        }

    }

    /**
     * 插入一个默认用户
     *
     * @param db
     */
    private void insertDefaultUser(SQLiteDatabase db) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            // The default row has uid "-1" and holds the starting settings.
            values.put("uid", "-1");
            values.put("head_url", "");
            values.put("height", "170");
            values.put("weight", "60");
            // Every value is stored as text to match the varchar columns.
            values.put("age", "120");
            values.put("sex", "0");
            values.put("birthday", "");
            values.put("time_format", "24");
            values.put("notice_call", "1");
            values.put("measure_intervals", "60");
            values.put("notice_alarm", "1");
            values.put("bracelet_mac", "");
            values.put("nickname", "");
            values.put("target", "");
            values.put("number", "");
            db.insert(userSettingTable, null, values);
        }
    }


    /**
     * VERSION is 1 and this method is empty, so a schema change also needs VERSION raised and code
     * added here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
