/*
 * Process-wide mutable state held in public static fields. It covers the login profile, the last
 * location, the area lists used by CityPicker, filter values, playback lists and share settings.
 * No code here synchronizes or saves these values, so they last only as long as the process. The
 * four animation fields stay null until startAnimation has been called.
 */
package com.dralezo.baby.utils;

import android.content.SharedPreferences;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dralezo.baby.entity.CourseDetailVideosEntity;
import com.dralezo.baby.entity.HomeImageEntity;
import com.dralezo.baby.entity.MusicDownloadPath;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：全局常量与共享状态
 */
public class Constants {

	/** 首页选中的标签：1首页 2课程 3我的 */
	public static int Home_page = 1;
	public static int screenWidth;
	public static int screenHeight;
	public static SharedPreferences sharedPreferences;

	// 用户信息
	public static boolean isLogined = false;
	public static boolean isSign = false;
	public static boolean isUserWin = false;
	public static boolean ispush = true;
	public static String uid = "";
	public static String username = "";
	public static String phone = "";
	public static String userSex = "";
	public static String userSexBaby = "";
	public static String userState = "";
	public static String userTime = "";
	public static String userYiyuan = "";
	public static int userNumber;
	public static String userActivity = "";
	public static boolean userPurge = false;
	public static Map<String, Object> Map_Login;

	// 定位信息
	public static double Map_longitude;
	public static double Map_latitude;
	public static String Map_description = "";
	public static String Map_street = "";
	public static String Map_cityCode = "";
	public static String Map_save = "";
	public static String Map_city = "";
	public static String Map_area = "";
	public static String map_title = "";

	// 地址列表：省、省-市、市-区
	public static ArrayList<String> listArea = new ArrayList<String>();
	/**
	 * listCity is keyed by province name and listInfo by city name. CityPicker looks up each wheel
	 * by the name selected above it, so the keys must match those names exactly.
	 */
	public static HashMap<String, ArrayList<String>> listCity = new HashMap<String, ArrayList<String>>();
	public static HashMap<String, ArrayList<String>> listInfo = new HashMap<String, ArrayList<String>>();

	// 活动
	public static String HD_city = "";
	public static String HD_id = "";
	public static String HD_Activity = "";
	public static String HD_title = "";
	public static String HD_signupId = "";
	public static boolean YZHDCEH = false;

	// 筛选条件
	public static boolean JKSPCEH = false;
	public static String PARMAR = "";
	public static String REMEN = "";
	public static String SHIQI = "";
	public static String ZHONGLEI = "";
	public static String course_savantId = "";
	public static String course_seach = "";
	public static String SEARCHVALUE = "";
	public static boolean Exchange = false;

	// 首页轮播与图片
	public static List<HomeImageEntity> HomeImage = new ArrayList<HomeImageEntity>();
	/**
	 * Starts as an empty array rather than null, so its length is 0 before any images are loaded.
	 */
	public static String[] IMAGES = new String[] {};

	// 课程播放
	public static List<CourseDetailVideosEntity> courser_video_list = new ArrayList<CourseDetailVideosEntity>();
	public static List<MusicDownloadPath> LIST_DOWNLOAD = new ArrayList<MusicDownloadPath>();
	public static int PLAY_MUSIC_VIEW = 0;
	public static int PLAY_LOCAL_MUSIC_POSITION = 0;
	public static boolean isDownload = false;
	public static boolean ISPORTRAIT = true;

	// 分享与第三方登录
	public static String Share_Title = "";
	public static String Share_Content = "";
	public static String Share_Url = "http://www.app-host.example";
	public static String WIN_ID = "wx-app-id";
	public static String WIN_SECRET = "wx-app-secret";
	public static String WIN_PACKAGE_NAME = "com.tencent.mm";
	public static String QQ_ID = "qq-app-id";
	public static String QQ_KEY = "qq-app-key";
	public static String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
	/** 微信登录的回调结果 */
	public static BaseResp resp;

	// 播放菜单的显示动画
	public static Animation start_animation_uptodown;
	public static Animation start_animation_downtoup;
	public static Animation start_animation_lifttoright;
	public static Animation start_animation_righttolift;

	/**
	 * 准备四个方向的进入动画
	 */
	public static void startAnimation(int duration) {
		// Offsets are fractions of the view's own size. fromY -1 starts one full height above the
		// view and slides down into place, so a 200 px tall menu starts 200 px up.
		start_animation_uptodown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		start_animation_downtoup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		// Horizontal pair: -1 enters from the left and +1 from the right, each ending at 0.
		start_animation_lifttoright = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		start_animation_righttolift = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		// duration is in milliseconds and applies to all four. Calling again replaces the objects,
		// so anything still holding the old ones keeps the old duration.
		start_animation_uptodown.setDuration(duration);
		start_animation_downtoup.setDuration(duration);
		start_animation_lifttoright.setDuration(duration);
		start_animation_righttolift.setDuration(duration);
	}
}
