/*
 * Streams one course video with Vitamio's VideoView, using a fixed host plus the intent's "url"
 * extra. It also lists the course's videos from Constants.courser_video_list. The activity
 * registers itself as info and buffering listener. While buffering it pauses playback and shows a
 * spinner with the buffer percentage and download rate, then resumes when buffering ends.
 */
package com.dralezo.baby.activity.ui.course;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.adapter.MyCourseDetailAdapter;
import com.dralezo.baby.utils.Constants;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayerActivity extends Activity implements View.OnClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    private String       path = "";
    private VideoView    mVideoView;
    private TextView     loadRateView, downloadRateView;
    private ProgressBar  pbLoading;
    private RelativeLayout rl_finish;
    private ListView       listv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Vitamio must be initialized before its VideoView and MediaPlayer are used.
        Vitamio.isInitialized(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_player_activity);
        // 与课程视频页一样，"url"是视频在课程主机上的路径
        path = "http://www.videocourse.example" + getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        rl_finish = (RelativeLayout) findViewById(R.id.rl_course_video_finish);
        listv = (ListView) findViewById(R.id.listv_course_video_content);
        mVideoView = (VideoView) findViewById(R.id.vv_video_player);
        pbLoading = (ProgressBar) findViewById(R.id.probar);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        MyCourseDetailAdapter adapter = new MyCourseDetailAdapter(this, Constants.courser_video_list, R.layout.item_list_course_detail, false, "b1", "1");
        listv.setAdapter(adapter);
        // path is the field, read from the intent in onCreate.
        videoPlay(path);
    }

    /**
     * 视频播放
     *
     * @param path 视频地址
     */
    private void videoPlay(String path) {
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        // A new MediaController supplies the on-screen play, pause and seek controls.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();    //获取焦点
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(io.vov.vitamio.MediaPlayer mediaPlayer) {
                // Playback speed is set to normal once the player is prepared.
                mediaPlayer.setPlaybackSpeed(1.0f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_course_video_finish: {
                finish();
                break;
            }
        }
    }

    /**
     * 视频缓冲时显示百分比
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is Vitamio's buffered percentage; it is visible only while onInfo shows these
        // views.
        loadRateView.setText(percent + "%");
    }


    /**
     * 缓冲开始/结束时切换加载提示, 并显示下载速率
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Reacts only when playing; the rate views are cleared so earlier values don't
                // show before new ones arrive.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    pbLoading.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);

                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Buffering end always restarts playback and hides all three indicators.
                mVideoView.start();
                pbLoading.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra carries the rate, shown with a kb/s suffix, e.g. 256 shows "256kb/s  ".
                downloadRateView.setText("" + extra + "kb/s" + "  ");
                break;
        }
        // Returning true reports every info event as handled.
        return true;
    }

}
