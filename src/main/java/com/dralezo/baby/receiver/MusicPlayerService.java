/*
 * Keeps one app-wide MediaPlayer and the current track's details in static fields, so any screen
 * can drive playback through the static methods. The service's onCreate builds the player and
 * replays a path remembered by play, and onDestroy releases it. The state field mirrors the player
 * as PLAY, PAUSE or STOP, and start and seekTo rely on it. create needs startService to have
 * stored an activity first.
 */
package com.dralezo.baby.receiver;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.dralezo.baby.entity.CourseDetailVideosEntity;

import java.util.List;

/**
 * 音乐播放
 * 
 */
public class MusicPlayerService extends Service {

	// play status
	public static final int PLAY = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;

	public static MediaPlayer mediaPlayer;
	/**
	 * Starts as PLAY before anything has played, and is only changed by play, stop, pause and
	 * start.
	 */
	public static int state = PLAY;

	/**
	 * The last path passed to play; kept across onDestroy so the next onCreate replays it.
	 */
	private static String nowPlayingFile = null;
	public Context context;
	private static Activity mActivity = null;

	public static String musicListNumber = "";
	public static String musicName = "";
	public static String musicCourseTitle = "";
	public static String musicAuthor = "";
	public static String musicBuyType = "";
	public static String musicEndDate = "";
	public static String musicCourseId = "";
	public static List<CourseDetailVideosEntity> musicList;	// 音乐列表，更换下一首
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per service instance, replacing the static player.
		createMediaPlayer();
	}

	
	public static void setNowPlayingFile(String filename){
		nowPlayingFile = filename; 
	}

	/**
	 * A failed replay of the remembered file is swallowed and leaves the new player idle.
	 */
	public static void createMediaPlayer(){
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setLooping(false);

		//playing recored file after create mediaplayer.
		if(nowPlayingFile !=null){
			try {
				play(nowPlayingFile);
			} catch (Exception e) {
				// 恢复播放失败时忽略
			}
		}
	}

	// 绑定服务
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	public static void play(String path) throws Exception {
		// 服务还没创建播放器时先记下路径，创建后接着播放
		nowPlayingFile = path;
		// Called before the service exists, play only records the path for createMediaPlayer.
		if (mediaPlayer == null || path == null) {
			return;
		}

		// reset lets a new source be set in any state; prepare runs synchronously on the caller's
		// thread before start.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(path);
		mediaPlayer.prepare();
		mediaPlayer.start();
		state = PLAY;
	}
	
	public static void create(int resId) throws Exception {

		if (resId == 0) {
			return;
		}

		// This releases the previous static player before replacing it, and needs startService to
		// have stored an activity first. A resource id of 0 is treated as nothing to play.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// MediaPlayer.create returns an already prepared player; state is not updated here.
		mediaPlayer = MediaPlayer.create(mActivity, resId);
		mediaPlayer.start();
	}
	
	public static void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// Marks STOP so start knows to prepare again.
			state = STOP;
		}
	}
	
	public static void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			state = PAUSE;
		}
	}
	
	public static void start() {
		if (mediaPlayer != null) {
			if (state == STOP) {
				// 停止后的播放器要重新准备才能再播放
				try {
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A failed prepare is only printed, and start is still called.
			mediaPlayer.start();
			state = PLAY;
		}
	}
	
	
	public static void seekTo(int progress) {
		// Seeking works while playing or paused; a stopped player cannot seek.
		if (mediaPlayer != null && (mediaPlayer.isPlaying() || state == PAUSE)) {
			mediaPlayer.seekTo(progress);
		}
	}
	
	
	public static boolean isPlaying() {
		if (mediaPlayer != null) {
			// False when no player exists, for example after onDestroy.
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling makes the static controls no-ops until a new service instance is created.
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	public static void startService(Activity activity){ 
		// Stored before starting so create has a context.
		mActivity = activity;
		Intent intent = new Intent(activity, MusicPlayerService.class);
		activity.startService(intent);
	}

	/**
	 * Replaces all track details in one call; the list is stored by reference, not copied.
	 */
	public static void setContent(String musicListNumber, String musicName , String musicCourseTitle, String musicAuthor, String musicBuyType,
			String musicEndDate, String musicCourseId, List<CourseDetailVideosEntity> musicList){
		
		MusicPlayerService.musicListNumber = musicListNumber;
		MusicPlayerService.musicName = musicName;
		MusicPlayerService.musicCourseTitle = musicCourseTitle;
		MusicPlayerService.musicAuthor = musicAuthor;
		MusicPlayerService.musicBuyType = musicBuyType;
		MusicPlayerService.musicEndDate = musicEndDate;
		MusicPlayerService.musicCourseId = musicCourseId;
		MusicPlayerService.musicList = musicList;
	}

}
