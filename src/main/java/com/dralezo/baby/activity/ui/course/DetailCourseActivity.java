/*
 * Shows one course's details. It fetches the course record by course id and user id from a web
 * service, parses it with Gson into a CourseDetailEntity, then fills three switchable panels: the
 * video list, a course introduction in a WebView, and the lecturer. The action button's label
 * drives a small state machine: "下载" toggles a multi-select mode, and "购买" opens payment or login.
 * Selected items are downloaded in list order by an AsyncTask, while a main-thread Handler updates
 * each row's progress, and successful downloads are recorded through SQLHelper. List clicks, the
 * buttons and the task are tied together by the choice flags on the CourseDetailVideosEntity
 * objects, bl_isDownload and the global Constants.isDownload.
 */
package com.dralezo.baby.activity.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SharePopupWindow;
import com.dralezo.baby.activity.ui.UserPayActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.adapter.MyCourseDetailAdapter;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.entity.CourseDetailEntity;
import com.dralezo.baby.entity.CourseDetailSavantEntity;
import com.dralezo.baby.entity.CourseDetailThemeEntity;
import com.dralezo.baby.entity.CourseDetailVideosEntity;
import com.dralezo.baby.receiver.MusicPlayerService;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.FileDownloadUtil;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情
 *
 */
public class DetailCourseActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout ll_finish, ll_menu, ll_fx;// 分享
	private TextView txt_video, txt_course, txt_lecturer, txt_title;
	private LinearLayout ll_video, ll_course, ll_lecturer;
	private RelativeLayout rl_choice_menu;
	private Button btn_selectall, btn_cancel, btn_download, btn_video;

	// 视频列表
	private TextView txt_void_title, txt_void_sum, txt_void_degree;
	private ImageView img_void_title;
	private ListView listv_void;

	// 课程介绍
	private WebView webv_course;

	// 讲师介绍
	private TextView txt_lecturer_name, txt_lecturer_introduce, txt_lecturer_content;
	private ImageView img_lecturer_lecturer;
	/**
	 * dataLoading fills these from the first theme and lecturer entries, and courseId comes from
	 * the "id" extra. They are passed on to the players, the payment screen, sharing and the
	 * download records.
	 */
	private String courseTitle="", author="", courseId="", courseImgpath="", coursePrice="", courseValidDate="";
	/**
	 * True in selection mode or after handler message 0. While it is true, a list tap toggles an
	 * item's choice instead of opening a player.
	 */
	private boolean bl_isDownload = false;// 是否下载
	/**
	 * Derived from the first video's context: "n" means video, and any other value is treated as
	 * audio.
	 */
	private boolean isVideo= true;// true 视频   false 音频
	/**
	 * buyType "b1" marks a free course. endDate is a day count read with Integer.parseInt, where a
	 * value above zero counts as bought.
	 */
	private String buyType="", endDate="";

	private CourseDetailEntity courseDetailEntity;
	List<CourseDetailThemeEntity> ls_theme;
	List<CourseDetailVideosEntity> ls_videos;
	List<CourseDetailSavantEntity> ls_savant;
	private MyCourseDetailAdapter adapter;
	/**
	 * Index of the item the DownloadTask is fetching. It is written on the background thread and
	 * read by the handler to pick the row to update.
	 */
	private int downloadNumber;
	// 初始化imageloader
	private DisplayImageOptions options;
	/**
	 * Reused for the player launched from a list tap and for the payment screen.
	 */
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Clears the global selection flag so a newly opened detail page starts outside download
		// mode.
		Constants.isDownload=false;
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_course_layout);
		intent = getIntent();
		courseId = intent.getStringExtra("id");
		initView();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		ll_finish = (LinearLayout) findViewById(R.id.ll_course_detail_title_finish);
		ll_fx = (LinearLayout) findViewById(R.id.ll_course_fx);
		txt_video = (TextView) findViewById(R.id.txt_course_detail_video);
		txt_course = (TextView) findViewById(R.id.txt_course_detail_course);
		txt_lecturer = (TextView) findViewById(R.id.txt_course_detail_lecturer);
		txt_title = (TextView) findViewById(R.id.txt_course_detail_title);
		ll_video = (LinearLayout) findViewById(R.id.ll_course_menu_video);
		ll_course = (LinearLayout) findViewById(R.id.ll_course_menu_course);
		ll_lecturer = (LinearLayout) findViewById(R.id.ll_course_menu_lecturer);
		ll_menu = (LinearLayout) findViewById(R.id.ll_course_detail_xuanzhe);
		rl_choice_menu = (RelativeLayout) findViewById(R.id.rl_course_detail_xuanzhe);
		btn_selectall = (Button) findViewById(R.id.btn_course_detail_selectall);
		btn_cancel = (Button) findViewById(R.id.btn_course_detail_cancel);
		btn_download = (Button) findViewById(R.id.btn_course_detail_download);
		txt_void_title = (TextView) findViewById(R.id.txt_course_video_title);
		txt_void_sum = (TextView) findViewById(R.id.txt_course_video_number);
		txt_void_degree = (TextView) findViewById(R.id.txt_course_video_degree);
		img_void_title = (ImageView) findViewById(R.id.img_course_video_title);
		btn_video = (Button) findViewById(R.id.btn_course_video_button);
		listv_void = (ListView) findViewById(R.id.list_course_video);
		webv_course = (WebView) findViewById(R.id.wbv_course);
		txt_lecturer_name = (TextView) findViewById(R.id.txt_course_lecturer_name);
		txt_lecturer_introduce = (TextView) findViewById(R.id.txt_course_lecturer_introduce);
		txt_lecturer_content = (TextView) findViewById(R.id.txt_course_lecturer_content);
		img_lecturer_lecturer = (ImageView) findViewById(R.id.img_course_lecturer_image);
		btn_selectall.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_video.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		ll_fx.setOnClickListener(this);
		txt_video.setOnClickListener(this);
		txt_course.setOnClickListener(this);
		txt_lecturer.setOnClickListener(this);
		
		//加载网页会用到的属性
		webv_course.setWebViewClient(new WebViewClient() {

            // Returning true without loading anything makes the WebView ignore link taps in the
            // introduction, so the page neither navigates away nor opens a browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截网页内的链接跳转
                return true;
            }
        });
		
		listv_void.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// When not logged in, the user is sent to login and the tap does nothing else.
				if(!Constants.isLogined){//判断是否登录
					Intent intent = new Intent(getApplicationContext(), IndexUserLoginActivity.class);
					startActivity(intent);
					Utils.Toast(DetailCourseActivity.this, "请先登录");
				}else
					if (bl_isDownload) {
						CourseDetailVideosEntity listVideo = ls_videos
								.get(position);
						try {
							String path = FileDownloadUtil.getPath(
									DetailCourseActivity.this, "http://www.course-host.example"
											+ listVideo.getCoursePath());
							// A true result from initDownPath is taken to mean the file is already
							// on disk.
							boolean bl = FileDownloadUtil.initDownPath(path);
							if (bl) {
								Utils.Toast(DetailCourseActivity.this, "文件已下载");
							} else {
								listVideo.setChoice(!listVideo.isChoice());
								adapter.notifyDataSetChanged();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

					} else {
						// Outside selection mode the tap opens a player: context "n" picks the
						// video player, and any other value picks the music player.
						CourseDetailVideosEntity listVideo = ls_videos.get(position);
						String context = listVideo.getContext();
						boolean isVideoItem= "n".equals(context);
						if (isVideoItem) {
							intent=new Intent(DetailCourseActivity.this,CourseVideoPlayerActivity.class);
						}else{
							intent=new Intent(DetailCourseActivity.this,CourseMusicPlayerActivity.class);
							Constants.PLAY_MUSIC_VIEW=0;
							// Any playback already running in MusicPlayerService is stopped before
							// the music player starts.
							if (MusicPlayerService.isPlaying())
								MusicPlayerService.stop();
						}
						// The position travels as a string, so row 3 becomes "3". The whole list
						// is also placed in Constants.courser_video_list, so the player gets both
						// the index and the list.
						intent.putExtra("int", position+"");
						intent.putExtra("url", listVideo.getCoursePath());
						intent.putExtra("title", listVideo.getDescription());
						intent.putExtra("courseTitle", courseTitle);
						intent.putExtra("author", author);
						intent.putExtra("buyType", buyType);
						intent.putExtra("endDate", endDate);
						intent.putExtra("courseId", courseId);
						Constants.courser_video_list = ls_videos;
						startActivity(intent);
					}

			}
		});

		// 初始化imageloaders
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.background_null)
				.showImageForEmptyUri(R.drawable.background_null)
				.showImageOnFail(R.drawable.background_null).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// 开始加载
		selectCourseDetsil();
	}

	/**
	 * 查询课程信息
	 */
	private void selectCourseDetsil() {
		// 通过课程主键和用户主键查找详细信息
		List<String> list = new ArrayList<String>();
		// Course id goes first, then user id, in the order the service call receives them.
		list.add(courseId);
		list.add(Constants.uid);
		// Shows a loading dialog. All three callbacks below close it through the static
		// LodingDialog.closeDialog, whether the call succeeds or not.
		new LodingDialog(this);
		new WebServiceUtil(1, 13, list, "getTheme", new WebServiceUtil.CallBack() {
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							// A TypeToken of a non-generic class yields the same Type as
							// CourseDetailEntity.class.
							Type listType = new TypeToken<CourseDetailEntity>() {}.getType();
							Gson gson = new Gson();
							courseDetailEntity = gson.fromJson(result, listType);
							// Exceptions from parsing or from filling views in dataLoading, such
							// as a non-numeric endDate, are caught and printed here. The page is
							// then left partly filled rather than crashing.
							dataLoading(courseDetailEntity);//加载数据
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
					}
					public void faild(String result) {
						LodingDialog.closeDialog();
					}
				}, this, "加载中...");
	}
	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_course_detail_title_finish:
			finish();
			break;

		case R.id.ll_course_fx:
			// Share title and content are put into static Constants fields before the popup is
			// created.
			Constants.Share_Title = "孕妈大学";
			Constants.Share_Content = courseTitle;
			SharePopupWindow shareBoard = new SharePopupWindow(this);
			shareBoard.showAtLocation(this.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			break;

		case R.id.btn_course_detail_download:
			// 下载
			btn_video.setText("下载");
			// The button goes back to its "下载" state and the selection menu is hidden before the
			// task starts. The videos' choice flags are not cleared here, because the task reads
			// them. Selection mode ends with it; the handler marks a running download.
			btn_video.setTextColor(getResources().getColor(R.color.color_z_fec960));
			btn_video.setBackgroundResource(R.drawable.btn_white_bg_ling_yellow);
			ll_menu.setVisibility(View.VISIBLE);
			rl_choice_menu.setVisibility(View.GONE);
			bl_isDownload = false;
			Constants.isDownload=false;
			adapter.notifyDataSetChanged();

			// 启动线程下载
			new DownloadTask().execute(new Void[] { null });
			break;

		case R.id.btn_course_detail_cancel:
			// 取消
			for (int i = 0; i < ls_videos.size(); i++) {
				// Cancel clears every item's choice flag but stays in selection mode. Leaving
				// selection mode happens through the "取消" label on btn_video.
				CourseDetailVideosEntity listVideo = ls_videos.get(i);
				listVideo.setChoice(false);
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.btn_course_detail_selectall:
			// 全选
			for (int i = 0; i < ls_videos.size(); i++) {
				// Marks every item without the already-downloaded check that a single tap makes.
				CourseDetailVideosEntity listVideo = ls_videos.get(i);
				listVideo.setChoice(true);
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.txt_course_detail_video:
			// 视频列表
			updateDisplay(1);
			break;
		case R.id.txt_course_detail_course:
			updateDisplay(2);
			break;

		case R.id.txt_course_detail_lecturer:
			updateDisplay(3);
			break;

		case R.id.btn_course_video_button:
			// The button's current label is its state. "下载" enters selection mode, "购买" buys, and
			// "取消" leaves selection mode. Any other label, such as "有效期5天" on a bought video
			// course, only shows a toast.
			String btnName = btn_video.getText().toString();
			if ("下载".equals(btnName)) {
				btn_video.setText("取消");
				bl_isDownload = true;
				Constants.isDownload=true;
				ll_menu.setVisibility(View.GONE);
				rl_choice_menu.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}else if ("购买".equals(btnName)) {
				// Logged-in users go to UserPayActivity with the course data bundled under
				// "Bundle" and tagged "KC". Others go to login with the course title and id.
				if (Constants.isLogined) {
					intent = new Intent(this, UserPayActivity.class);
					Bundle bd = new Bundle();
					bd.putString("Activity", "KC");
					bd.putString("title", courseTitle);
					bd.putString("price", coursePrice);
					bd.putString("date", courseValidDate);
					bd.putString("id", courseId);
					bd.putString("imgpath", courseImgpath);
					intent.putExtra("Bundle", bd);
					startActivity(intent);
				}else{
					Utils.Toast(this, "请先登录");
					Intent in = new Intent(this, IndexUserLoginActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.putExtra("title", courseTitle);
					in.putExtra("id", courseId);
					startActivity(in);
				}
			} else if ("取消".equals(btnName)) {
				btn_video.setText("下载");
				bl_isDownload = false;
				Constants.isDownload=false;
				ll_menu.setVisibility(View.VISIBLE);
				rl_choice_menu.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}else{
				Utils.Toast(this, "其他");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 切换
	 * 
	 * @param tab 1 视频列表，2 课程介绍，3 讲师介绍
	 */
	public void updateDisplay(int tab) {
		// All panels are hidden and all tabs reset to grey first, then the chosen one is shown and
		// highlighted. A tab number outside 1 to 3 leaves every panel hidden.
		ll_video.setVisibility(View.GONE);
		ll_course.setVisibility(View.GONE);
		ll_lecturer.setVisibility(View.GONE);
		txt_video.setText("视频列表");
		txt_course.setText("课程介绍");
		txt_lecturer.setText("讲师介绍");
		txt_video.setTextColor(getResources().getColor(R.color.color_z_6));
		txt_course.setTextColor(getResources().getColor(R.color.color_z_6));
		txt_lecturer.setTextColor(getResources().getColor(R.color.color_z_6));

		switch (tab) {
		case 1:
			txt_video.setTextColor(getResources().getColor( R.color.color_z_fec960));
			ll_video.setVisibility(View.VISIBLE);
			break;

		case 2:
			txt_course.setTextColor(getResources().getColor(R.color.color_z_fec960));
			ll_course.setVisibility(View.VISIBLE);
			break;

		case 3:
			txt_lecturer.setTextColor(getResources().getColor(R.color.color_z_fec960));
			ll_lecturer.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 加载数据
	 * @param entity
	 */
	public void dataLoading(CourseDetailEntity entity) {
		ls_theme = entity.getTheme();
		ls_videos = entity.getVideos();
		ls_savant = entity.getSavant();
		// Made visible first. The buy-type branch below may hide it again, and an empty video list
		// makes it INVISIBLE.
		btn_video.setVisibility(View.VISIBLE);
		// Only the first lecturer entry is used.
		if(ls_savant!=null && ls_savant.size()>0){
			CourseDetailSavantEntity savantEntity = ls_savant.get(0);
			String name = savantEntity.getUsername();
			author = savantEntity.getUsername();
			String imgpath = savantEntity.getImgpath();
			String depict = savantEntity.getDepict();
			String content = savantEntity.getContent();
			
			// The strings "", "null" and "n" are all shown as empty text.
			txt_lecturer_name.setText((name.equals("") || name.equals("null") || name.equals("n"))?"":name);// 名称
			txt_lecturer_introduce.setText((depict.equals("") || depict.equals("null") || depict.equals("n"))?"":depict);// 简介
			txt_lecturer_content.setText((content.equals("") || content.equals("null") || content.equals("n"))?"":content);// 详情
			
			// 讲师头像
			ImageLoader.getInstance().displayImage("http://www.course-host.example"+ imgpath, img_lecturer_lecturer, options, null);
		}
		
		if(ls_theme!=null && ls_theme.size()>0){
			CourseDetailThemeEntity themeEntity = ls_theme.get(0);
			buyType = themeEntity.getBuytype();
			endDate=themeEntity.getEndDate();
			// 课程详情
			if (themeEntity.getAbstracts()!=null && !"".equals(themeEntity.getAbstracts()) && !"null".equals(themeEntity.getAbstracts())) {
				// The introduction HTML is loaded only when it is non-null and is neither "" nor
				// "null".
				Utils.webViewSetInformation(webv_course, themeEntity.getAbstracts());
			}
			
			courseImgpath = themeEntity.getImgpath();
			courseTitle = themeEntity.getTitle();
			coursePrice = themeEntity.getPrice();
			courseValidDate = themeEntity.getValidDate();
			String playnum = themeEntity.getPlaynum();
			int videoNumber = ls_videos != null ? ls_videos.size() : 0;
			
			ImageLoader.getInstance().displayImage( "http://www.course-host.example" + courseImgpath,
					img_void_title, options, null);// 标题图片
			txt_void_title.setText((courseTitle.equals("") || courseTitle.equals("null") || courseTitle.equals("n"))?"":courseTitle);// 标题
			
			// Trims the title at its first "(" for the header and for later uses, so "Yoga(2)"
			// becomes "Yoga". The list header set just above keeps the full title, and a "(" at
			// index 0 is not trimmed.
			if(courseTitle.indexOf("(")>0){
				courseTitle=courseTitle.substring(0, courseTitle.indexOf("("));
			}
			txt_title.setText(courseTitle);
			txt_void_degree.setText((playnum.equals("") || playnum.equals("null") || playnum.equals("n"))?"":playnum);
			txt_void_sum.setText("共" + videoNumber + "个视频");
		}
		
		// 根据购买类型处理播放或下载
		if (ls_videos!=null && ls_videos.size()>0) {
			CourseDetailVideosEntity videosEntity = ls_videos.get(0);
			String context = videosEntity.getContext();
			// The first item alone decides video or audio for the course's button.
			isVideo= "n".equals(context);//视频   音频
			// For a free course, the video variant needs no button and hides it, while the audio
			// variant gets the download button.
			if("b1".equals(buyType)){
				//免费
				if(isVideo){
					btn_video.setVisibility(View.GONE);
				}else{
					btn_video.setText("下载");
					btn_video.setTextColor(getResources().getColor(R.color.color_z_fec960));
					btn_video.setBackgroundResource(R.drawable.btn_white_bg_ling_yellow);
				}
			}else{//收费判断是否过期
				// A parsed endDate above zero means bought. For video the button only shows the
				// remaining days, greyed out: 1 gives "今日到期" and 5 gives "有效期5天". Bought audio
				// gets "下载", and zero or less shows "购买".
				if(Integer.parseInt(endDate)>0){//已购买，判断是否过期
					if(isVideo){
						
						if(Integer.parseInt(endDate)==1){
							btn_video.setText("今日到期");
						}else{
							btn_video.setText("有效期"+endDate+"天");
						}
						btn_video.setTextColor(getResources().getColor(R.color.color_z_c));
						btn_video.setBackgroundResource(R.drawable.btn_whitebg_line_grey);
					}else{
						btn_video.setText("下载");
						btn_video.setTextColor(getResources().getColor(R.color.color_z_fec960));
						btn_video.setBackgroundResource(R.drawable.btn_white_bg_ling_yellow);
					}
				}else{//未购买   
					btn_video.setText("购买");
					btn_video.setTextColor(getResources().getColor(R.color.color_z_blue));
					btn_video.setBackgroundResource(R.drawable.btn_white_bg_ling_blue);
				}
			}
			// 更新视频列表
			updateListView();
		} else {
			btn_video.setVisibility(View.INVISIBLE);
			txt_void_sum.setText("暂无视频");
			txt_void_degree.setText("暂无播放");
		}
		// The video tab is shown after every load, with or without videos.
		updateDisplay(1);
	}

	/**
	 * 更新视频列表
	 */
	public void updateListView() {
		// Builds a new adapter on each call, taking the current selection mode, buy type and end
		// date.
		listv_void = (ListView) findViewById(R.id.list_course_video);
		adapter = new MyCourseDetailAdapter(DetailCourseActivity.this,ls_videos, R.layout.item_list_course_detail, 
				bl_isDownload,buyType,endDate);
		listv_void.setAdapter(adapter);
	}

	/**
	 * Created during activity construction on the main thread and passed to
	 * FileDownloadUtil.downloadFile. Messages sent to it are handled on the UI thread: 0 sets
	 * bl_isDownload, 1 reports progress, 2 means done, and 3 means the file already exists.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message first looks up the row at downloadNumber. Only cases 1 and 2 write that
			// row's progress.
			CourseDetailVideosEntity listVideo = ls_videos.get(downloadNumber);
			switch (msg.what) {
			case 0:
				bl_isDownload = true;
				break;
			case 1:
				int counts = msg.arg1;
				int loads = msg.arg2;
				// arg1 is the total and arg2 the amount received. For example, a total of
				// 2,000,000 with 500,000 received gives 50,000,000 / 2,000,000 = 25, stored as
				// "25".
				int percent = (loads * 100) / counts;
				listVideo.setDownload_Progress(percent + "");
				adapter.notifyDataSetChanged();
				break;

			case 2:
				// 下载完成
				listVideo.setDownload_Progress("100");
				adapter.notifyDataSetChanged();
				// Clearing the flag after a finished file lets list taps play again until the next
				// message 0.
				bl_isDownload = false;
				break;

			case 3:
				// 文件存在
				Utils.Toast(DetailCourseActivity.this, "文件已下载");
				bl_isDownload = false;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs off the main thread with no input and returns null. It works only on ls_videos and the
	 * choice flags the download button left set.
	 */
	private class DownloadTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
		public DownloadTask() {
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... arg0) {
			// Selected items are downloaded one at a time, in list order. Only a download that
			// reports "true" is saved; a failed one is passed over, so the loop always finishes.
			int i = 0;
			while (i < ls_videos.size()) {
				CourseDetailVideosEntity listVideo = ls_videos.get(i);
				if (listVideo.isChoice()) {
					// Set before the call so that handler messages from this download update the
					// right row.
					downloadNumber = i;
					Map<String, String> file = FileDownloadUtil.downloadFile( DetailCourseActivity.this, handler, listVideo.getCoursePath());
					// The result map holds "boolean" as "true" on success and the saved path under
					// "String".
					String bl = file.get("boolean");
					if ("true".equals(bl)) {
						// Only a success writes a record: user id, video id, description, author,
						// context, saved path, course id, and the title as trimmed in dataLoading.
						i++;
						// 保存文件路径到数据库
						SQLHelper sql = new SQLHelper(DetailCourseActivity.this);
						
						//保存下载状态
						sql.MusicDownloadADD(Constants.uid, listVideo.getVideoId(), listVideo.getDescription(), author, 
								listVideo.getContext(), file.get("String"), courseId, courseTitle);
					} else {
						i++;	// 下载未成功时跳过该项
					}
					continue;
				}
				// Unselected items are passed over.
				i++;
			}
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// Runs on the main thread once every item has been tried, so list taps return to
			// playing.
			bl_isDownload = false;	// 下载结束（含失败），点选集重新播放
		}

	}
}
