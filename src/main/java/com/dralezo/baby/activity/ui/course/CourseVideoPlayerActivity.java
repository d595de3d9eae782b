/*
 * Plays a course's list of videos in a Vitamio VideoView, with a portrait layout (video plus
 * episode list) and a landscape full-screen layout that has its own controls. onCreate reads the
 * starting episode from the intent, builds the views, sizes the surface and calls
 * videoPlay(int,int). That method picks the episode index, checks whether it may be played, and
 * hands the URL to videoPlay(String). A Handler message 0 then polls every 500 ms: it mirrors
 * position and duration into three seek bars and the time labels, and moves to another episode
 * near the end. State shared across methods includes video_number, list_video (taken from
 * Constants and carrying per-item selected flags) and the static Constants.ISPORTRAIT, which the
 * screen buttons toggle and hideAll reads.
 */
package com.dralezo.baby.activity.ui.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SharePopupWindow;
import com.dralezo.baby.adapter.MyCourseDetailAdapter;
import com.dralezo.baby.adapter.MyVideoRightListViewAdapter;
import com.dralezo.baby.entity.CourseDetailVideosEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.view.VerticalSeekBar;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

/**
 * 课程视频播放界面
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class CourseVideoPlayerActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {
	
	public static final String TAG = "DEBUG/VideoPlayerActivity";
	/** 页面整体布局 */
	private LinearLayout  centerLayout,llPlayer;
	
	/****************************************--竖屏--***********************************************/
	/** 标题名 */
	private TextView mTextTitle;
	/** 播放暂停 */
	private Button btnPlayPause;
	/** 横竖屏切换 */
	private Button btnScreenH,btnScreenS;
	/** 进度条 */
	private SeekBar skb_small,skb_small_down;
	/** 视频列表 */
	private ListView listv;

	/****************************************--横屏--***********************************************/
	/** 标题 */
	private TextView txt_title,txt_newTime,txt_endTime;
	/** 选集 */
	private Button btn_anthology,btn_play,btn_on,btn_next,btn_sound;
	/** 声音进度条 */
	private VerticalSeekBar skb_sound;
	/** 进度条 */
	private SeekBar skb_full;
	/** 菜单 */
	private RelativeLayout rl_full_menu,rl_full_sound;
	
	/****************************************--公用--***********************************************/
	/** 视频 */
	private VideoView videoView = null;
	/** 顶部标题栏 */
	private RelativeLayout rl_title,rl_finish;
	/** 底部菜单栏 */
	private RelativeLayout rl_bottom;
	/** 加载图标 */
	private View v_loading;
	/** 视频地址 */
	private String pathUri="",title="";
	/** 当前集数 */
	private int video_number=0;
	/** 当前播放时长 */
	private int time;
	/** 视频总时长 */
	private int length;
	/** 是否静音播放 */
	private boolean isMute=false;
	/** 静音前声音大小 */
	private int old_sound;
	/** 音频管理器  */
	private AudioManager audioManager=null;
	/** 视频选集内容 */
	private List<CourseDetailVideosEntity> list_video;
	/** 选集列表 */
	private ListView listv_anthology;
	/** 选集弹出框 */
	private PopupWindow popupWindow;
	/** 关闭按钮 */
	private Button btn_close;
	/** 分享 */
	private LinearLayout ll_fx;
	/** Intent传参对象 */
	private Intent intent;
	/** 是不是买了这个课程 */
	private String buyType="";
	/** 该课程有效期 */
	private String endDate="";
	// When true, the next tap on the player makes hideAll show the controls. hideAll sets it to
	// false when it shows them and back to true when it hides them.
	private boolean isDisplay=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Queried before setContentView inflates the layout that holds the Vitamio VideoView; its
		// boolean result is not used.
		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.video_player_activity);
		// Starts in portrait. onClick and changeSurfaceSize read this static flag, so any other
		// code using Constants sees the same value.
		Constants.ISPORTRAIT = true;
		// 从上个页面获取数据
		intent = getIntent();
		// The intent's "url" is appended to a fixed host. videoPlay(int,int) replaces pathUri with
		// the chosen list entry's path straight after.
		pathUri = "http://www.videocourse.example" + intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		buyType=intent.getStringExtra("buyType");
		endDate=intent.getStringExtra("endDate");
		// The "int" extra holds the starting index as a decimal string. For example, "2" plays
		// list_video.get(2), because selection mode 3 uses num unchanged.
		video_number = Integer.parseInt(intent.getStringExtra("int"));
		// 初始化组件
		setupView();
		// Must follow setupView so centerLayout and videoView exist. It also calls hideAll(true,
		// true), which shows the portrait controls and schedules their hiding.
		changeSurfaceSize(Constants.ISPORTRAIT);
		videoPlay(video_number,3);
	}
	
	/**
	 * 初始化页面上的组件
	 */
	private void setupView() {
		centerLayout = (LinearLayout) findViewById(R.id.ll_course_video_title);
		llPlayer = (LinearLayout) findViewById(R.id.cl_video_player);
		videoView = (VideoView) findViewById(R.id.vv_video_player);
		listv = (ListView) findViewById(R.id.listv_course_video_content);
		mTextTitle = (TextView) findViewById(R.id.txt_course_video_title);
		btnPlayPause = (Button) findViewById(R.id.btn_course_video_play);
		btnScreenH = (Button) findViewById(R.id.btn_course_video_full_screen);
		btnScreenS=(Button)findViewById(R.id.btn_course_video_screen);
		skb_small = (SeekBar) findViewById(R.id.skb_course_video_seekbar);
		skb_small_down=(SeekBar)findViewById(R.id.skb_course_video_seekbar_two);
		// skb_small_down shares seekBarChangeListener with skb_small and skb_full, so dragging any
		// of the three seeks the video.
		skb_small_down.setOnSeekBarChangeListener(seekBarChangeListener);
		v_loading = findViewById(R.id.v_video_loading);
		rl_title = (RelativeLayout) findViewById(R.id.rl_course_video_title_bg);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_course_video_bottom_bg);
		rl_finish = (RelativeLayout)findViewById(R.id.rl_course_video_finish);
		ll_fx=(LinearLayout)findViewById(R.id.ll_course_video_fx);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); //得到音频管理对象  
		
		/** 横屏选集 */
		btn_anthology=(Button)findViewById(R.id.btn_course_video_landscape_anthology);
		/** 横屏暂停播放 */
		btn_play=(Button)findViewById(R.id.btn_course_video_landscape_play);
		/** 横屏上一集 */
		btn_on=(Button)findViewById(R.id.btn_course_video_landscape_on);
		/** 横屏下一集 */
		btn_next=(Button)findViewById(R.id.btn_course_video_landscape_next);
		/** 横屏声音控制 */
		btn_sound=(Button)findViewById(R.id.btn_course_video_landscape_sound);

		/** 标题名 */
		txt_title=(TextView)findViewById(R.id.txt_course_video_landscape_title);
		/** 当前时间 */
		txt_newTime=(TextView)findViewById(R.id.txt_video_landscape_newtime);
		/** 总时间 */
		txt_endTime=(TextView)findViewById(R.id.txt_video_landscape_endtime);
		/** 声音进度条 */
		skb_sound=(VerticalSeekBar)findViewById(R.id.skb_course_video_landscape_sound);
		/** 视频进度条 */
		skb_full=(SeekBar)findViewById(R.id.skb_course_video_landscape_schedule);
		rl_full_menu=(RelativeLayout)findViewById(R.id.rl_course_video_landscape_buttom);
		rl_full_sound=(RelativeLayout)findViewById(R.id.rl_course_video_landscape_sound);
		
		/** 选集 */
		btn_anthology.setOnClickListener(this);
		/** 暂停播放 */
		btn_play.setOnClickListener(this);
		/** 上一集 */
		btn_on.setOnClickListener(this);
		/** 下一集 */
		btn_next.setOnClickListener(this);
		/** 声音 */
		btn_sound.setOnClickListener(this);
		/** 暂停播放 */
		btnPlayPause.setOnClickListener(this);
		/** 关闭 */
		rl_finish.setOnClickListener(this);
		/** 分享 */
		ll_fx.setOnClickListener(this);
		/** 标题布局 */
		centerLayout.setOnClickListener(this);
		/** 进竖屏 */
		btnScreenH.setOnClickListener(this);
		/** 进全屏 */
		btnScreenS.setOnClickListener(this);
		
		// Taps on the player area reach onClick's cl_video_player case, which toggles the overlay
		// controls through hideAll.
		llPlayer.setOnClickListener(this);

		// The loading indicator stays up until the poll sees a position above zero.
		v_loading.setVisibility(View.VISIBLE);

		mTextTitle.setText(title);
		txt_title.setText(title);
		// list_video refers to the same list object held in Constants, so the setSelected changes
		// made in updateSelected are visible through that field too.
		list_video = Constants.courser_video_list;
		MyCourseDetailAdapter adapter = new MyCourseDetailAdapter(this,
				list_video, R.layout.item_list_course_detail, false,
				"b1", "1");
		listv.setAdapter(adapter);
		// Tapping a row in the portrait list plays that index in mode 3 (direct choice).
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				videoPlay(position,3);
			}
		});

		skb_small.setOnSeekBarChangeListener(seekBarChangeListener);
		skb_full.setOnSeekBarChangeListener(seekBarChangeListener);
		skb_sound.setOnSeekBarChangeListener(verticalSeekBarChangeListener);
		// The bar's range equals the music stream's maximum volume, so each progress step is one
		// volume step written by verticalSeekBarChangeListener.
		skb_sound.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}
	
	/**
	 * 选集播放
	 * @param num		当前集数
	 * @param selections	选集
	 * 1:上一集
	 * 2:下一集
	 * 3:点击
	 */
	public void videoPlay(int num ,int selections){
		v_loading.setVisibility(View.VISIBLE);
		// Wraps around: with 5 episodes, mode 2 from num 4 resets video_number to 0 and recurses
		// in mode 3, playing index 0.
		if(2==selections && num==list_video.size()-1){//最后一集的下一集为第一集
			video_number=0;
			videoPlay(video_number, 3);
		}else{
			// Modes 1 and 2 shift num by one; for example, num 3 in mode 1 selects index 2.
			// Callers keep the result in range: onClick only sends mode 1 when video_number > 0.
			if(1==selections){
				video_number=num-1;
			}else if(2==selections){
				video_number=num+1;
			}else{
				video_number=num;
			}
			
			CourseDetailVideosEntity entity = list_video.get(video_number);
			pathUri="http://www.videocourse.example"+entity.getCoursePath();
			// Playback is allowed when buyType is "b1" or endDate parses to a positive integer.
			// Otherwise only entries whose charge is "n" play. endDate must hold a decimal integer
			// string here, or parseInt throws NumberFormatException.
			if("b1".equals(buyType) || Integer.parseInt(endDate)>0){
				mTextTitle.setText(entity.getDescription());
				txt_title.setText(entity.getDescription());
				videoPlay(pathUri);
			}else{
				if("n".equals(entity.getCharge())){
					mTextTitle.setText(entity.getDescription());
					txt_title.setText(entity.getDescription());
					videoPlay(pathUri);
				}else{//收费且未购买，不播放
					Utils.Toast(this, "请先购买课程");
				}
			}
		}
	}

	/**
	 * 视频选中状态
	 */
	private void updateSelected(int number) {
		// Clears every item's flag and then marks only the given index, so exactly one entry is
		// selected. A fresh adapter is then set so the list redraws with the flag.
		for (int i = 0; i < list_video.size(); i++) {
			list_video.get(i).setSelected(false);
		}
		list_video.get(number).setSelected(true);
		MyCourseDetailAdapter adapter = new MyCourseDetailAdapter(this,
				list_video, R.layout.item_list_course_detail, false,
				"b1","1");
		listv.setAdapter(adapter);
	}

	/**
	 * 视频播放
	 */
	private void videoPlay(String path) {
		// Marks the entry before loading, so the list highlights the episode that is starting.
		updateSelected(video_number);
		Uri uri = Uri.parse(path);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Resets playback speed to 1.0x each time a new source is prepared.
				mp.setPlaybackSpeed(1.0f);
			}
		});

		// Without removing the pending message first, switching episodes quickly would start a
		// second self-reposting chain, doubling the updates and end checks.
		handler.removeMessages(0);	// 只保留一个进度轮询
		handler.sendEmptyMessageDelayed(0, 500);
	}

	// Each message 0 reads position and duration in milliseconds and pushes them into all three
	// progress bars, so the portrait and landscape bars stay in step. It then reposts itself after
	// 500 ms unless the end check fires.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			time = (int) videoView.getCurrentPosition();
			length = (int) videoView.getDuration();
			skb_small.setMax(length);// 刻度
			skb_small.setProgress(time);
			skb_small_down.setMax(length);// 刻度
			skb_small_down.setProgress(time);
			skb_full.setMax(length);// 刻度
			skb_full.setProgress(time);
			showVideoTime(time,length);
			
			// Reading the system volume on every tick keeps the volume bar aligned with changes
			// made outside this screen, such as hardware keys.
			skb_sound.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			skb_sound
					.setProgress(audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC));
			
			// Hides the loading indicator once the position has moved past zero.
			if (time > 0 && time != length) {
				v_loading.setVisibility(View.GONE);
			}
			//判断视频是不是播放到末尾
			if(time>=length-600 && length>1000){
				if(null!=videoView){
					videoView.stopPlayback();
				}
				//不是最后一集
				if(video_number<=list_video.size()-2){
					videoPlay(video_number, 2);
				}else{
					video_number=0;
					videoPlay(video_number, 3);
				}
				
			}else{
				handler.sendEmptyMessageDelayed(0, 500);
			}
		}
	};

	// Progress units are milliseconds, because the poll sets each bar's max to the duration.
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek. The poll's setProgress calls arrive with fromUser false, so
			// the 500 ms updates never trigger seeks. A drag while paused also resumes playback.
			if (fromUser && null != videoView) {
				if (videoView.isPlaying() == false) {
					videoView.start();
				}
				videoView.seekTo(progress);
			}
		}
	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cl_video_player:
			hideAll(Constants.ISPORTRAIT, isDisplay);
			break;
		case R.id.rl_course_video_finish:
			// Suspends the player before finishing; onDestroy then stops playback and clears the
			// poll messages.
			videoView.suspend();
			finish();
			break;
		case R.id.btn_course_video_play:
		case R.id.btn_course_video_landscape_play:
			// Both play buttons share one icon state: pausing shows the play icon on both, and
			// resuming shows the pause icon on both.
			if (videoView.isPlaying() == true) {
				btnPlayPause.setBackgroundResource(R.drawable.video_play);
				btn_play.setBackgroundResource(R.drawable.video_play);
				videoView.pause();
			} else {
				btnPlayPause.setBackgroundResource(R.drawable.video_pause);
				btn_play.setBackgroundResource(R.drawable.video_pause);
				videoView.start();
			}
			break;
		// btn_course_video_full_screen sets the portrait flag to true, while
		// btn_course_video_screen sets it to false. changeSurfaceSize then resizes the views, and
		// its hideAll call requests the matching orientation.
		case R.id.btn_course_video_full_screen:
			Constants.ISPORTRAIT = true;
			changeSurfaceSize(Constants.ISPORTRAIT);
			break;
		case R.id.btn_course_video_screen:
			Constants.ISPORTRAIT = false;
			changeSurfaceSize(Constants.ISPORTRAIT);
			break;
		case R.id.ll_course_video_fx:
			// The share title and content are stored in static Constants fields before the share
			// popup is created.
			Constants.Share_Title = "孕妈大学";
			Constants.Share_Content =title;
			SharePopupWindow shareBoard = new SharePopupWindow(
					CourseVideoPlayerActivity.this);
			shareBoard.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_course_video_landscape_on:
			// Goes back only from index 1 or higher. The current stream is stopped before
			// videoPlay loads the previous entry in mode 1.
			if(video_number>0){
				if(null!=videoView){
					videoView.stopPlayback();
				}
				videoPlay(video_number, 1);
			}else{
				Utils.Toast(CourseVideoPlayerActivity.this, "已经是第一集");
			}
			break;
		case R.id.btn_course_video_landscape_next:
			// Advances only when another entry follows. On the last entry this button does
			// nothing, whereas the auto-advance in the poll wraps to 0.
			if(video_number<=list_video.size()-2){
				if(null!=videoView){
					videoView.stopPlayback();
				}
				videoPlay(video_number, 2);
			}
			break;
		case R.id.btn_course_video_landscape_anthology:
			/**全屏选集 */
			getPopupWindow();
			popupWindow.showAtLocation(v, Gravity.RIGHT, 0,0);
			// The episode button stays hidden while the popup is open. Closing copies
			// rl_full_menu's visibility back to it, so it matches the landscape controls.
			btn_anthology.setVisibility(View.INVISIBLE);
			break;
		// This is the close button inside the popup. Nulling the field makes the next open build a
		// fresh popup.
		case R.id.btn_video_anthology_anthology:
			popupWindow.dismiss();
			btn_anthology.setVisibility(rl_full_menu.getVisibility());
			popupWindow=null;

			break;
		case R.id.btn_course_video_landscape_sound:
			// Mute saves the slider value in old_sound and unmute restores it; for example, volume
			// 7 goes to 0 and back to 7. Each skb_sound.setProgress also fires
			// verticalSeekBarChangeListener, which writes the same volume again.
			if(isMute){
				btn_sound.setBackgroundResource(R.drawable.video_volume);
				skb_sound.setProgress(old_sound);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, old_sound, 0);
				isMute=false;
			}else{
				old_sound=skb_sound.getProgress();
				skb_sound.setProgress(0);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				btn_sound.setBackgroundResource(R.drawable.video_mute);
				isMute=true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 五秒自动隐藏按钮和标题
	 */
	private void hideAll(final boolean isPortrait, boolean isDisplay) {
		Constants.startAnimation(300);
		/** 全屏时需要隐藏的组件 */
        rl_full_menu.setVisibility(View.INVISIBLE);
        rl_full_sound.setVisibility(View.INVISIBLE);
		skb_full.setVisibility(View.INVISIBLE);
		txt_title.setVisibility(View.INVISIBLE);
		btn_anthology.setVisibility(View.INVISIBLE);
		/** 竖屏时需要隐藏的组件 */
		rl_bottom.setVisibility(View.INVISIBLE);
		rl_title.setVisibility(View.INVISIBLE);
		skb_small_down.setVisibility(View.INVISIBLE);
		// Every control of both layouts is hidden first. When isDisplay is true, only the set for
		// the current orientation is shown again, with slide-in animations, and the window flags
		// and requested orientation are switched to match.
		if (isDisplay) {
			this.isDisplay=false;
			if (isPortrait) {
				rl_bottom.setVisibility(View.VISIBLE);
				rl_bottom.startAnimation(Constants.start_animation_downtoup);
				rl_title.setVisibility(View.VISIBLE);
				rl_title.startAnimation(Constants.start_animation_uptodown);
				skb_small_down.setVisibility(View.VISIBLE);
				listv.setVisibility(View.VISIBLE);
				rl_finish.setVisibility(View.VISIBLE);
				
				WindowManager.LayoutParams attrs = getWindow().getAttributes();  
				// Clearing FLAG_FULLSCREEN in the attributes brings the status bar back in
				// portrait.
				attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
				getWindow().setAttributes(attrs);  
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换成竖屏
			} else {
				rl_full_menu.setVisibility(View.VISIBLE);
		        rl_full_menu.startAnimation(Constants.start_animation_downtoup);
		        rl_full_sound.setVisibility(View.VISIBLE);
		        rl_full_sound.startAnimation(Constants.start_animation_lifttoright);
				skb_full.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.VISIBLE);
				txt_title.startAnimation(Constants.start_animation_uptodown);
				btn_anthology.setVisibility(View.VISIBLE);
				btn_anthology.startAnimation(Constants.start_animation_righttolift);
				
				// The landscape layout drops the episode list and the close area from the layout
				// entirely (GONE), not just from view.
				listv.setVisibility(View.GONE);
				rl_finish.setVisibility(View.GONE);
				
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换成横屏
			}
			// Each time the controls are shown, a hide is scheduled 5000 ms later with isDisplay
			// false. That call hides everything and resets the field to true.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					hideAll(isPortrait, false);
				}
			}, 5000);
		} else {
			// Resetting the field to true means the next tap on the player shows the controls
			// again.
			this.isDisplay=true;
		}
	}
	
	/**
	 * 选集悬浮框
	 */
	protected void initPopuptWindow() {
		View popupWindow_view;
		LayoutInflater mLayoutInflater = getLayoutInflater();
		popupWindow_view = mLayoutInflater.inflate(
				R.layout.video_anthology_right, null, false);
		listv_anthology = (ListView) popupWindow_view
				.findViewById(R.id.listv_video_anthology_right);
		// Removes the list's divider and both scroll bars.
		listv_anthology.setDividerHeight(0);
		listv_anthology.setHorizontalScrollBarEnabled(false);
		listv_anthology.setVerticalScrollBarEnabled(false);
		btn_close = (Button) popupWindow_view
				.findViewById(R.id.btn_video_anthology_anthology);
		btn_close.setOnClickListener(this);

		MyVideoRightListViewAdapter listadapter = new MyVideoRightListViewAdapter(
				CourseVideoPlayerActivity.this, list_video,
				R.layout.item_listv_video_anthology);
		listv_anthology.setAdapter(listadapter);
		listv_anthology.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(null!=videoView){
					videoView.stopPlayback();
				}
				// Setting the field here is redundant with mode 3, which sets video_number to
				// position anyway.
				video_number=position;
				videoPlay(position,3);
				popupWindow.dismiss();
			}
		});
		// Width is 600 px and height matches the parent. The final true makes the popup focusable.
		popupWindow = new PopupWindow(popupWindow_view, 600,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.Video_Anthology);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {		
			public boolean onTouch(View v, MotionEvent event) {
				// A touch reaching the popup's root view dismisses it, restores the episode button
				// and nulls the field. Returning false leaves the touch unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					btn_anthology.setVisibility(rl_full_menu.getVisibility());
					popupWindow = null;
				}				
				return false;
			}
		});
	}

	/** 判断悬浮框是否为空，是否显示 */
	private void getPopupWindow() {
		// An existing popup is dismissed, and the episode button gets its visibility back from
		// rl_full_menu. Otherwise a new popup is built.
		if (null != popupWindow) {
			btn_anthology.setVisibility(rl_full_menu.getVisibility());
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * 设置竖屏显示的高度
	 * isPortrait==true (竖屏)
	 */
	private void changeSurfaceSize(boolean isPortrait) {
		int dw = Constants.screenWidth;
		int dh = Constants.screenHeight;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoView
				.getLayoutParams();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) centerLayout
				.getLayoutParams();
		if (isPortrait) {
			lp.width = dw;
			// Portrait height is width × 9/16, truncated to an int; for example, width 1080 gives
			// 607.
			lp.height = (int) (dw * 0.5625); // 16:9
			lp2.width = dw;
			lp2.height = (int) (dw * 0.5625); // 16:9
		} else {
			// Landscape uses screenHeight as the width and screenWidth as the height. For example,
			// stored 1080×1920 gives a 1920×1080 view.
			lp.width = dh;
			lp.height = dw;
			lp2.width = dh;
			lp2.height = dw;
		}
		centerLayout.setLayoutParams(lp2);
		videoView.setLayoutParams(lp);
		// Always shows the controls for the new orientation; hideAll also requests that
		// orientation.
		hideAll(isPortrait, true);
	}
	
	
	/**
	 * 显示时间
	 * @param time_b	播放时长
	 * @param time_e	总时长
	 */
	private void showVideoTime(int time_b,int time_e){
		// Both values are in milliseconds, as read from the VideoView; Utils.millisToString
		// formats them.
		txt_newTime.setText(Utils.millisToString(time_b));
		txt_endTime.setText(" / "+Utils.millisToString(time_e));
	}
	
	/**
	 * 横竖屏滑动调节声音
	 */
	private SeekBar.OnSeekBarChangeListener verticalSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Ignores fromUser, so programmatic setProgress calls from the poll and from mute also
			// write the stream volume.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
		}
	};
	
	
	
	

	@Override
	protected void onDestroy() {
		// Stops playback and then removes every pending handler message, so the poll cannot touch
		// views after destruction. Both steps run only when videoView is non-null.
		if(null!=videoView){
			videoView.stopPlayback();
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
