/*
 * Shows one knowledge article, loaded from the "knowloedgeDetails" service using the id in the
 * launching Intent's "Bundle" extra together with Constants.uid. The reply fills the title, up to
 * three keywords, the praise count and mark, the collect mark, the HTML body, and the related
 * product and course lists. The praise and collect buttons call their own services for logged-in
 * users and redraw from each reply; logged-out users are sent to login. Tapping a related item
 * opens a course or product detail screen. The praise total lives in `number`: the load sets it
 * and each praise reply moves it by one.
 */
package com.dralezo.baby.activity.ui.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SharePopupWindow;
import com.dralezo.baby.activity.ui.course.DetailCourseActivity;
import com.dralezo.baby.activity.ui.integral.DetailIntegralPreferredActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.preferred.DetailPreferredActivity;
import com.dralezo.baby.adapter.KnowledgeCourseAdapter;
import com.dralezo.baby.adapter.MyPreferredAdapter;
import com.dralezo.baby.entity.KnowledgeHomeEntity;
import com.dralezo.baby.entity.PreferredEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.ChangeListView;
import com.dralezo.baby.view.LodingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailKnowledgeActivity extends Activity implements OnClickListener {
	private TextView textzhishidetail_title, txt_collect, txt_zhan;
	private WebView webViewzhishidetail;
	private TextView zhishi_keyword1, zhishi_keyword2, zhishi_keyword3;
	private ImageView img_collect, img_zhan;
	private LinearLayout ll_finish, ll_zhuanfa, ll_zhan, ll_collect, ll_course,
			ll_preferred;
	private MyPreferredAdapter adapterPreferred;
	private KnowledgeCourseAdapter adapterCourse;
	private ChangeListView lv_preferred, lv_course;
	/**
	 * Praise total shown in txt_zhan. The article load sets it, and every getUseful reply changes
	 * it by one, so repeated taps accumulate on the client.
	 */
	private int number;
	private String str_id = "", str_title = "";
	private Intent intent;
	String[] keywords = {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_zhishidetail_main);
		// findbyID must run before initview, because the load callback writes to the views and
		// adapters created there.
		findbyID();
		initview();
	}

	private void findbyID() {
		ll_course = (LinearLayout) findViewById(R.id.ll_knowledge_relation_course);
		lv_course = (ChangeListView) findViewById(R.id.lv_knowledge_relation_course);
		adapterCourse = new KnowledgeCourseAdapter(this);
		lv_course.setAdapter(adapterCourse);
		ll_preferred = (LinearLayout) findViewById(R.id.ll_knowledge_relation_preferred);
		lv_preferred = (ChangeListView) findViewById(R.id.lv_knowledge_relation_preferred);
		adapterPreferred = new MyPreferredAdapter(this, false, true);
		lv_preferred.setAdapter(adapterPreferred);
		zhishi_keyword1 = (TextView) findViewById(R.id.txt_zhishi_text01);
		zhishi_keyword2 = (TextView) findViewById(R.id.txt_zhishi_text02);
		zhishi_keyword3 = (TextView) findViewById(R.id.txt_zhishi_text03);
		textzhishidetail_title = (TextView) findViewById(R.id.textzhishidetail_title);
		webViewzhishidetail = (WebView) findViewById(R.id.webViewzhishidetail);
		ll_zhuanfa = (LinearLayout) findViewById(R.id.ll_zhishi_zhuanfa);
		ll_zhan = (LinearLayout) findViewById(R.id.ll_zhishi_zhan);
		txt_zhan = (TextView) findViewById(R.id.txt_zhishi_zhan);
		img_zhan = (ImageView) findViewById(R.id.img_zhishi_zhan);
		ll_collect = (LinearLayout) findViewById(R.id.ll_zhishi_shoucang);
		img_collect = (ImageView) findViewById(R.id.img_zhishi_shoucang);
		txt_collect = (TextView) findViewById(R.id.txt_zhishi_shoucang);
		ll_finish = (LinearLayout) findViewById(R.id.ll_zhishi_xiangqing_finish);
		ll_zhuanfa.setOnClickListener(this);
		ll_zhan.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		webViewzhishidetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops links tapped inside the article from loading in this
				// WebView, and nothing else opens them.
				return true;
			}
		});
		lv_course.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KnowledgeHomeEntity.KnowledgeHomeCourse course = adapterCourse
						.getList().get(position);
				intent = new Intent(DetailKnowledgeActivity.this,
						DetailCourseActivity.class);
				// The numeric course id is turned into a string by concatenation, because the
				// course screen reads it as a String extra.
				intent.putExtra("id", course.getAppthemeId() + "");
				intent.putExtra("title", course.getTitle());
				startActivity(intent);
			}
		});
		lv_preferred.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PreferredEntity xidetail = adapterPreferred.getList().get(
						position);
				String type = xidetail.getType();
				// A null type ignores the tap. The check is case-insensitive, so "sf" or "Sf"
				// opens DetailPreferredActivity, and every other type opens
				// DetailIntegralPreferredActivity.
				if (type != null) {
					if ("SF".equals(type.toUpperCase())) {
						intent = new Intent(DetailKnowledgeActivity.this,
								DetailPreferredActivity.class);
					} else {
						intent = new Intent(DetailKnowledgeActivity.this,
								DetailIntegralPreferredActivity.class);
					}
					// Constants.Exchange is the shared flag the redemption flow sets on success;
					// it is cleared before each product screen opens.
					Constants.Exchange = false;
					Bundle bd = new Bundle();
					bd.putString("id", xidetail.getId() + "");
					bd.putString("type", type);
					intent.putExtra("Bundle", bd);
					startActivity(intent);
				}
			}
		});
	}

	private void initview() {
		intent = getIntent();
		// The launching Intent must carry a "Bundle" extra with an "id" string.
		str_id = intent.getBundleExtra("Bundle").getString("id");
		selectKnowloedgeDetails();
	}

	private void selectKnowloedgeDetails() {
		List<String> list = new ArrayList<String>();
		// This call sends article id then user id; the praise and collect calls send them in the
		// opposite order.
		list.add(str_id);
		list.add(Constants.uid);
		new WebServiceUtil(1, 2, list,
				"knowloedgeDetails", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						try {
							Gson gson = new Gson();
							KnowledgeHomeEntity entity = gson.fromJson(result,
									KnowledgeHomeEntity.class);
							String keyword = entity.getKeyword().toString();
							// Splitting on single spaces means "a b c d" gives four entries of
							// which three are shown, "a  b" gives "a", "" and "b" with an empty
							// middle label, and "" gives one empty entry.
							keywords = keyword.split(" ");
							// All three labels are hidden first, so only as many labels as there
							// are entries, up to three, become visible.
							zhishi_keyword1.setVisibility(View.GONE);
							zhishi_keyword2.setVisibility(View.GONE);
							zhishi_keyword3.setVisibility(View.GONE);
							if (keywords.length == 1) {
								zhishi_keyword1.setText(keywords[0]);
								zhishi_keyword1.setVisibility(View.VISIBLE);
							} else if (keywords.length == 2) {
								zhishi_keyword1.setText(keywords[0]);
								zhishi_keyword2.setText(keywords[1]);
								zhishi_keyword1.setVisibility(View.VISIBLE);
								zhishi_keyword2.setVisibility(View.VISIBLE);
							} else if (keywords.length >= 3) {
								zhishi_keyword1.setText(keywords[0]);
								zhishi_keyword2.setText(keywords[1]);
								zhishi_keyword3.setText(keywords[2]);
								zhishi_keyword1.setVisibility(View.VISIBLE);
								zhishi_keyword2.setVisibility(View.VISIBLE);
								zhishi_keyword3.setVisibility(View.VISIBLE);
							}
							str_title = entity.getTitle().toString();
							textzhishidetail_title.setText(entity.getTitle()
									.toString());
							int zhan = entity.getPraise();
							number = new Integer(entity.getSumpraise());
							// A praise value of 0 gives grey text and R.drawable.praise; any other
							// value gives pink text and praise_down.
							if (zhan == 0) {
								txt_zhan.setText(Html
										.fromHtml("<font color='#999999'>"
												+ number + "</font>"));
								img_zhan.setBackgroundResource(R.drawable.praise);
							} else {
								txt_zhan.setText(Html
										.fromHtml("<font color='#f38fb8'>"
												+ number + "</font>"));
								img_zhan.setBackgroundResource(R.drawable.praise_down);
							}
							String shoucang = String.valueOf(entity.getHouse());
							// The collect value is compared as text: "0" shows the grey label and
							// collect drawable, anything else shows the pink "collected" label and
							// collect_down.
							if ("0".equals(shoucang)) {
								txt_collect.setText(Html
										.fromHtml("<font color='#999999'>收藏</font>"));
								img_collect
										.setBackgroundResource(R.drawable.collect);
							} else {
								txt_collect.setText(Html
										.fromHtml("<font color='#f38fb8'>已收藏</font>"));
								img_collect
										.setBackgroundResource(R.drawable.collect_down);
							}
							Utils.webViewSetInformation(webViewzhishidetail,
									entity.getContent().toString());
							// An empty or null related list hides its whole section; since the
							// article loads once, a hidden section is not shown again.
							if (entity.getYxs() != null
									&& entity.getYxs().size() >= 1) {
								adapterPreferred.setList(entity.getYxs());
							} else {
								ll_preferred.setVisibility(View.GONE);
							}
							if (entity.getAppthemes() != null
									&& entity.getAppthemes().size() >= 1) {
								adapterCourse.setList(entity.getAppthemes());
							} else {
								ll_course.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							LodingDialog.closeDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
					}
				}, this, "加载中...");
	}

	/**
	 * 知识收藏接口
	 * 
	 * @param list
	 *            用户id，知识id
	 */
	public void addCollections(List<String> list) {
		// A loading dialog is opened here and each of the three callbacks closes it.
		new LodingDialog(DetailKnowledgeActivity.this);
		new WebServiceUtil(1, 2, list,
				"getCollections", new WebServiceUtil.CallBack() {
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							// The reply must be a JSON array. Its first object's "state" of "1"
							// shows collected, and any other state shows not collected. An empty
							// array throws and is caught, leaving the UI unchanged.
							JSONArray array = new JSONArray(result);
							JSONObject obj = array.getJSONObject(0);
							if (obj.has("state")) {
								String state = obj.getString("state");
								if ("1".equals(state)) {
									txt_collect
											.setText(Html
													.fromHtml("<font color='#f38fb8'>已收藏</font>"));
									img_collect
											.setBackgroundResource(R.drawable.collect_down);
								} else {
									txt_collect
											.setText(Html
													.fromHtml("<font color='#999999'>收藏</font>"));
									img_collect
											.setBackgroundResource(R.drawable.collect);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
					}

					public void faild(String result) {
						LodingDialog.closeDialog();
					}
				}, this, "加载中···");
	}

	/**
	 * 点赞接口
	 * 
	 * @param list
	 *            用户id，知识id
	 */
	public void addUseful(List<String> list) {
		new LodingDialog(DetailKnowledgeActivity.this);
		new WebServiceUtil(1, 2, list, "getUseful",
				new WebServiceUtil.CallBack() {
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							JSONArray array = new JSONArray(result);
							JSONObject obj = array.getJSONObject(0);
							if (obj.has("state")) {
								String state = obj.getString("state");
								// A state of "0" lowers the count and shows the grey mark; any
								// other state raises it and shows pink. For example, a count of 5
								// with reply "1" shows 6.
								if ("0".equals(state)) {
									number = number - 1;
									txt_zhan.setText(Html
											.fromHtml("<font color='#999999'>"
													+ number + "</font>"));
									img_zhan.setBackgroundResource(R.drawable.praise);
								} else {
									number = number + 1;
									txt_zhan.setText(Html
											.fromHtml("<font color='#f38fb8'>"
													+ number + "</font>"));
									img_zhan.setBackgroundResource(R.drawable.praise_down);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
					}

					public void faild(String result) {
						LodingDialog.closeDialog();
					}
				}, this, "加载中···");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhishi_zhuanfa:
			// The share fields are static values on Constants, set just before the popup is
			// created.
			Constants.Share_Title = "佑子知识";
			Constants.Share_Content = textzhishidetail_title.getText()
					.toString();
			SharePopupWindow shareBoard = new SharePopupWindow(this);
			shareBoard.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_zhishi_zhan:
			// Praise requires Constants.isLogined; it sends user id then article id.
			if (Constants.isLogined) {
				List<String> list = new ArrayList<String>();
				list.add(Constants.uid);
				list.add(str_id);
				addUseful(list);
			} else {
				Utils.Toast(DetailKnowledgeActivity.this, "请先登录");
				intent = new Intent(DetailKnowledgeActivity.this,
						IndexUserLoginActivity.class);
				// NEW_TASK is added to the login Intent; the login screen is started without
				// waiting for a result, so this page does not refresh after logging in.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.ll_zhishi_shoucang:
			if (Constants.isLogined) {
				List<String> list1 = new ArrayList<String>();
				list1.add(Constants.uid);
				list1.add(str_id);
				addCollections(list1);
			} else {
				Utils.Toast(DetailKnowledgeActivity.this, "请先登录");
				intent = new Intent(DetailKnowledgeActivity.this,
						IndexUserLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.ll_zhishi_xiangqing_finish:
			finish();
			break;
		default:
			break;
		}
	}
}
