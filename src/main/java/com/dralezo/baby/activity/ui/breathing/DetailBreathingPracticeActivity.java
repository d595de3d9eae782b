/*
 * Shows one breathing-practice item: onCreate reads title and id from the "Bundle" extra, sizes
 * the video area, then fetches the item's detail asynchronously. On success the parsed entity
 * fills the WebView and, unless its videourl is "n", is handed to the Vitamio VideoView as a
 * stream. Two Handlers each poll a player every 500 ms to drive a seek bar and its time labels,
 * and user drags on those bars seek the players. The audio player is created on the first play tap
 * from a bundled raw resource and released when it ends. The full-screen button flips IS_PORTRAIT,
 * resizes the surfaces and calls hideAll, which shows the controls, sets window flags and
 * orientation, and hides the controls again after 5 s.
 */
package com.dralezo.baby.activity.ui.breathing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.BreathingEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DetailBreathingPracticeActivity extends Activity implements
		OnClickListener {
	private RelativeLayout rl_content_top;
	private LinearLayout ll_finish;
	private Intent intent;
	private TextView txt_title;
	/**
	 * Both values come from the launching intent's bundle; the title labels both the header and
	 * the video overlay.
	 */
	private String str_id = "";
	private String title = "";
	private LinearLayout ll_content_webview;
	private WebView webView;
	private RelativeLayout centerLayout;
	private LinearLayout llPlayer;
	/**
	 * The video view of this activity instance.
	 */
	private VideoView videoView = null;
	private Button btn_play;
	private Button btn_full_screen;
	private TextView tv_video_newTime;
	private TextView tv_video_endTime;
	private LinearLayout ll_video_menu_buttom;
	private SeekBar sbVideo;
	/**
	 * Current layout mode, flipped only by the full-screen button and passed into
	 * changeSurfaceSize and hideAll.
	 */
	private boolean IS_PORTRAIT = true;
	/**
	 * True means the next hideAll call shows the controls; hideAll sets it to false when it shows
	 * them and back to true when it only hides them.
	 */
	private boolean isDisplay = true;
	private TextView tv_video_menu_title;
	private View v_loading;
	private LinearLayout ll_content_music;
	private Button btn_music_play;
	private TextView tv_music_newTime;
	private TextView tv_music_endTime;
	private SeekBar sbMusic;
	/**
	 * Null means no audio is loaded: created on the first play tap, set back to null by
	 * musicHandler once the audio ends.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Stays null until the detail query succeeds and parses, which gates the music button.
	 */
	private BreathingEntity entity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before setContentView inflates the layout that holds the Vitamio VideoView.
		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.activity_breathing_practice_detail);
		intent = getIntent();
		// getBundleExtra returns null when the extra is missing, and the next line would then
		// throw.
		Bundle bundle = intent.getBundleExtra("Bundle");
		title = bundle.getString("title");
		str_id = bundle.getString("id");
		initView();
		// Sizes the surface for portrait before any content arrives; this also shows the controls
		// and schedules their auto-hide.
		changeSurfaceSize(IS_PORTRAIT);
		selectQueryDetial();
	}

	private void initView() {
		centerLayout = (RelativeLayout) findViewById(R.id.rl_breathing_practice_detail_video);
		tv_video_menu_title = (TextView) findViewById(R.id.tv_breathing_practice_detail_video_title);
		ll_video_menu_buttom = (LinearLayout) findViewById(R.id.ll_breathing_practice_detail_video_buttom);
		llPlayer = (LinearLayout) findViewById(R.id.cl_video_player);
		videoView = (VideoView) findViewById(R.id.vv_video_player);
		btn_full_screen = (Button) findViewById(R.id.btn_breathing_practice_detail_video_full);
		rl_content_top = (RelativeLayout) findViewById(R.id.rl_top_title);
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		sbVideo = (SeekBar) findViewById(R.id.skb_breathing_practice_detail_video_seekbar);
		ll_content_webview = (LinearLayout) findViewById(R.id.ll_breathing_practice_detail_web);
		webView = (WebView) findViewById(R.id.web_breathing_practice_detail);
		ll_content_music = (LinearLayout) findViewById(R.id.ll_breathing_practice_detail_music);
		txt_title = (TextView) findViewById(R.id.txt_breathing_practice_detail_title);
		tv_video_newTime = (TextView) findViewById(R.id.txt_breathing_practice_detail_video_newtime);
		tv_video_endTime = (TextView) findViewById(R.id.txt_breathing_practice_detail_video_endtime);
		btn_play = (Button) findViewById(R.id.btn_breathing_practice_detail_video_play);
		v_loading = findViewById(R.id.v_video_loading);
		btn_music_play = (Button) findViewById(R.id.btn_breathing_practice_detail_music_play);
		sbMusic = (SeekBar) findViewById(R.id.seekber_breathing_practice_detail_music_play);
		tv_music_newTime = (TextView) findViewById(R.id.txt_breathing_practice_detail_music_newtime);
		tv_music_endTime = (TextView) findViewById(R.id.txt_breathing_practice_detail_music_endtime);
		btn_full_screen.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		llPlayer.setOnClickListener(this);
		btn_music_play.setOnClickListener(this);
		sbVideo.setOnSeekBarChangeListener(videoSeekBarChangeListener);
		sbMusic.setOnSeekBarChangeListener(musicSeekBarChangeListener);
		// Returning true without loading anything means link taps inside the detail page never
		// navigate.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		// An empty title leaves the layout's own text in the two title views.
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
			// Acts as a toggle: when the controls are showing, isDisplay is false, so hideAll only
			// hides them and resets isDisplay to true; the next tap shows them.
			hideAll(IS_PORTRAIT, isDisplay);
			break;
		case R.id.btn_breathing_practice_detail_video_play:
			if (videoView.isPlaying()) {
				btn_play.setBackgroundResource(R.drawable.video_play);
				videoView.pause();
			} else {
				btn_play.setBackgroundResource(R.drawable.video_pause);
				videoView.start();
			}
			break;
		case R.id.btn_breathing_practice_detail_video_full:
			// Each tap swaps between portrait and landscape full screen; changeSurfaceSize applies
			// the new size, flags and orientation.
			IS_PORTRAIT = !IS_PORTRAIT;
			changeSurfaceSize(IS_PORTRAIT);
			break;
		case R.id.btn_breathing_practice_detail_music_play:
			// The entity comes from the async detail query. Until that query succeeds there is no
			// audio to play, so the tap does nothing.
			if (entity == null) {
				break;
			}
			if (mediaPlayer == null) {
				judgmentMusicPath(entity.getMusic());
				btn_music_play.setBackgroundResource(R.drawable.music_radio_pause);
				// Progress polling for the audio starts when the player is created. Later play/pause
				// taps reuse the same MediaPlayer and the loop that is already running; once the
				// audio has ended the player is released, so the next tap starts here again.
				musicHandler.sendEmptyMessageDelayed(0, 500);
			} else {
				if (mediaPlayer.isPlaying()) {
					btn_music_play.setBackgroundResource(R.drawable.music_radio_play);
					mediaPlayer.pause();
				} else {
					btn_music_play.setBackgroundResource(R.drawable.music_radio_pause);
					mediaPlayer.start();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the entity's music name to one of five bundled raw files and starts playback at once.
	 * Any other name shows a toast and leaves mediaPlayer null, so the poll loop started by the
	 * caller returns on its first tick and the next tap tries again.
	 */
	private void judgmentMusicPath(String path) {
		try {
			if ("youzimom_audio_1".equals(path)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.youzimom_audio_1);
				mediaPlayer.start();
			} else if ("youzimom_audio_2".equals(path)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.youzimom_audio_2);
				mediaPlayer.start();
			} else if ("youzimom_audio_3".equals(path)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.youzimom_audio_3);
				mediaPlayer.start();
			} else if ("youzimom_audio_4".equals(path)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.youzimom_audio_4);
				mediaPlayer.start();
			} else if ("youzimom_audio_5".equals(path)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.youzimom_audio_5);
				mediaPlayer.start();
			} else {
				Utils.Toast(this, "播放路径错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The WebView gets the HTML content; a videourl of "n" means there is no video, otherwise the
	 * relative path is appended to a fixed host and streamed.
	 */
	private void setInformation() {
		if (entity != null) {
			Utils.webViewSetInformation(webView, entity.getContent());
			if (!"n".equals(entity.getVideourl())) {
				setVideo("http://www.media-host.example" + entity.getVideourl());
			}
		}
	}

	/**
	 * Portrait gives a 16:9 box the full screen width: with a width of 1080, height is 1080 *
	 * 0.5625 = 607.5, truncated to 607. Landscape uses the stored height as width and the stored
	 * width as height, to fill the screen after the orientation change requested in hideAll.
	 */
	private void changeSurfaceSize(boolean isPortrait) {
		// get screen size
		int dw = Constants.screenWidth;
		int dh = Constants.screenHeight;
		android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) videoView
				.getLayoutParams();
		android.widget.LinearLayout.LayoutParams centerLayoutParams = (android.widget.LinearLayout.LayoutParams) centerLayout
				.getLayoutParams();
		if (isPortrait) {
			// width:height = 16:9
			layoutParams.width = dw;
			layoutParams.height = (int) (dw * 0.5625);
			centerLayoutParams.width = dw;
			centerLayoutParams.height = (int) (dw * 0.5625);
		} else {
			layoutParams.width = dh;
			layoutParams.height = dw;
			centerLayoutParams.width = dh;
			centerLayoutParams.height = dw;
		}
		centerLayout.setLayoutParams(centerLayoutParams);
		videoView.setLayoutParams(layoutParams);
		// Forcing true makes the hideAll call below take its showing branch, which is the only
		// place window flags and orientation are applied.
		isDisplay = true;
		hideAll(isPortrait, isDisplay);
	}

	/**
	 * Always hides the bottom bar and overlay title first; only when isDisplay is true are they
	 * shown again with that mode's layout. The showing branch posts a call 5 s later with false,
	 * which hides the controls and sets isDisplay back to true, ready for the next tap.
	 */
	private void hideAll(final boolean isPortrait, boolean isDisplay) {
		Constants.startAnimation(300);
		ll_video_menu_buttom.setVisibility(View.GONE);
		tv_video_menu_title.setVisibility(View.GONE);
		if (isDisplay) {
			this.isDisplay = false;
			ll_video_menu_buttom.setVisibility(View.VISIBLE);
			ll_video_menu_buttom.setAnimation(Constants.start_animation_downtoup);
			if (isPortrait) {
				rl_content_top.setVisibility(View.VISIBLE);
				ll_content_music.setVisibility(View.VISIBLE);
				ll_content_webview.setVisibility(View.VISIBLE);
				tv_video_newTime.setVisibility(View.GONE);
				tv_video_endTime.setVisibility(View.GONE);
				btn_full_screen.setBackgroundResource(R.drawable.video_full);
				final WindowManager.LayoutParams attrs = getWindow()
						.getAttributes();
				// Clearing FLAG_FULLSCREEN brings the status bar back for portrait.
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				tv_video_newTime.setVisibility(View.VISIBLE);
				tv_video_endTime.setVisibility(View.VISIBLE);
				tv_video_menu_title.setVisibility(View.VISIBLE);
				tv_video_menu_title.setAnimation(Constants.start_animation_uptodown);
				rl_content_top.setVisibility(View.GONE);
				ll_content_music.setVisibility(View.GONE);
				ll_content_webview.setVisibility(View.GONE);
				btn_full_screen.setBackgroundResource(R.drawable.video_restore);
				getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			// The delayed call captures the orientation that was current when the controls were
			// shown.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					hideAll(isPortrait, false);
				}
			}, 5000);
		} else {

			this.isDisplay = true;
		}
	}

	/**
	 * Sets the source and starts progress polling; playback is not started here, only by the play
	 * button or a seek bar drag.
	 */
	private void setVideo(String pathUri) {
		Uri uri = Uri.parse(pathUri);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
				mp.setPlaybackSpeed(1.0f);
			}
		});
		videoHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Sends the item id and the user id to "queryDetial". The failure callbacks do nothing, so the
	 * entity stays null: music taps are ignored and no video source is set.
	 */
	private void selectQueryDetial() {
		List<String> list = new ArrayList<String>();
		list.add(str_id);
		list.add(Constants.uid);
		new WebServiceUtil(1, 14, list, "queryDetial",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						try {
							Type listType = new TypeToken<BreathingEntity>() {
							}.getType();
							Gson gson = new Gson();
							// If parsing throws, entity keeps its old value and setInformation is
							// not reached.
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

	protected void onDestroy() {
		// Pending messages are removed so the polling loops, which touch these players and views,
		// stop re-posting themselves.
		if (videoView != null) {
			videoView.stopPlayback();
			videoHandler.removeCallbacksAndMessages(null);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			musicHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	// 视频播放数据
	private Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int seekBarTime = (int) videoView.getCurrentPosition();
			int seekBarLength = (int) videoView.getDuration();
			sbVideo.setMax(seekBarLength);
			sbVideo.setProgress(seekBarTime);
			tv_video_newTime.setText(Utils.millisToString(seekBarTime));
			tv_video_endTime.setText("/" + Utils.millisToString(seekBarLength));
			// The loading view is hidden once the position is past 0 and not at the end, that is,
			// once playback has really advanced.
			if (seekBarTime > 0 && seekBarTime != seekBarLength) {
				v_loading.setVisibility(View.GONE);
			}
			// The video counts as ended once the position is within 600 ms of the end, and only
			// when the duration is over 1000 ms: with a 60000 ms clip, at 59400 ms or later. It then
			// pauses back at the start, so play or a drag starts it again, and the loop keeps
			// polling. A duration of 0 (not yet known) keeps the loop running every 500 ms.
			if (seekBarTime >= seekBarLength - 600 && seekBarLength > 1000) {
				if (videoView != null) {
					videoView.pause();
					videoView.seekTo(0);
					btn_play.setBackgroundResource(R.drawable.video_play);
				}
				videoHandler.sendEmptyMessageDelayed(0, 500);
			} else {
				videoHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	};

	// 音频播放数据
	private Handler musicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mediaPlayer == null) {
				return;
			}
			int seekBarTime = mediaPlayer.getCurrentPosition();
			int seekBarLength = mediaPlayer.getDuration();
			sbMusic.setMax(seekBarLength);
			sbMusic.setProgress(seekBarTime);
			tv_music_newTime.setText(Utils.millisToString(seekBarTime));
			tv_music_endTime.setText("/" + Utils.millisToString(seekBarLength));
			// Uses the same 600 ms end window as the video (a 180000 ms track ends at 179400 ms),
			// but here the player is released and the loop ends by not posting again.
			if (seekBarTime >= seekBarLength - 600 && seekBarLength > 1000) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				btn_music_play.setBackgroundResource(R.drawable.music_radio_play);
			} else {
				musicHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	};

	// 视频進度監聽
	private OnSeekBarChangeListener videoSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// fromUser skips the setProgress calls made by videoHandler; without it each poll
			// would seek to the current position. A drag on a paused video starts it.
			if (fromUser && videoView != null) {
				if (!videoView.isPlaying()) {
					videoView.start();
				}
				videoView.seekTo(progress);
			}
		}
	};

	// 音乐進度監聽
	private OnSeekBarChangeListener musicSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// A drag only seeks, so paused audio stays paused; before the first play tap there is
			// no player and a drag changes only the bar.
			if (fromUser && mediaPlayer != null) {
				mediaPlayer.seekTo(progress);
			}
		}
	};
}
