/*
 * Shows one message-center entry. onCreate reads the message id from the launching Intent, binds
 * the title, time and content views and the close button, then sends that id to the web service
 * "MyInsideletterDetails". Gson parses the reply as a list of UserInformationEntity, and only the
 * first element fills the three text views; a null or empty list leaves them as the layout set
 * them. All three callbacks close the loading dialog, so it goes away whether the request succeeds
 * or fails.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.UserInformationEntity;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息中心的详情
 */
public class DetailInformationActivity extends Activity {
    private LinearLayout ll_finish;
    private TextView txt_title, txt_time, txt_content;
    private List<UserInformationEntity> list; // 返回的消息列表
    private UserInformationEntity entity; // 实体类对象
    /**
     * Stays "" only until onCreate; getStringExtra returns null when the Intent has no "id" extra,
     * and that null is then put into the request list.
     */
    private String id = ""; // 消息的id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information_detail);
        // Must run before selectInformation, which adds this id to the request parameters.
        id = getIntent().getStringExtra("id");
        initView(); // 初始化工具
        selectInformation(); // 查询数据
    }

    // 初始化工具
    private void initView() {
        //关闭按钮
        ll_finish = (LinearLayout) findViewById(R.id.ll_information_finish);
        //标题
        txt_title = (TextView) findViewById(R.id.txt_information_title);
        //时间
        txt_time = (TextView) findViewById(R.id.txt_information_time);
        //详情
        txt_content = (TextView) findViewById(R.id.txt_information_content);

        //关闭按钮
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
     * 查询消息
     */
    private void selectInformation() {
        // Request parameters are passed by position; the message id is the only one.
        List<String> ls = new ArrayList<>();
        ls.add(id);
        LodingDialog lodingDialog = new LodingDialog(this);
        new WebServiceUtil(1, 9, ls, "MyInsideletterDetails", new WebServiceUtil.CallBack() {
            @Override
            public void success(String result) {
                LodingDialog.closeDialog();
                // The anonymous TypeToken subclass keeps the generic
                // LinkedList<UserInformationEntity> type at runtime, so Gson builds typed elements
                // instead of maps.
                Type listType = new TypeToken<LinkedList<UserInformationEntity>>() {
                }.getType();
                Gson gson = new Gson();
                list = gson.fromJson(result, listType);

                // Guards list.get(0) against a null result (Gson returns null for an empty reply)
                // and against an empty list.
                if (list != null && list.size() > 0) {
                    entity = list.get(0);
                    txt_title.setText(entity.getTitle());
                    txt_time.setText(entity.getDates());
                    txt_content.setText(entity.getContent());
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
}
