/*
 * Collects a baby's birthday and sex, then either saves the birthday through SQLHelper and opens
 * SubjectActivity, or hands both values back to the caller through Constants and an activity
 * result. onCreate reads "State" and "number" from the incoming "Bundle" extra. The birthday field
 * opens DialogTimeActivity for a result, and onActivityResult copies the chosen text back into the
 * field. Tapping one of three images writes a sex code to the database at once and animates that
 * image larger while shrinking the others. The shared field enlarged remembers which image is
 * currently large. The save button runs myStartActivity only when the birthday text is non-empty.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.user.UserInfoActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 填写宝宝信息
 */
public class MengwaInfoActivity extends Activity {

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Button btnbaocun;
	private Intent intent;
	/**
	 * Sent to DialogTimeActivity under the key "times" and then compared with the result code in
	 * onActivityResult, so the picker must return 1001 as its result code for its date to be
	 * accepted.
	 */
	private int times = 1001;
	/**
	 * Result code handed back to the caller in the non-"city" path of myStartActivity.
	 */
	private int number = 0;
	private ImageView imageVlongfeitai, imageVxiaowangzi, imageVxiaogzhu;
	private String baobaoshengri = "";
	/**
	 * Only the exact value "city" selects the database path in myStartActivity; any other value,
	 * including null, takes the return-to-caller path.
	 */
	private String str_state = "";
	private SQLHelper dbHelper;
	private SQLiteDatabase db;
	public static final String TB_NAME = "userinfo";
	String sex;
	/**
	 * Stays empty until an image is tapped, so Constants.userSexBaby receives "" if the user saves
	 * without choosing.
	 */
	private String babysex = "";
	private EditText editbabybirth;
	private AnimationSet mAnimationSet;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mengwainfo);
		intent = getIntent();
		// The launching intent must carry a Bundle extra named "Bundle"; without it bd is null and
		// the next line throws.
		Bundle bd = intent.getBundleExtra("Bundle");
		str_state = bd.getString("State");
		number = bd.getInt("number");
		findbyidmw();
		editbabybirth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Overwrites the shared intent field, so myStartActivity's else branch later
				// reuses this picker intent instead of the launch intent.
				intent = new Intent(MengwaInfoActivity.this,
						DialogTimeActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("times", times);
				intent.putExtra("Bundle", bd);
				// Request code 100 is never checked on return; onActivityResult filters only on
				// the result code.
				startActivityForResult(intent, 100);
			}
		});
		btnbaocun.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				baobaoshengri = editbabybirth.getText().toString();
				if (!"".equals(baobaoshengri)) {
					myStartActivity();
				} else {
					Utils.Toast(MengwaInfoActivity.this, "请选择宝宝生日");
				}

			}
		});
	}

	/**
	 * The "city" branch writes the birthday to the database, sets Constants.Home_page to 1 and
	 * jumps to SubjectActivity. Any other state stores the birthday and sex in static Constants
	 * and returns to the caller with number as the result code.
	 */
	public void myStartActivity() {
		if ("city".equals(str_state)) {
			dbHelper = new SQLHelper(this);
			db = dbHelper.getReadableDatabase();
			dbHelper.updatMengwabirthday(baobaoshengri);
			dbHelper.close();
			Constants.Home_page = 1;
			Intent intent = new Intent();
			intent.setClass(MengwaInfoActivity.this, SubjectActivity.class);
			// If SubjectActivity is already in the task, every activity above it is finished
			// rather than stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			intent.setClass(MengwaInfoActivity.this, UserInfoActivity.class);
			Constants.userTime = baobaoshengri;
			Constants.userSexBaby = babysex;
			// The caller receives number as resultCode; the birthday and sex travel through
			// Constants, not as extras on this intent.
			setResult(number, intent);
			finish();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == times) {
			String time = data.getStringExtra("times");
			// An empty result leaves the field as it was.
			if(!"".equals(time)){
				editbabybirth.setText(time);
			}
		}
	}

	private void findbyidmw() {
		editbabybirth = (EditText) findViewById(R.id.editbabybirth);
		btnbaocun = (Button) findViewById(R.id.btn_mwbaocun);
		imageVxiaogzhu = (ImageView) findViewById(R.id.imageVxiaogzhu);
		imageVxiaowangzi = (ImageView) findViewById(R.id.imageVxiaowangzi);
		imageVlongfeitai = (ImageView) findViewById(R.id.imageVlongfeitai);
		// Each image gets its own listener class, and all three share the enlarged field to
		// coordinate the animations.
		imageVlongfeitai.setOnClickListener(new imageVlongfeitai());
		imageVxiaowangzi.setOnClickListener(new imageVxiaowangzi());
		imageVxiaogzhu.setOnClickListener(new imageVxiaogzhu());

	}

	/**
	 * Scales width and height independently, so the aspect ratio is not kept. For example, a
	 * 200x100 bitmap resized to 100x100 gives scaleWidth 0.5 and scaleHeight 1.0.
	 */
	public static Drawable resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The final true enables bilinear filtering while scaling.
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return new BitmapDrawable(resizedBitmap);
	}

	/**
	 * 0 means no image chosen yet, 1 xiaowangzi, 2 xiaogzhu and 3 longfeitai; iamgeviewFangda
	 * reads it to pick its pivot.
	 */
	int enlarged = 0;

	public class imageVlongfeitai implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the image that was enlarged before is shrunk; from state 0 both others are
			// shrunk. A repeat tap (enlarged already 3) also lands in the else branch.
			if (enlarged == 2) {
				enlarged = 3;
				iamgeviewSuoxiao(imageVxiaogzhu);
			} else if (enlarged == 1) {
				enlarged = 3;
				iamgeviewSuoxiao(imageVxiaowangzi);
			} else {
				enlarged = 3;
				iamgeviewSuoxiao(imageVxiaowangzi);
				iamgeviewSuoxiao(imageVxiaogzhu);
			}
			// Must run after enlarged is updated, because the pivot of the grow animation depends
			// on the new value.
			iamgeviewFangda(v);
			String sexCode = "l";
			babysex = "龙凤胎";
			dbHelper = new SQLHelper(MengwaInfoActivity.this);
			db = dbHelper.getReadableDatabase();
			// The sex code is written on every tap, independently of the save button.
			dbHelper.updatMengwasex(sexCode);
		    dbHelper.close();

		}

	}

	public class imageVxiaogzhu implements OnClickListener {

		@Override
		public void onClick(View v) {

			// A repeat tap on this image (enlarged already 2) falls to the else branch, shrinks
			// both others again and re-enlarges this one.
			if (enlarged == 1) {
				enlarged = 2;
				iamgeviewSuoxiao(imageVxiaowangzi);
			} else if (enlarged == 3) {
				enlarged = 2;
				iamgeviewSuoxiao(imageVlongfeitai);
			} else {
				enlarged = 2;
				iamgeviewSuoxiao(imageVlongfeitai);
				iamgeviewSuoxiao(imageVxiaowangzi);
			}
			iamgeviewFangda(v);
			String sexCode = "g";
			babysex = "女";
			dbHelper = new SQLHelper(MengwaInfoActivity.this);
			db = dbHelper.getReadableDatabase();
			dbHelper.updatMengwasex(sexCode);
		    dbHelper.close();

		}

	}

	public class imageVxiaowangzi implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Mirrors the other listeners: shrink only the previously enlarged image, or both
			// others when the state is 0 or already 1.
			if (enlarged == 2) {
				enlarged = 1;
				iamgeviewSuoxiao(imageVxiaogzhu);
			} else if (enlarged == 3) {
				enlarged = 1;
				iamgeviewSuoxiao(imageVlongfeitai);
			} else {
				enlarged = 1;
				iamgeviewSuoxiao(imageVlongfeitai);
				iamgeviewSuoxiao(imageVxiaogzhu);
			}
			iamgeviewFangda(v);
			String sexCode = "b";
			babysex = "男";
			dbHelper = new SQLHelper(MengwaInfoActivity.this);
			db = dbHelper.getReadableDatabase();
			dbHelper.updatMengwasex(sexCode);
		    dbHelper.close();


		}

	}

	/**
	 * Shrinks a view to 80% about its centre over 300 ms; the animation always starts from full
	 * size 1.0, whatever scale the view was showing before.
	 */
	private void iamgeviewSuoxiao(View v) {
		AnimationSet animationSet = new AnimationSet(true);
		float fx = 0.5f;
		float fy = 0.5f;
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
				Animation.RELATIVE_TO_SELF, fx, Animation.RELATIVE_TO_SELF, fy);
		scaleAnimation.setDuration(300);
		animationSet.addAnimation(scaleAnimation);

		// Without fill-after the view would snap back to full size when the animation ends.
		animationSet.setFillAfter(true);
		v.startAnimation(animationSet);
		mAnimationSet = animationSet;
	}

	/**
	 * Grows a view to 140% over 300 ms. The pivot follows enlarged: 1 pins the left edge, 2 pins
	 * the right edge, and 3 or 0 uses the centre. For a 100px-wide view pinned at the left, the
	 * right edge moves out to 140px.
	 */
	private void iamgeviewFangda(View v) {
		AnimationSet animationSet = new AnimationSet(true);
		float fx = 0.5f;
		float fy = 0.5f;
		if (enlarged == 1) {
			fx = 0.0f;
			fy = 0.5f;
		} else if (enlarged == 2) {
			fx = 1.0f;
			fy = 0.5f;
		} else if (enlarged == 3) {
			fx = 0.5f;
			fy = 0.5f;
		}
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
				Animation.RELATIVE_TO_SELF, fx, Animation.RELATIVE_TO_SELF, fy);
		scaleAnimation.setDuration(300);
		animationSet.addAnimation(scaleAnimation);

		animationSet.setFillAfter(true);
		v.startAnimation(animationSet);
		mAnimationSet = animationSet;
	}

	/**
	 * Splits on splite, which is a regular expression, and parses each part into a fixed five-slot
	 * array; unused slots stay 0. For example, "12:30" with ":" gives [12,30,0,0,0]. A null or
	 * empty string returns all zeros. More than five parts overflows the array, and a non-numeric
	 * part throws NumberFormatException.
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		int[] date = new int[5];
		int position = 0;
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			for (String temp : dates) {
				date[position] = Integer.valueOf(temp);
				position++;
			}
		}
		return date;
	}

}
