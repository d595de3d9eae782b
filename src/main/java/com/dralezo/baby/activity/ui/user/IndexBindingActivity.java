/*
 * Handles phone binding. onCreate reads "bandid" from the Intent: an empty value or "n" shows the
 * entry form and send button, and any other value shows the bound panel and asks "bandingNickname"
 * for that user's nickname. Sending checks that the phone is non-empty and 8 to 15 characters
 * long, then posts the uid and phone to "banding". The reply's state and msg are kept in fields,
 * and DialogHintActivity is opened for a result with a success or failure title. onActivityResult
 * then uses the saved state to close the screen after success or clear the phone field after
 * failure.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.DialogHintActivity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 绑定电话
 */
public class IndexBindingActivity extends Activity {
    private TextView txt_invitation, txt_name;
    private LinearLayout ll_finish, ll_name, ll_null;
    private Intent intent;//界面切换
    private EditText ed_phone;
    private String phone = ""; // 电话
    /**
     * Used both as the request code and as the "page" extra for the hint dialog, and
     * onActivityResult compares the returned result code with it.
     */
    private int page = 202;
    /**
     * Set in userBinding's callback and read again in onActivityResult, so it must stay a field.
     */
    private String state = ""; // 状态
    private String msg = ""; // 信息
    private String bandid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_binding_layout);
        // getStringExtra gives null when the extra is absent; null matches neither "" nor "n"
        // below, so it takes the bound branch.
        bandid = getIntent().getStringExtra("bandid");
        initView();
    }

    //初始化组件
    private void initView() {
        //发送邀请码
        txt_invitation = (TextView) findViewById(R.id.txt_binding_invitation);

        // 绑定用户昵称
        txt_name = (TextView) findViewById(R.id.txt_binding_name);

        //返回
        ll_finish = (LinearLayout) findViewById(R.id.ll_binding_finish);

        // 已绑定界面
        ll_name = (LinearLayout) findViewById(R.id.ll_binding_name);

        // 没有绑定
        ll_null = (LinearLayout) findViewById(R.id.ll_binding_null);

        // 电话
        ed_phone = (EditText) findViewById(R.id.ed_binding_phone);

        // 发送邀请码
        txt_invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JudgePhone(); // 判断电话
            }
        });
        //	返回键
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both panels and the send button are hidden first, so only the one chosen below becomes
        // visible.
        ll_name.setVisibility(View.GONE); // 隐藏已绑定布局
        ll_null.setVisibility(View.GONE); // 隐藏绑定布局
        txt_invitation.setVisibility(View.GONE); // 隐藏发送按钮
        // For example, bandid "n" shows the form, while "123" shows the bound panel and loads that
        // user's nickname.
        if ("".equals(bandid) || "n".equals(bandid)) { // 未绑定
            ll_null.setVisibility(View.VISIBLE); // 显示绑定布局
            txt_invitation.setVisibility(View.VISIBLE); // 显示发送按钮
        } else { // 已绑定
            ll_name.setVisibility(View.VISIBLE); // 显示已绑定布局
            bandingNickname();
        }
    }

    // 判断电话
    private void JudgePhone() {
        phone = ed_phone.getText().toString();
        if ("".equals(phone)) {// 判断空
            Utils.Toast(this, "电话号码不能为空");
        } else {
            // Length counts characters, not digits; "1234567" (7) is refused and "12345678" (8)
            // passes.
            if (phone.length() < 8 || phone.length() > 15) { // 判断长度
                Utils.Toast(this, "请输入正确的电话格式");
            } else {
                userBinding();// 绑定电话
            }
        }
    }

    // 绑定电话
    private void userBinding() {
        List<String> list = new ArrayList<>();
        list.add(Constants.uid);
        list.add(phone);
        new WebServiceUtil(1, 9, list, "banding", new WebServiceUtil.CallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Without "state" no dialog opens; a missing "msg" makes getString throw, and
                    // the catch below ends the callback with no dialog.
                    if (obj.has("state")) { // 判断集合中是否有“state”
                        state = obj.getString("state"); // 获取state的值
                        msg = obj.getString("msg"); // 获取msg的值
                        intent = new Intent(IndexBindingActivity.this, DialogHintActivity.class); // 页面跳转
                        Bundle bd = new Bundle(); // 创建一个bundle对象
                        // 根据状态确定弹出的提示
                        if ("0".equals(state)) {
                            bd.putString("title", "邀请码发送成功");
                            bd.putString("hint", "对方注册时填写此邀请码，并成功注册，将自动与您的帐号绑定。");
                        } else {
                            bd.putString("title", "邀请码发送失败");
                            bd.putString("hint", "请重新填写绑定电话");
                        }
                        bd.putInt("page", page); // 设置跳转的页面
                        bd.putInt("number", 1);
                        intent.putExtra("Bundle", bd); // 加入intent
                        // The request code is page (202), the same value put in the bundle.
                        startActivityForResult(intent, page); // 跳转页面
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
        }, this, "加载中...");
    }

    /*
	 * 获取绑定用户的昵称
	 */
    private void bandingNickname() {
        List<String> list = new ArrayList<>();
        list.add(bandid);
        // The request carries only the bound user's id.
        new WebServiceUtil(1, 9, list, "bandingNickname", new WebServiceUtil.CallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Without a "nickname" key the name text keeps what the layout set.
                    if (obj.has("nickname")) { // 判断是否有返回值
                        txt_name.setText(obj.getString("nickname"));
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
        }, this, "加载中...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is compared with page, so only a dialog that
        // returns 202 as its result reaches this branch.
        if (resultCode == page) { // 判断界面跳转的返回值
            // state still holds the value from the last "banding" reply, which decides whether to
            // leave or retry.
            if ("0".equals(state)) {
                finish();
            } else {
                ed_phone.setText("");
            }
        }
    }
}
