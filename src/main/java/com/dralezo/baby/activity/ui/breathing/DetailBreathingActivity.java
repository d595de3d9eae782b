/*
 * Shows a breathing lesson's detail screen. It reads the title, id and request code from the
 * "Bundle" extra and fetches the detail from the "queryDetial" web service, which Gson parses into
 * a BreathingEntity. The entity's content goes into the WebView, and unless its video URL is "n",
 * the video streams through a Vitamio VideoView. A 500 ms handler loop drives the seek bar and
 * time labels. The full-screen button switches between a portrait 16:9 player and a landscape
 * full-screen player whose menus hide after 5 s, and the complete button reports progress through
 * "haveLearned".
 */
package com.dralezo.baby.activity.ui.breathing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.BreathingEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailBreathingActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private Intent intent;
	private String title = "";
	private LinearLayout llPlayer;
	private LinearLayout ll_video_menu_buttom;
	private TextView tv_video_menu_title;
	private Button btn_full_screen;
	/**
	 * Current player mode; the full-screen button flips it, and changeSurfaceSize and hideAll lay
	 * out the screen from it.
	 */
	private boolean IS_PORTRAIT = true;
	/**
	 * Tells hideAll whether its next call should show the menus (true) or leave them hidden
	 * (false); hideAll sets it to false after showing and back to true after hiding.
	 */
	private boolean isDisplay = true;
	private View v_loading;
	/**
	 * The video view of this activity instance.
	 */
	private VideoView videoView = null;
	private SeekBar seekBar;
	private Button btn_play;
	private Button btn_complete;
	/**
	 * Last polled playback position and duration in milliseconds, cast from the player's values.
	 */
	private int seekBarTime = 0;
	private int seekBarLength = 0;
	private BreathingEntity entity;
	private LinearLayout ll_content_buttom;
	private RelativeLayout rl_content_top;
	private LinearLayout ll_finish;
	private LinearLayout ll_content_webview;
	private RelativeLayout centerLayout;
	private TextView txt_title;
	private TextView txt_newTime;
	private TextView txt_endTime;
	private String str_id = "";
	/**
	 * Given back to the caller as the result code when the server reports state "2" for this
	 * lesson.
	 */
	private int requestCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//初始化加载vitamio播放视频的解码库
		Vitamio.isInitialized(getApplicationContext());

		setContentView(R.layout.activity_breathing_detail);

		intent = getIntent();
		// Callers must supply a "Bundle" extra holding "title", "id" and "requestCode"; if it is
		// missing, bd is null and the next line throws.
		Bundle bd = intent.getBundleExtra("Bundle");
		title = bd.getString("title");
		str_id = bd.getString("id");
		requestCode = bd.getInt("requestCode");

		initView();

		// Runs before any data arrives, so the player area is already sized and its menu shows for
		// the first 5 s.
		changeSurfaceSize(IS_PORTRAIT);

		selectQueryDetial();
		
	}

	private void initView() {
		centerLayout = (RelativeLayout) findViewById(R.id.rl_breathing_detail_video);

		tv_video_menu_title = (TextView) findViewById(R.id.tv_breathing_detail_video_title);
		llPlayer = (LinearLayout) findViewById(R.id.cl_video_player);
		ll_video_menu_buttom = (LinearLayout) findViewById(R.id.ll_breathing_detail_video_buttom);
		videoView = (VideoView) findViewById(R.id.vv_video_player);
		btn_full_screen = (Button) findViewById(R.id.btn_breathing_detail_full_screen);
		btn_play = (Button) findViewById(R.id.btn_breathing_detail_play);
		btn_complete = (Button) findViewById(R.id.btn_breathing_detail_complete);
		seekBar = (SeekBar) findViewById(R.id.skb_breathing_detail_seekbar);
		webView = (WebView) findViewById(R.id.web_breathing_detail);
		rl_content_top = (RelativeLayout) findViewById(R.id.rl_top_title);
		ll_content_buttom = (LinearLayout) findViewById(R.id.ll_breathing_detail_buttom);
		ll_content_webview = (LinearLayout) findViewById(R.id.ll_breathing_detail_web);
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		txt_title = (TextView) findViewById(R.id.txt_breathing_detail_title);
		txt_newTime=(TextView) findViewById(R.id.txt_breathing_detail_newtime);
		txt_endTime=(TextView) findViewById(R.id.txt_breathing_detail_endtime);
		v_loading = findViewById(R.id.v_video_loading);

		btn_full_screen.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		llPlayer.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from following any link in the lesson content,
				// and nothing else opens it.
				return true;
			}
		});

		// With an empty title, both labels keep the text from the layout.
		if (!"".equals(title)) {
			txt_title.setText(title);
			tv_video_menu_title.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_finish:
			finish();
			break;
		case R.id.cl_video_player:
			hideAll(IS_PORTRAIT, isDisplay);
			break;
		case R.id.btn_breathing_detail_play:
			// The button shows the action available next: the play icon while paused and the pause
			// icon while playing.
			if (videoView.isPlaying()) {
				btn_play.setBackgroundResource(R.drawable.video_play);
				videoView.pause();
			} else {
				btn_play.setBackgroundResource(R.drawable.video_pause);
				videoView.start();
			}
			break;
		case R.id.btn_breathing_detail_full_screen:
			IS_PORTRAIT = !IS_PORTRAIT;
			changeSurfaceSize(IS_PORTRAIT);
			break;
		case R.id.btn_breathing_detail_complete:
			updateStep();
			break;
		}
	}

	private void setInformation() {
		if (entity != null) {
			Utils.webViewSetInformation(webView, entity.getContent());
			
			// A video URL of "n" means the lesson has no video; any other value is a path appended
			// to the fixed media host.
			if (!"n".equals(entity.getVideourl())) {
				setVideo("http://www.media-host.example" + entity.getVideourl());
			}
		}
	}

	/**
	 * 设置视频界面大小
	 * 
	 * @param isPortrait
	 */
	private void changeSurfaceSize(boolean isPortrait) {
		int dw = Constants.screenWidth;
		int dh = Constants.screenHeight;

		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) videoView
				.getLayoutParams();
		LinearLayout.LayoutParams centerLp = (android.widget.LinearLayout.LayoutParams) centerLayout
				.getLayoutParams();
		// A ratio of 9/16, so the portrait player is 16:9; for example, a screen width of 1080
		// gives a height of (int)(1080 * 0.5625) = 607.
		double h = 0.5625;
		if (isPortrait) {
			lp.width = dw;
			lp.height = (int) (dw * h);
			centerLp.width = dw;
			centerLp.height = (int) (dw * h);
		} else {
			// Width and height are swapped so the player fills the screen after hideAll requests
			// landscape orientation.
			lp.width = dh;
			lp.height = dw;

			centerLp.width = dh;
			centerLp.height = dw;
		}
		centerLayout.setLayoutParams(centerLp);
		videoView.setLayoutParams(lp);
		// Forces the hideAll call below to show the menus, since the layout has just changed.
		isDisplay = true;
		hideAll(isPortrait, isDisplay);
	}

	/**
	 * 隐藏菜单
	 * 
	 * @param isPortrait
	 * @param isDisplay
	 */
	private void hideAll(final boolean isPortrait, final boolean isDisplay) {
		Constants.startAnimation(300);
		// Both menus start hidden, so each branch only has to turn on what it needs.
		ll_video_menu_buttom.setVisibility(View.GONE);
		tv_video_menu_title.setVisibility(View.GONE);
		if (isDisplay) {
			this.isDisplay = false;
			ll_video_menu_buttom.setVisibility(View.VISIBLE);
			ll_video_menu_buttom
					.setAnimation(Constants.start_animation_downtoup);
			if (isPortrait) {
				rl_content_top.setVisibility(View.VISIBLE);
				ll_content_buttom.setVisibility(View.VISIBLE);
				ll_content_webview.setVisibility(View.VISIBLE);
				txt_newTime.setVisibility(View.GONE);
				txt_endTime.setVisibility(View.GONE);

				btn_full_screen.setBackgroundResource(R.drawable.video_full);
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				// Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS brings the status bar back
				// for the portrait layout.
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				// In landscape, the position and duration labels and the video title appear over
				// the player, while the page header, footer and web content are hidden.
				txt_newTime.setVisibility(View.VISIBLE);
				txt_endTime.setVisibility(View.VISIBLE);
				tv_video_menu_title.setVisibility(View.VISIBLE);
				ll_video_menu_buttom
						.setAnimation(Constants.start_animation_uptodown);

				rl_content_top.setVisibility(View.GONE);
				ll_content_buttom.setVisibility(View.GONE);
				ll_content_webview.setVisibility(View.GONE);

				btn_full_screen.setBackgroundResource(R.drawable.video_restore);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			// This delayed call passes false, so after 5 s it sets the menus GONE again (at the top)
			// and flips this.isDisplay back to true.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideAll(isPortrait, false);
				}
			}, 5000);
		} else {
			// A tap while the menus are hidden does not show them; it only arms the next tap to
			// show them. In landscape the page content also stays hidden.
			this.isDisplay = true;
		}
	}

	/**
	 * 开始播放视频
	 * 
	 * @param pathUri
	 * 
	 *            路径
	 */
	private void setVideo(String pathUri) {
		Uri uri = Uri.parse(pathUri);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Resets playback to normal speed each time the stream is prepared.
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});

		// Starts the 500 ms progress poll; the handler keeps rescheduling itself until the
		// screen is destroyed.
		videoHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 进度监听
	 */
	private Handler videoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			seekBarTime=(int)videoView.getCurrentPosition();
			seekBarLength= (int)videoView.getDuration();
			seekBar.setMax(seekBarLength);
			seekBar.setProgress(seekBarTime);
			txt_newTime.setText(Utils.millisToString(seekBarTime));
			txt_endTime.setText("/"+Utils.millisToString(seekBarLength));
			
			// The loading indicator disappears once playback has moved past 0 and is not sitting
			// exactly at the end.
			if(seekBarTime>0&&seekBarTime!=seekBarLength)
			{
				v_loading.setVisibility(View.GONE);
			}

			// 结束后暂停在开头，再点播放或拖动可重新播放，进度继续更新
			if (seekBarTime >= (seekBarLength - 600)&&seekBarLength>1000) {
				if (videoView != null) {
					videoView.pause();
					videoView.seekTo(0);
					btn_play.setBackgroundResource(R.drawable.video_play);
				}
				this.sendEmptyMessageDelayed(0, 500);
			}
			else
			{
				this.sendEmptyMessageDelayed(0, 500);
			}
		};
	};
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
			// fromUser skips the handler's own setProgress calls, so only user drags seek; a drag
			// while paused also resumes playback.
			if (fromUser && videoView != null) {
				if (!videoView.isPlaying()) {
					videoView.start();
				}
				videoView.seekTo(progress);
			}
		}
	};

	private void selectQueryDetial() {
		List<String> list = new ArrayList<String>();
		list.add(str_id);
		list.add(Constants.uid);
		// Sends the lesson id and then the user id, in that order; success runs setInformation on
		// the parsed entity.
		new WebServiceUtil(1, 14, list, "queryDetial",
				new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						try {
							Type listType = new TypeToken<BreathingEntity>() {
							}.getType();
							Gson gson = new Gson();
							// If parsing throws, entity keeps its previous value (null on first
							// load), and setInformation does nothing when it is null.
							entity = gson.fromJson(result, listType);

							setInformation();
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
				}, this, "加载中...");
	}

	private void updateStep() {
		List<String> list = new ArrayList<String>();
		list.add(str_id);
		list.add(Constants.uid);
		new WebServiceUtil(1, 14, list, "haveLearned",
				new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// Any reply with a "state" field closes the screen: "2" first sets the
							// request code as the result, "1" first shows an already-learned
							// toast, and other values just close. A reply without "state" leaves
							// the screen open.
							if (object.has("state")) {
								String state = object.getString("state");
								if ("2".equals(state)) {
									setResult(requestCode);
								}
								else if ("1".equals(state)) {
									Utils.Toast(DetailBreathingActivity.this, "已学习");
								}
								
								finish();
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
				}, this, "加载中...");
	}

	@Override
	protected void onDestroy() {
		// Stops the stream and removes pending poll messages before the views go away; without
		// removing them, the self-rescheduling handler would keep polling a destroyed player.
		if(videoView!=null)
			videoView.stopPlayback();
		videoHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
}
