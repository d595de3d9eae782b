/*
 * Redeems a gift code. The user types a code, and the submit area sends the logged-in uid and the
 * code to the web service "giftForUse". A reply whose "state" is "0" shows its "msg" as a toast
 * and keeps the input visible. Any other state stores "msg" under "integral", hides the input and
 * the submit area, and shows a hint with the points from "integral". The activate button brings
 * back an empty input for another code, and the bottom tabs set Constants.Home_page and return to
 * SubjectActivity. One onClick handles every clickable view by switching on its id.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活码
 */
public class IndexActivationCodeActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_finish, ll_submit, ll_home, ll_course, ll_user; // 返回 、提交、底部导航
    private TextView txt_hint; // 提示
    private RelativeLayout rl_hint; // 提示布局
    private EditText ed_code; // 输入框
    private Button btn_finish, btn_course; // 关闭、激活
    /**
     * Refilled from the input on each submit and read by activationCode when it builds the
     * request.
     */
    private String code = ""; // 礼券码
    /**
     * Unused in this class.
     */
    private int page = 201; // 请求码
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activation_code_layout);
        initView();
    }

    // 初始化视图
    private void initView() {
        // 返回
        ll_finish = (LinearLayout) findViewById(R.id.ll_code_finish);

        // 提交
        ll_submit = (LinearLayout) findViewById(R.id.ll_code_submit);

        // 输入框
        ed_code = (EditText) findViewById(R.id.ed_code);

        // 首页
        ll_home = (LinearLayout) findViewById(R.id.ll_conduct_home);

        // 课程
        ll_course = (LinearLayout) findViewById(R.id.ll_conduct_course);

        // 个人
        ll_user = (LinearLayout) findViewById(R.id.ll_conduct_user);

        // 激活
        btn_course = (Button) findViewById(R.id.btn_code_course);

        // 关闭
        btn_finish = (Button) findViewById(R.id.btn_code_finish);

        // 提示
        txt_hint = (TextView) findViewById(R.id.txt_code_hint);

        // 提示布局
        rl_hint = (RelativeLayout) findViewById(R.id.rl_code_hint);

        // 底部导航
        ll_home.setOnClickListener(this);
        ll_course.setOnClickListener(this);
        ll_user.setOnClickListener(this);

        // 返回
        ll_finish.setOnClickListener(this);
        // 提交
        ll_submit.setOnClickListener(this);
        // 关闭
        btn_finish.setOnClickListener(this);
        // 激活
        btn_course.setOnClickListener(this);

        // Starts in entry mode, with the input shown and the result hint hidden.
        ed_code.setVisibility(View.VISIBLE); // 显示输入框
        rl_hint.setVisibility(View.GONE); // 隐藏布局

    }

    @Override
    public void onClick(View v) {
        // Each view registered in initView maps to one case; any other id reaches default and does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_conduct_home: // 首页
                StartSubjectActivity(1);
                break;
            case R.id.ll_conduct_course: // 课程
                StartSubjectActivity(2);
                break;
            case R.id.ll_conduct_user: // 个人
                StartSubjectActivity(3);
                break;
            case R.id.ll_code_finish: // 返回
                finish();
                break;
            case R.id.ll_code_submit: // 提交礼券码
                // Input made only of spaces is not "" and passes the empty check.
                code = ed_code.getText().toString();
                if ("".equals(code)) { // 空
                    Utils.Toast(this, "礼券码不能为空");
                } else { // 不为空
                    // Constants.uid equal to "" means no user is logged in, so nothing is sent.
                    if ("".equals(Constants.uid)) { // 判断登录
                        Utils.Toast(this, "没有登录");
                    } else {
                        activationCode();
                    }
                }
                break;
            case R.id.btn_code_course: // 激活
                // Returns to entry mode after a redemption so another code can be typed.
                ed_code.setVisibility(View.VISIBLE);
                ll_submit.setVisibility(View.VISIBLE);
                rl_hint.setVisibility(View.GONE);
                ed_code.setText("");
                break;
            case R.id.btn_code_finish: // 关闭
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Stores tab number 1, 2 or 3 in the shared static Constants.Home_page, then starts
     * SubjectActivity and closes this screen.
     */
    private void StartSubjectActivity(int home) {
        Constants.Home_page = home;
        intent = new Intent(this, SubjectActivity.class);
        // With CLEAR_TOP, if SubjectActivity is already in the task, the activities above it are
        // finished rather than stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /*
     * 激活码接口
     */
    private void activationCode() {
        // Parameter order matters: the uid comes first, then the code.
        List<String> list = new ArrayList<>();
        list.add(Constants.uid);
        list.add(code);
        new WebServiceUtil(1, 9, list, "giftForUse", new WebServiceUtil.CallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A reply without "state" changes nothing on screen.
                    if (obj.has("state")) { // 判断
                        // State "0" means the code was refused; the server's message is shown and
                        // entry mode is kept.
                        if ("0".equals(obj.get("state"))) {
                            Utils.Toast(IndexActivationCodeActivity.this, obj.get("msg").toString());
                            ed_code.setVisibility(View.VISIBLE);
                            ll_submit.setVisibility(View.VISIBLE);
                            rl_hint.setVisibility(View.GONE);
                        } else {
                            // Saves the reply's "msg" under the key "integral"; the hint below
                            // reads the separate "integral" field of the same reply.
                            Utils.storedData("integral", obj.get("msg").toString());
                            ed_code.setVisibility(View.GONE);
                            ll_submit.setVisibility(View.GONE);
                            rl_hint.setVisibility(View.VISIBLE);
                            // For an integral of 50 the hint reads "您的账户增加了50积分", then a line
                            // break and the points-mall line.
                            txt_hint.setText("您的账户增加了" + obj.get("integral") + "积分\n" + "积分可以在积分商城兑换课程/信息");
                        }
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "msg", is only logged and the screen
                    // stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void netWorkFaild(String result) {
            }

            @Override
            public void faild(String result) {
            }
        }, IndexActivationCodeActivity.this, "加载中...");
    }
}
