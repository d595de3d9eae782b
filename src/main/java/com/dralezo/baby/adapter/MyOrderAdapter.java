/*
 * Binds order entries to rows for SimpleBaseAdapter. The constructor stores the list and layout id
 * and builds one set of image options shared by every row. getItemView fills each row with price,
 * amount, title and a picture that the Universal Image Loader singleton loads asynchronously.
 * Count, item and id are read straight from the stored list, so that list must be non-null and
 * must be the object that callers change.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.OrderEntity;

import java.util.List;

public class MyOrderAdapter extends SimpleBaseAdapter<OrderEntity> {

    private Context context;
    private List<OrderEntity> list;
    private LayoutInflater mInflater;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    private int layoutID;

    public MyOrderAdapter(Context context, List<OrderEntity> list_Map,
                          int layoutID) {
        super(context, list_Map);
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list_Map;
        this.layoutID = layoutID;
        // All three placeholders use the same drawable, so loading, empty and failed images look
        // alike. RGB_565 decoding uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.background_null)
                // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.background_null)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.background_null)
                // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes whenever entries move.
        return position;
    }

    @Override
    public int getItemResource() {
        return layoutID;
    }

    @Override
    public View getItemView(int position, View convertView,
                               ViewHolder holder) {
        OrderEntity order = list.get(position);
        // When no view is supplied, item_list_order is inflated here directly, not the layout id
        // returned by getItemResource.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_list_order, null);
        }
        ImageView img_title = (ImageView) convertView
                .findViewById(R.id.img_item_order);
        TextView txt_title = (TextView) convertView
                .findViewById(R.id.txt_item_order_title);
        TextView txt_munber = (TextView) convertView
                .findViewById(R.id.txt_item_order_number);
        TextView txt_money = (TextView) convertView
                .findViewById(R.id.txt_item_order_money);
        txt_money.setText(order.getPricems());
        // The amount follows a fixed label and a full-width space.
        txt_munber.setText("数量　" + order.getAmount());
        txt_title.setText(order.getTitle());

        // Any exception from the loader is swallowed, so the row is still returned with its text
        // filled in.
        try {
            ImageLoader.getInstance().displayImage(
                    "http://www.sample-host.example" + order.getImgpath(), img_title,
                    options, null);
        } catch (Exception e) {
        }
        return convertView;
    }
}
