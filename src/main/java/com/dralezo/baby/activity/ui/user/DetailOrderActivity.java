/*
 * Shows one order's details. onCreate takes the order id from the "id" entry of a Bundle stored
 * under the extra key "Bundle", sets up the views and the image options, then queries the web
 * service "myOrderDetails". Gson parses the reply into a single OrderEntity. addInformation copies
 * it into the title, quantity, price, order number and time views, and loads its picture through
 * the shared ImageLoader from a fixed host plus the entity's image path. Each callback closes the
 * loading dialog first.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.OrderEntity;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class DetailOrderActivity extends Activity {
    private LinearLayout ll_finish;
    private TextView txt_title, txt_time, txt_no, txt_number, txt_money;
    private OrderEntity entity; // 实体类
    private String id = ""; // id
    /**
     * Built once in initView and reused for the displayImage call, so placeholders and caching are
     * set in one place.
     */
    private DisplayImageOptions options;
    private ImageView img_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_detail);
        // The id sits in a nested Bundle, so callers must put it under the extra "Bundle" rather
        // than as a plain "id" extra.
        id = getIntent().getBundleExtra("Bundle").getString("id");
        initView();
        SelectOrder();
    }

    // 初始化工具
    private void initView() {
        //关闭按钮
        ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
        // 图片
        img_title = (ImageView) findViewById(R.id.img_order_title);
        //标题
        txt_title = (TextView) findViewById(R.id.txt_order_title);
        // 数量
        txt_number = (TextView) findViewById(R.id.txt_order_number);
        // 价格
        txt_money = (TextView) findViewById(R.id.txt_order_money);
        //订单号
        txt_no = (TextView) findViewById(R.id.txt_order_no);
        //时间
        txt_time = (TextView) findViewById(R.id.txt_order_time);

        //关闭按钮
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One placeholder covers loading, an empty URI and a failed load; RGB_565 uses two bytes
        // per pixel instead of four for ARGB_8888, halving bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.background_null) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.background_null)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.background_null) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();// 构建完成
    }

    // 显示数据
    private void addInformation() {
        // Gson yields null for an empty reply, and then the views keep their layout contents.
        if (entity != null) {
            txt_title.setText(entity.getTitle());

            txt_number.setText("数量　" + entity.getAmount());
            txt_money.setText(entity.getPricems());

            txt_no.setText(entity.getOrderNo());

            txt_time.setText(entity.getTimes());

            // The image path is appended to the host with no separator added, so it must carry its
            // own leading slash.
            ImageLoader.getInstance().displayImage("http://www.babyapp.example" + entity.getImgpath(), img_title, options, null);
        }
    }

    /*
    * 查询订单
    */
    private void SelectOrder() {
        List<String> ls = new ArrayList<>();
        ls.add(id);
        LodingDialog lodingDialog = new LodingDialog(this);
        new WebServiceUtil(1, 9, ls, "myOrderDetails", new WebServiceUtil.CallBack() {
            @Override
            public void success(String result) {
                LodingDialog.closeDialog();
                // The reply is read as a single JSON object, not as a list like the message detail
                // reply.
                Type entityType = new TypeToken<OrderEntity>() {
                }.getType();
                Gson gson = new Gson();
                entity = gson.fromJson(result, entityType);
                // Called only after entity is assigned, so the views show the fresh result.
                addInformation();// 显示数据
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
