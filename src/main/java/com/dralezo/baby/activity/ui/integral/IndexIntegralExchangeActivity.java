/*
 * Lists items that can be exchanged for points under two tabs: the left one is filtered by the
 * chosen city, the right one is the other list. selectCountPage fetches both counts and both first
 * pages in one call, fills both adapters, then shows the left tab through updateButton. Pull-down
 * refresh resets paging and repeats that call. Pull-up load fetches the next page of the visible
 * tab through selectDummyPaging or selectEntityPaging, which append to that tab's adapter. The
 * tabs share one list view, so the isLeft, page, next-page and empty flags decide which adapter is
 * shown, paged and clicked.
 */
package com.dralezo.baby.activity.ui.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.DialogCityActivity;
import com.dralezo.baby.activity.ui.user.IndexActivationCodeActivity;
import com.dralezo.baby.adapter.MyPreferredAdapter;
import com.dralezo.baby.entity.PreferredEntity;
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

import org.json.JSONObject;

/**
 * 首页积分兑换页面
 * 
 */
public class IndexIntegralExchangeActivity extends Activity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	private PullToRefreshLayout pull;
	private TextView txt_null;
	private LinearLayout ll_finish, ll_address;
	private Button btn_left, btn_right;
	private PullableListView listv;
	private TextView txt_address, txt_coupon; // 地址 积分码兑换
	private MyPreferredAdapter adapterLeft, adapterRight;
	private List<PreferredEntity> list_detail;
	private Intent intent;
	/**
	 * Passed to the city picker both as its "city" value and as the request code; onActivityResult
	 * accepts a reply only when resultCode equals it.
	 */
	private int city = 611;
	private String address = ""; // 取不到时默认北京市
	/**
	 * Page counters start at 1. Each tab keeps its own so paging one does not move the other.
	 */
	private int pageLeft = 1; // 当前页数
	private int pageRight = 1; // 当前页数
	/**
	 * Page size, also used as the full-page threshold that sets the next-page flags.
	 */
	private int rows = 10;
	// 是否还有下一页
	private boolean isNextPageLeft = false;
	private boolean isNextPageRight = false;
	/**
	 * Chooses which adapter the item click, load-more and empty view use.
	 */
	private boolean isLeft = true; // 当前是否显示左侧列表
	private Gson gson = new Gson();
	/**
	 * A TypeToken keeps the generic element type so Gson can build PreferredEntity objects instead
	 * of plain maps.
	 */
	private Type listType = new TypeToken<LinkedList<PreferredEntity>>() {
	}.getType();

	/**
	 * Set by selectCountPage when a tab's list string is ten characters or fewer; updateButton
	 * then shows the empty text for that tab.
	 */
	private boolean IsNullLeft = false; // 数据是不是为空
	private boolean IsNullRight = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integral_exchange);
		intent = getIntent();

		// The stored "activityCity" value wins. "n" falls back to Constants.HD_city, and an empty,
		// "null" or null result falls back to 北京市.
		if ("n".equals(Utils.getData("activityCity"))) {
			address = Constants.HD_city;
		} else {
			address = Utils.getData("activityCity");
		}
		if ("".equals(address) || "null".equals(address) || address == null) {
			address = "北京市";
		}
		// initView must run first because the request callbacks use pull, the adapters and the
		// buttons.
		initView();
		selectCountPage();
	}

	private void initView() {
		pull = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pull.setOnRefreshListener(this);

		txt_null = (TextView) findViewById(R.id.txt_null);
		ll_finish = (LinearLayout) findViewById(R.id.ll_integral_exchange_finish);
		ll_address = (LinearLayout) findViewById(R.id.ll_integral_exchange_address);
		btn_left = (Button) findViewById(R.id.btn_integral_exchange_left);
		btn_right = (Button) findViewById(R.id.btn_integral_exchange_right);

		listv = (PullableListView) findViewById(R.id.listv_integral_exchange);
		txt_coupon = (TextView) findViewById(R.id.txt_integral_exchange_coupon);
		txt_address = (TextView) findViewById(R.id.txt_integral_exchange_address);

		// Both adapters are built the same way. Switching tabs swaps the adapter on the single
		// list view, and each keeps its own data.
		adapterLeft = new MyPreferredAdapter(IndexIntegralExchangeActivity.this, true,false);
		adapterRight = new MyPreferredAdapter(IndexIntegralExchangeActivity.this, true,false);
		listv.setAdapter(adapterLeft);
		listv.setVisibility(View.VISIBLE);

		txt_address.setText(address);

		ll_finish.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		txt_coupon.setOnClickListener(this);

		// position indexes the adapter of the current tab. Constants.Exchange is cleared before
		// the detail screen starts, and "practicality" carries isLeft so the detail knows which
		// tab the item came from.
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PreferredEntity xidetail;
				if (isLeft) {
					xidetail = adapterLeft.getList().get(position);
				} else {
					xidetail = adapterRight.getList().get(position);
				}
				String type = xidetail.getType();

				intent = new Intent(IndexIntegralExchangeActivity.this, DetailIntegralPreferredActivity.class);
				Constants.Exchange = false;
				Bundle bd = new Bundle();
				bd.putString("id", xidetail.getId() + "");
				bd.putString("type", type);
				bd.putBoolean("practicality", isLeft);
				bd.putString("integral", xidetail.getCostprice());
				intent.putExtra("Bundle", bd);
				startActivity(intent);
			}
		});
	}
	
	/**
	 *  更新button背景
	 */
	private void updateButton(String tab) {
		// Both buttons are first reset to the unselected look, then only the chosen one is
		// highlighted. The address row is visible only on the left tab.
		btn_left.setBackgroundResource(R.drawable.btn_white_fillet_lift);
		btn_right.setBackgroundResource(R.drawable.btn_white_fillet_right);
		
		btn_left.setTextColor(getResources().getColor(R.color.color_z_blue));
		btn_right.setTextColor(getResources().getColor(R.color.color_z_blue));
		
		ll_address.setVisibility(View.GONE);
		
		if ("left".equals(tab)) {
			isLeft = true;
			ll_address.setVisibility(View.VISIBLE);
			btn_left.setBackgroundResource(R.drawable.btn_blue_fillet_lift);
			btn_left.setTextColor(getResources().getColor(R.color.white));
			
			// The tab counts as empty if either the flag is set or its adapter holds nothing. The
			// list is made INVISIBLE and its adapter is set only when there is data.
			if(IsNullLeft || adapterLeft.getList().size() <= 0){
				txt_null.setVisibility(View.VISIBLE);
				listv.setVisibility(View.INVISIBLE);
			}else{
				txt_null.setVisibility(View.GONE);
				listv.setVisibility(View.VISIBLE);
				listv.setAdapter(adapterLeft);
			}
		}else{
			isLeft = false;
			btn_right.setBackgroundResource(R.drawable.btn_blue_fillet_right);
			btn_right.setTextColor(getResources().getColor(R.color.white));
			
			if(IsNullRight || adapterRight.getList().size() <= 0){
				txt_null.setVisibility(View.VISIBLE);
				listv.setVisibility(View.INVISIBLE);
			}else{
				txt_null.setVisibility(View.GONE);
				listv.setVisibility(View.VISIBLE);
				listv.setAdapter(adapterRight);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_integral_exchange_finish: // 返回
			finish();
			break;
		case R.id.txt_integral_exchange_coupon:    //输入积分码页面
			intent = new Intent(this, IndexActivationCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_integral_exchange_left:    //同城服务
			updateButton("left");
			break;
		case R.id.btn_integral_exchange_right:   //母婴用品
			updateButton("right");
			break;
		case R.id.ll_integral_exchange_address: // 选择地址
			// The picker opens only when Constants.listArea holds more than one area.
			if (Constants.listArea.size() > 1) {
				Intent intent = new Intent(this, DialogCityActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("city", city);
				bd.putBoolean("bl", true);
				intent.putExtra("Bundle", bd);
				startActivityForResult(intent, city);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选择地址回调函数 地址不同刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == city) {
			// Only the part before the first "-" is kept and stored. For example, "上海市-浦东新区" gives
			// "上海市".
			address = data.getStringExtra("address").split("-")[0];
			Utils.storedData("activityCity", address);
			txt_address.setText(address);
			// Both tabs restart at page 1 because selectCountPage reloads both lists for the new
			// city.
			pageLeft = 1;
			pageRight = 1;
			selectCountPage();
		}
	}

	/**
	 * 根据城市查询 当前积分的显示数量
	 */
	private void selectCountPage() {
		// Only pageLeft is sent, and address comes third here, unlike selectDummyPaging where it
		// is last.
		List<String> list = new ArrayList<String>();
		list.add(pageLeft + "");
		list.add(rows + "");
		list.add(address);
		list.add("JF"); // 积分
		list.add("all"); // 全部
		new LodingDialog(this);
		new WebServiceUtil(1, 12, list, "countPage",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						// The success path ends both the refresh and the load-more indicators with
						// 0, and the failure paths use 1, whichever gesture started the request.
						pull.refreshFinish(0);
						pull.loadmoreFinish(0);
						try {
							JSONObject obj = new JSONObject(result);
							String swcount = obj.getString("swcount");
							String xncount = obj.getString("xncount");
							btn_right.setText("母婴用品(" + swcount + ")");
							btn_left.setText("同城服务(" + xncount + ")");

							// A list string of ten characters or fewer skips parsing. The adapter
							// then keeps its previous items, but IsNullLeft makes updateButton
							// show the empty text.
							if (obj.getString("xnlist").length() > 10) {
								IsNullLeft = false;
								List<PreferredEntity> listLeft = gson.fromJson(obj.getString("xnlist"), listType);
								if (listLeft != null && listLeft.size() > 0) {
									adapterLeft.setList(listLeft);
									txt_null.setVisibility(View.GONE);
									listv.setVisibility(View.VISIBLE);
								}else{
									txt_null.setVisibility(View.VISIBLE);
									listv.setVisibility(View.INVISIBLE);
								}
								
								// A full page means there may be a next page.
								if (listLeft != null && listLeft.size() >= rows) {
									isNextPageLeft = true;
								} else {
									isNextPageLeft = false;
								}
							} else {
								IsNullLeft = true;
							}

							if (obj.getString("swlist").length() > 10) {
								IsNullRight = false;
								List<PreferredEntity> listRight = gson.fromJson(obj.getString("swlist"), listType);
								// The right branch leaves txt_null alone because
								// updateButton("left") below decides what is visible.
								if (listRight != null && listRight.size() > 0) {
									adapterRight.setList(listRight);
								}
								if (listRight != null && listRight.size() >= rows) {
									isNextPageRight = true;
								} else {
									isNextPageRight = false;
								}
							} else {
								IsNullRight = true;
							}

							// After every successful load the left tab is shown, even if the right
							// tab was open before the refresh.
							updateButton("left");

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
				}, IndexIntegralExchangeActivity.this, "加载中...");
	}

	/**
	 * 实物数据加载 分页 母婴用品
	 */
	private void selectEntityPaging() {
		List<String> list = new ArrayList<String>();
		list.add(pageRight + "");
		list.add(rows + "");
		list.add("JF");
		list.add("all");
		new LodingDialog(this);
		new WebServiceUtil(1, 12, list, "entityPaging",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							pull.refreshFinish(0);
							pull.loadmoreFinish(0);
							// The paging reply is a bare JSON array, unlike the object returned by
							// countPage.
							List<PreferredEntity> listRight = gson.fromJson(result, listType);
							if (listRight.size() < rows) {
								isNextPageRight = false;
							} else {
								isNextPageRight = true;
							}
							// Appended rather than replaced, so earlier pages stay in the list.
							adapterRight.addList(listRight);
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
						pageRight--; // 这一页没取到，下次再取
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
						pull.refreshFinish(1);
						pull.loadmoreFinish(1);
						pageRight--;
					}
				}, IndexIntegralExchangeActivity.this, "加载中...");
	}

	/**
	 * 虚拟数据加载 分页 同城服务 默认加载
	 */
	private void selectDummyPaging() {
		// Parameter order differs from selectCountPage: page, rows, the two filters, then the
		// city.
		List<String> list = new ArrayList<String>();
		list.add(pageLeft + "");
		list.add(rows + "");
		list.add("JF"); // 积分
		list.add("all"); // 全部
		list.add(address); // 城市
		new LodingDialog(this);
		new WebServiceUtil(1, 12, list, "dummyPaging",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							pull.refreshFinish(0);
							pull.loadmoreFinish(0);
							List<PreferredEntity> listLeft = gson.fromJson(result, listType);
							if (listLeft.size() < rows) {
								isNextPageLeft = false;
							} else {
								isNextPageLeft = true;
							}
							adapterLeft.addList(listLeft);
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
						pageLeft--; // 这一页没取到，下次再取
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
						pull.refreshFinish(1);
						pull.loadmoreFinish(1);
						pageLeft--;
					}
				}, IndexIntegralExchangeActivity.this, "加载中...");
	}

	
	/**
	 * 刷新 加载
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A value of -1 from getAPNType means no network. Paging state is left alone, and both
		// indicators are finished so they stop spinning.
		if (NetWorkUtil.getAPNType(this) == -1) {
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(IndexIntegralExchangeActivity.this, R.string.network_is_not_available);
			pull.refreshFinish(0);
			pull.loadmoreFinish(0);
		} else {
			// The flags are preset to true, and pages reset to 1, before selectCountPage sets the
			// flags again from the first pages.
			isNextPageLeft = true;
			isNextPageRight = true;
			pageLeft = 1;
			pageRight = 1;
			selectCountPage();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// For example, on the left tab with 10 items loaded, the flag is true, pageLeft becomes 2
		// and page 2 is requested. If that request fails, pageLeft goes back to 1.
		if (isLeft) {
			if (isNextPageLeft) {
				// The page number is increased before the request and rolled back if the request
				// fails. A status of 2 tells the layout there is nothing more to load.
				pageLeft++;
				selectDummyPaging();
			} else {
				pull.loadmoreFinish(2);
			}
		} else {
			if (isNextPageRight) {
				pageRight++;
				selectEntityPaging();
			} else {
				pull.loadmoreFinish(2);
			}
		}
	}
}
