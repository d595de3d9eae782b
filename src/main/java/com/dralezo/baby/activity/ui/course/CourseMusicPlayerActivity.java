/*
 * Plays a course's audio episodes through MusicPlayerService and shows the current episode's
 * title, author, cover image, elapsed and total time, and a seek bar. The episode list comes from
 * Constants.courser_video_list, and the field video_number is the shared cursor into it. The
 * previous and next buttons, the popup episode list and the auto-advance in the polling handler
 * all go through setValue, which checks purchase access and then calls videoPlay. A Handler loop
 * polls the service's player every 500 ms to move the seek bar. Downloads run in DownloadTask,
 * which reports completion back through downloadHandler.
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
import com.dralezo.baby.activity.ui.DialogHintActivity;
import com.dralezo.baby.adapter.MyMusicButtomListViewAdapter;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.entity.CourseDetailVideosEntity;
import com.dralezo.baby.receiver.MusicPlayerService;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.FileDownloadUtil;
import com.dralezo.baby.utils.Utils;

import io.vov.vitamio.Vitamio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程播放界面
 */
public class CourseMusicPlayerActivity extends Activity implements View.OnClickListener 
{
	private TextView txt_title , txt_music_title , txt_author , txt_new_time , txt_old_time , txt_download , txt_palylist ;
	private ImageView img_login ;
	private SeekBar skb ;
	private Button btn_play, btn_next , btn_on , btn_click ;
	private LinearLayout ll_finish ;
	
	private Intent intent;
	
	private String courseId = "" , courseTitle = "" , author = "" , buyType = "" , endDate = "" ;
	
	private DisplayImageOptions options;	//载入图片的配置

	/**
	 * Same list object that is handed to the popup adapter and to MusicPlayerService.setContent,
	 * so the selection flags set in updateSelected show up in the popup.
	 */
	private List<CourseDetailVideosEntity> list_video ; //课程列表
	/**
	 * Set by videoPlay and by download completion; while true, the download button does nothing.
	 */
	private boolean is_local_file = false ;	//判断是否是本地文件
	/**
	 * video_number is the index of the current episode in list_video; length and time hold the
	 * duration and position read on the last poll.
	 */
	private int video_number = 0  , length , time ; //播放的集数
	private String path = "";				//播放的路径
	
	private PopupWindow popupWindow;
	private ListView listv_anthology ;	
	private TextView txt_list_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.course_music_player_layout);
		
		intent = getIntent();
		
		courseTitle = intent.getStringExtra("courseTitle");
		buyType = intent.getStringExtra("buyType");
		endDate = intent.getStringExtra("endDate");
		courseId = intent.getStringExtra("courseId");		
		
		author = intent.getStringExtra("author");

		// The "int" extra must be an integer string, or parseInt throws and the screen fails to
		// open.
		video_number = Integer.parseInt(intent.getStringExtra("int"));
		list_video = Constants.courser_video_list ;
		
		setupView();
		
		// The service is started before isPlaying is asked, so the check below queries a running
		// service.
		MusicPlayerService.startService(this);
		
		// When audio is already playing, for example when coming back to this screen, only the
		// display is refreshed and polling resumed; the track is not restarted.
		if(MusicPlayerService.isPlaying())
		{
			setContent(video_number);
			handler.sendEmptyMessageDelayed(0, 500);
		}
		else
		{
			setValue(video_number , 3);
		}
		
	}

	/**
	 * 初始化View控件
	 */
	private void setupView()
	{
		txt_title = (TextView) findViewById(R.id.txt_course_detail_title);
		txt_music_title = (TextView) findViewById(R.id.txt_course_music_title);
		txt_author = (TextView) findViewById(R.id.txt_course_music_author);
		txt_new_time = (TextView) findViewById(R.id.txt_course_music_new_time);
		txt_old_time = (TextView) findViewById(R.id.txt_course_music_old_time);
		txt_download = (TextView) findViewById(R.id.txt_course_music_download);
		txt_palylist = (TextView) findViewById(R.id.txt_course_music_playlist);
		
		img_login = (ImageView) findViewById(R.id.img_course_music_login);
		
		skb = (SeekBar) findViewById(R.id.skb_course_music_schedule);
		skb.setOnSeekBarChangeListener(seekBarChangeListener);
		
		btn_play = (Button) findViewById(R.id.btn_course_music_play);
		btn_next = (Button) findViewById(R.id.btn_course_music_next);
		btn_on = (Button) findViewById(R.id.btn_course_music_on);
		
		ll_finish = (LinearLayout) findViewById(R.id.ll_course_detail_title_finish);
		ll_finish.setOnClickListener(this);

		btn_play.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_on.setOnClickListener(this);
		
		txt_download.setOnClickListener(this);
		txt_palylist.setOnClickListener(this);
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.background_null)		//设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.background_null)		//设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.background_null)			//设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)									//设置下载的图片是否缓存在内存中  
		.cacheOnDisc(true)	//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)	
		.bitmapConfig(Bitmap.Config.RGB_565)	//设置图片的解码类型 	
		.build();												//创建配置过得DisplayImageOption对象  
		
	}
	
	/**
	 * 初始化数据
	 * @param selections 1 上一首，2 下一首，其他为当前
	 */
	private void setValue(int num, int selections)
	{
		// Example: num 3 with selections 2 gives video_number 4; selections 3 keeps it at 3.
		// Callers bound-check before asking for previous or next.
		if(1 == selections)//播放上一首
		{
			video_number = num - 1 ;
		}
		else if(2 == selections)//播放下一首
		{
			video_number = num + 1 ;
		}
		else//播放当前的
		{
			video_number = num;
		}
		
		CourseDetailVideosEntity entity = list_video.get(video_number);
		
		// endDate must parse as an integer, or this throws. Without purchase or a positive
		// endDate, only episodes whose charge is "n" are played.
		if("b1".equals(buyType) || Integer.parseInt(endDate) > 0)//已购买或仍在有效期内则直接播放
		{
			videoPlay(video_number);
			
		}else
		{
			if("n".equals(entity.getCharge()))
			{
				videoPlay(video_number);
				
			}else//收费且未购买，不播放
			{
				Utils.Toast(this, "请先购买课程");
			}
			
		}
		
	}
	
	/**
	 * 播放界面相关内容
	 */
	private void setContent(int number)
	{
		CourseDetailVideosEntity entity = list_video.get(number);
		
		// All these views must already be found by setupView, so setupView has to run before this
		// method.
		txt_title.setText(courseTitle);
		
		txt_author.setText("- " + author + " -");
		
		txt_music_title.setText(entity.getDescription());
		
		String str_img = entity.getContext();
		
		// Takes the last four characters as the extension; an image string shorter than four
		// characters throws here.
		String suffix = str_img.substring(str_img.length()-4, str_img.length());
		
		if(".jpg".equals(suffix) || ".png".equals(suffix))
		{
			ImageLoader.getInstance().displayImage("http://www.coursehost.example" + str_img, img_login, options, null);

		}else
		{
			img_login.setBackgroundResource(R.drawable.background_null);
		}
		
		// Passes the field video_number rather than number; every caller has made them equal
		// before this point.
		MusicPlayerService.setContent(video_number+"", entity.getDescription(), courseTitle, author, buyType, endDate, courseId,
				list_video);
		
	}
	
	/**
	 * 刷新播放列表是否被选
	 * @param number
	 */
	private void updateSelected(int number)
	{
		// Clears every flag first so that exactly one episode is marked as selected.
		for(int i = 0 ; i < list_video.size() ; i++)
		{
			list_video.get(i).setSelected(false);
		}
		
		list_video.get(number).setSelected(true);
		
	}
	
	/**
	 * 播放
	 * @param number
	 */
	public void videoPlay(int number) 
	{
		setContent(number);
		
		CourseDetailVideosEntity entity = list_video.get(number);
		
		try 
		{

			path = FileDownloadUtil.getPath(this, "http://www.coursehost.example" + entity.getCoursePath());
			// Resets the bar and the time labels to zero, so the previous track's position is not
			// shown while the new source loads.
			skb.setProgress(0);
			skb.setMax(0);
			showVideoTime(0, 0);
			
			if(!("").equals(path) || path != null) 
			{

				// A true result means the downloaded file is played from local storage; otherwise
				// the remote URL is streamed.
				is_local_file = FileDownloadUtil.initDownPath(path);
				
				if (is_local_file)// 判断是否已经下载
				{
					
					txt_download.setText("已下载");
					txt_download.setTextColor(getResources().getColor(R.color.color_z_9));
					txt_download.setBackgroundResource(R.drawable.txt_has_download);
					
				} else 
				{
					path = "http://www.coursehost.example" + entity.getCoursePath();
					
					txt_download.setText("下载");
					txt_download.setTextColor(getResources().getColor(R.color.color_z_blue));
					txt_download.setBackgroundResource(R.drawable.txt_not_download);
					
					path = "http://www.coursehost.example" + entity.getCoursePath();
				}
				
				MusicPlayerService.play(path);
				
				// Marks the new episode in the shared list so the popup list shows it as selected.
				updateSelected(number);
				
				handler.removeMessages(0);	// 只保留一个进度轮询
				handler.sendEmptyMessageDelayed(0, 500);
				
			}

		} catch (Exception e) 
		{
			System.out.println("播放路径出错");
			e.printStackTrace();
		}

	}
	
	/**
	 * 显示当前播放时间和总时长
	 * @param current 当前播放时间
	 * @param total 总时长
	 */
	private void showVideoTime(int current , int total)
	{
		// A zero or negative duration (not yet known) shows 0:00 for both labels instead of
		// formatting it.
		if(total <= 0)
		{
			txt_new_time.setText("0:00");
			txt_old_time.setText("0:00");
			
		}else
		{
			txt_new_time.setText(Utils.millisToString(current));
			txt_old_time.setText(Utils.millisToString(total));
			
		}
		
	}
	
	@Override
	public void onClick(View v) 
	{
		
		switch (v.getId()) {
		
		case R.id.ll_course_detail_title_finish:
			
			finish();
			
			break;
			
		case R.id.btn_course_music_on:
			
			
			// Previous is allowed only from index 1 upward; playback is stopped before setValue
			// switches the source.
			if(video_number > 0)
			{
				if(MusicPlayerService.isPlaying())
				{
					MusicPlayerService.stop();
				}
				setValue(video_number ,1);
				
			}else
			{
				Utils.Toast(this, "已经是第一集");
			}
			
			break;
			
		case R.id.btn_course_music_play:
			
			// Toggles between pause and resume and swaps the button icon to show the action the
			// next press will take.
			if(MusicPlayerService.isPlaying())
			{
				btn_play.setBackgroundResource(R.drawable.music_radio_play);
				
				MusicPlayerService.pause();
				
			}else
			{
				btn_play.setBackgroundResource(R.drawable.music_radio_pause);

				MusicPlayerService.start();
			}
			
			break;
			
		case R.id.btn_course_music_next:
			
			// With 5 episodes, next is allowed while video_number is 3 or less, which moves it to
			// at most 4, the last index.
			if(video_number <= list_video.size() -2)//判断是否还有下一集
			{
				if(MusicPlayerService.isPlaying())
				{
					MusicPlayerService.stop();
				}
				
				setValue(video_number , 2);
				
			}else
			{
				Utils.Toast(this, "已经是最后集");
			}
			
			break;
			
		case R.id.txt_course_music_download:

			if (!is_local_file)//判断是否有下载
			{
				Utils.Toast(this, "开始下载音频");
				// The task reads video_number when it runs, so it downloads whichever episode is
				// current at that moment.
				new DownloadTask().execute(new Void[] { null });
			}
			
			break;
			
		case R.id.txt_course_music_playlist:
			
			getPopupWindow();
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			
			break;
			
		// Button inside the popup; getPopupWindow dismisses the popup when one exists.
		case R.id.btn_music_anthology_buttom:
			
			getPopupWindow();
			
			break;
			
		}

	}
	
	/**
	 * 判断是否显示列表
	 */
	private void getPopupWindow()
	{
		// Dismisses an existing popup; otherwise builds a new one, which the playlist case then
		// shows.
		if(null != popupWindow)
		{
			popupWindow.dismiss();
			
		}else
		{
			initPopuptWindow();
			
		}

	}
	
	/**
	 * 音频列表
	 */
	protected void initPopuptWindow() 
	{

		View popupWindow_view = getLayoutInflater().inflate(R.layout.music_anthology_buttom, null, false);
		
		listv_anthology = (ListView) popupWindow_view.findViewById(R.id.listv_music_anthology_buttom);
		txt_list_title = (TextView) popupWindow_view.findViewById(R.id.txt_music_anthology_title);
		btn_click = (Button) popupWindow_view.findViewById(R.id.btn_music_anthology_buttom);
		
		MyMusicButtomListViewAdapter adapter = new MyMusicButtomListViewAdapter(this);
		listv_anthology.setAdapter(adapter);
		
		adapter.setList(list_video);
		
		/*
		 * 点击position位置的item时触发该事件
		 */
		listv_anthology.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{

				// setValue with selection 3 keeps the tapped position, and the access check still
				// applies to it.
				video_number = position;
				setValue(position , 3);
				
				popupWindow.dismiss();
				
			}
			
		});

		txt_list_title.setText(courseTitle + " ( " + list_video.size() + " ) ");

		btn_click.setOnClickListener(this);

		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);

		popupWindow.setAnimationStyle(R.style.Buttom_Anthology);

		/*
		 * 触发touch事件时被调用
		 */
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{

				// Any touch on the popup's root view closes it and clears the field, so the next
				// playlist tap builds a fresh popup.
				if (null != popupWindow && popupWindow.isShowing()) 
				{
					popupWindow.dismiss();
					popupWindow = null;
				}
				// Returning false leaves the touch unconsumed, so the list still receives item
				// clicks.
				return false;
			}
		});

	}
	
	// 下载音频的异步类
	private class DownloadTask extends AsyncTask<Void, Void, HashMap<String, Object>>
	{

		public DownloadTask() 
		{

		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... arg0) 
		{

			CourseDetailVideosEntity entity = list_video.get(video_number);
					
			// downloadHandler is passed so the download can post its completion message, what 2,
			// back to the main thread.
			Map<String, String> file = FileDownloadUtil.downloadFile(
					CourseMusicPlayerActivity.this, downloadHandler , entity.getCoursePath());

			String bl = file.get("boolean");
			
			// Only a "true" result is recorded in the local database, together with the value
			// stored under "String" and the course details.
			if ("true".equals(bl)) {

				SQLHelper sql = new SQLHelper(CourseMusicPlayerActivity.this);
				
				sql.MusicDownloadADD(Constants.uid, entity.getVideoId(), entity.getDescription(), author,
						entity.getContext(), file.get("String"), courseId, courseTitle);

				return null;

			}

			// Both paths return null; the result is not used.
			return null;
		}
	}
	
	/**
	 * 下载回复更新handle
	 */
	private Handler downloadHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			/**
			 * 2.下载完成后
			 */
			case 2:
			
				// Sets is_local_file so a second tap on the download button starts no new
				// download.
				is_local_file = true ;
				
				txt_download.setText("已下载");
				txt_download.setTextColor(getResources().getColor(R.color.color_z_9));
				txt_download.setBackgroundResource(R.drawable.txt_has_download);
				
				// Reuses the intent field; the launch extras were already read in onCreate.
				intent = new Intent(CourseMusicPlayerActivity.this , DialogHintActivity.class);
				
				Bundle bd = new Bundle();
				bd.putString("title", "提示");

				bd.putString("hint", "下载完成");
				
				bd.putInt("number", 1);
				
				bd.putInt("page", 1020);
				intent.putExtra("Bundle", bd);
			
				startActivity(intent);
				
				break;
			default:
				break;
			}

			super.handleMessage(msg);

		}

	};
	
	/**
	 * 拖动条
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() 
	{

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) 
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
			// Only user drags seek the player; the poll's own setProgress calls arrive with
			// fromUser false, so they do not feed back into seekTo.
			if (fromUser) 
			{
				MusicPlayerService.seekTo(progress);
			}
		}
	};
	
	private Handler handler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);

			// Reads position and duration straight from the service's player on every 500 ms tick.
			time = MusicPlayerService.mediaPlayer.getCurrentPosition();
			length = MusicPlayerService.mediaPlayer.getDuration();
			
			// Until the position moves past 0 the bar is left as videoPlay reset it.
			if (time > 0) 
			{
				skb.setProgress(time);
				skb.setMax(length);
				
				showVideoTime(time, length);
				
			}

			//播放到接近结尾时自动播放下一集，最后一集后从第一集重新开始
			if (time >= (length - 600) && length > 0) 
			{
				// Example: with a duration of 180000 the advance fires once time reaches 179400;
				// from the last index it wraps to index 0.
				if(video_number <= list_video.size() -2)
				{
					setValue(video_number , 2);
					
				}else
				{
					video_number = 0 ;
					setValue(video_number , 3);
				}

			}

			handler.removeMessages(0);	// 自动下一集时已排过一次
			handler.sendEmptyMessageDelayed(0, 500);
		}
	};
	
	@Override
	protected void onDestroy() 
	{
		// Drops the pending poll so the loop stops touching this activity's views once it is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}

}
