/*
 * Builds the home screen: it binds the header buttons, the news ticker, the image carousel and six
 * recommendation lists, then fills them from a home-page JSON document. initBtn decides where that
 * JSON comes from: if the value cached under "home1" is the marker "n", selectHome reads the saved
 * user row from SQLite and sends it to the "getHomePage" web service; otherwise the cached text is
 * used. Both paths end in handleJson, which parses the document with Gson, shows or hides each
 * section and replaces the list fields that the item-click handlers index. A pull-to-refresh
 * resets the cache to "n" and reruns initBtn, which forces a fresh network fetch.
 */
package com.dralezo.baby.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.activity.ui.activity.DetailActivityActivity;
import com.dralezo.baby.activity.ui.activity.IndexActivityActivity;
import com.dralezo.baby.activity.ui.breathing.IndexBreathingActivity;
import com.dralezo.baby.activity.ui.course.CourseClassifyActivity;
import com.dralezo.baby.activity.ui.course.DetailCourseActivity;
import com.dralezo.baby.activity.ui.knowledge.DetailKnowledgeActivity;
import com.dralezo.baby.activity.ui.knowledge.IndexKnowledgeActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.news.DetailNewsActivity;
import com.dralezo.baby.activity.ui.news.IndexNewsActivity;
import com.dralezo.baby.activity.ui.preferred.DetailPreferredActivity;
import com.dralezo.baby.activity.ui.preferred.IndexPreferredActivity;
import com.dralezo.baby.activity.ui.recipes.DetailRecipesActivity;
import com.dralezo.baby.activity.ui.recipes.IndexRecipesActivity;
import com.dralezo.baby.adapter.MyActivityAdapter;
import com.dralezo.baby.adapter.MyCourseAdapter;
import com.dralezo.baby.adapter.MyOptimizationAdapter;
import com.dralezo.baby.adapter.MyRecipeeAdapter;
import com.dralezo.baby.adapter.MySuppliesAdapter;
import com.dralezo.baby.adapter.MyTipAdapter;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.entity.HomeImageEntity;
import com.dralezo.baby.entity.IndexRecommendList;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.NetWorkUtil;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.ChangeListView;
import com.dralezo.baby.view.LodingDialog;
import com.dralezo.baby.view.RollTextView;
import com.dralezo.baby.view.SlideShowView;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch handles every header button and "more" link, and the refresh callbacks come
 * from the pull layout registered in initBtn.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * Kept from onCreateView so that initBtn, which can run again on each refresh, can look up
	 * views later.
	 */
	private View mView;
	private Intent intent;
	/**
	 * Shared scratch Bundle that each onClick case replaces with a new instance before filling it,
	 * so extras never carry over between clicks.
	 */
	private Bundle bd;
	/**
	 * The application context, set in onActivityCreated; it is used for adapters, the database
	 * helper, toasts and some intents.
	 */
	private Context context;
	boolean isAutoPlay = true;
	private ImageView imgbtn_kt, imgbtn_zs, imgbtn_hd, imgbtn_yd, imgbtn_sp,
			imgbtn_fw,imgbtn_hxf, imgbtn_xw;
	private PullToRefreshLayout pull;
	private SlideShowView ssView_image;
	private TextView txt_gdkc, txt_gdhd, txt_gdsp, txt_gdzs, txt_gdyx;
	private LinearLayout layoutcourse, layoutactivity, layoutRecipe,
			layoutTip, layoutOptimization, layoutgetSupplies;
	private ChangeListView listV_kecheng, listV_zhunbei, listV_shipu,
			listV_fuwu, listV_zishi, listV_huodong;
	private MyCourseAdapter Courseadapter;
	private MyActivityAdapter Activityadapter;
	private MyRecipeeAdapter Recipeadapter;
	private MyTipAdapter Tipadapter;
	private MyOptimizationAdapter Optimizationadapter;
	private MySuppliesAdapter Suppliesadapter;
	IndexRecommendList indexlist;
	private RollTextView rollTextView;
	private String[] roll_txt;
	private RelativeLayout rl_xinwen;

	/**
	 * Each section list starts empty and is replaced in handleJson by the same list object given
	 * to that section's adapter, so a clicked row position indexes the matching entry.
	 */
	private List<IndexRecommendList.Course> listCourse = new ArrayList<IndexRecommendList.Course>();
	private List<IndexRecommendList.Activity> listActivity = new ArrayList<IndexRecommendList.Activity>();
	private List<IndexRecommendList.Recipe> listRecipe = new ArrayList<IndexRecommendList.Recipe>();
	private List<IndexRecommendList.Tip> listTip = new ArrayList<IndexRecommendList.Tip>();
	private List<IndexRecommendList.Optimization> listOptimization = new ArrayList<IndexRecommendList.Optimization>();
	private List<IndexRecommendList.News> listNews = new ArrayList<IndexRecommendList.News>();
	private List<IndexRecommendList.Supplies> listSupplies = new ArrayList<IndexRecommendList.Supplies>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home_layout, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before initBtn, because selectHome and handleJson both use context.
		context = this.getActivity().getApplicationContext();
		initBtn();
	}

	/**
	 * Looks up all views, sizes the title banner, registers listeners and then loads content,
	 * either from the cached JSON or from the network; onRefresh calls it again, which registers
	 * the listeners a second time on the same views.
	 */
	public void initBtn() {
		pull = ((PullToRefreshLayout) mView.findViewById(R.id.refresh_view));
		rollTextView = ((RollTextView) mView
				.findViewById(R.id.rolltxt_home_new));

		imgbtn_kt = ((ImageView) mView.findViewById(R.id.index_class_btn));
		imgbtn_zs = ((ImageView) mView.findViewById(R.id.index_zhishi_btn));
		imgbtn_hd = ((ImageView) mView.findViewById(R.id.index_huodong_btn));
		imgbtn_yd = ((ImageView) mView.findViewById(R.id.index_sport_btn));
		imgbtn_sp = ((ImageView) mView.findViewById(R.id.index_order_btn));
		imgbtn_fw = ((ImageView) mView.findViewById(R.id.index_youxuan_btn));
		imgbtn_hxf = ((ImageView) mView.findViewById(R.id.index_huxifa));
		imgbtn_xw = ((ImageView) mView
				.findViewById(R.id.index_xinwen_btn));
		rl_xinwen=((RelativeLayout)mView.findViewById(R.id.rl_home_xinwen));
		ssView_image = ((SlideShowView) mView
				.findViewById(R.id.ssv_home_image));

		txt_gdkc = ((TextView) mView.findViewById(R.id.txt_home_gdkc));
		txt_gdhd = ((TextView) mView.findViewById(R.id.txt_home_gdhd));
		txt_gdsp = ((TextView) mView.findViewById(R.id.txt_home_gdsp));
		txt_gdzs = ((TextView) mView.findViewById(R.id.txt_home_gdzs));
		txt_gdyx = ((TextView) mView.findViewById(R.id.txt_home_gdyx));

		layoutcourse = ((LinearLayout) mView.findViewById(R.id.ll_home_kecheng));
		layoutactivity = ((LinearLayout) mView
				.findViewById(R.id.ll_home_huodong));
		layoutgetSupplies = ((LinearLayout) mView
				.findViewById(R.id.ll_home_zhunbei));
		layoutRecipe = ((LinearLayout) mView.findViewById(R.id.ll_home_shipu));
		layoutTip = ((LinearLayout) mView.findViewById(R.id.ll_home_tishi));
		layoutOptimization = ((LinearLayout) mView
				.findViewById(R.id.ll_home_fuwu));

		listV_kecheng = ((ChangeListView) mView
				.findViewById(R.id.listv_home_kecheng));
		listV_zhunbei = ((ChangeListView) mView
				.findViewById(R.id.listv_home_zunbei));
		listV_shipu = ((ChangeListView) mView
				.findViewById(R.id.listv_home_shipu));
		listV_fuwu = ((ChangeListView) mView.findViewById(R.id.listv_home_fuwu));
		listV_zishi = ((ChangeListView) mView
				.findViewById(R.id.listv_home_tishi));
		listV_huodong = ((ChangeListView) mView
				.findViewById(R.id.listv_home_huodong));

		LinearLayout rl_home_title = (LinearLayout) mView
				.findViewById(R.id.ll_home_title);
		// Resizes the title banner to the full screen width at an 8:3 ratio before any content is
		// loaded.
		upadteHeight(rl_home_title);
		pull.setOnRefreshListener(this);

		rl_xinwen.setOnClickListener(this);
		imgbtn_kt.setOnClickListener(this);
		imgbtn_zs.setOnClickListener(this);
		imgbtn_hd.setOnClickListener(this);
		imgbtn_yd.setOnClickListener(this);
		imgbtn_sp.setOnClickListener(this);
		imgbtn_fw.setOnClickListener(this);
		imgbtn_hxf.setOnClickListener(this);
		imgbtn_xw.setOnClickListener(this);
		txt_gdkc.setOnClickListener(this);
		txt_gdhd.setOnClickListener(this);
		txt_gdsp.setOnClickListener(this);
		txt_gdzs.setOnClickListener(this);
		txt_gdyx.setOnClickListener(this);
		// Course rows pass id and title as direct intent extras, unlike the other lists, which
		// wrap them in the "Bundle" extra through myStartActivity.
		listV_kecheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes listCourse, which handleJson set to the adapter's own list,
				// so row and entry always match.
				IndexRecommendList.Course course = listCourse.get(position);
				intent = new Intent(context, DetailCourseActivity.class);
				intent.putExtra("id", course.getId() + "");
				intent.putExtra("title", course.getTitle());
				getActivity().startActivity(intent);
			}
		});
		listV_shipu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bd = new Bundle();
				// The numeric id is turned into a string by appending "", because the detail
				// screens receive every id as a string.
				bd.putString("id", listRecipe.get(position).getId() + "");
				myStartActivity(DetailRecipesActivity.class, bd);
			}
		});
		listV_fuwu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				IndexRecommendList.Optimization xidetail = listOptimization
						.get(position);
				Bundle bd = new Bundle();
				bd.putString("id", xidetail.getId() + "");
				bd.putString("type", xidetail.getType());
				// Opening this section requires login; otherwise a toast is shown and the login
				// screen is started instead.
				if (Constants.isLogined) {
					// Entries typed "kc" open the course detail with direct extras; every other
					// type opens the preferred detail with id and type inside the Bundle.
					if ("kc".equals(xidetail.getType())) {
						intent = new Intent(context, DetailCourseActivity.class);
						intent.putExtra("id", xidetail.getId() + "");
						intent.putExtra("title", xidetail.getTitle());
						getActivity().startActivity(intent);
					} else {
						myStartActivity(DetailPreferredActivity.class, bd);
					}
				} else {
					Utils.Toast(context, "请先登录");
					intent = new Intent(context, IndexUserLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}

			}
		});
		listV_zishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				IndexRecommendList.Tip xidetail = listTip.get(position);
				Bundle bd = new Bundle();
				bd.putString("id", xidetail.getId() + "");
				bd.putString("title", xidetail.getTitle());
				myStartActivity(DetailKnowledgeActivity.class, bd);
			}
		});
		listV_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				IndexRecommendList.Activity xidetail = listActivity.get(position);
				Bundle bd = new Bundle();
				bd.putString("id", xidetail.getId() + "");
				bd.putString("title", xidetail.getTitle());
				// The Bundle carries the same id and source as the Constants fields set below, so
				// both places hold matching values.
				bd.putString("Activity", "Home");
				// 详情页不读Bundle，从Constants读活动和来源，和IndexActivityActivity一样先设好
				Constants.HD_Activity = "Home";
				Constants.HD_id = xidetail.getId() + "";
				myStartActivity(DetailActivityActivity.class, bd);
			}
		});
		// "n" is the marker that onRefresh stores to force a network load; any other cached value
		// is parsed directly as the last successful response.
		if ("n".equals(Utils.getData("home1"))) {
			selectHome();
		} else {
			handleJson(Utils.getData("home1"));
		}
	}

	/**
	 * Sets the width to the screen width and the height to width ÷ (8/3); for example, a width of
	 * 1080 gives a height of 405.
	 */
	private void upadteHeight(LinearLayout ll) {
		double dw = Constants.screenWidth;
		double ar = 8.0 / 3.0;
		ViewGroup.LayoutParams lp = ll.getLayoutParams();
		lp.width = (int) dw;
		lp.height = (int) (dw / ar);
		ll.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		// Routes by view id; several ids share a destination, for example the course button and
		// the course "more" link both call StartSubjectActivity(2).
		switch (v.getId()) {
		case R.id.index_class_btn:// 课程
			StartSubjectActivity(2);
			break;
		case R.id.index_zhishi_btn:// 知识
			bd = new Bundle();
			bd.putString("select", "all");
			myStartActivity(IndexKnowledgeActivity.class, bd);
			break;
		case R.id.index_huodong_btn:// 活动
			bd = new Bundle();
			bd.putInt("state", 1);
			bd.putString("content", "all");
			// The activity list reads its city from Constants.HD_city, so the saved map value is
			// copied there before starting; the "more" link below sets neither this nor the state
			// extra.
			Constants.HD_city = Constants.Map_save;
			myStartActivity(IndexActivityActivity.class, bd);
			break;
		case R.id.index_sport_btn:// 动画
			Intent intent = new Intent(getActivity(), CourseClassifyActivity.class);
			intent.putExtra("Activity", "animation");
			intent.putExtra("title", "宝贝动画");
			intent.putExtra("id", "1");
			getActivity().startActivity(intent);
			break;
		case R.id.index_order_btn:// 食谱
			bd = new Bundle();
			myStartActivity(IndexRecipesActivity.class, bd);
			break;
		case R.id.index_youxuan_btn:// 优选
			bd = new Bundle();
			bd.putString("select", "all");
			myStartActivity(IndexPreferredActivity.class, bd);
			break;
		case R.id.index_huxifa:// 呼吸法
			if (Constants.isLogined) {
				bd = new Bundle();
				myStartActivity(IndexBreathingActivity.class, bd);
			}else {
				Utils.Toast(getActivity(), "请先登录");
				Intent intent1 = new Intent(getActivity(), IndexUserLoginActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent1);
			}
			break;
		case R.id.index_xinwen_btn:
			bd = new Bundle();
			myStartActivity(IndexNewsActivity.class, bd);
			break;
		case R.id.rl_home_xinwen:
			// With no news loaded, the ticker falls back to the news list instead of a detail
			// page.
			if (listNews == null || listNews.size() == 0) {
				bd = new Bundle();
				myStartActivity(IndexNewsActivity.class, bd);
				return;
			} else {
				// One is subtracted from getmIndex() before indexing listNews, so a value of 1
				// opens the first news entry.
				int index = rollTextView.getmIndex();
				Intent newsIntent = new Intent(getActivity(),
						DetailNewsActivity.class);
				newsIntent.putExtra("id", listNews.get(index -1).getId() + "");
				getActivity().startActivity(newsIntent);
			}
			break;
		case R.id.txt_home_gdkc:
			StartSubjectActivity(2);
			break;
		case R.id.txt_home_gdhd:
			bd = new Bundle();
			bd.putString("content", "all");
			myStartActivity(IndexActivityActivity.class, bd);
			break;
		case R.id.txt_home_gdsp:
			bd = new Bundle();
			// The recipe list is started with a Bundle holding a single empty key and an empty
			// value, which is different from the empty Bundle the header recipe button sends.
			bd.putString("", "");
			myStartActivity(IndexRecipesActivity.class, bd);
			break;
		case R.id.txt_home_gdzs:
			bd = new Bundle();
			bd.putString("select", "all");
			myStartActivity(IndexKnowledgeActivity.class, bd);
			break;
		case R.id.txt_home_gdyx:
			bd = new Bundle();
			bd.putString("select", "all");
			myStartActivity(IndexPreferredActivity.class, bd);
			break;
		default:
			break;
		}
	}

	/**
	 * Feeds the carousel: with no entries it shows a single local placeholder image; otherwise
	 * each entry's image path is prefixed with a fixed site address, in the same order as the
	 * list.
	 */
	private void setShuf(List<HomeImageEntity> info) {
		if(info==null||info.size()==0)
		{
			String[] paramsImg = new String[] { "drawable://" + R.drawable.background_null};
			ssView_image.init(paramsImg);
			return;
		}
		String[] paramsImg = new String[info.size()];
		for (int i = 0; i < info.size(); i++) {
			paramsImg[i] = "http://www.babyapp.example" + info.get(i).getImgpath();
		}
		// The entries are published to Constants.HomeImage only when the list is non-empty, so an
		// empty response leaves the previous value there.
		Constants.HomeImage = info;
		ssView_image.init(paramsImg);

	}
	/**
	 * Stores the target page in Constants.Home_page for SubjectActivity to read, clears activities
	 * above it and finishes the host activity, so the home screen is replaced rather than stacked.
	 */
	private void StartSubjectActivity(int page) {
		Constants.Home_page = page;
		intent = new Intent(getActivity(), SubjectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Targets opened this way receive their arguments nested under the single extra key "Bundle",
	 * not as top-level extras.
	 */
	public void myStartActivity(Class<?> cls, Bundle bd) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("Bundle", bd);
		getActivity().startActivity(intent);
	}

	/**
	 * Reads the first user row (_id = 1), sends state, birthday and address to "getHomePage", and
	 * on success caches and renders the reply; every callback closes the loading dialog and
	 * finishes the pull view.
	 */
	protected void selectHome() {

		SQLHelper dbHelper = new SQLHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("userinfo", new String[] { "adress",
				"babybirthday", "userid", "state" }, "_id=?",
				new String[] { "1" }, null, null, null);
		// Defaults used when no user row exists: state "BY" with an empty birthday and an empty
		// address.
		String state = "BY";
		String babybirthday= "";
		String adress = "";
		if (cursor.moveToNext()) {
			state = cursor.getString(cursor.getColumnIndex("state"));
			babybirthday= cursor.getString(cursor
					.getColumnIndex("babybirthday"));
			adress = cursor.getString((cursor.getColumnIndex("adress")));
		}
		// Closing the cursor and the helper right after reading is fine because the values have
		// already been copied into local strings.
		cursor.close();
		dbHelper.close();
		// The service receives the parameters by position, so the order state, birthday, address
		// must be kept.
		List<String> paramList = new ArrayList<String>();
		paramList.add(state);
		paramList.add(babybirthday);
		paramList.add(adress);
		// The dialog is opened here and closed through the static LodingDialog.closeDialog() in
		// whichever callback runs.
		new LodingDialog(getActivity());
		new WebServiceUtil(1, 1, paramList, "getHomePage",
				new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						// Both finish calls are made on success, as on failure, so that the pull view
						// is released whether it was pulled down or up.
						pull.loadmoreFinish(0);
						pull.refreshFinish(0);
						// The raw reply is cached before parsing, so the next initBtn call renders
						// it without a network request.
						Utils.storedData("home1", result);
						handleJson(result);
					}

					@Override
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
						// 失败也结束下拉，免得一直停在刷新中
						pull.loadmoreFinish(1);
						pull.refreshFinish(1);
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
						pull.loadmoreFinish(1);
						pull.refreshFinish(1);
					}
				}, context, "加载中···");

	}

	/**
	 * Parses the home JSON and renders each section in turn: the carousel first, then courses,
	 * activities, supplies, recipes, tips and the preferred list, and the news ticker last.
	 */
	private void handleJson(String result) {
		Gson gson = new Gson();
		IndexRecommendList indexlist = gson.fromJson(result,
				new TypeToken<IndexRecommendList>() {
				}.getType());
		// The carousel is always refreshed, even when all the list sections below are empty.
		setShuf(indexlist.getCarousel());
		// An empty section hides its container; otherwise the list field is replaced, a new
		// adapter is set on the list view and the container is made visible again, which matters
		// when a refresh brings back a section that was hidden.
		if ((indexlist.getCourse().size() == 0)
				|| (indexlist.getCourse().size() < 1)) {
			layoutcourse.setVisibility(View.GONE);
		} else {
			listCourse = indexlist.getCourse();
			Courseadapter = new MyCourseAdapter(context, listCourse);
			listV_kecheng.setAdapter(Courseadapter);
			Courseadapter.notifyDataSetChanged();
			layoutcourse.setVisibility(View.VISIBLE);
		}
		if ((indexlist.getActivity().size() == 0)
				|| (indexlist.getActivity().size() < 1)) {
			layoutactivity.setVisibility(View.GONE);
		} else {
			listActivity = indexlist.getActivity();
			Activityadapter = new MyActivityAdapter(context, listActivity);
			listV_huodong.setAdapter(Activityadapter);
			Activityadapter.notifyDataSetChanged();
			layoutactivity.setVisibility(View.VISIBLE);
		}
		if ((indexlist.getSupplies().size() == 0)
				|| (indexlist.getSupplies().size() < 1)) {
			layoutgetSupplies.setVisibility(View.GONE);
		} else {
			listSupplies = indexlist.getSupplies();
			Suppliesadapter = new MySuppliesAdapter(context, listSupplies);
			listV_zhunbei.setAdapter(Suppliesadapter);
			Suppliesadapter.notifyDataSetChanged();
			layoutgetSupplies.setVisibility(View.VISIBLE);
		}
		if ((indexlist.getRecipe().size() == 0)
				|| (indexlist.getRecipe().size() < 1)) {
			layoutRecipe.setVisibility(View.GONE);
		} else {
			listRecipe = indexlist.getRecipe();
			Recipeadapter = new MyRecipeeAdapter(context, listRecipe);
			listV_shipu.setAdapter(Recipeadapter);
			Recipeadapter.notifyDataSetChanged();
			layoutRecipe.setVisibility(View.VISIBLE);
		}
		if ((indexlist.getTip().size() == 0)
				|| (indexlist.getTip().size() < 1)) {
			layoutTip.setVisibility(View.GONE);
		} else {
			listTip = indexlist.getTip();
			Tipadapter = new MyTipAdapter(context, listTip);
			listV_zishi.setAdapter(Tipadapter);
			Tipadapter.notifyDataSetChanged();
			layoutTip.setVisibility(View.VISIBLE);
		}
		if ((indexlist.getOptimization().size() == 0)
				|| (indexlist.getOptimization().size() < 0)) {
			layoutOptimization.setVisibility(View.GONE);
		} else {
			listOptimization = indexlist.getOptimization();
			Optimizationadapter = new MyOptimizationAdapter(context,
					listOptimization);
			listV_fuwu.setAdapter(Optimizationadapter);
			Optimizationadapter.notifyDataSetChanged();
			layoutOptimization.setVisibility(View.VISIBLE);
		}
		// With no news, the method returns early and leaves the ticker and listNews as they were;
		// otherwise the titles are copied into roll_txt in list order, which the ticker click
		// relies on.
		if ((indexlist.getNews().size() == 0)
				|| (indexlist.getNews().size() < 1)) {
			return;
		} else {
			listNews = indexlist.getNews();
			roll_txt = new String[listNews.size()];
			for (int i = 0; i < listNews.size(); i++) {
				roll_txt[i] = listNews.get(i)
						.getTitle();
			}
			rollTextView.setTextArray(roll_txt);
		}
	}

	/**
	 * Without a network connection, the pull view is finished at once with code 0 and the cached
	 * content stays on screen.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

		if (NetWorkUtil.getAPNType(context) == -1) {
			Utils.Toast(getActivity(), R.string.network_is_not_available);
			pull.loadmoreFinish(0);
			pull.refreshFinish(0);
		} else {
			// Storing "n" makes the initBtn call below take the selectHome path, which replaces
			// the cache on success.
			Utils.storedData("home1", "n");
			initBtn();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Nothing is loaded on pull-up; the gesture is ended at once with code 2.
		pull.loadmoreFinish(2);

	}

}
