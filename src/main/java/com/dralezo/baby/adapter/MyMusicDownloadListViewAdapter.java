/*
 * Supplies rows for a list of downloaded music entries to SimpleBaseAdapter. The base class gets
 * the layout id from getItemResource and then calls getItemView with a view to fill. Each row
 * shows a two-digit position number and the music name, and the online marker is always hidden.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.MusicDownloadPath;

import java.util.List;

public class MyMusicDownloadListViewAdapter extends SimpleBaseAdapter<MusicDownloadPath>{

    private Context context;
    private List<MusicDownloadPath> list;
    private LayoutInflater mInflater;
    private int layoutID;

    public MyMusicDownloadListViewAdapter(Context context,List<MusicDownloadPath> list_Map,int layoutID){
        super(context,list_Map);
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list_Map;
        this.layoutID = layoutID;
    }
    @Override
    public int getItemResource() {
        return layoutID;
    }
    @Override
    public View getItemView(int position, View convertView,
                               ViewHolder holder) {
        // Reads from the list given to the constructor, which is the same list passed to the base
        // class.
        MusicDownloadPath musicd = list.get(position);
        TextView txt_title = (TextView)convertView.findViewById(R.id.txt_listv_music_item_title);
        TextView txt_is_online = (TextView)convertView.findViewById(R.id.txt_listv_music_item_is_online);
        String str_num = "";
        int num = position + 1;
        // Position 0 gives "01", and position 9 gives "10" with no padding.
        if(num < 10){
            str_num = "0" + num;
        }else{
            str_num = num + "";
        }
        txt_title.setText(str_num + " " +musicd.getmMusicName());
        txt_title.setVisibility(View.VISIBLE);
        // The marker is hidden on every bind, so a reused row never shows it.
        txt_is_online.setVisibility(View.GONE);
        return convertView;
    }
}
