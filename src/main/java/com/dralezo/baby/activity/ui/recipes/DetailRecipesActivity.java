/*
 * Shows the detail of one recipe and lets a logged-in user praise, collect or share it. onCreate
 * reads the recipe id from the "Bundle" extra, binds the views, wires the click listeners, then
 * requests "getRecipesDetails" with the recipe id and user id. The success callback parses the
 * JSON into RecipesEntail and fills the title, summary, WebView body, header image, praise count
 * and collect state. The flags bl_zhan and bl_collect, set from the server replies, decide whether
 * a tap on praise or collect sends a request at all. Share copies the title into Constants before
 * showing SharePopupWindow.
 */
package com.dralezo.baby.activity.ui.recipes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SharePopupWindow;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.entity.RecipesEntail;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*******************************************************************************************************************
 * 此页面 为 菜谱详情Activity
 ****************************************************************************************************************/
public class DetailRecipesActivity extends Activity implements View.OnClickListener {
	// -------------------------------------------------------------------------
	// 控件对象
	private WebView wbv_jksp;
	private TextView jkspxqarticle_title1, article_title2;
	private LinearLayout ll_zhuan, ll_zhan, ll_shou, ll_finish;
	private TextView txt_zhan, txt_collect;
	private ImageView img_zhan, img_collect, iv_title;

	// -------------------------------------------------------------------------
	// 普通变量
	private Intent intent;
	/**
	 * zhishititle keeps the loaded title for use as share content; it stays empty until the detail
	 * request succeeds.
	 */
	private String zhishititle = "", strcontent = "", imagepathd = "";
	/**
	 * Praise count shown in txt_zhan; it is seeded from the detail reply and then changed locally
	 * by one per praise reply, never fetched again.
	 */
	private int number = 0;
	/**
	 * True means praise is allowed: onClick sends a praise request only while this is true.
	 */
	private boolean bl_zhan = true;
	/**
	 * Same role as bl_zhan for the collect button: a collect request is sent only while this is
	 * true.
	 */
	private boolean bl_collect = true;
	private String str_id = "";
	private String str_userid = "";
	/**
	 * Built in findbyID, which runs before the detail request that uses it for the header image.
	 */
	private DisplayImageOptions options;

	// -------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiankangsp_detail);
		// The caller must put a Bundle under the key "Bundle" holding "id", as
		// IndexRecipesActivity.onItemClick does; without it bd is null and getString throws.
		Bundle bd = getIntent().getBundleExtra("Bundle");
		str_id = bd.getString("id");
		// The user id for the detail request; praise and collect read Constants.uid when sent, so
		// a login from this screen counts.
		str_userid = Constants.uid;
		// findbyID must run first: clickmethod attaches listeners to these views, and the detail
		// callback writes into them.
		findbyID();
		clickmethod();
		initview();
	}

	// -------------------------------------------------------------------------
	/** 初始化所有控件对象 */
	private void findbyID() {
		jkspxqarticle_title1 = (TextView) findViewById(R.id.jkspxqarticle_title1);

		article_title2 = (TextView) findViewById(R.id.article_title2);
		wbv_jksp = (WebView) findViewById(R.id.wbv_jksp);

		ll_zhan = (LinearLayout) findViewById(R.id.ll_jksp_zhan);
		ll_zhuan = (LinearLayout) findViewById(R.id.ll_jksp_zhuanfa);
		ll_shou = (LinearLayout) findViewById(R.id.ll_jksp_shoucang);
		img_zhan = (ImageView) findViewById(R.id.img_jksp_zhan);
		txt_zhan = (TextView) findViewById(R.id.txt_jksp_zhan);
		img_collect = (ImageView) findViewById(R.id.img_jksp_shoucang);
		txt_collect = (TextView) findViewById(R.id.txt_jksp_shoucang);
		ll_finish = (LinearLayout) findViewById(R.id.ll_shipu_title_finish);
		iv_title = (ImageView) findViewById(R.id.iv_entity_title);

		// 设置ImageLoader  显示的option
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.background_null)
				.showImageForEmptyUri(R.drawable.background_null).showImageOnFail(R.drawable.background_null)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Returning true tells the WebView not to load a tapped link, so links in the recipe body
		// do nothing.
		wbv_jksp.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
	}

	// -------------------------------------------------------------------------
	/** 加载详情数据 */
	private void initview() {
		// The service reads its parameters by position: recipe id first, then user id.
		List<String> paramList = new ArrayList<String>();
		paramList.add(str_id);// 健康食谱id
		paramList.add(str_userid);// 用户id

		getRecipesDetails(paramList);
	}

	// -------------------------------------------------------------------------
	/** 单击事件 */
	private void clickmethod() {
		ll_zhuan.setOnClickListener(this);
		ll_zhan.setOnClickListener(this);
		ll_shou.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
	}

	// -------------------------------------------------------------------------
	/** 获取详情 */
	protected void getRecipesDetails(List<String> paramList) {
		// Each callback below calls LodingDialog.closeDialog(), so the dialog opened here closes
		// on success and on both kinds of failure.
		new LodingDialog(this);
		new WebServiceUtil(0, 3, paramList,
				"getRecipesDetails", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						// Any exception while parsing or filling views is printed and ends the
						// update, leaving the remaining views as laid out.
						try {
							Gson gson = new Gson();
							RecipesEntail recipe = gson.fromJson(result, RecipesEntail.class);
							imagepathd = "http://www.appsite.example"
									+ recipe.getImgpath().toString();

							// Seeds the counter that addRecipespraise later raises or lowers.
							number = new Integer(recipe.getSumpraise());

							int praise = recipe.getPraise();
							// A praise value of 0 means this user has not praised: grey count,
							// plain icon, praise allowed. Any other value gives a pink count, the
							// pressed icon, and blocks further praise taps.
							if (praise == 0) {
								txt_zhan.setText(Html.fromHtml("<font color='#999999'>" + number
										+ "</font>"));
								img_zhan.setBackgroundResource(R.drawable.praise);
								bl_zhan = true;
							} else {
								txt_zhan.setText(Html.fromHtml("<font color='#f38fb8'>" + number
										+ "</font>"));
								img_zhan.setBackgroundResource(R.drawable.praise_down);
								bl_zhan = false;
							}

							// A house value of 0 shows the plain "收藏" label; any other value shows
							// the pink "已收藏" label with the pressed icon.
							int house = recipe.getHouse();

							if (house == 0) {
								txt_collect.setText(Html.fromHtml("<font color='#999999'>收藏</font>"));
								img_collect.setBackgroundResource(R.drawable.collect);
								bl_collect = true;
							} else {
								txt_collect.setText(Html.fromHtml("<font color='#f38fb8'>已收藏</font>"));
								img_collect.setBackgroundResource(R.drawable.collect_down);
								bl_collect = true;
							}

							// Stored separately because the share button reads zhishititle instead
							// of the TextView.
							zhishititle = recipe.getTitle().toString();
							jkspxqarticle_title1.setText(recipe.getTitle().toString());
							strcontent = recipe.getContent().toString();
							article_title2.setText(strcontent);
							Utils.webViewSetInformation(wbv_jksp, recipe.getTexts().toString());
							ImageLoader.getInstance().displayImage(imagepathd, iv_title, options,
									null);
						} catch (Exception e) {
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
				}, this, "加载中···");
	}

	// -------------------------------------------------------------------------
	/** 添加点赞 */
	protected void addRecipespraise() {
		// Parameter order here is user id then recipe id, the reverse of the detail request.
		// Constants.uid is read at tap time, so a login made after this screen opened is used.
		List<String> paramList = new ArrayList<String>();
		paramList.add(Constants.uid);// 用户ID
		paramList.add(str_id);// 健康食谱id

		new WebServiceUtil(0, 3, paramList,
				"praise", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							// A reply without "state" leaves the count, icon and flag unchanged.
							if (obj.has("state")) {
								String state = obj.getString("state");

								// State "1" counts as a recorded praise: count 5 becomes 6, the
								// pink style is applied and bl_zhan turns false. Any other state
								// takes one off (5 becomes 4), restores grey and allows praise
								// again.
								if ("1".equals(state)) {
									number = number + 1;
									txt_zhan.setText(Html.fromHtml("<font color='#f38fb8'>" + number
											+ "</font>"));
									img_zhan.setBackgroundResource(R.drawable.praise_down);
									bl_zhan = false;
								} else {
									number = number - 1;
									txt_zhan.setText(Html.fromHtml("<font color='#999999'>" + number
											+ "</font>"));
									img_zhan.setBackgroundResource(R.drawable.praise);
									bl_zhan = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Both failure callbacks leave the count and flags untouched, so the user can
					// tap again.
					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {

					}
				}, this, "加载中···");
	}

	// -------------------------------------------------------------------------
	/** 收藏健康食谱 */
	protected void addRecipescollect() {
		List<String> paramList = new ArrayList<String>();
		paramList.add(Constants.uid);// 用户ID
		paramList.add(str_id);// 健康食谱id

		new WebServiceUtil(0, 3, paramList,
				"collect", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.has("state")) {
								String state = obj.getString("state");

								// State "1" marks the recipe as collected and sets bl_collect
								// false, so later taps send nothing; any other state restores the
								// plain label and allows collect again.
								if ("1".equals(state)) {
									txt_collect.setText(Html.fromHtml("<font color='#f38fb8'>已收藏 </font>"));
									img_collect.setBackgroundResource(R.drawable.collect_down);
									bl_collect = false;
								} else {
									txt_collect.setText(Html.fromHtml("<font color='#999999'>收藏</font>"));
									img_collect.setBackgroundResource(R.drawable.collect);
									bl_collect = true;
								}
							}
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
				}, this, "加载中···");
	}

	// -------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_jksp_zhan:
			// Login is checked at tap time. A logged-out user gets a toast and the login screen,
			// and this activity stays open.
			if (Constants.isLogined) {
				if (bl_zhan) {
					addRecipespraise();
				}
			} else {
				Utils.Toast(DetailRecipesActivity.this, "请先登录");
				intent = new Intent(this, IndexUserLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.ll_jksp_shoucang:
			if (Constants.isLogined) {
				if (bl_collect) {
					addRecipescollect();
				}
			} else {
				Utils.Toast(DetailRecipesActivity.this, "请先登录");
				intent = new Intent(this, IndexUserLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.ll_jksp_zhuanfa:
			// The share popup takes its text from these static Constants fields, so they are set
			// before it is built; before the detail loads, the content is an empty string.
			Constants.Share_Title = "健康食谱";
			Constants.Share_Content = zhishititle;
			SharePopupWindow shareBoard = new SharePopupWindow(this);
			shareBoard.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_shipu_title_finish:
			finish();
			break;
		default:
			break;
		}
	}
}
