/*
 * Shows the signed-in user's personal-centre page and routes taps on its rows to other screens.
 * Every onResume rebinds the views, hides the two badges, and builds the avatar image options. If
 * a login is recorded it fetches the user's summary through WebServiceUtil, and handleJson fills
 * the counts, nickname, signature and avatar. Otherwise it opens the login screen. The fields hold
 * the last response, and onClick reads two of them (handId and bandid) when it builds intents, so
 * their values depend on whether a response has arrived yet.
 */
package com.dralezo.baby.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.course.CourseClassifyActivity;
import com.dralezo.baby.activity.ui.integral.IndexIntegralActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.user.IndexActivationCodeActivity;
import com.dralezo.baby.activity.ui.user.IndexBindingActivity;
import com.dralezo.baby.activity.ui.user.IndexCampaignActivity;
import com.dralezo.baby.activity.ui.user.IndexCollectionActivity;
import com.dralezo.baby.activity.ui.user.IndexInformationActivity;
import com.dralezo.baby.activity.ui.user.IndexOrderActivity;
import com.dralezo.baby.activity.ui.user.UserInfoActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.CircularImage;
import com.dralezo.baby.view.LodingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页
 */
public class UserFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Root view inflated once in onCreateView; every findViewById in instantiation searches it.
	 */
	private View mView;
	private LinearLayout ll_information;					// 登录view
	private LinearLayout ll_kc;
	private LinearLayout ll_hd;
	private LinearLayout ll_dd;
	private LinearLayout ll_sc;
	private LinearLayout ll_more;
	private RelativeLayout rl_jf;
	private RelativeLayout rl_jhm;
	private RelativeLayout rl_bd;
	private RelativeLayout rl_msg;
	private TextView txt_kc;
	private TextView txt_hd;
	private TextView txt_dd;
	private TextView txt_sc;
	private TextView txt_jf;
	private TextView txt_bd;
	private TextView txt_msg;
	private TextView txt_nickname;
	private TextView txt_time;
	private CircularImage img_head;							// 头像
	
	/**
	 * One Intent field reused by every navigation branch; each branch overwrites it before
	 * starting an activity.
	 */
	private Intent intent;
	private SQLHelper sql;
	private DisplayImageOptions options;
	private String nickname = "";							// 昵称
	private String userstate = "";							// 用户签名
	private String address = "";							// 地址
	private String sex = "";								// 用户性别
	private String babysex = "";							// 宝宝性别
	private String birthDate = "";							// 生日
	private String hospital = "";							// 医院
	private String telephone = "";							// 手机号
	private String ispush = "";								// 消息推送
	private String state = "";								//返回值
	private String integral = "";							//积分
	private String suncours = "";							//未完成课程
	private String imgpath = "";							//图片路径
	private String statems = "";							//签名
	private String sumcollect = "";							//收藏条数
	/**
	 * Filled from the response and passed to IndexBindingActivity; it stays empty if the binding
	 * row is tapped before any response succeeds.
	 */
	private String bandid = "";								//绑定标识
	private String realName = "";							//登录验证的真实姓名
	private String sumMsg = "";								//需提醒的条数
	private String sumOrder = "";							//订单条数
	private String sumactivity = "";						//活动条数
	private int handId;										// 头像占位图
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the layout's root layout_* attributes are not applied
		// against the container.
		mView = inflater.inflate(R.layout.fragment_user_layout, null);
		
		return mView;
	}
	
	@Override
    public void onResume() {
    	// Refreshing here rather than in onCreateView reloads the data each time the user comes
    	// back, for example after logging in on the login screen.
    	super.onResume();
    	
    	/**页面数据刷新操作*/
    	instantiation();							// 初始化方法，UI加载
    	
    }
	
	/**
	 * 初始化方法，UI加载
	 */
	@SuppressWarnings("deprecation")
	private void instantiation() {
		
		// Views are looked up again on every resume; they come from the same mView, so the same
		// objects are rebound.
		ll_information = (LinearLayout) mView.findViewById(R.id.ll_user_information);
		txt_nickname = (TextView) mView.findViewById(R.id.txt_user_nickname);
		txt_time = (TextView) mView.findViewById(R.id.txt_user_time);
		txt_kc = (TextView) mView.findViewById(R.id.txt_user_kc_number);
		txt_hd = (TextView) mView.findViewById(R.id.txt_user_hd_number);
		txt_dd = (TextView) mView.findViewById(R.id.txt_user_dd_number);
		txt_sc = (TextView) mView.findViewById(R.id.txt_user_sc_number);
		txt_jf = (TextView) mView.findViewById(R.id.txt_user_jf_number);
		txt_bd = (TextView) mView.findViewById(R.id.txt_user_bd_number);
		txt_msg = (TextView) mView.findViewById(R.id.txt_user_msg_number);
		ll_kc = (LinearLayout) mView.findViewById(R.id.ll_user_kc);
		ll_hd = (LinearLayout) mView.findViewById(R.id.ll_user_hd);
		ll_dd = (LinearLayout) mView.findViewById(R.id.ll_user_dd);
		ll_sc = (LinearLayout) mView.findViewById(R.id.ll_user_sc);
		ll_more = (LinearLayout) mView.findViewById(R.id.ll_user_information_more);
		rl_jf = (RelativeLayout) mView.findViewById(R.id.rl_user_jf);
		rl_jhm = (RelativeLayout) mView.findViewById(R.id.rl_user_jhm);
		rl_bd = (RelativeLayout) mView.findViewById(R.id.rl_user_bd);
		rl_msg = (RelativeLayout) mView.findViewById(R.id.rl_user_msg);
		img_head = (CircularImage) mView.findViewById(R.id.img_user_head);
		
		ll_kc.setOnClickListener(this);
		ll_hd.setOnClickListener(this);
		ll_dd.setOnClickListener(this);
		ll_sc.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		rl_jf.setOnClickListener(this);
		rl_jhm.setOnClickListener(this);
		rl_bd.setOnClickListener(this);
		rl_msg.setOnClickListener(this);
		
		// Both badges start hidden and are only shown later by handleJson, so a failed request
		// leaves them hidden.
		ll_information.setVisibility(View.GONE);								// 登录view隐藏
		txt_bd.setVisibility(View.GONE);
		txt_msg.setVisibility(View.GONE);
		
		// Picks the female avatar drawable when Constants.userSex equals the checked literal,
		// otherwise the male one; the same id is forwarded to UserInfoActivity.
		handId = Constants.userSex.equals("女") ? R.drawable.touxiang_nv : R.drawable.touxiang_nan;
		// The placeholder shows while loading, for an empty URI and on failure; images are cached
		// in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(handId).showImageForEmptyUri(handId).showImageOnFail(handId) // 设置加载过程设置图片, uri为空, 下载失败的时候设置图片
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build(); // 使用RGB_565会比使用ARGB_8888少消耗2倍的内存
		
		/** 如果登录过，就获取个人信息*/
		if(Constants.isLogined) {											
			// Information area is shown before the request finishes, so it first shows whatever
			// text the views already hold.
			ll_information.setVisibility(View.VISIBLE);
			getPersonalCenter();
		}else {
			
			/** 进入登录页面*/
			Constants.isUserWin = true;
			// After the isUserWin flag is raised just above, the login screen opens; it opens
			// again on each resume while no login is recorded.
			intent = new Intent(getActivity(), IndexUserLoginActivity.class);
			getActivity().startActivity(intent);
		}

	}
	
	/**
	 * 设置个人中心内容
	 * 
	 */
	private void getPersonalCenter() {
		
		// The current uid is the only request parameter.
		List<String> list = new ArrayList<String>();
		list.add(Constants.uid);
		// Dialog is created here and dismissed through the static LodingDialog.closeDialog in each
		// of the three callbacks.
		new LodingDialog(getActivity());				// 加载效果
		
		// Only the success callback goes on to handleJson; on network or server failure the dialog
		// just closes and the page keeps its previous values.
		new WebServiceUtil(1, 9, list, "getPersonalCenter", new WebServiceUtil.CallBack() {
			
			@Override
			public void success(String result) {
				
				LodingDialog.closeDialog();
				handleJson(result);
			}

			@Override
			public void netWorkFaild(String result) {
				
				LodingDialog.closeDialog();
			}

			@Override
			public void faild(String result) {
				
				LodingDialog.closeDialog();
			}
			
		}, getActivity(), "加载中...");
		
	}
	
	/**
	 * 处理个人中心返回值
	 * @param result
	 */
	private void handleJson(String result) {
		
		JSONArray jarr;
		try {
			// The response must be a JSON array, and only its first object is read; an empty array
			// throws JSONException, which is caught below.
			jarr = new JSONArray(result);
			
			JSONObject jsobj = jarr.getJSONObject(0);
			
			// Without a state key nothing is updated.
			if(jsobj.has("state")) {
				
				// getString throws if any key is missing, so fields assigned before that key keep
				// their new values and every later field and view update is skipped.
				state = jsobj.getString("state");
				nickname = jsobj.getString("nickname");
				ispush = jsobj.getString("ispush");
				integral = jsobj.getString("integral");
				suncours = jsobj.getString("suncours");
				imgpath = jsobj.getString("imgpath");
				statems = jsobj.getString("statems");
				sumcollect = jsobj.getString("sumcollect");
				// The global uid is overwritten here, so the download query below and later taps
				// use the server's id.
				Constants.uid = jsobj.getString("userId");			//获取用户ID
				bandid = jsobj.getString("bandid");
				realName = jsobj.getString("realName");
				sumMsg = jsobj.getString("sumMsg");
				sumOrder = jsobj.getString("sumOrder");
				sumactivity = jsobj.getString("sumactivity");
				// Case-sensitive, so only an exact "Y" turns push on.
				Constants.ispush = ispush.equals("Y");
				
				txt_nickname.setText(nickname);						//昵称
				Utils.storedData("integral", integral);
				// The signature arrives as the literal text "null" when unset and is then shown as
				// an empty line.
				if(!"null".equals(statems)) {						//签名
					txt_time.setText(statems);
				}else {
					txt_time.setText("");
				}
				txt_sc.setText(sumcollect);							//收藏条数
				txt_dd.setText(sumOrder);							//订单条数
				txt_hd.setText(sumactivity);						//活动条数
				txt_jf.setText(integral);							//积分
				// Helper opened here and closed after the download count is read below.
				sql = new SQLHelper(getActivity());
				
				// The binding badge shows only when the server value is not "n" and the stored
				// value is still "n". Example: stored "n", server "x" stores "x" and shows the
				// badge, and the next refresh finds "x" and hides it.
				if("n".equals(bandid)) {							//是否需要提示绑定
					txt_bd.setVisibility(View.GONE);
				}else {
					if("n".equals(Utils.getData("bandid"))) {
						Utils.storedData("bandid", bandid);
						txt_bd.setVisibility(View.VISIBLE);
					}else {
						txt_bd.setVisibility(View.GONE);
					}
				}
				
				// Message badge needs the stored flag "y" and a positive count; this fragment only
				// ever writes "n", when the messages row is tapped.
				if("y".equals(Utils.getData("sumMsg"))) {			//两次是否提示了
					if(Integer.parseInt(sumMsg) > 0) {
						txt_msg.setVisibility(View.VISIBLE);
						// Counts above 99 are capped in the text, so 150 shows as "99".
						if(Integer.parseInt(sumMsg) > 99) {
							txt_msg.setText("99");
						}else {
							txt_msg.setText(sumMsg);
						}
					}else {
						txt_msg.setVisibility(View.GONE);
					}
					
				}else {
					txt_msg.setVisibility(View.GONE);
				}
				
				// imgpath is appended to a fixed server prefix; the handId placeholder covers
				// loading and failure.
				ImageLoader.getInstance().displayImage("http://www.appserver.example" + imgpath, img_head,options, null);
				
				/* 读取本地数据库判断是否有下载的数据 */
				Cursor cur = sql.MusicDownloadSELECT(Constants.uid);
				// Course count is the number of locally stored download rows for the current uid,
				// not a server value.
				txt_kc.setText(String.valueOf(cur.getCount()));
				cur.close();
				sql.close();
			}

			
		} catch (JSONException e) {
			
			// Parse errors are only printed; the views keep their earlier contents.
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_user_information_more:						//个人信息
			
			intent = new Intent(getActivity(), UserInfoActivity.class);
			Bundle bd = new Bundle();
			bd.putString("id", Constants.uid);
			// Passes the same avatar placeholder chosen in instantiation.
			bd.putInt("handId", handId);		
			intent.putExtra("Bundle", bd);
			getActivity().startActivity(intent);
			
			break;
		case R.id.ll_user_kc:									//我的课程
			
			// The course list opens in its MyCourse mode with an empty id.
			intent = new Intent(getActivity(),CourseClassifyActivity.class);
			intent.putExtra("Activity", "MyCourse");
			intent.putExtra("title", "音频课程缓存");
			intent.putExtra("id", "");
			getActivity().startActivity(intent);
			
			break;
		case R.id.ll_user_hd:									//活动
			
			intent = new Intent(getActivity(), IndexCampaignActivity.class);
			getActivity().startActivity(intent);
			
			break;
		case R.id.ll_user_dd:									//订单
			
			intent = new Intent(getActivity(), IndexOrderActivity.class);
			getActivity().startActivity(intent);
			
			break;
		case R.id.ll_user_sc:									//收藏
			
			intent = new Intent(getActivity(), IndexCollectionActivity.class);
			getActivity().startActivity(intent);
			
			break;
		case R.id.rl_user_jf:									//积分
			
			intent = new Intent(getActivity(), IndexIntegralActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_user_jhm:									//激活码
			
			intent = new Intent(getActivity(), IndexActivationCodeActivity.class);
			getActivity().startActivity(intent);
			
			break;
		case R.id.rl_user_bd:									//绑定
			
			intent = new Intent(getActivity(), IndexBindingActivity.class);
			intent.putExtra("bandid", bandid);
			getActivity().startActivity(intent);
			
			break;
		case R.id.rl_user_msg:									//系统消息
			
			// Clears the stored flag so the message badge stays hidden on later refreshes.
			Utils.storedData("sumMsg", "n");
			
			intent = new Intent(getActivity(), IndexInformationActivity.class);
			getActivity().startActivity(intent);
			
			break;

		default:
			break;
		}
		
	}

}
