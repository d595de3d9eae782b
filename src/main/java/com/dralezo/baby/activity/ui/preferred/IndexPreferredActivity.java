/*
 * Shows two paged lists of preferred entries in one list view, with two buttons to switch between
 * them; the left list is filtered by the chosen city and the right one is not. selectCountPage
 * fetches the first page of both lists plus their counts and replaces both adapters' contents.
 * onLoadMore appends the next page to the visible side only, through selectDummyPaging for the
 * left or selectEntityPaging for the right. updateButton then decides which adapter the list view
 * shows and whether the empty-text view replaces it. A city picked in DialogCityActivity resets
 * both page counters and reloads, and the right-hand drawer stays locked shut except while opened
 * from the filter button.
 */
package com.dralezo.baby.activity.ui.preferred;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewHelper;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.DialogCityActivity;
import com.dralezo.baby.activity.ui.user.IndexOrderActivity;
import com.dralezo.baby.adapter.MyPreferredAdapter;
import com.dralezo.baby.entity.PreferredEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.NetWorkUtil;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.utils.WebServiceUtil.CallBack;
import com.dralezo.baby.view.LodingDialog;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.dralezo.baby.view.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own refresh, item-click and click listener, so each handler below switches
 * on state held in these fields.
 */
public class IndexPreferredActivity extends FragmentActivity implements OnRefreshListener,
		OnItemClickListener, OnClickListener {

	private DrawerLayout mDrawerLayout;
	private PullToRefreshLayout pull;
	private Intent intent;
	private PullableListView mListView;
	private LinearLayout ll_dingdan,ll_saixuan,ll_finish;
	private Button btn_left,btn_right;
	private LinearLayout ll_address;
	private TextView tv_address;
	/**
	 * Sent to the city picker and used both as its request code and as the result code that
	 * onActivityResult matches.
	 */
	private int city  = 601;
	/**
	 * 1-based page numbers, one per list, so each side pages on its own; both go back to 1 on
	 * refresh or city change.
	 */
	private int pageLeft = 1,pageRight = 1;
	private int rows = 10;
	private String str_condition = "all";
	private MyPreferredAdapter adapterLeft,adapterRight;
	private TextView txt_null;
	private int ZHISHI = 102;
	/**
	 * Set from the size of the last page received: a page of rows (10) entries keeps it true, a
	 * shorter page sets it false and stops further load-more requests for that side.
	 */
	private boolean isNextPageLeft = true,isNextPageRight = true;
	private String address = "";
	/**
	 * True while the left list is selected; it picks the adapter for item clicks, for load-more
	 * and in updateButton.
	 */
	private boolean isLeft = true;
	private Gson gson = new Gson();
	/**
	 * Runtime type handed to Gson so JSON arrays become LinkedList<PreferredEntity> rather than
	 * untyped maps.
	 */
	private Type listType = new TypeToken<LinkedList<PreferredEntity>>() {}.getType();
	/**
	 * Set when the first-page response for that side was too short to parse or parsed to an empty
	 * list; updateButton then shows the empty text instead of the list.
	 */
	private boolean IsNullLeft = false,IsNullRight = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preferred_youzi_layout);
		intent = getIntent();
		Bundle b = intent.getBundleExtra("Bundle");
		String select = b.getString("select");
		// An empty, literal "null" or missing selection falls back to the "all" condition, which
		// is sent with every request.
		if("".equals(select) || "null".equals(select) || select == null){
			str_condition = "all";
		}else{
			str_condition = select;
		}
		
		//获取城市
		if("n".equals(Utils.getData("activityCity"))){
			address = Constants.HD_city; 
		}else{
			address = Utils.getData("activityCity");
		}
		// A city is always needed because it goes into the count and left-list requests, so an
		// empty, literal "null" or missing stored value becomes a fixed default city name.
		if("".equals(address) || "null".equals(address)
				|| address == null){
			address = "北京市";
		}
		
		// initView may start the first request, and initEvents only adds the drawer listener, so
		// the drawer exists before either runs.
		initView();
		initEvents();
	}

	private void initView() {
		// 下拉布局初始化
		pull = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// 设置下拉刷新监听
		pull.setOnRefreshListener(this);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// Locked closed so a swipe from the right edge cannot open the filter drawer; only
		// OpenRightMenu unlocks it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);
		
		mListView = (PullableListView) findViewById(R.id.listv_pullableList);
		mListView.setOnItemClickListener(this);

		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDividerHeight(0);
		
		//定义
		ll_dingdan = (LinearLayout) findViewById(R.id.ll_preferred_title_dindan);
		ll_saixuan = (LinearLayout) findViewById(R.id.ll_preferred_title_saixuan);
		txt_null = (TextView) findViewById(R.id.txt_null);
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		
		btn_left = (Button) findViewById(R.id.btn_preferred_left);
		btn_right = (Button) findViewById(R.id.btn_preferred_right);
		
		ll_address = (LinearLayout) findViewById(R.id.ll_preferred_address);
		
		tv_address = (TextView) findViewById(R.id.txt_preferred_address);
		tv_address.setText(address);
		
		ll_address.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		ll_dingdan.setOnClickListener(this);
		ll_saixuan.setOnClickListener(this);
		
		// Both adapters exist from the start, so updateButton and onItemClick can read either list
		// before any data arrives; the left one is shown first because isLeft starts true.
		adapterLeft = new MyPreferredAdapter(this, true, false);
		adapterRight = new MyPreferredAdapter(this, true, false);
		mListView.setAdapter(adapterLeft);
		
		mListView.setVisibility(View.VISIBLE);
		
		// With no network (type -1), no request is made and the empty text shows; otherwise the
		// first page of both lists loads.
		if(NetWorkUtil.getAPNType(this) == -1){//没有网络
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(this, R.string.network_is_not_available);
		}else{//有网络
			selectCountPage();
		}
	}

	/**
	 * Unlocks the drawer after opening it so it can be swiped shut; onDrawerClosed locks it again.
	 */
	public void OpenRightMenu(View view) {
		mDrawerLayout.openDrawer(Gravity.RIGHT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                Gravity.RIGHT);
	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				// slideOffset runs from 0 (closed) to 1 (open), so rightScale runs from 1.0 down
				// to 0.8; at 0.5 the content is scaled to 0.9 and shifted left by half the menu
				// width.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				// 内容随菜单左移并以右边缘为轴缩放
				ViewHelper.setTranslationX(mContent,
						-mMenu.getMeasuredWidth() * slideOffset);
				// The pivot is the content's right edge at mid-height, so it shrinks toward the
				// side where the menu slides in.
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper
						.setPivotY(mContent, mContent.getMeasuredHeight()/2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);
			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
		                Gravity.RIGHT);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_finish:
			finish();
			break;
		case R.id.ll_preferred_address:
			// The picker opens only when there is more than one area to pick from.
			if(Constants.listArea.size() > 1){
				Intent intent = new Intent(this, DialogCityActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("city", city);
				bd.putBoolean("bl", true);
				intent.putExtra("Bundle", bd);
				// city is used both as the request code and as the code the picker sends back
				// as its result code.
				startActivityForResult(intent,city);
			}
			break;
		case R.id.btn_preferred_left:
			//左边
			isLeft = true;
			updateButton();
			break;
		case R.id.btn_preferred_right:
			//右边
			isLeft = false;
			updateButton();
			break;
		case R.id.ll_preferred_title_saixuan:
			OpenRightMenu(v);
			break;
		case R.id.ll_preferred_title_dindan://我的订单
			intent = new Intent(this, IndexOrderActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Both buttons are first reset to the unselected look, and then only the selected one is
	 * highlighted, so calling this again after a switch leaves no stale highlight.
	 */
	private void updateButton(){
		btn_left.setBackgroundResource(R.drawable.btn_white_fillet_lift);
		btn_right.setBackgroundResource(R.drawable.btn_white_fillet_right);
		
		btn_left.setTextColor(getResources().getColor(R.color.color_z_blue));
		btn_right.setTextColor(getResources().getColor(R.color.color_z_blue));
		
		// The address row is animated in only for the left list, because only left requests send
		// the city.
		if(isLeft){
			animation = AnimationUtils.loadAnimation(this,R.anim.city_animation_show);
			ll_address.startAnimation(animation);
			ll_address.setVisibility(View.VISIBLE);
			
			btn_left.setBackgroundResource(R.drawable.btn_blue_fillet_lift);
			btn_left.setTextColor(getResources().getColor(R.color.white));
			
			// The adapter is attached only when its side has entries; otherwise the list view is
			// hidden but keeps the other adapter.
			if(!IsNullLeft && adapterLeft.getList().size() > 0){
				txt_null.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListView.setAdapter(adapterLeft);
			}else{
				txt_null.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
			}
			
		}else{
			
			animation = AnimationUtils.loadAnimation(this,R.anim.city_animation_hide);
			ll_address.startAnimation(animation);
			ll_address.setVisibility(View.GONE);
			
			btn_right.setBackgroundResource(R.drawable.btn_blue_fillet_right);
			btn_right.setTextColor(getResources().getColor(R.color.white));
			
			if(!IsNullRight && adapterRight.getList().size() > 0){
				txt_null.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListView.setAdapter(adapterRight);
			}else{
				txt_null.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
			}
		}
	}
	Animation animation;
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The position is read from the adapter of the selected side, which updateButton attached
		// to the list view.
		List<PreferredEntity> listAdapter;
		if(isLeft){//左边
			listAdapter = adapterLeft.getList();
		}else{//右边
			listAdapter = adapterRight.getList();
		}
		PreferredEntity xidetail = listAdapter.get(position);
		String type = xidetail.getType();
		intent = new Intent(this, DetailPreferredActivity.class);
		Bundle bd = new Bundle();
		// The id is sent as a string, and the type is passed on as the entity reports it.
		bd.putString("id", xidetail.getId()+"");
		bd.putString("type", type);
		intent.putExtra("Bundle",bd);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code ZHISHI (102) only show a message when the result code is 1.
        if(requestCode == ZHISHI){
        	if(resultCode == Activity.RESULT_OK){
        		
        	}else if (resultCode == 1) {
        		Utils.Toast(this, "操作成功");
        	}
        }else if(resultCode == city){
        	// Only the text before the first "-" is kept as the city; it is stored so the next
        	// onCreate starts with it.
        	address = data.getStringExtra("address").split("-")[0];
			Utils.storedData("activityCity", address);
			tv_address.setText(address);
			// Both counters reset because selectCountPage replaces both lists from page 1; it
			// sends pageLeft only.
			pageLeft = 1;
			pageRight = 1;
			selectCountPage();
        }
    }
	
	/**
	 * Sends page, rows, city, type and condition in that order, and on success replaces both
	 * adapters' contents with setList, unlike the paging calls, which append.
	 */
	private void selectCountPage(){
		List<String> list = new ArrayList<String>();
		list.add(pageLeft+"");//页数
		list.add(rows+"");//每次加载多少
		list.add(address);//城市
		list.add("SF");//类型
		list.add(str_condition);//条件
		new LodingDialog(this);
		new WebServiceUtil(1, 12, list, "countPage",new CallBack() {
			@Override
			public void success(String result) {
				LodingDialog.closeDialog();
				// Both refresh and load-more are finished whichever gesture started the call, with
				// 0 on success and 1 on failure.
				pull.refreshFinish(0);
				pull.loadmoreFinish(0);
				try {
					JSONObject obj = new JSONObject(result);
					String swcount = obj.getString("swcount");
					String xncount = obj.getString("xncount");
					btn_right.setText("母婴用品("+swcount+")");
					btn_left.setText("同城服务("+xncount+")");
					
					// Each list string is parsed only when it is longer than ten characters; a
					// shorter one marks that side empty and leaves its adapter's old contents
					// alone.
					if(obj.getString("xnlist").length() > 10){//左
						IsNullLeft = false;
						List<PreferredEntity> listLeft = gson.fromJson(obj.getString("xnlist"), listType);
						if(listLeft.size() > 0){
							adapterLeft.setList(listLeft);
							txt_null.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}else{
							IsNullLeft = true;
							txt_null.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.INVISIBLE);
						}
						// A full page means there may be another left page.
						if(listLeft.size() >= rows){
							isNextPageLeft = true;
						}else{
							isNextPageLeft = false;
						}
					}else{
						IsNullLeft = true;
					}
					if(obj.getString("swlist").length() > 10){//右边
						IsNullRight = false;
						List<PreferredEntity> listRight = gson.fromJson(obj.getString("swlist"), listType);
						if(listRight.size() > 0){
							adapterRight.setList(listRight);
						}else{
							IsNullRight = true;
						}
						if(listRight.size() >= rows){
							isNextPageRight = true;
						}else{
							isNextPageRight = false;
						}
					}else{
						IsNullRight = true;
					}
					// Runs after both sides are updated so the visible side gets the right adapter
					// and empty state; if parsing throws, it is skipped and the previous view
					// stays.
					updateButton();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void netWorkFaild(String result) {
				LodingDialog.closeDialog();
				pull.refreshFinish(1);
				pull.loadmoreFinish(1);
			}
			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();
				pull.refreshFinish(1);
				pull.loadmoreFinish(1);
			}
		}, this, "加载中...");
	}
	
	/**
	 * Fetches page pageRight of the right list and appends it; unlike the left request, no city is
	 * sent.
	 */
	private void selectEntityPaging(){
		List<String> list = new ArrayList<String>();
		list.add(pageRight+"");//页数
		list.add(rows+"");//每次加载多少
		list.add("SF");//类型
		list.add(str_condition);//条件
		new LodingDialog(this);
		new WebServiceUtil(1, 12, list, "entityPaging",new CallBack() {
			@Override
			public void success(String result) {
				LodingDialog.closeDialog();
				try {
					pull.refreshFinish(0);
					pull.loadmoreFinish(0);
					// A reply that does not parse as a list throws into the catch, so neither the
					// next-page flag nor the adapter changes.
					List<PreferredEntity> list = gson.fromJson(result, listType);
					if(list.size() < rows){
						isNextPageRight = false;
					}else{
						isNextPageRight = true;
					}
					// Appends rather than replaces, so after pages 1 and 2 of 10 entries each, the
					// adapter holds 20.
					adapterRight.addList(list);
					if(adapterRight.getList().size() > 0){
						txt_null.setVisibility(View.GONE);
					}else{
						txt_null.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void netWorkFaild(String result) {
				LodingDialog.closeDialog();
				pull.refreshFinish(1);
				pull.loadmoreFinish(1);
				pageRight--;//这一页没取到，下次再取
			}
			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();
				pull.refreshFinish(1);
				pull.loadmoreFinish(1);
				pageRight--;
			}
		}, this, "加载中...");
	}
	
	/**
	 * Same as selectEntityPaging but for the left side, with the city added as the last parameter.
	 */
	private void selectDummyPaging(){
		List<String> list = new ArrayList<String>();
		list.add(pageLeft+"");//页数
		list.add(rows+"");//每次加载多少
		list.add("SF");//类型
		list.add(str_condition);//条件
		list.add(address);//城市
		new LodingDialog(this);
		new WebServiceUtil(1, 12, list, "dummyPaging",new CallBack() {
			@Override
			public void success(String result) {
				LodingDialog.closeDialog();
				try {
					pull.refreshFinish(0);
					pull.loadmoreFinish(0);
					// A page of 10 (rows) keeps isNextPageLeft true; one of 4 sets it false, and
					// the next load-more then only finishes with code 2.
					List<PreferredEntity> list = gson.fromJson(result, listType);
					if(list.size() < rows){
						isNextPageLeft = false;
					}else{
						isNextPageLeft = true;
					}
					adapterLeft.addList(list);
					if(adapterLeft.getList().size() > 0){
						txt_null.setVisibility(View.GONE);
					}else{
						txt_null.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void netWorkFaild(String result) {
				LodingDialog.closeDialog();
				pull.refreshFinish(1);
				pull.loadmoreFinish(1);
				pageLeft--;//这一页没取到，下次再取
			}
			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();
				pull.refreshFinish(1);
				pull.loadmoreFinish(1);
				pageLeft--;
			}
		}, this, "加载中...");
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Offline, the refresh and load-more are finished at once with 0 so the pull gesture is
		// not left hanging.
		if(NetWorkUtil.getAPNType(this) == -1){//没有网络
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(this, R.string.network_is_not_available);
			pull.refreshFinish(0);
			pull.loadmoreFinish(0);
		}else{//下拉刷新调用
			isNextPageLeft = true;
			isNextPageRight = true;
			// Refresh also drops any selection passed in at start, so later requests use "all".
			str_condition = "all";
			pageLeft = 1;
			pageRight = 1;
			selectCountPage();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Only the visible side loads more; e.g. pageLeft 1 becomes 2 for the request, and a
		// failure lowers it back to 1.
		if(isLeft){//加载左边
			if(isNextPageLeft){
				// The page counter is raised before the request, so the request asks for the next
				// page; a failed request lowers it again.
				pageLeft++;
				selectDummyPaging();
			}else{
				// Code 2 is passed when the last page was short, and no request is made.
				pull.loadmoreFinish(2);
			}
		}else{//加载右边
			if(isNextPageRight){
				pageRight++;
				selectEntityPaging();
			}else{
				pull.loadmoreFinish(2);
			}
		}
	}
}
