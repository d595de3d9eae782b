/**
 * Stand-in for the Vitamio SDK: the video view. Android's own VideoView plays; this adds the
 * Vitamio listener types (handed an io.vov.vitamio.MediaPlayer around Android's player) and
 * the buffering listener that Android's VideoView lacks.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Extends Android's VideoView so callers can set Vitamio-style prepared, buffering and info
 * listeners; wrap() gives one MediaPlayer per underlying Android player until setVideoURI clears
 * it, and the last buffering percent is kept for getBufferPercentage.
 */
public class VideoView extends android.widget.VideoView {

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer mPlayer; // 当前视频的播放器
	private int mBufferPercent = 0;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				MediaPlayer player = wrap(mp);
				// 接管缓冲进度, 由 getBufferPercentage 交回
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
						mBufferPercent = percent;
						if (mOnBufferingUpdateListener != null) {
							mOnBufferingUpdateListener.onBufferingUpdate(wrap(mp), percent);
						}
					}
				});
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(player);
				}
			}
		});
	}

	private MediaPlayer wrap(android.media.MediaPlayer mp) {
		if (mPlayer == null || mPlayer.getPlayer() != mp) {
			mPlayer = new MediaPlayer(mp);
		}
		return mPlayer;
	}

	@Override
	public void setVideoURI(Uri uri) {
		mPlayer = null;
		mBufferPercent = 0;
		super.setVideoURI(uri);
	}

	@Override
	public int getBufferPercentage() {
		return mPlayer != null ? mBufferPercent : super.getBufferPercentage();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
		super.setOnInfoListener(l == null ? null : new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return l.onInfo(wrap(mp), what, extra);
			}
		});
	}
}
