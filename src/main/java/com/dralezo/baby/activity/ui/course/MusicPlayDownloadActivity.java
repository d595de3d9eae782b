/*
 * Plays downloaded audio tracks from the shared Constants.LIST_DOWNLOAD list, starting at the
 * index passed in the intent's "Bundle" extra. Playback runs through static calls on
 * MusicPlayerService, which is started first. The activity keeps the current index, entity and
 * path in step, and setDisplay copies the entity's path and labels before each play. A Handler
 * ticks once a second to move the SeekBar and time labels. Near the end of a track it moves to the
 * next track or repeats the current one, depending on the "Cycle" preference. A bottom popup lists
 * every track for direct selection.
 */
package com.dralezo.baby.activity.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.adapter.MyMusicDownloadListViewAdapter;
import com.dralezo.baby.entity.MusicDownloadPath;
import com.dralezo.baby.receiver.MusicPlayerService;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;

/**
 * 播放本地音频 (即下载后的)
 */
public class MusicPlayDownloadActivity extends Activity implements View.OnClickListener {

	private Button            btn_on, btn_play, btn_next;
	private ImageView         img_music;
	private SeekBar           skb_music;
	private TextView          txt_title, txt_author, txt_singl_cycle, txt_playlist, txt_new_time, txt_old_time, txt_top_title, txt_list_title;
	private LinearLayout      ll_finish;
	/**
	 * Set true once startMusic begins playback and false while switching tracks; the handler
	 * updates the time labels only while it is true.
	 */
	private boolean           IS_MUSIC_PLAY = false;
	private DisplayImageOptions         options;
	private String            path = "";
	/**
	 * Index into Constants.LIST_DOWNLOAD of the current track; previous, next, auto-advance and
	 * list picks all change it together with entity.
	 */
	private int               position = 0;
	private MusicDownloadPath entity;
	/**
	 * Loaded from and saved to the "Cycle" preference; when true the handler replays the same
	 * track instead of advancing.
	 */
	private boolean           isCycle = false;     //是否开启了循环播放
	private ListView          listv_play;
	private Button            btn_click;
	private PopupWindow       popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_music_player_layout);
		Intent intent = this.getIntent();
		// The caller must supply a Bundle under "Bundle" holding an int "position"; getInt gives 0
		// if that key is absent.
		Bundle budl = intent.getBundleExtra("Bundle");
		position = budl.getInt("position");
		Constants.PLAY_LOCAL_MUSIC_POSITION = position;       //记录播放的是下载之后的列表
		Constants.PLAY_MUSIC_VIEW = 1;                        //进入播放页面1
		// position must be a valid index into the shared list, or get throws.
		entity = Constants.LIST_DOWNLOAD.get(position);
		isCycle = Constants.sharedPreferences.getBoolean("Cycle", false);
		initView();
	}

	private void initView() {
		txt_top_title = (TextView) findViewById(R.id.txt_course_detail_title);
		txt_title = (TextView) findViewById(R.id.txt_course_music_title);
		txt_author = (TextView) findViewById(R.id.txt_course_music_author);
		txt_singl_cycle = (TextView) findViewById(R.id.txt_course_music_download);
		txt_playlist = (TextView) findViewById(R.id.txt_course_music_playlist);
		txt_new_time = (TextView) findViewById(R.id.txt_course_music_new_time);
		txt_old_time = (TextView) findViewById(R.id.txt_course_music_old_time);
		img_music = (ImageView) findViewById(R.id.img_course_music_login);
		btn_on = (Button) findViewById(R.id.btn_course_music_on);
		btn_play = (Button) findViewById(R.id.btn_course_music_play);
		btn_next = (Button) findViewById(R.id.btn_course_music_next);
		ll_finish = (LinearLayout) findViewById(R.id.ll_course_detail_title_finish);
		skb_music = (SeekBar) findViewById(R.id.skb_course_music_schedule);
		skb_music.setOnSeekBarChangeListener(seekBarChangeListener);
		txt_singl_cycle.setBackgroundResource(R.drawable.music_singl_cycle_false);
		ll_finish.setOnClickListener(this);
		btn_on.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		txt_singl_cycle.setOnClickListener(this);
		txt_playlist.setOnClickListener(this);
		//初始化
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.background_null)
				.showImageForEmptyUri(R.drawable.background_null)
				.showImageOnFail(R.drawable.background_null)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		startService();      //启动服务 便于播放 退出页面控制
		// Must run before startMusic(true), because it copies the entity's download path into
		// path, which otherwise still holds its initial value.
		setDisplay();
		updateCycle();      //更新 循环播放模式的ui显示
		startMusic(true);   //开始播放
	}

	/**
	 * 开始播放, 或停止后重新播放当前路径
	 *
	 * @param isPlay true 直接播放, false 先停止再播放
	 */
	private void startMusic(boolean isPlay) {
		try {
			if (isPlay) {    //播放
				IS_MUSIC_PLAY = true;
				// If the service already reports playing, that track is left running and only the
				// tick loop is started, so a track already playing when the page opens is not
				// restarted.
				if (!MusicPlayerService.isPlaying()) {
					MusicPlayerService.play(path);
				}
				// Starts the one-second tick loop in musicHandler, which then re-posts itself.
				musicHandler.sendEmptyMessageDelayed(0, 1000);
			} else {         //停止
				IS_MUSIC_PLAY = false;
				MusicPlayerService.stop();
				// Drops pending ticks so the old track's end-of-track check cannot fire again
				// during the switch.
				musicHandler.removeCallbacksAndMessages(null);
				setDisplay();   //标题、作者、封面跟随当前曲目
				// Recursing with true plays the new path, since the service was just stopped.
				startMusic(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDisplay() {
		path = entity.getmDownloadPath();
		txt_top_title.setText(entity.getmClassifyTitle());
		txt_title.setText(entity.getmMusicName());
		MusicPlayerService.musicName = entity.getmMusicName();   //记录这个播放的歌名
		txt_author.setText("- " + entity.getmAuthorName() + " -");
		// The cover URL is the entity's image path appended to a fixed host; options show the
		// blank background while loading, for an empty path, or on failure.
		ImageLoader.getInstance().displayImage("http://www.media-host.example" + entity.getmImagePath(), img_music, options, null);
	}

	private void updateCycle() {
		if (isCycle) {
			txt_singl_cycle.setText("单曲循环");
			txt_singl_cycle.setBackgroundResource(R.drawable.music_singl_cycle_true);
		} else {
			txt_singl_cycle.setText("顺序播放");
			txt_singl_cycle.setBackgroundResource(R.drawable.music_singl_cycle_false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_course_detail_title_finish: {
				finish();
				break;
			}
			case R.id.btn_course_music_on: {
				// At index 0 there is no wrap-around; a toast is shown instead.
				if (position > 0) {
					position--;
					entity = Constants.LIST_DOWNLOAD.get(position);
					path = entity.getmDownloadPath();
					startMusic(false);
				} else {
					Utils.Toast(this, "已是第一曲");
				}
				break;
			}
			case R.id.btn_course_music_play: {
				// Toggles pause and resume on the service and swaps the button background; the
				// track and position stay unchanged.
				if (MusicPlayerService.isPlaying()) {
					btn_play.setBackgroundResource(R.drawable.music_radio_play);
					MusicPlayerService.pause();
				} else {
					btn_play.setBackgroundResource(R.drawable.music_radio_pause);
					MusicPlayerService.start();
				}
				break;
			}
			case R.id.btn_course_music_next: {
				// Next wraps from the last index to 0; e.g. with 5 tracks, index 4 goes to 0,
				// while index 2 goes to 3.
				if (position != Constants.LIST_DOWNLOAD.size() - 1) {
					position++;
					entity = Constants.LIST_DOWNLOAD.get(position);
					path = entity.getmDownloadPath();
					startMusic(false);
				} else {
					position = 0;
					entity = Constants.LIST_DOWNLOAD.get(position);
					path = entity.getmDownloadPath();
					startMusic(false);
				}
				break;
			}
			case R.id.txt_course_music_download: {
				isCycle = !isCycle;
				SharedPreferences.Editor editor = Constants.sharedPreferences.edit();
				editor.putBoolean("Cycle", isCycle);
				// commit writes synchronously, so the mode is already stored when the page is next
				// opened and reads "Cycle".
				editor.commit();
				updateCycle();      //循环模式在这里更新
				break;
			}
			case R.id.txt_course_music_playlist: {
				getPopupWindow();
				// getPopupWindow either builds the popup or dismisses an existing one before it is
				// shown at the bottom.
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			}
			case R.id.btn_music_anthology_buttom: {
				// Close button inside the popup; it is wired to this listener in initPopuptWindow.
				popupWindow.dismiss();
				break;
			}
		}
	}

	public void startService() {
		Intent intent = new Intent();
		intent.setClass(this, MusicPlayerService.class);
		startService(intent);
	}

	/**
	 * Runs once per second: sets the SeekBar max to the duration and its progress to the current
	 * position, both in milliseconds, then checks for the end of the track.
	 */
	private Handler musicHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int time = MusicPlayerService.mediaPlayer.getCurrentPosition();
			int length = MusicPlayerService.mediaPlayer.getDuration();
			skb_music.setMax(length);
			skb_music.setProgress(time);
			// A track counts as ended 600 ms before its duration; e.g. length 180000 and time
			// 179500 passes because 179500 >= 179400. A length of 0 means no duration is known
			// yet, and the check is skipped.
			if (time >= (length - 600) && length != 0) {
				if (!isCycle) {   //非单曲循环  判断是否是最后一首
					if (position != Constants.LIST_DOWNLOAD.size() - 1) {  //不是最后一首
						position++;
						entity = Constants.LIST_DOWNLOAD.get(position);
						path = entity.getmDownloadPath();
						startMusic(false);
					} else {  //最后一首
						position = 0;
						entity = Constants.LIST_DOWNLOAD.get(position);
						path = entity.getmDownloadPath();
						startMusic(false);
					}
				} else {   //单曲循环
					path = entity.getmDownloadPath();
					startMusic(false);
				}
			}
			// Re-posts the next tick; the loop stops only when onDestroy or a track change removes
			// pending messages.
			musicHandler.sendEmptyMessageDelayed(0, 1000);

			if (IS_MUSIC_PLAY) {     //如果正在播放中
				txt_new_time.setText(Utils.millisToString(time));
				txt_old_time.setText(Utils.millisToString(length));
			}

		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// Only user drags seek; the handler's own setProgress calls arrive with fromUser
			// false. Progress is in milliseconds because max is set to the duration.
			if (fromUser) {
				MusicPlayerService.mediaPlayer.seekTo(progress);
			}
		}
	};

	/**
	 * If a popup already exists it is dismissed and reused; otherwise a new one is built. The
	 * touch listener below nulls the field after dismissing, which forces a rebuild on the next
	 * open.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	protected void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.music_anthology_buttom, null, false);
		listv_play = (ListView) popupWindow_view.findViewById(R.id.listv_music_anthology_buttom);
		listv_play.setDividerHeight(0);
		listv_play.setHorizontalScrollBarEnabled(false);
		listv_play.setVerticalScrollBarEnabled(false);
		txt_list_title = (TextView) popupWindow_view.findViewById(R.id.txt_music_anthology_title);
		btn_click = (Button) popupWindow_view.findViewById(R.id.btn_music_anthology_buttom);
		MyMusicDownloadListViewAdapter adapter = new MyMusicDownloadListViewAdapter(this, Constants.LIST_DOWNLOAD, R.layout.item_listv_music_anthology);
		listv_play.setAdapter(adapter);
		listv_play.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
				// Picking a row makes it the current track and restarts playback from it.
				position = positions;
				entity = Constants.LIST_DOWNLOAD.get(position);
				path = entity.getmDownloadPath();
				startMusic(false);
				setDisplay();
				popupWindow.dismiss();
			}
		});
		// The title shows the current track's classify title and the track count, e.g. 12 tracks
		// gives "title ( 12 ) ".
		txt_list_title.setText(entity.getmClassifyTitle() + " ( " + Constants.LIST_DOWNLOAD.size() + " ) ");
		btn_click.setOnClickListener(this);
		// 创建一个PopupWindow
		// 参数1：contentView 指定PopupWindow的内容
		// 参数2：width 指定PopupWindow的宽度
		// 参数3：height 指定PopupWindow的高度
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置PopupWindow的样式
		popupWindow.setAnimationStyle(R.style.Buttom_Anthology);
		// A touch on the popup content dismisses it and clears the field; returning false leaves
		// the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops the tick loop so the handler no longer updates this activity's views; the service
		// is not stopped here.
		musicHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
