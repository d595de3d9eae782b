/*
 * Binds a list of tips to rows that each show a title, a description and an optional picture.
 * getView inflates the row layout only when no view is offered for reuse, and keeps the three
 * child views in a ViewHolder stored as the view's tag, so later calls only rebind text and image.
 * Pictures load asynchronously through the shared ImageLoader, using the display options built in
 * the constructor.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.IndexRecommendList;

import java.util.List;

/**
 * 首页ListView适配器
 * 
 */

public class MyTipAdapter extends BaseAdapter {
	private Context context;
	private List<IndexRecommendList.Tip> list;
	private DisplayImageOptions options;
    public MyTipAdapter(Context context, List<IndexRecommendList.Tip> list) {
        this.context = context;
        this.list = list;
        // The loading, empty-URI and failure states all show the same blank drawable. RGB_565
        // decoding uses two bytes per pixel instead of the four used by ARGB_8888.
        options = new DisplayImageOptions.Builder()
		    	.showImageOnLoading(R.drawable.background_null)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.background_null)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.background_null) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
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
        // The row position doubles as the id, so ids follow positions rather than items.
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 缓存没有数据，走这个方法
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.indextip_listviewitem, null);
            // 创建ViewHolder对象，并初始化内部控件
            holder = new ViewHolder();
            holder.imageVTip = (ImageView) convertView
                    .findViewById(R.id.ImageViewTip);
            holder.TextViewTipBT = (TextView) convertView
                    .findViewById(R.id.TextViewTipBT);
            holder.TextViewTipDepict = (TextView) convertView
                    .findViewById(R.id.TextViewTipDepict);
            // 将ViewHolder绑定到convertView
            convertView.setTag(holder);
        } else {
            // 缓存里有数据，走这个方法
            holder = (ViewHolder) convertView.getTag();
        } 
        // 设置控件属性值
        holder.imageVTip.setImageResource(R.drawable.background_null);
        // Title and depict must be non-null or toString throws.
        holder.TextViewTipBT.setText(list.get(position).getTitle().toString());
        holder.TextViewTipDepict.setText(list.get(position).getDepict().toString()); 
		// A stored path of "n" means no picture, so the image is collapsed. A null path leaves
		// visibility as the reused row had it, with the blank placeholder set above. Any other
		// path is appended to the fixed host and loaded.
		if ("n".equals(list.get(position).getImgpath())){
			holder.imageVTip.setVisibility(View.GONE);
		}else if(list.get(position).getImgpath()!=null){
			holder.imageVTip.setVisibility(View.VISIBLE);
	    	ImageLoader.getInstance().displayImage("http://www.kidsclub.example"+list.get(position).getImgpath(), holder.imageVTip, options, null);
        }
        return convertView;
    }
    /**
     * Holds the three child views of one row, so findViewById runs only when the row is first
     * inflated.
     */
    class ViewHolder {
		ImageView imageVTip;
		TextView TextViewTipBT;
		TextView TextViewTipDepict;
	}
}
