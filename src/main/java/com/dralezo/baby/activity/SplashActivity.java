/*
 * Runs the launch screen: it records the screen size, hooks up the shared location service and a
 * push broadcast receiver, then decides where to go after a delay. Offline, it reads the guide
 * flag and at once schedules a delayed switch message. Online, it first asks the server for an app
 * version, and once UpdateManager reports state 0 it runs location(). That step fetches splash
 * images, registers share platforms, starts positioning and loads area data from cache or server.
 * handleJson turns the area list into static province, city and county lookups and then schedules
 * the same switch. mHandler reads the stored user row to pick the guide or the main screen, and
 * for a logged-in user sets the push alias and refreshes the profile.
 */
package com.dralezo.baby.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.base.UILApplication;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.entity.AreaEntity;
import com.dralezo.baby.receiver.LocationService;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.ExampleUtil;
import com.dralezo.baby.utils.NetWorkUtil;
import com.dralezo.baby.utils.UpdateManager;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：欢迎页
 */
public class SplashActivity extends Activity {

    //guide_activity
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    // SharedPreferences 文件名
    private static final String SHAREDPREFERENCES_NAME = "my_pref";

    /**
     * Message code for mHandler that reads the stored user row before choosing between the guide
     * and the main screen.
     */
    private static final int SWITCH_MAINACTIVITY = 1000;

    /**
     * Message code that opens the guide screen directly, used when isFirstEnter reports a first
     * launch.
     */
    private static final int SWITCH_GUIDACTIVITY = 1001;
    /**
     * Two splash image views. The second one fades out, and only once at least two image paths
     * have arrived.
     */
    private ImageView img_lo1, img_lo2;

    private Intent intent;

    // 判断应用程序是否运行
    public static boolean isForeground = false;

    // 极光推送
    public static final String MESSAGE_RECEIVED_ACTION = "com.dralezo.baby.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    /**
     * Extra names that MessageReceiver reads from the broadcast intent.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private static final String TAG = "JPush";

    /**
     * Push request codes. Both mHandler and mJpushHandler accept them, but setAlias and the retry
     * callbacks post only to mJpushHandler.
     */
    private static final int MSG_SET_ALIAS = 2001;
    private static final int MSG_SET_TAGS = 2002;
    private MessageReceiver mMessageReceiver;
    /**
     * Splash image paths from getLeadImg. The list is rebuilt on each getimage call, and showImage
     * loads images only when it holds two or more.
     */
    private List<String> list_img;
    /**
     * Image loading settings built in onCreate. The loading, empty-URI and failure states all show
     * the same blank drawable.
     */
    private DisplayImageOptions options;

    /**
     * Recreated by mHandler for each message and closed at its end, so no database connection is
     * held between messages.
     */
    private SQLHelper dbHelper;
    private SQLiteDatabase db;

    //启动异步消息
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A helper and a readable database are opened for every message code, including the
            // push codes that never query it, and closed after the switch.
            dbHelper = new SQLHelper(SplashActivity.this);
            db = dbHelper.getReadableDatabase();
            switch (msg.what) {
                case SWITCH_MAINACTIVITY:
                    // Only the row with _id 1 is consulted. If that row is absent, moveToNext
                    // returns false and no screen is started from this branch.
                    Cursor cursor = db.query("userinfo", new String[]{"phone", "password", "username", "userid", "state"}, "_id=?", new String[]{"1"}, null, null, null, null);
                    if (cursor.moveToNext()) {
                        String userid = cursor.getString(cursor.getColumnIndex("userid"));
                        String phone = cursor.getString(cursor.getColumnIndex("phone"));
                        String username = cursor.getString(cursor.getColumnIndex("username"));
                        String state = cursor.getString(cursor.getColumnIndex("state"));
                        // A state of "0" or empty sends the user to the guide even on a later
                        // launch. A null state matches neither test and takes the else branch.
                        if ("0".equals(state) || "".equals(state)) {
                            intent = new Intent(SplashActivity.this, GuideActivity.class);
                            startActivity(intent);
                            finish();

                        } else {

                            // A userid of "0" or empty means logged out. Any other value fills the
                            // login globals. A null userid also reaches setAlias, which rejects it
                            // as empty and shows a toast.
                            if ("0".equals(userid) || "".equals(userid)) {
                                Constants.isLogined = false;
                            } else {
                                Constants.isLogined = true;
                                Constants.uid = userid;
                                Constants.username = username;
                                Constants.phone = phone;
                                //JPUSH
                                setAlias(userid);
                            }
                            //1首页2课程3我的
                            Constants.Home_page = 1;
                            // CLEAR_TOP clears any activities above an existing SubjectActivity in
                            // the task. finish() then drops the splash from the back stack.
                            intent = new Intent(SplashActivity.this, SubjectActivity.class);
                            //判断是否在栈里边
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                // Chosen when isFirstEnter returns true, on both the offline path and handleJson.
                case SWITCH_GUIDACTIVITY:
                    intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                    break;

                //JPUSH
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    break;
            }
            // Closing here works because every branch finishes its database reads synchronously
            // inside the switch.
            dbHelper.close();
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏

        setContentView(R.layout.activity_splash);
        img_lo1 = (ImageView) findViewById(R.id.iv_img1);
        img_lo2 = (ImageView) findViewById(R.id.iv_img2);

        // display the image options to display options
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.background_null) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.background_null)
                .showImageOnFail(R.drawable.background_null)
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
                .build();
        // 使用DisplayMetrics获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored in static globals so code outside this activity can read the pixel size without
        // its own DisplayMetrics.
        Constants.screenWidth = dm.widthPixels;
        Constants.screenHeight = dm.heightPixels;

        // 两个参数，第一个是数据保存的文件名，第二个是文件的读取模式
        Constants.sharedPreferences = this.getSharedPreferences("youzimom",
                MODE_PRIVATE);

        //init location service
        //初始化定位
        registerMessageReceiver();
        // The location service belongs to the application object. This activity only adds its
        // listener, and onDestroy removes it again.
        locationService = ((UILApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        // When getAPNType reports -1, no server call is made and the switch is scheduled after
        // 3000 ms. Any other value starts the online chain: update check, then location(), then
        // area data.
        if (NetWorkUtil.getAPNType(this) == -1) {
            boolean mFirst = isFirstEnter(this, this.getClass().getName());
            if (mFirst) {
                mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 3000);
            } else {
                mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 3000);
            }
        } else {
            selectUptade();
        }
    }

    //JPush
    public void registerMessageReceiver() {
        // Registered in onCreate and unregistered in onDestroy. The filter matches only
        // MESSAGE_RECEIVED_ACTION, at SYSTEM_HIGH_PRIORITY.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Registers two WeChat handlers with the same id and secret. The second has setToCircle(true),
     * so it targets the friends-circle share instead of a chat.
     */
    private void addWXPlatform() {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(SplashActivity.this,
                Constants.WIN_ID, Constants.WIN_SECRET);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(SplashActivity.this,
                Constants.WIN_ID, Constants.WIN_SECRET);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * Adds QQ with the share target URL, then QZone with the same app id and key but no target
     * URL.
     */
    private void addQQQZonePlatform() {
        String appId = Constants.QQ_ID;
        String appKey = Constants.QQ_KEY;
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                SplashActivity.this, appId, appKey);
        qqSsoHandler.setTargetUrl(Constants.Share_Url);
        qqSsoHandler.addToSocialSDK();
        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
                SplashActivity.this, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 检测更新
     */
    protected void selectUptade() {
        List<String> list = new ArrayList<String>();
        // The empty parameter list means queryAppNo is called without arguments. The call uses the
        // same two leading numbers as getLatestUser.
        new WebServiceUtil(1, 1,
                list, "queryAppNo", new WebServiceUtil.CallBack() {
            @Override
            public void success(String result) {
                try {
                    // 没有版本记录时直接继续
                    if ("[]".equals(result)) {
                        location();
                        return;
                    }
                    JSONObject object = new JSONObject(result);

                    if (object.has("appNo") && object.has("appUrl")) {
                        // 获取新apk的地址
                        final String url_tmp = object.getString("appUrl");
                        // appUrl holds a path that is appended to the fixed host prefix.
                        final String url = "http://www.app-host.example" + url_tmp;
                        final String number = object.getString("appNo");
                        HashMap<String, String> mHashMap = new HashMap<String, String>();
                        mHashMap.put("url", url);// apk下载路径
                        mHashMap.put("version", number);// 新版本号
                        // The file name is the text after the last slash. For example, a URL
                        // ending in /apk/baby.apk gives baby.apk.
                        mHashMap.put("name", url.substring(url.lastIndexOf("/") + 1, url.length()));// 文件名称
                        UpdateManager um = new UpdateManager(SplashActivity.this, mHashMap, new UpdateManager.onUpdateCell() {
                            @Override
                            public void onUpdate(int state) {
                                // State 0 continues the launch through location(), and state 1
                                // closes the splash. Other values do nothing, so the splash stays
                                // open.
                                if (state == 0) {
                                    location();

                                } else if (1 == state) {

                                    finish();
                                }
                            }
                        });
                        um.checkUpdate();
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void netWorkFaild(String result) {
            }

            @Override
            public void faild(String result) {
            }

        }, SplashActivity.this, "加载中···");

    }

    private void location() {
        // Resets home1 and home2 to "n" and sumMsg to "y" on every online launch, before the rest
        // of the startup work.
        Utils.storedData("home1", "n");
        Utils.storedData("home2", "n");
        Utils.storedData("sumMsg", "y");
        // 启动图
        getimage();
        addQQQZonePlatform();
        addWXPlatform();
        locationService.start();
        // A stored area of "n" means nothing is cached, so the list is fetched. Otherwise the
        // cache is parsed only if it is longer than 5 characters. For example, "[]" has 2
        // characters and is only logged, and no switch message is posted.
        if ("n".equals(Utils.getData("area"))) {
            //请求地址信息
            selectArea();
        } else {
            // 处理本地缓存
            String area = Utils.getData("area");
            if (area.length() > 5) {
                handleJson(area);
            } else {
                Log.v("tag", "地址信息获取失败");
            }
        }
    }

    /**
     * 获取启动图
     */
    protected void getimage() {
        // A new list for each call, so only the latest response's paths are shown.
        list_img = new ArrayList<String>();

        List<String> list = new ArrayList<String>();
        // 1、此处method对应webservice提供的方法名
        // 2、list对应参数列表
        new WebServiceUtil(1,
                4, list, "getLeadImg",
                new WebServiceUtil.CallBack() {
                    @Override
                    public void success(String result) {
                        try {
                            // Each element must carry an imgpath string. A malformed element
                            // throws, ends the loop, and skips showImage.
                            JSONArray imagepatharray = new JSONArray(result);
                            for (int i = 0; i < imagepatharray.length(); i++) {
                                JSONObject temp = imagepatharray
                                        .getJSONObject(i);
                                list_img.add(temp.getString("imgpath"));
                            }
                            showImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void netWorkFaild(String result) {
                    }

                    @Override
                    public void faild(String result) {
                    }

                }, SplashActivity.this, "加载中···");
    }

    /**
     * 显示启动图
     */
    private void showImage() {
        // Both views are made visible in either case, but images are loaded and the fade runs only
        // with at least two paths. With zero or one path nothing is loaded into them.
        if (list_img.size() <= 1) {
            img_lo1.setVisibility(View.VISIBLE);
            img_lo2.setVisibility(View.VISIBLE);
        } else if (list_img.size() > 1) {
            img_lo1.setVisibility(View.VISIBLE);
            img_lo2.setVisibility(View.VISIBLE);
            // Only the first two paths are used, and any further entries are ignored. Each path is
            // appended to the same host prefix as the update URL.
            ImageLoader.getInstance().displayImage(
                    "http://www.app-host.example" + list_img.get(0), img_lo1,
                    options, null);
            ImageLoader.getInstance().displayImage(
                    "http://www.app-host.example" + list_img.get(1), img_lo2,
                    options, null);
            // Fades img_lo2 over 3000 ms, the same length as the delay before the switch message.
            myAnimation(img_lo2);
        }
    }

    /**
     * Alpha goes from 1.0 to 0.0 over 3000 ms. Without setFillAfter, the view returns to full
     * opacity when the animation ends.
     */
    public void myAnimation(ImageView iv) {
        // 透明度的渐变动画-渐出隐藏(Alpha动画)
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // 设置动画执行时间
        alphaAnimation.setDuration(3000);
        iv.startAnimation(alphaAnimation);
    }

    /**
     * Returns true unless the stored guide_activity value equals "false", ignoring case, so a
     * missing key (default "") counts as a first launch. A null context or an empty className
     * returns false, which leads to the main branch.
     */
    private boolean isFirstEnter(Context context, String className) {
        if (context == null || className == null
                || "".equalsIgnoreCase(className)) {
            return false;
        }
        // The className is only checked for null or empty. The same preference key is read
        // whatever class name is passed.
        String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_WORLD_READABLE).getString(KEY_GUIDE_ACTIVITY, "");
        if (mResultStr.equalsIgnoreCase("false")) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onDestroy() {
        // Reverses the receiver and listener registrations from onCreate, and stops the shared
        // location service that location() starts.
        unregisterReceiver(mMessageReceiver);
        // 百度定位，定位调用
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Static flag that is true only between onResume and onPause of this activity.
        isForeground = true;
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        JPushInterface.onPause(this);
    }

    private void setAlias(String alias) {
        // A rejected alias shows a toast and also skips the server registration and the profile
        // refresh.
        if (TextUtils.isEmpty(alias)) {
            Utils.Toast(this, "alias不能为空");
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            Utils.Toast(this, "格式不对");
            return;
        }

        // 调用 Handler 来异步设置别名
        mJpushHandler.sendMessage(mJpushHandler.obtainMessage(MSG_SET_ALIAS, alias));

        //注册JPUSH
        registeredJPush(alias);
        //获取最新用户信息
        getLatestUser(alias);
    }

    /**
     * Handles the alias result. Code 0 logs success. Code 6002, logged as a timeout, reposts
     * MSG_SET_ALIAS to mJpushHandler after 60000 ms while connected, and repeats each time 6002
     * returns. Any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mJpushHandler.sendMessageDelayed(mJpushHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

    /**
     * Works like mAliasCallback but reposts the tag set with MSG_SET_TAGS for the delayed retry.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mJpushHandler.sendMessageDelayed(mJpushHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

    /**
     * Handles only the push codes and never opens the database as mHandler does. Delayed retries
     * from both callbacks arrive here.
     */
    public Handler mJpushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    // 调用 JPush 接口来设置标签。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            null,

                            (Set<String>) msg.obj,
                            mTagsCallback);
                    break;

                default:
            }
            super.handleMessage(msg);
        }
    };

    private LocationService locationService;
    /**
     * Writes the latest fix into static map globals. A null location or a TypeServerError result
     * leaves the previous values as they were.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                Constants.Map_longitude = location.getLongitude();
                Constants.Map_latitude = location.getLatitude();
                Constants.Map_description = location.getLocationDescribe();
                Constants.Map_street = location.getStreet();
                Constants.Map_cityCode = location.getCityCode();
                Constants.Map_save = location.getProvince();
                Constants.Map_city = location.getCity();
                Constants.Map_area = location.getDistrict();

                // The province falls back to the city when it is null, empty or the literal text
                // "null". HD_city then takes the province. For example, an empty province with
                // city X gives HD_city X.
                if ("null".equals(Constants.Map_save) || Constants.Map_save == null || "".equals(Constants.Map_save)) {
                    Constants.Map_save = Constants.Map_city;
                }
                Constants.HD_city = Constants.Map_save;
            }
        }
    };

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with MESSAGE_RECEIVED_ACTION are handled. Extras are added to the
            // text only when ExampleUtil reports them non-empty.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }

            }
        }
    }

    /**
     * 请求地址信息
     */
    private void selectArea() {
        List<String> list = new ArrayList<String>();
        new WebServiceUtil(1, 9,
                list, "getArea", new WebServiceUtil.CallBack() {
            @Override
            public void success(String result) {
                // Responses of 5 characters or fewer are neither cached nor parsed, so no switch
                // message is posted for them.
                if (result.length() > 5) {
                    // 缓存获取的地址信息
                    Utils.storedData("area", result);
                    handleJson(result);
                }
            }

            @Override
            public void netWorkFaild(String result) {
            }

            @Override
            public void faild(String result) {
            }
        }, SplashActivity.this, "加载中...");

    }

    private void handleJson(String json) {

        // Flattens the area JSON into three static lookups: province names, province to city
        // names, and city to county names. Cities with the same name in different provinces share
        // one counyMap key, so the later one wins.
        List<AreaEntity> listArea = new Gson().fromJson(json,
                new TypeToken<List<AreaEntity>>() {
                }.getType());
        ArrayList<String> ls = new ArrayList<String>();
        HashMap<String, ArrayList<String>> cityMap = new HashMap<String, ArrayList<String>>();
        HashMap<String, ArrayList<String>> counyMap = new HashMap<String, ArrayList<String>>();
        for (int i = 0; i < listArea.size(); i++) {
            AreaEntity entity = listArea.get(i);
            ls.add(entity.getProvince());
            List<AreaEntity.Citys> lsCitys = entity.getCitys();
            ArrayList<String> lsCity = new ArrayList<String>();
            for (int j = 0; j < lsCitys.size(); j++) {
                AreaEntity.Citys city = lsCitys.get(j);
                lsCity.add(city.getCity());
                ArrayList<String> lsCityinfo = new ArrayList<String>();
                for (int k = 0; k < city.getCountys().size(); k++) {
                    lsCityinfo.add(city.getCountys().get(k).getCounty());
                }
                counyMap.put(city.getCity(), lsCityinfo);
            }
            cityMap.put(entity.getProvince(), lsCity);

        }

        // 把北京市放在第一个位置
        ArrayList<String> list = new ArrayList<String>();
        // Moves Beijing to the front. For example, [A, 北京市, B] becomes [北京市, A, B]. If it is
        // absent, the server order is kept.
        if (ls.contains("北京市")) {
            ls.remove(ls.indexOf("北京市"));
            list.add("北京市");
            list.addAll(ls);
        } else {
            list = ls;
        }
        Constants.listArea = list;
        Constants.listCity = cityMap;
        Constants.listInfo = counyMap;
        //第几次启动应用程序
        boolean mFirst = isFirstEnter(SplashActivity.this, SplashActivity.this.getClass().getName());
        if (mFirst) {
            mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 3000);
        } else {
            mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 3000);
        }
    }

    /**
     * 修改用户登录状态
     */
    protected void getLatestUser(String userid) {
        List<String> list = new ArrayList<String>();
        // Sends the userid as the only parameter. The reply is passed to UserLogin, and any
        // exception it throws is printed.
        list.add(userid);
        new WebServiceUtil(1, 1,
                list, "getLatestUser", new WebServiceUtil.CallBack() {

            @Override
            public void success(String result) {
                //获取用户信息
                try {
                    UserLogin(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void netWorkFaild(String result) {
            }

            @Override
            public void faild(String result) {
            }
        }, SplashActivity.this, "加载中...");

    }

    /**
     * 注册JPUSH
     */
    protected void registeredJPush(String userid) {
        List<String> list = new ArrayList<String>();
        // Sends the userid to updateUserRes. A state of "1" in the reply prints success and any
        // other state prints failure. A reply without state prints nothing.
        list.add(userid);
        new WebServiceUtil(1, 9,
                list, "updateUserRes", new WebServiceUtil.CallBack() {

            @Override
            public void success(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("state")) {
                        String state = obj.getString("state");
                        if ("1".equals(state)) {
                            System.out.println("注册成功");
                        } else {
                            System.out.println("注册失败");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void netWorkFaild(String result) {
            }

            @Override
            public void faild(String result) {
            }
        }, SplashActivity.this, "加载中...");

    }

    public void UserLogin(String json) {
        try {
            JSONObject jsobj = new JSONObject(json);
            // Replies without userId are ignored. Every key below must exist, because a missing
            // one throws from getString and the catch skips the database update and the globals
            // entirely.
            if (jsobj.has("userId")) {
                String userid = jsobj.getString("userId");
                String nickname = jsobj.getString("nickname");
                String state = jsobj.getString("pregnantState");
                String address = jsobj.getString("address");
                String sex = jsobj.getString("sex");
                String babysex = jsobj.getString("babysex");
                String birthDate = jsobj.getString("birthDate");
                String hospital = jsobj.getString("hospital");
                String telephone = jsobj.getString("telephone");
                String realName = jsobj.getString("realName");
                //1有缀
                String sign = jsobj.getString("sign");
                // A sign of "1" sets isSign. Any other value clears it.
                Constants.isSign = "1".equals(sign);
                //电话、昵称、姓名、地址
                SQLHelper dbHelper = new SQLHelper(SplashActivity.this);
                dbHelper.updatauserid(userid);
                dbHelper.updataislogin("t");
                dbHelper.updataUserlogin(telephone, realName, state, address, birthDate, sex, babysex, hospital);
                dbHelper.close();
                // 记录用户信息
                Constants.username = nickname;
                Constants.userSex = sex;
                Constants.phone = telephone;
            }

        } catch (Exception e) {
        }

    }
}
