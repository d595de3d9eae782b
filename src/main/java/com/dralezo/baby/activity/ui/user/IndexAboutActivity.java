/*
 * Shows the about screen. onCreate inflates the layout without a title bar, then initView looks up
 * the views, makes the close area finish the activity and writes the value from Utils.getVersion
 * into the version text.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.utils.Utils;

/*
 * 关于us
 */
public class IndexAboutActivity extends Activity {
    private TextView txt_banben, txt_jiesao;
    private RelativeLayout rl_finish;
    private Button btn_guanzhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_layout);
        initView();
    }

    //初始化视图
    private void initView() {
        txt_banben = (TextView) findViewById(R.id.txt_yzt_banben);
        txt_jiesao = (TextView) findViewById(R.id.txt_yzt_jiesao);
        rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
        btn_guanzhu = (Button) findViewById(R.id.btn_yzt_guanzhu);

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The version is the only text set in code; the introduction text keeps what the layout
        // gives it.
        txt_banben.setText(Utils.getVersion(this));
    }

}
