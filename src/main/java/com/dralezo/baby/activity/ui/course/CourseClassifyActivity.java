/*
 * Lists either the courses of a category or the user's downloaded tracks, chosen by the "Activity"
 * extra. "MyCourse" loads downloads from the local database into a list. "adapter" fetches a
 * category's courses by id into a grid, and "animation" fetches another course grid, but only when
 * a network is present. Grid taps open DetailCourseActivity. Download taps either toggle a row's
 * selection or hand the whole list to MusicPlayDownloadActivity, depending on the static
 * Constants.userPurge flag. The manage button flips that flag; leaving manage mode deletes the
 * chosen files and rows on a worker thread, which then posts to musicHandler to reload the list on
 * the main thread.
 */
package com.dralezo.baby.activity.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.adapter.MyCourseGridViewAdapter;
import com.dralezo.baby.adapter.MyDownloadAdapter;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.entity.CourseGridViewEntity;
import com.dralezo.baby.entity.MusicDownloadPath;
import com.dralezo.baby.receiver.MusicPlayerService;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.FileDownloadUtil;
import com.dralezo.baby.utils.NetWorkUtil;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @func 课程类型列表
 */
public class CourseClassifyActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private LinearLayout ll_finish;// 退出按钮
	private LinearLayout ll_user;// 管理按钮
	private Intent intent;// 界面跳转
	private TextView txt_title, txt_null;// 标题，空白提示

	private GridView gridv;// 网格视图
	private ListView listv;// 列表视图
	private Button btn_buy, btn_courser, btn_download;// 按钮，课程，下载
	private Button btn_down_cancel, btn_down_selectall, btn_down_download;// 取消，全选，删除
	private RelativeLayout rl_null, rl_null_download, rl_grid, rl_list;// 空白课程，空白下载，网格，列表

	private MyDownloadAdapter adapter;// 下载适配器

	/**
	 * Set from the launching intent in onCreate; classActivity picks what initview loads, and a
	 * missing extra leaves it null so none of the branches run.
	 */
	private String classifyId = "";// 分类id
	private String classifyTitle = "";// 分类标题
	private String classActivity = "";// 进入类型

	/**
	 * Replaced wholesale by each successful web reply; grid clicks index into whichever list was
	 * stored last.
	 */
	private List<CourseGridViewEntity> list = new ArrayList<CourseGridViewEntity>();// 网格数据
	/**
	 * Rebuilt by lueryLocalFile; the download list taps, select-all, cancel and delete all work on
	 * this list and its choice flags.
	 */
	private List<MusicDownloadPath> list_path = new ArrayList<MusicDownloadPath>();// 本地数据
	private SQLHelper sql;// 数据库接口

	/**
	 * @function 界面创建，参数初始化，接口初始化 界面加载，参数取值，设置界面布局；获取界面参数。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course_classify_layout);// 设置加载布局

		intent = this.getIntent();
		classActivity = intent.getStringExtra("Activity");
		classifyId = intent.getStringExtra("id");// 获取分类编号
		classifyTitle = intent.getStringExtra("title");// 获取分类标题

		// 数据库接口
		sql = new SQLHelper(this);

		// Must follow reading the extras and creating sql, since initview uses both.
		this.initview();
	}

	/**
	 * @func 获取控件，设置监听，数据加载，初始化控件
	 */
	private void initview() {
		// 获取控件
		ll_finish = (LinearLayout) this.findViewById(R.id.ll_title_finish);
		ll_user = (LinearLayout) this.findViewById(R.id.ll_course_classify_user);
		txt_title = (TextView) this.findViewById(R.id.txt_title_text);
		txt_null = (TextView) this.findViewById(R.id.txt_null);
		gridv = (GridView) this.findViewById(R.id.grid_course_classify_list);
		listv = (ListView) this.findViewById(R.id.listv_course_classify_download);
		rl_null = (RelativeLayout) this.findViewById(R.id.rl_null_course);
		rl_null_download = (RelativeLayout) this.findViewById(R.id.rl_null_download);
		rl_grid = (RelativeLayout) this.findViewById(R.id.rl_course_classify_grid);
		rl_list = (RelativeLayout) this.findViewById(R.id.rl_course_classify_list);
		btn_buy = (Button) this.findViewById(R.id.btn_course_buy);
		btn_courser = (Button) this.findViewById(R.id.btn_course_classify_courser);
		btn_download = (Button) this.findViewById(R.id.btn_course_classify_download);
		btn_down_cancel = (Button) this.findViewById(R.id.btn_course_detail_cancel);
		btn_down_selectall = (Button) this.findViewById(R.id.btn_course_detail_selectall);
		btn_down_download = (Button) this.findViewById(R.id.btn_course_detail_download);
		// 设置监听
		ll_finish.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_courser.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_down_cancel.setOnClickListener(this);
		btn_down_selectall.setOnClickListener(this);
		btn_down_download.setOnClickListener(this);
		gridv.setOnItemClickListener(this);
		// 下载列表点击：管理状态下切换选中，否则播放
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Constants.userPurge is static, so the manage state set by the delete button
				// decides here whether a tap selects or plays.
				if (Constants.userPurge) {// 判断是否在管理状态
					MusicDownloadPath entity = list_path.get(position);
					entity.setChoice(!entity.isChoice());// 设置数据状态

					adapter.notifyDataSetChanged();// 刷新适配器
				} else {
					// The player receives the whole list through this static field plus the tapped
					// index, so it can move through the other downloads.
					Constants.LIST_DOWNLOAD = list_path;
					// 课程播放
					intent = new Intent(CourseClassifyActivity.this, MusicPlayDownloadActivity.class);
					// 传递播放位置
					Bundle bd = new Bundle();
					bd.putInt("position", position);
					intent.putExtra("Bundle", bd);
					// Any track already playing is stopped before the player screen starts.
					if (MusicPlayerService.isPlaying()) {
						MusicPlayerService.stop();
					}
					startActivity(intent);
				}
			}
		});

		// 设置标题
		txt_title.setText(classifyTitle);

		// 界面加载不显示界面控件
		ll_user.setVisibility(View.GONE);
		// All panels start hidden; the branch below shows only the ones that match the entry type.
		rl_null.setVisibility(View.GONE);
		rl_list.setVisibility(View.GONE);
		rl_grid.setVisibility(View.GONE);
		rl_null_download.setVisibility(View.GONE);

		// 判断从目录跳转课程分类
		if ("MyCourse".equals(classActivity)) {
			ll_user.setVisibility(View.GONE);// 不显示编辑按钮
			// 下载课程
			this.lueryLocalFile();
		}
		// 判断从课堂跳转课程分类
		else if ("adapter".equals(classActivity)) {
			rl_grid.setVisibility(View.VISIBLE);
			this.selectCourseClassify();
		} else if ("animation".equals(classActivity)) {
			// 网络状态
			int status = NetWorkUtil.getAPNType(this);
			// APN类型（WIFI,CMNET,CMWAP）如果没有网络则显示加载提示
			if (status == -1) {
				// When getAPNType reports -1, the empty text and a toast replace the grid and no
				// request is made.
				txt_null.setVisibility(View.VISIBLE);
				rl_grid.setVisibility(View.GONE);
				Utils.Toast(this, R.string.network_is_not_available);
			} else {
				rl_grid.setVisibility(View.VISIBLE);
				this.selectCourseAnimation();// 获取课程数据
			}
		}
	}

	/**
	 * @func 网格视图点击事件，跳转至详情页面
	 * @function 数据获取，界面跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 课程详情
		Intent intent = new Intent(this, DetailCourseActivity.class);
		// position indexes the list stored by the last successful reply, which is the list the
		// grid adapter holds.
		CourseGridViewEntity entity = list.get(position);
		intent.putExtra("id", entity.getId());
		intent.putExtra("title", entity.getTitle());
		this.startActivity(intent);
	}

	/**
	 * @func 课堂分类获取数据
	 */
	private void selectCourseClassify() {
		List<String> ls = new ArrayList<String>();
		// The category id is the only request parameter.
		ls.add(classifyId);

		new LodingDialog(this);
		WebServiceUtil.CallBack back = new WebServiceUtil.CallBack() {

			@Override
			public void success(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
				// 解析数据
				try {
					// 使用gson解析json链表数据
					Type typeList = new TypeToken<LinkedList<CourseGridViewEntity>>() {
					}.getType();
					Gson gson = new Gson();
					// Gson yields a LinkedList here, replacing the field's initial ArrayList; a
					// parse failure leaves the previous list and adapter in place.
					list = gson.fromJson(result, typeList);

					MyCourseGridViewAdapter adapter = new MyCourseGridViewAdapter(CourseClassifyActivity.this, list, 2,
							R.layout.item_course_grid_two);
					gridv.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void netWorkFaild(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
			}

			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
			}
		};
		new WebServiceUtil(1, 13, ls, "getClassifyTheme", back, this, "加载中...");// 加载等待窗
	}

	/**
	 * @func 课堂列表获取数据
	 */
	private void selectCourseAnimation() {
		// This request is sent with an empty parameter list.
		List<String> ls = new ArrayList<String>();

		new LodingDialog(this);
		WebServiceUtil.CallBack back = new WebServiceUtil.CallBack() {

			@Override
			public void success(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
				// 解析数据
				try {
					// 使用gson解析json链表数据
					Type typeList = new TypeToken<LinkedList<CourseGridViewEntity>>() {
					}.getType();
					Gson gson = new Gson();
					list = gson.fromJson(result, typeList);

					MyCourseGridViewAdapter adapter = new MyCourseGridViewAdapter(CourseClassifyActivity.this, list, 2,
							R.layout.item_course_grid_two);
					gridv.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void netWorkFaild(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
			}

			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
			}
		};
		new WebServiceUtil(1, 13, ls, "getdrawingCourse", back, this, "加载中...");// 加载等待窗
	}

	/**
	 * @func 获取本地下载数据
	 */
	public void lueryLocalFile() {
		// A fresh list is made on each call, so a list already handed to the player through
		// Constants.LIST_DOWNLOAD is not changed by this reload.
		list_path = new ArrayList<MusicDownloadPath>();

		// Only the current user's download rows are fetched.
		Cursor cur = sql.MusicDownloadSELECT(Constants.uid);
		// One entry per row. The cursor is never closed here.
		while (cur.moveToNext()) {
			MusicDownloadPath entity = new MusicDownloadPath();

			// Columns 1 to 7 are read by position, so the query's column order must stay as it is;
			// column 0 is not read.
			entity.setmMusicId(cur.getString(1));
			entity.setmMusicName(cur.getString(2));
			entity.setmAuthorName(cur.getString(3));
			entity.setmImagePath(cur.getString(4));
			entity.setmDownloadPath(cur.getString(5));
			entity.setmClassifyId(cur.getString(6));
			entity.setmClassifyTitle(cur.getString(7));
			list_path.add(entity);
		}

		// 下载数据适配
		adapter = new MyDownloadAdapter(this, list_path, R.layout.item_list_course_detail);
		listv.setAdapter(adapter);

		// The grid and empty-course panels are hidden because this view shows only downloads.
		rl_null.setVisibility(View.GONE);
		rl_grid.setVisibility(View.GONE);

		// 判断是否存在下载内容
		if (list_path.size() <= 0) {
			// An empty result shows the no-download panel in place of the list.
			rl_null_download.setVisibility(View.VISIBLE);// 展示无下载提示
			rl_list.setVisibility(View.GONE);
		} else {
			rl_null_download.setVisibility(View.GONE);// 不显示无下载提示
			rl_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @function 数据获取，展示内容
	 */
	private void selectCourse() {
		List<String> ls = new ArrayList<String>();
		ls.add(Constants.uid);

		new LodingDialog(this);
		WebServiceUtil.CallBack back = new WebServiceUtil.CallBack() {

			@Override
			public void success(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
				// 解析数据
				try {
					// 使用gson解析json链表数据
					Type typeList = new TypeToken<LinkedList<CourseGridViewEntity>>() {
					}.getType();
					Gson gson = new Gson();
					list = gson.fromJson(result, typeList);

					// 判断数据是否存在
					if (list.size() <= 0) {
						rl_null.setVisibility(View.VISIBLE);
						rl_grid.setVisibility(View.GONE);
					} else {
						// 适配界面
						MyCourseGridViewAdapter adapter = new MyCourseGridViewAdapter(CourseClassifyActivity.this, list,
								2, R.layout.item_course_grid_two);
						gridv.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void netWorkFaild(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
			}

			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
			}
		};
		new WebServiceUtil(1, 9, ls, "getMytheme", back, this, "加载中...");// 加载等待窗
	}

	/**
	 * @func 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_finish:// 退出按钮
			this.finish();// 关闭界面
			break;
		// 课程目录
		case R.id.btn_course_classify_courser:
			// Restyles the tab pair so the course side is highlighted, and hides the download
			// list.
			btn_download.setBackgroundResource(R.drawable.btn_white_fillet_right);
			btn_courser.setBackgroundResource(R.drawable.btn_blue_fillet_lift);
			btn_download.setTextColor(this.getResources().getColor(R.color.color_z_blue));
			btn_courser.setTextColor(this.getResources().getColor(R.color.white));
			rl_list.setVisibility(View.GONE);

			if (list_path.size() <= 0) {
				rl_null.setVisibility(View.VISIBLE);
				rl_grid.setVisibility(View.GONE);
			} else {
				rl_null.setVisibility(View.GONE);
				rl_grid.setVisibility(View.VISIBLE);
			}
			break;
		// 下载课程
		case R.id.btn_course_classify_download:
			// Mirrors the course tab: it highlights the download side, hides the grid, then shows
			// either the list or the empty-download panel.
			btn_download.setBackgroundResource(R.drawable.btn_blue_fillet_right);
			btn_courser.setBackgroundResource(R.drawable.btn_white_fillet_lift);
			btn_download.setTextColor(this.getResources().getColor(R.color.white));
			btn_courser.setTextColor(this.getResources().getColor(R.color.color_z_blue));
			rl_null.setVisibility(View.GONE);
			rl_grid.setVisibility(View.GONE);

			if (list_path.size() <= 0) {
				rl_null_download.setVisibility(View.VISIBLE);// 展示无下载提示
				rl_list.setVisibility(View.GONE);
			} else {
				rl_null_download.setVisibility(View.GONE);// 不显示无下载提示
				rl_list.setVisibility(View.VISIBLE);
			}
			break;
		// 购买课程跳转课程界面
		case R.id.btn_course_buy:
			// This is the same return path as the footer tabs: the course tab value is stored in
			// the shared field before SubjectActivity is brought forward and this screen closes.
			Constants.Home_page = 2;// 为底部标签类型
			intent = new Intent(this, SubjectActivity.class);// 跳转主页界面
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除主页之上的界面
			this.startActivity(intent);// 跳转主页
			this.finish();
			break;

		// 全选
		case R.id.btn_course_detail_selectall:
			// Marks every downloaded entry as chosen, whether or not manage mode is on; the redraw
			// then shows the new state.
			for (int i = 0; i < list_path.size(); i++) {
				MusicDownloadPath entity = list_path.get(i);
				entity.setChoice(true);
			}
			adapter.notifyDataSetChanged();
			break;
		// 取消
		case R.id.btn_course_detail_cancel:
			// Clears every choice flag, then redraws.
			for (int i = 0; i < list_path.size(); i++) {
				MusicDownloadPath entity = list_path.get(i);
				entity.setChoice(false);
			}
			adapter.notifyDataSetChanged();
			break;
		// 管理，删除
		case R.id.btn_course_detail_download:
			if (Constants.userPurge) {
				// Leaving manage mode: the flag is reset first so list taps play again, cancel and
				// select-all turn grey, and then the chosen entries are deleted.
				Constants.userPurge = false;
				btn_down_cancel.setBackgroundResource(R.drawable.btn_whitebg_line_grey);
				btn_down_selectall.setBackgroundResource(R.drawable.btn_whitebg_line_grey);
				btn_down_cancel.setTextColor(this.getResources().getColor(R.color.color_z_c));
				btn_down_selectall.setTextColor(this.getResources().getColor(R.color.color_z_c));
				// Deletion runs on a worker thread, so the panel checks below still see the list
				// from before deletion; the updated list arrives later through musicHandler.
				this.deteleMusic();// 删除音频
				btn_down_download.setText("整理");
				// 判断是否存在下载内容
				if (list_path.size() <= 0) {
					rl_null.setVisibility(View.VISIBLE);
					rl_grid.setVisibility(View.GONE);
				} else {
					rl_null.setVisibility(View.GONE);
					rl_grid.setVisibility(View.VISIBLE);
				}
			} else {
				// Entering manage mode: the flag makes list taps toggle selection, the helper
				// buttons turn blue, the button text changes to delete, and the list is redrawn.
				Constants.userPurge = true;
				btn_down_cancel.setBackgroundResource(R.drawable.btn_white_bg_ling_blue);
				btn_down_selectall.setBackgroundResource(R.drawable.btn_white_bg_ling_blue);
				btn_down_cancel.setTextColor(this.getResources().getColor(R.color.color_z_blue));
				btn_down_selectall.setTextColor(this.getResources().getColor(R.color.color_z_blue));
				btn_down_download.setText("删除");
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @func 删除下载课程
	 */
	private void deteleMusic() {
		// Each chosen entry loses both its file and its database row for the current user; entries
		// that are not chosen are left alone.
		new Thread() {
			public void run() {
				for (int i = 0; i < list_path.size(); i++) {
					MusicDownloadPath entity = list_path.get(i);
					if (entity.isChoice()) {
						FileDownloadUtil.deleteFile(new File(entity.getmDownloadPath()));
						// 删除数据库下载数据
						sql.MusicDownloadDELETE(Constants.uid, entity.getmMusicId());
					}
					// The refresh is posted once, 300 ms after the last index is reached; with an
					// empty list the loop never runs and nothing is posted.
					if (i == list_path.size() - 1) {
						musicHandler.sendEmptyMessageDelayed(0, 300);
					}
				}
			};
		}.start();
	}

	// 音乐刷新
	private Handler musicHandler = new Handler() {
		// The handler is created while the activity is being built on the main thread, so the
		// reload and its view changes run there rather than on the deleting thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message rebuilds list_path and its adapter from the database, so deleted rows
			// drop out and the panels are reset.
			lueryLocalFile();
		}
	};
}
