/*
 * Builds one list row per course-detail entry and reuses each inflated row through a holder kept
 * in the row's tag. Each row gets a two-digit number from its position and the entry's
 * description. The title takes one color when the entry is selected and another when it is not.
 * The online marker's visibility comes from FileDownloadUtil's check of the save path derived from
 * the entry's address. Entries are read from the list held by the base class through getList().
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.CourseDetailVideosEntity;
import com.dralezo.baby.utils.FileDownloadUtil;

public class MyMusicButtomListViewAdapter extends BaseListAdapter<CourseDetailVideosEntity> {

    private Context context;
    /**
     * Holds the holder of the row being bound; it is overwritten on each getView call, so it is
     * only meaningful within one call.
     */
    MusicMenuView view = null;

    public MyMusicButtomListViewAdapter(Context context){
        super(context);
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            view = new MusicMenuView();
            convertView =  LayoutInflater.from(context).inflate(R.layout.item_listv_music_anthology, null);
            view.txt_title = (TextView)convertView.findViewById(R.id.txt_listv_music_item_title);
            view.txt_is_online = (TextView)convertView.findViewById(R.id.txt_listv_music_item_is_online);
            convertView.setTag(view);
        } else {
            view = (MusicMenuView) convertView.getTag();
        }
        CourseDetailVideosEntity coursedetailv = getList().get(position);
        String str_num = "";
        // Positions are zero-based, so the label adds one and pads to two digits: position 4 gives
        // "05", and position 11 gives "12".
        int num = position + 1;
        if(num < 10){
            str_num = "0" + num;
        }else{
            str_num = num + "";
        }
        view.txt_title.setText(str_num + " " + coursedetailv.getDescription());
        view.txt_title.setVisibility(View.VISIBLE);
        if(coursedetailv.isSelected()){
            view.txt_title.setTextColor(Color.parseColor("#FF9d15"));
        }else{
            view.txt_title.setTextColor(Color.parseColor("#999999"));
        }
        // If building the path or checking it throws, the stack trace is printed and the marker
        // keeps whatever visibility the reused row already had.
        try {
            String url = "http://www.sample-host.example" + coursedetailv.getCoursePath();
            String mSavePath = FileDownloadUtil.getPath(context, url);
            // A true result from initDownPath hides the online marker, and false shows it.
            if (FileDownloadUtil.initDownPath(mSavePath)) {
                view.txt_is_online.setVisibility(View.GONE);
            }else{
                view.txt_is_online.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class MusicMenuView {
        TextView txt_title ;
        TextView txt_is_online;
    }

}
