/*
 * Shows a paged list of recipes with pull-to-refresh and load-more, a right-hand filter drawer,
 * and bottom navigation to SubjectActivity. onCreate shows the empty text when offline. Otherwise
 * it loads page 1, either filtered (Constants.JKSPCEH true: parameterhc builds the filter from
 * Constants, then calls getRecipesSearch) or unfiltered through getRecipes. Both requests share
 * page, rows, isLoad and isNextPage: a reply shorter than rows ends paging, page 1 replaces the
 * adapter list while later pages append, and a failed load-more steps page back. Tapping a row
 * opens DetailRecipesActivity with that row's id.
 */
package com.dralezo.baby.activity.ui.recipes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewHelper;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.adapter.MyJianKangShipuAdapter;
import com.dralezo.baby.entity.Indexjiankangshipulist;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.NetWorkUtil;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;
import com.dralezo.baby.view.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*******************************************************************************************************************
 * 此页面 为 健康食谱页面
 ****************************************************************************************************************/
public class IndexRecipesActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	// -------------------------------------------------------------------------
	// 控件对象
	// 刷新
	private PullToRefreshLayout pull;
	// 抽屉
	private DrawerLayout mDrawerLayout;
	/**
	 * ll_saixuan is the filter button that opens the right drawer; the other three navigate to
	 * SubjectActivity tabs or close the screen.
	 */
	private LinearLayout ll_home, ll_course, ll_finish, ll_user,ll_saixuan;
	private PullableListView mListView;
	private TextView txt_null;
	// 其他
	private Intent intent;
	/**
	 * page is 1-based and is sent with rows (10) on every request; a reply with fewer than rows
	 * items is treated as the last page.
	 */
	private int page = 1, rows = 10;
	private MyJianKangShipuAdapter adapter;
	/**
	 * Filled by parameterhc from the Constants filter fields; only getRecipesSearch sends it.
	 */
	private String sxparameter = null;
	private boolean isLoad = false;// 是否为加载更多
	/**
	 * Only onRefresh sets this back to true; a short reply from either request sets it false.
	 */
	private boolean isNextPage = true; // 是否有下一页数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiankang_main);
		// initView must run before initEvents, because initView assigns mDrawerLayout, which
		// initEvents dereferences.
		findId();
		initView();
		initEvents();
		// 判断网络连接方式
		if (NetWorkUtil.getAPNType(this) == -1) {
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(this, R.string.network_is_not_available);
		} else {
			// JKSPCEH chooses the filtered request; onRefresh clears it, so a pull-down goes back
			// to the unfiltered list.
			if (Constants.JKSPCEH) {
				page = 1;
				parameterhc();
			} else {
				page = 1;
				getRecipes();
			}
		}
	}

	@Override
	public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	// -------------------------------------------------------------------------
	/** 初始化所有控件 */
	private void findId() {
		pull = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ll_home = (LinearLayout) findViewById(R.id.ll_conduct_home);
		ll_course = (LinearLayout) findViewById(R.id.ll_conduct_course);
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		ll_user = (LinearLayout) findViewById(R.id.ll_conduct_user);
		ll_saixuan = (LinearLayout) findViewById(R.id.ll_jksp_title_saixuan);
		txt_null = (TextView) findViewById(R.id.txt_null);
		mListView = (PullableListView) findViewById(R.id.listv_pullableList);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A zero divider height lets the item layouts draw any separation themselves.
		mListView.setDividerHeight(0);

		ll_saixuan.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		ll_home.setOnClickListener(this);
		ll_course.setOnClickListener(this);
		ll_user.setOnClickListener(this);
		pull.setOnRefreshListener(this);

		// The adapter is attached before any request starts, so the callbacks can always call
		// setList or addList on it.
		adapter = new MyJianKangShipuAdapter(this);
		mListView.setAdapter(adapter);
	}

	// -------------------------------------------------------------------------
	/** 根据筛选条件获取参数 */
	private void parameterhc() {
		// Precedence: with both SHIQI and ZHONGLEI set they are joined with a comma (for example
		// "a" and "b" give "a,b"); with one set, that one alone; with neither, REMEN if non-empty,
		// else PARMAR. All four Constants fields must be non-null, since equals is called on them.
		if (!(Constants.SHIQI.equals("")) && Constants.ZHONGLEI.equals("")) {
			sxparameter = Constants.SHIQI;

		} else if (Constants.SHIQI.equals("") && !(Constants.ZHONGLEI.equals(""))) {
			sxparameter = Constants.ZHONGLEI;

		} else if (!(Constants.SHIQI.equals("")) && !(Constants.ZHONGLEI.equals(""))) {
			sxparameter = Constants.SHIQI + "," + Constants.ZHONGLEI;

		} else if (!Constants.REMEN.equals("")) {
			sxparameter = Constants.REMEN;
		} else {
			sxparameter = Constants.PARMAR;
		}
		getRecipesSearch();
	}

	// -------------------------------------------------------------------------
	/** 打开筛选 */
	public void OpenRightMenu(View view) {
		// The drawer starts locked closed, so it is unlocked here to let the user swipe it shut;
		// onDrawerClosed locks it again.
		mDrawerLayout.openDrawer(Gravity.RIGHT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}

	// -------------------------------------------------------------------------
	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			/**
			 * 当抽屉滑动状态改变的时候被调用
			 * 
			 * 状态值是STATE_IDLE（闲置--0）, STATE_DRAGGING（拖拽的--1）, STATE_SETTLING固定--2）中之一。 当手指第一次触摸屏幕,
			 * 并且刚开始拖拽的时候调用，即由STATE_IDLE变为STATE_DRAGGING。 当抽屉被展示(被打开), 或者被隐藏(被关闭)的时候调用,
			 * 即由STATE_DRAGGING变为STATE_SETTILING 状态； 当效果动画执行完毕后调用, 即由STATE_DRAGGING或
			 * STATE_SETTILING变为STATE_IDLE。
			 */
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			/**
			 * 当抽屉被滑动的时候调用此方法。 参数 slideOffset 表示 新位置的偏移量，从0→1（关闭到打开）
			 */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				// The content scales from 1.0 when closed down to 0.8 when open; at slideOffset
				// 0.5, scale is 0.5 and rightScale is 0.9, and the content moves left by half the
				// menu width.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
				// The pivot sits at the right edge and vertical centre, so the content shrinks
				// toward the drawer side, not toward its own top-left corner.
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);
			}

			/**
			 * 当一个抽屉被完全展开的时候被调用
			 */
			@Override
			public void onDrawerOpened(View drawerView) {
			}

			/**
			 * 当一个抽屉完全关闭的时候调用
			 */
			@Override
			public void onDrawerClosed(View drawerView) {
				// Relocking means the drawer can only be opened again through the filter button,
				// not by an edge swipe.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
	}

	// -------------------------------------------------------------------------
	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// Locked closed from the start, so an edge swipe cannot open the filter drawer.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	// -------------------------------------------------------------------------
	/** 加载健康食谱列表信息 直接原始加载 */
	protected void getRecipes() {
		List<String> paramList = new ArrayList<String>();
		// Both values are sent as strings, page first and rows second.
		paramList.add(page + "");
		paramList.add(rows + "");

		new LodingDialog(this);
		new WebServiceUtil(0, 3, paramList,
				"getRecipes", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							// Both finish calls are made because either a pull-down or a pull-up
							// may have started this request.
							pull.refreshFinish(0);
							pull.loadmoreFinish(0);
							Type listType = new TypeToken<LinkedList<Indexjiankangshipulist>>() {
							}.getType();
							Gson gson = new Gson();
							List<Indexjiankangshipulist> list = gson.fromJson(result, listType);

							// 判断是否有下一页数据
							if (list.size() < rows) {
								isNextPage = false;
							}
							// On page 1 the adapter list is replaced, and an empty result swaps
							// the list for the txt_null message.
							if (page == 1) {
								if (list.size() < 1) {
									txt_null.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								} else {
									txt_null.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}

								adapter.setList(list);
							} else {
								// Later pages are appended to what is already shown.
								adapter.addList(list);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
						// 失败也结束下拉、上拉；加载更多失败则退回页码，下次重新请求这一页
						pull.refreshFinish(1);
						pull.loadmoreFinish(1);
						if (isLoad) {
							page--;
						}
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
						// Same handling as netWorkFaild: end both pulls with code 1, and undo the
						// page step of a load-more.
						pull.refreshFinish(1);
						pull.loadmoreFinish(1);
						if (isLoad) {
							page--;
						}
					}
				}, this, "加载中···");
	}

	// -------------------------------------------------------------------------
	/** 加载健康食谱列表信息 根据筛选条件加载 */
	protected void getRecipesSearch() {
		List<String> paramList = new ArrayList<String>();
		paramList.add(page + "");
		paramList.add(rows + "");
		// The filter string goes third, after page and rows.
		paramList.add(sxparameter);

		new LodingDialog(this);
		new WebServiceUtil(0, 3, paramList,
				"getRecipesSearch", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							pull.refreshFinish(0);
							pull.loadmoreFinish(0);
							Type listType = new TypeToken<LinkedList<Indexjiankangshipulist>>() {
							}.getType();
							Gson gson = new Gson();
							List<Indexjiankangshipulist> list = gson.fromJson(result, listType);

							// 判断是否有下一页数据
							if (list.size() < rows) {
								// Same paging and empty-page rules as getRecipes, applied to the
								// filtered results.
								isNextPage = false;
							}
							if (page == 1) {
								if (list.size() < 1) {
									txt_null.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								} else {
									txt_null.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}

								adapter.setList(list);
							} else {
								adapter.addList(list);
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
						if (isLoad) {
							page--;
						}
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
						pull.refreshFinish(1);
						pull.loadmoreFinish(1);
						if (isLoad) {
							page--;
						}
					}
				}, this, "加载中···");
	}

	// -------------------------------------------------------------------------
	// 点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_finish:
			finish();
			break;
		case R.id.ll_conduct_home:
			StartSubjectActivity(1);
			break;
		case R.id.ll_conduct_course:
			StartSubjectActivity(2);
			break;
		case R.id.ll_conduct_user:
			StartSubjectActivity(3);
			break;
		case R.id.ll_jksp_title_saixuan:
			OpenRightMenu(v);
			break;
		default:
			break;
		}
	}

	// -------------------------------------------------------------------------
	/** 启动SubjectActivity */
	private void StartSubjectActivity(int homePage) {
		// The tab index (1, 2 or 3 from onClick) is stored in Constants before SubjectActivity
		// starts.
		Constants.Home_page = homePage;
		intent = new Intent(IndexRecipesActivity.this, SubjectActivity.class);
		// CLEAR_TOP removes activities above an existing SubjectActivity in the back stack, and
		// finish() also removes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	// -------------------------------------------------------------
	/** listview的点击事件监听 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(IndexRecipesActivity.this, DetailRecipesActivity.class);
		Bundle bd = new Bundle();
		// The id comes from the adapter's current list at the tapped position. The key "Bundle"
		// and the field "id" must match what DetailRecipesActivity reads.
		bd.putString("id", adapter.getList().get(position).getId() + "");
		intent.putExtra("Bundle", bd);
		startActivity(intent);
	}

	// ------------------------------------------------------------
	/**
	 * 刷新
	 **/
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// While offline, both pulls end with code 0 and no request is sent.
		if (NetWorkUtil.getAPNType(this) == -1) {
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(IndexRecipesActivity.this, R.string.network_is_not_available);
			pull.refreshFinish(0);
			pull.loadmoreFinish(0);
		} else {
			// A refresh resets paging, drops the filter mode and reloads page 1 of the unfiltered
			// list.
			isLoad = false;
			isNextPage = true;
			Constants.JKSPCEH = false;

			page = 1;
			getRecipes();
		}
	}

	/**
	 * 加载更多
	 **/
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// isLoad stays true until the next onRefresh, so failures after this point roll back page.
		isLoad = true;
		if (Constants.JKSPCEH) {
			if (isNextPage) {
				// The page is advanced before the request; a failed request rolls it back.
				page++;
				getRecipesSearch();
			} else {
				// With no next page, the pull-up ends with code 2 and no request is sent.
				pull.loadmoreFinish(2);
			}
		} else {
			if (isNextPage) {
				page++;
				getRecipes();
			} else {
				pull.loadmoreFinish(2);
			}
		}
	}
}
