/*
 * Shows and edits the signed-in user's profile. On creation it fetches the basic data from the web
 * service, stores it in the local database and Constants, and shows or hides the birth-date,
 * baby-sex and hospital rows by the returned state code. Row clicks start dialog or picker
 * activities. Their results come back through onActivityResult, or through onRestart for the state
 * screen, and each change is sent as one eight-item list through update and updateUserInfo. A
 * successful modify call runs selectUserInfo again, so the fields are redrawn from the server's
 * copy.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.CurrentStateActivity;
import com.dralezo.baby.activity.ui.DialogTimeActivity;
import com.dralezo.baby.activity.ui.SexDialogActivity;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This activity is the click listener for every row, the finish bar and the three popup buttons,
 * so onClick dispatches on the view id.
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_finish;
	private RelativeLayout rl_head, rl_state, rl_babybirthday, rl_birthday, rl_babysex, rl_updatePassword, rl_hospital;
	private ImageView img_head;
	private TextView txt_state, txt_birthday, txt_babybirthday, txt_babysex, txt_birthday_name, txt_babybirthday_name,
			txt_hospital;
	private DisplayImageOptions options;
	/**
	 * Drawable used as the avatar's loading, empty-URI and failure image. onCreate sets it before
	 * Instance builds options, and options reads it, so that order is needed.
	 */
	private int handId;

	/**
	 * sex is 102. It is both the request code sent to the baby-sex dialog and the resultCode
	 * expected back. stateNumber starts at 101 and is replaced by 1 to 4 when the state row
	 * is clicked.
	 */
	private int sex = 102, stateNumber = 101;
	/**
	 * Profile fields copied from the last getBasicData reply. str_state is rewritten to GYG when
	 * the reply's statems is the text null.
	 */
	private String str_state = "", str_sex = "", str_imgpath = "", str_statems = "", str_address = "", str_babysex = "";
	private String str_birthDate = "", str_hospital = "", str_mombirthday = "";
	private Intent intent;
	/**
	 * Set when the state screen is opened without a request code, so that onRestart knows to send
	 * the state chosen there. It is cleared on first use.
	 */
	private boolean isUpdateState = false;
	/**
	 * Set to true or false by the ModifyBasicData callback from the reply's state field, and
	 * returned by updateUserInfo.
	 */
	boolean bl = false;
	/* head */
	private Bitmap bitmap;
	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "photo_head.jpg";
	/* 请求码 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Set to the PHOTO_FILE_NAME file in external storage once the camera returns. The camera only
	 * writes there when storage was mounted at launch.
	 */
	private File tempFile;

	private Button btn_photograph, btn_album, btn_cancel;
	/**
	 * Built lazily by initPopuptWindow. It is set back to null when the popup's root view is
	 * touched, so the next head click builds a new one.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_information_layout);
		// Any Constants.userSex other than the female value, null included, picks the male avatar,
		// because equals is called on the literal.
		handId = "女".equals(Constants.userSex) ? R.drawable.touxiang_nv : R.drawable.touxiang_nan;
		Instance();
	}

	/**
	 * Binds the views and makes this activity their listener. It then builds the avatar image
	 * options and starts the profile fetch, so handId must already be set.
	 */
	private void Instance() {
		this.img_head = (ImageView) this.findViewById(R.id.img_userinfo_head);
		this.rl_head = (RelativeLayout) this.findViewById(R.id.rl_userinfo_head);
		this.rl_state = (RelativeLayout) this.findViewById(R.id.rl_userinfo_state);
		this.rl_babybirthday = (RelativeLayout) this.findViewById(R.id.rl_userinfo_babybirthday);
		this.rl_birthday = (RelativeLayout) this.findViewById(R.id.rl_userinfo_birthday);
		this.rl_babysex = (RelativeLayout) this.findViewById(R.id.rl_userinfo_babysex);
		this.rl_updatePassword = (RelativeLayout) this.findViewById(R.id.rl_userinfo_update_password);
		this.rl_hospital = (RelativeLayout) this.findViewById(R.id.rl_userinfo_hospital);

		this.txt_state = (TextView) this.findViewById(R.id.txt_userinfo_state);
		this.txt_babybirthday = (TextView) this.findViewById(R.id.txt_userinfo_babybirthday);
		this.txt_birthday = (TextView) this.findViewById(R.id.txt_userinfo_birthday);
		this.txt_babysex = (TextView) this.findViewById(R.id.txt_userinfo_babysex);
		this.txt_birthday_name = (TextView) this.findViewById(R.id.txt_userinfo_birthday_name);
		this.txt_babybirthday_name = (TextView) this.findViewById(R.id.txt_userinfo_babybirthday_name);
		this.txt_hospital = (TextView) this.findViewById(R.id.txt_userinfo_hospital);

		this.ll_finish = (LinearLayout) this.findViewById(R.id.ll_information_finish);
		this.rl_head.setOnClickListener(this);
		this.rl_state.setOnClickListener(this);
		this.rl_babybirthday.setOnClickListener(this);
		this.rl_birthday.setOnClickListener(this);
		this.rl_babysex.setOnClickListener(this);
		this.rl_updatePassword.setOnClickListener(this);
		this.rl_hospital.setOnClickListener(this);
		this.ll_finish.setOnClickListener(this);

		// The rows stay hidden until the server state says otherwise.
		this.rl_babybirthday.setVisibility(View.GONE);
		this.rl_babysex.setVisibility(View.GONE);
		this.rl_hospital.setVisibility(View.GONE);

		// RGB_565 stores two bytes per pixel instead of ARGB_8888's four, which halves the
		// avatar's memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(handId).showImageForEmptyUri(handId)
				.showImageOnFail(handId).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		selectUserInfo();
	}

	/**
	 * 获取用户基础信息
	 */
	private void selectUserInfo() {

		// getBasicData takes a one-item argument list that holds only the user id.
		List<String> list = new ArrayList<String>();
		list.add(Constants.uid);
		// All three callbacks below close this dialog, so it does not outlive the request.
		new LodingDialog(this);
		new WebServiceUtil(1, 9, list, "getBasicData",
				new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							// The reply is a JSON array and only its first object is read. An
							// empty array or bad JSON throws into the catch and leaves the fields
							// unchanged.
							JSONObject obj = new JSONArray(result).getJSONObject(0);

							// A reply without sex is treated as no profile: nothing is stored or
							// shown.
							if (obj.has("sex")) {
								str_sex = obj.getString("sex");
								str_imgpath = obj.getString("imgpath");
								str_statems = obj.getString("statems");
								str_state = obj.getString("state");
								str_address = obj.getString("address");
								str_babysex = obj.getString("babysex");
								str_birthDate = obj.getString("birthDate");
								str_hospital = obj.getString("hospital");
								// The server's "n" for mother birthday becomes an empty string,
								// which makes the code below show the grey hint text.
								str_mombirthday = "n".equals(obj.getString("mombirthday")) ? ""
										: obj.getString("mombirthday");

								// The fetched profile is also written to the local database, with
								// the stored phone and username.
								SQLHelper dbHelper = new SQLHelper(UserInfoActivity.this);

								dbHelper.updataUserlogin(Constants.phone, Constants.username, str_state, str_address,
										str_birthDate, str_sex, str_babysex, str_hospital);

								dbHelper.close();
								// Constants.userState gets the state as received, before the check
								// below may rewrite the local copy to GYG.
								Constants.userState = str_state;
								if ("null".equals(str_statems)) {
									txt_state.setText("逛一逛");
									str_state = "GYG";
								} else {
									txt_state.setText(str_statems);
								}

								// YQ shows the birth-date and hospital rows, XMM shows the
								// birth-date and baby-sex rows, and BY hides all three. Each case
								// sets its own label text. Any other code leaves the rows as
								// Instance or the last reply left them.
								if ("YQ".equals(str_state)) {
									rl_babybirthday.setVisibility(View.VISIBLE);
									rl_hospital.setVisibility(View.VISIBLE);
									rl_babysex.setVisibility(View.GONE);
									txt_babybirthday_name.setText("预产期");
									txt_babybirthday.setText(str_birthDate);
									txt_hospital.setText(str_hospital);
								} else if ("XMM".equals(str_state)) {
									rl_hospital.setVisibility(View.GONE);
									rl_babybirthday.setVisibility(View.VISIBLE);
									rl_babysex.setVisibility(View.VISIBLE);
									txt_babybirthday_name.setText("宝宝生日");
									txt_babybirthday.setText(str_birthDate);
									txt_babysex.setText(str_babysex);
								} else if ("BY".equals(str_state)) {
									rl_hospital.setVisibility(View.GONE);
									rl_babybirthday.setVisibility(View.GONE);
									rl_babysex.setVisibility(View.GONE);
								}

								if ("".equals(str_mombirthday)) {
									txt_birthday.setText(Html.fromHtml("<font color='#999999'>未设置</font>"));
								} else {
									txt_birthday.setText(str_mombirthday);
								}

								// Any sex other than the male value gives the birthday row the
								// mother's label.
								if ("男".equals(str_sex)) {
									txt_birthday_name.setText("宝爸生日");
								} else {
									txt_birthday_name.setText("宝妈生日");
								}

								// str_imgpath is appended to a fixed host prefix. If loading
								// fails, options falls back to handId.
								ImageLoader.getInstance().displayImage("http://www.parenting.example" + str_imgpath,
										img_head, options, null);
							}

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
				}, this, "加载中...");
	}

	/**
	 * 修改用户信息
	 */
	private boolean updateUserInfo(List<String> list) {

		// Sends the list built by update. When the reply's state is y, it fetches the profile
		// again so the screen shows the stored values.
		new WebServiceUtil(1, 9, list, "ModifyBasicData",
				new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						try {

							// Unlike getBasicData, this reply is parsed as a single JSON object,
							// not an array.
							JSONObject obj = new JSONObject(result);

							if (obj.has("state")) {
								String state = obj.getString("state");
								if ("y".equals(state)) {
									bl = true;
									selectUserInfo();
								} else {
									bl = false;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// Network and server failures are ignored, and bl keeps its previous value.
					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {

					}
				}, this, "加载中...");
		return bl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_information_finish:
			StartSubjectActivity(3);
			break;
		case R.id.btn_user_head_photograph:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (hasSdcard()) {
				// Without mounted storage no output file is given. The camera result then reaches
				// the no-card toast in onActivityResult.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
			}
			startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			popupWindow.dismiss();
			break;
		case R.id.btn_user_head_album:
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			popupWindow.dismiss();
			break;
		case R.id.btn_user_head_cancel:
			popupWindow.dismiss();
			break;
		case R.id.rl_userinfo_head:
			// getPopupWindow builds the popup only when none exists. An existing one is dismissed
			// first and then shown again here.
			getPopupWindow();
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_userinfo_state:
			isUpdateState = true;
			intent = new Intent(this, CurrentStateActivity.class);
			// The first test reads Constants.userState and the others read the local str_state.
			// With no match, stateNumber keeps its last value, which starts at 101.
			if ("GYG".equals(Constants.userState)) stateNumber = 1;
			else if ("BY".equals(str_state)) stateNumber = 2;
			else if ("YQ".equals(str_state)) stateNumber = 3;
			else if ("XMM".equals(str_state)) stateNumber = 4;
			// The number and a caller tag are also left in Constants for the state screen to read.
			Constants.userNumber = stateNumber;
			Constants.userActivity = "UserInfo";
			Bundle bd = new Bundle();
			bd.putString("State", "user");
			bd.putInt("number", stateNumber);
			intent.putExtra("Bundle", bd);
			// Started without a request code. The chosen state is read back from Constants in
			// onRestart.
			startActivity(intent);
			
			break;
		case R.id.rl_userinfo_babybirthday:// 选择预产期
			intent = new Intent(this, DialogTimeActivity.class);
			bd = new Bundle();
			// 1003 serves as the extra value, the request code and the resultCode that
			// onActivityResult matches for the birth date.
			bd.putInt("times", 1003);

			intent.putExtra("Bundle", bd);
			startActivityForResult(intent, 1003);
			break;
		case R.id.rl_userinfo_babysex:// 宝宝性别
			intent = new Intent(this, SexDialogActivity.class);
			bd = new Bundle();
			bd.putString("hint", "请选择宝宝性别");
			bd.putString("baby", "baby");
			bd.putInt("sex", sex);
			intent.putExtra("Bundle", bd);
			// The request code is sex (102), and the dialog must answer with resultCode 102 for
			// onActivityResult to send the choice.
			startActivityForResult(intent, sex);
			break;
		case R.id.rl_userinfo_birthday:
			intent = new Intent(this, DialogTimeActivity.class);
			bd = new Bundle();
			bd.putInt("times", 1004);

			intent.putExtra("Bundle", bd);
			// 1004 routes the result to the mother birthday slot of update.
			startActivityForResult(intent, 1004);
			break;
		case R.id.rl_userinfo_update_password:
			intent = new Intent(this, UpdatePasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the tab number in Constants.Home_page and brings SubjectActivity forward with
	 * CLEAR_TOP, which removes the activities above an existing instance. It then finishes this
	 * screen.
	 */
	private void StartSubjectActivity(int homePage) {
		Constants.Home_page = homePage;
		intent = new Intent(this, SubjectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// BY and GYG send only the state. YQ adds the date and hospital from Constants plus the
		// current mother birthday, and XMM adds the baby sex and date. For XMM with baby sex 女 the
		// list sent is "", XMM, g, date, "", "", "", uid.
		if (isUpdateState) {
			isUpdateState = false;
			String state = Constants.userState;
			if ("BY".equals(state) || "GYG".equals(state)) {
				txt_state.setText("备孕中");
				update("", state, "", "", "", "", "", Constants.uid);
			} else if ("YQ".equals(state)) {
				String time = Constants.userTime;
				String yiyuan = Constants.userYiyuan;

				update("", state, "", time, str_mombirthday, yiyuan, "", Constants.uid);
			} else if ("XMM".equals(state)) {
				String time = Constants.userTime;
				String babysex = Constants.userSexBaby;
				update("", state, babysex, time, "", "", "", Constants.uid);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results are matched by resultCode before request code. A dialog that answers 1003, 1004,
		// 102 or the current stateNumber is therefore handled before the photo request codes are
		// checked.
		if (resultCode == 1003) {
			String str_time = data.getStringExtra("times");
			update("", "", "", str_time, "", "", "", Constants.uid);
		} else if (resultCode == 1004) {
			String str_times = data.getStringExtra("times");
			update("", "", "", "", str_times, "", "", Constants.uid);
		} else if (resultCode == sex) {
			String sex = data.getStringExtra("sex");
			update("", "", sex, "", "", "", "", Constants.uid);
		} else if (resultCode == stateNumber) {
			String state = Constants.userState;
			if ("BY".equals(state) || "GYG".equals(state)) {
				txt_state.setText("备孕中");
				update("", state, "", "", "", "", "", Constants.uid);
			} else if ("YQ".equals(state)) {
				String time = Constants.userTime;
				String yiyuan = Constants.userYiyuan;

				update("", state, "", time, "", yiyuan, "", Constants.uid);
			} else if ("XMM".equals(state)) {
				String time = Constants.userTime;
				String babysex = Constants.userSexBaby;
				update("", state, babysex, time, "", "", "", Constants.uid);
			}
		} else if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (hasSdcard()) {
				// Rebuilds the same path that was given to the camera intent, so the photo is read
				// from where it was written.
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Utils.Toast(UserInfoActivity.this, "未找到存储卡，无法存储照片！");
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// crop asks for return-data, so the cropped bitmap comes back in the data extra.
				bitmap = data.getParcelableExtra("data");
				img_head.setImageBitmap(bitmap);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// JPEG quality is 40 of 100. The bytes are sent as Base64 text in the first list
				// slot.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
				byte[] bytes = bos.toByteArray();
				String photo = Base64.encodeToString(bytes, Base64.DEFAULT);

				update(photo, "", "", "", "", "", "", Constants.uid);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param base64File
	 *            头像base64
	 * @param state
	 *            状态
	 * @param baybsex
	 *            宝宝性别
	 * @param birthDate
	 *            预产期
	 * @param mombirthday
	 *            宝妈生日
	 * @param hospital
	 *            所在医院
	 * @param address
	 *            所在城市
	 * @param userId
	 *            用户id
	 * 
	 */
	public boolean update(String base64File, String state, String baybsex, String birthDate, String mombirthday,
			String hospital, String address, String userId) {

		// Maps the baby-sex text to b, g or l. Any other value, including the empty string most
		// callers pass, sends an empty code.
		String sex = "";
		if ("男".equals(baybsex)) {
			sex = "b";
		} else if ("女".equals(baybsex)) {
			sex = "g";
		} else if ("龙凤胎".equals(baybsex)) {
			sex = "l";
		}
		// The order is photo, state, sex code, birth date, mother birthday, hospital, address,
		// user id. Callers pass empty strings for the fields they are not changing.
		List<String> list = new ArrayList<String>();
		list.add(base64File);
		list.add(state);
		list.add(sex);
		list.add(birthDate);
		list.add(mombirthday);
		list.add(hospital);
		list.add(address);
		list.add(userId);
		return updateUserInfo(list);
	}

	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.user_head_select, null, false);
		btn_photograph = (Button) popupWindow_view.findViewById(R.id.btn_user_head_photograph);
		btn_album = (Button) popupWindow_view.findViewById(R.id.btn_user_head_album);
		btn_cancel = (Button) popupWindow_view.findViewById(R.id.btn_user_head_cancel);

		btn_photograph.setOnClickListener(this);
		btn_album.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// Full-screen and focusable, so it receives touches and keys while shown.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.setAnimationStyle(R.style.Buttom_Anthology);

		// A touch on the popup's root view, outside the buttons, dismisses the popup and drops it.
		// Returning false lets the event go on.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/*
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Only the mounted state counts; a read-only card returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/*
	 * 剪切图片
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop activity for a square 250 by 250 JPEG, returned inside the result
		// intent and handled under PHOTO_REQUEST_CUT.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, sends the user to tab 3 of SubjectActivity and finishes this
		// screen. Returning true consumes the event.
		StartSubjectActivity(3);
		return true;

	}
}
