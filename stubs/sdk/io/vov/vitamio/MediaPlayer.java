/**
 * Stand-in for the Vitamio SDK: the player the listeners are given. It hands on to the
 * android.media.MediaPlayer of Android's own VideoView.
 */
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
	/** 下载速率变化, extra 为 kb/s (Android 以 703 报告网络带宽) */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 703;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer player;
	private float speed = 1.0f;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	/** Android 的播放器 */
	public android.media.MediaPlayer getPlayer() {
		return player;
	}

	/** 播放速度, 1.0f 为正常 */
	public void setPlaybackSpeed(float speed) {
		if (speed == this.speed) {
			return;
		}
		try {
			PlaybackParams params = player.getPlaybackParams();
			player.setPlaybackParams(params.setSpeed(speed));
			this.speed = speed;
		} catch (RuntimeException e) {
			// 播放器不支持或状态不对
		}
	}
}
