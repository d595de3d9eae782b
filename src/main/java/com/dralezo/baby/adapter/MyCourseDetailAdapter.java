/*
 * Binds course video entries to rows and decides, for each row, which price icon shows, whether
 * progress or a done marker appears, whether a selection checkbox is offered, and the title
 * colour. Purchase state comes from the constructor's buy type and end time. Download state comes
 * from the entity's progress string and from FileDownloadUtil checks on the local path, and
 * download mode from the static Constants.isDownload flag. The static isSelected map is shared
 * across instances, and each new adapter replaces what the static getter returns.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.CourseDetailVideosEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.FileDownloadUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: MyCourseDetailAdapter 
 * @Description: 课程详细adapter
 *
 */
public class MyCourseDetailAdapter extends SimpleBaseAdapter<CourseDetailVideosEntity> {
	private LayoutInflater mInflater;
	private int layoutID;
	private Context context;
	private List<CourseDetailVideosEntity> list;
	/**
	 * Keyed by row index; replaced by every constructor call and by setIsSelected.
	 */
	private static HashMap<Integer,Boolean> isSelected;
	private boolean bl_isDownload = false;
	private String buytype = "";
	private String endTime = "";

	public MyCourseDetailAdapter(Context context, List<CourseDetailVideosEntity> list_Map, int layoutID, boolean bl,String type,String time) {
		super(context, list_Map);
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list_Map;
		this.layoutID = layoutID;
		bl_isDownload = bl;
		buytype = type;
		endTime = time;
		
		isSelected = new HashMap<Integer,Boolean>();
		initDate();
	}
	
	//初始化isSelected的数据  
    private void initDate(){  
        for (int i = 0; i < list.size(); i++) {  
            // Even indexes start false and odd ones true, e.g. five videos give {0:false, 1:true,
            // 2:false, 3:true, 4:false}.
            if(i%2==0){  
                getIsSelected().put(i, false);  
            }else{  
                getIsSelected().put(i, true);  
            }  
        } 
    }  
	
    public static HashMap<Integer,Boolean> getIsSelected() {  
        return isSelected;  
    }  
  
    public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {  
    	MyCourseDetailAdapter.isSelected = isSelected;  
    }  
    
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemResource() {
		return layoutID;
	}

	public View getItemView(final int position, View convertView,SimpleBaseAdapter<CourseDetailVideosEntity>.ViewHolder holder) {
		// Inflates item_list_course_detail whenever no view is passed, whatever layoutID
		// getItemResource reports.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_course_detail,null);
		}
		CourseDetailVideosEntity entity = list.get(position);
		convertView.setVisibility(View.VISIBLE);
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_course_video_item_all);
		TextView txt_title = (TextView) convertView.findViewById(R.id.txt_course_video_item_title);
		ImageView img_jg = (ImageView) convertView.findViewById(R.id.img_course_video_item_jg);
		ImageView img_j = (ImageView) convertView.findViewById(R.id.img_course_video_item_j);
		CheckBox ckb = (CheckBox) convertView.findViewById(R.id.ckb_course_video_item);
		ImageView img_loading = (ImageView) convertView.findViewById(R.id.img_course_video_item_loading);
		TextView txt_loading = (TextView) convertView.findViewById(R.id.txt_course_video_item_loading);
		
		// Buy type "b1" or a positive end time shows img_j for every video; otherwise only videos
		// whose charge is "n" do, and the rest show img_jg. endTime must parse as an integer
		// whenever buytype is not "b1", or parseInt throws NumberFormatException.
		if("b1".equals(buytype)) {
			img_jg.setVisibility(View.GONE);
			img_j.setVisibility(View.VISIBLE);
		} else {
			if (Integer.parseInt(endTime) > 0) {
				img_jg.setVisibility(View.GONE);
				img_j.setVisibility(View.VISIBLE);
			} else{
				if("n".equals(entity.getCharge())) {
					img_jg.setVisibility(View.GONE);
					img_j.setVisibility(View.VISIBLE);
				} else {
					img_jg.setVisibility(View.VISIBLE);
					img_j.setVisibility(View.GONE);
				}
			}
		}
		txt_title.setText(entity.getDescription());
		// The checkbox and both progress views start hidden so a recycled row drops the previous
		// video's state; later steps turn on only what applies.
		ckb.setVisibility(View.GONE);
		img_loading.setVisibility(View.GONE);
		txt_loading.setVisibility(View.GONE);
		
		// Empty means no download. A non-empty value must be an integer: "96" counts as complete
		// and shows the done image, while "40" shows the text "40%".
		if(!"".equals(entity.getDownload_Progress())) {
			if(Integer.parseInt(entity.getDownload_Progress())>95){
				img_loading.setVisibility(View.VISIBLE);
			} else {
				txt_loading.setVisibility(View.VISIBLE);
				txt_loading.setText(entity.getDownload_Progress()+"%");
			}
		}
		ckb.setChecked(entity.isChoice()); 
		
		// Stays empty when getPath throws, which skips both local-file checks below.
		String path = "";
		try {
			path = FileDownloadUtil.getPath(context, "http://www.babycourse.example"+entity.getCoursePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!"".equals(path)) {
			// The local-file check can override the progress result above: a file that passes
			// shows the done image, and otherwise the image turns invisible but keeps its space.
			if(FileDownloadUtil.initDownPath(path)){
				img_loading.setVisibility(View.VISIBLE);
			}
			else{
				img_loading.setVisibility(View.INVISIBLE);
			}
		}
		// In download mode every row offers the checkbox except those whose local file already
		// passes initDownPath, which keep the space but hide the box.
		if(Constants.isDownload) {
			ckb.setVisibility(View.VISIBLE);
	
			if(!"".equals(path)) {
				if(FileDownloadUtil.initDownPath(path)){
					ckb.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			ckb.setVisibility(View.GONE);
		}
		 
		// A selected entity gets the highlight colour, and any other gets gray.
		if (entity.isSelected()) {
			txt_title.setTextColor(Color.parseColor("#FF9d15"));
		} else {
			txt_title.setTextColor(Color.parseColor("#999999"));
		} 
		return convertView;
	}
}
