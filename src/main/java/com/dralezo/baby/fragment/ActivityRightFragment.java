/*
 * Builds a side filter menu of three grids (hot items, days, kinds) filled from one
 * "getActivityType" web service response, and passes the user's choice to IndexActivityActivity.
 * Choices are kept in static fields of Constants (REMEN, SHIQI, ZHONGLEI, PARMAR, YZHDCEH), which
 * other screens share, while str_RM, str_SQ and str_ZL hold the matching display text. Tapping a
 * hot item restarts the index screen at once with state 2. Day and kind taps only build up a
 * choice, which the confirm button sends with state 3, or with state 1 and "all" when nothing is
 * chosen. MySetTextView keeps the summary line, the button style and YZHDCEH in step after every
 * change.
 */
package com.dralezo.baby.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.activity.IndexActivityActivity;
import com.dralezo.baby.entity.GetRecipesTypeList;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRightFragment extends Fragment {
	
	private GridView gridjksp_kind, gridjksp_day, gridjksp_hots;
	private MyTypesgridViewAdapter Typesadapter;
	private MyDaysgridViewAdapter Daysadapter;
	private MyHotsgridViewAdapter Hotsadapter;
	private Button butquedshaixuan;
	private TextView txtView;
	/**
	 * Holds the whole parsed service response; the days and types lists below are taken from it.
	 */
	GetRecipesTypeList jksplist;
	/**
	 * The days and types lists are replaced by the lists from the response, but the hots list is
	 * only appended to while the response is parsed.
	 */
	private List<GetRecipesTypeList.Days> listdays = new ArrayList<GetRecipesTypeList.Days>();
	private List<GetRecipesTypeList.Hots> listhots = new ArrayList<GetRecipesTypeList.Hots>();
	private List<GetRecipesTypeList.Types> listtypes = new ArrayList<GetRecipesTypeList.Types>();
	
	/**
	 * Display text for the summary line, kept apart from the codes in Constants: a day shows its
	 * values while SHIQI stores its name.
	 */
	private String str_RM = "", str_SQ = "", str_ZL = "";
	
	/**
	 * Stores the given key in the argument bundle under "key", so it survives the fragment being
	 * recreated by the system.
	 */
	public static ActivityRightFragment newInstance(String key) {
		ActivityRightFragment myFragment = new ActivityRightFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        myFragment.setArguments(bundle);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_huodong_right_menu, container, false);
		
		// Day and kind choices start empty each time the view is built, and so does the flag that
		// tells the confirm button a choice exists; Constants.REMEN keeps its earlier value.
		Constants.SHIQI = "";
		Constants.ZHONGLEI = "";
		Constants.YZHDCEH = false;
		
		gridjksp_kind = (GridView) view.findViewById(R.id.gridjksp_kind);
		gridjksp_day = (GridView) view.findViewById(R.id.gridjksp_day);
		gridjksp_hots = (GridView) view.findViewById(R.id.gridjksp_hots);
		butquedshaixuan = (Button) view.findViewById(R.id.butquedshaixuan);
		txtView = (TextView) view.findViewById(R.id.textsaixuan);
		// Starts the request before the listeners are set; the adapters the click handlers use
		// stay null until the success callback runs, and the grids have no items to click until
		// then.
		getActivityType();
		
		// A hot item is a filter on its own: picking one clears the day and kind choices and
		// leaves the menu at once.
		gridjksp_hots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String str = "";
				GetRecipesTypeList.Hots hots = listhots.get(position);
				
				// entries built from "context"/"id" carry "n" as their name
				if ("n".equals(hots.getName())) {
					str_RM = hots.getContext().toString();
					str = hots.getId().toString();
				} else {
					str_RM = hots.getValues().toString();
					str = hots.getName().toString();
				}
				
				// Tapping the hot item already stored in REMEN turns it off. For example, with
				// REMEN "12", tapping the item whose code is "12" clears REMEN, so the index
				// screen gets "all".
				if (Constants.REMEN.equals(str)) {
					Constants.REMEN = "";
					str_RM = "";
				} else {
					Constants.REMEN = str;
					Constants.SHIQI = "";
					Constants.ZHONGLEI = "";
					str_SQ = "";
					str_ZL = "";
				}
				
				// PARMAR follows REMEN, so a cleared hot no longer filters.
				Constants.PARMAR = Constants.REMEN;
				
				// MySetTextView checks str_RM before the day and kind text, so the summary shows
				// the hot choice when one is set.
				MySetTextView();
				

				// The selection must be stored before notifyDataSetChanged so that the redraw
				// highlights this position.
				Hotsadapter.setSeclection(position);
				Hotsadapter.notifyDataSetChanged();
				
				// Restarts the index screen with state 2 and finishes the current activity, so the
				// menu is built again from scratch.
				Intent intent = new Intent();
				intent.setClass(getActivity(), IndexActivityActivity.class);
				Bundle bd = new Bundle();

				bd.putInt("state", 2);
				bd.putString("content", "".equals(Constants.PARMAR) ? "all" : Constants.PARMAR);
				intent.putExtra("Bundle", bd);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		});
		
		
		// Days toggle without leaving the screen. The tapped cell is restyled directly, and the
		// deselect branch does not notify the adapter, so only this cell's style changes there.
		gridjksp_day.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView textjksp_day = (TextView) view.findViewById(R.id.textdays);
				String str = listdays.get(position).getName().toString();
					if (Constants.SHIQI.equals(str)) {
						textjksp_day.setBackgroundResource(R.drawable.tv_bg_line_white);
						textjksp_day.setTextColor(Color.parseColor("#FFFFFF"));
						Constants.SHIQI = "";
						str_SQ = "";
						MySetTextView();
					} else {
						// Switches the button label from "select all" to "confirm" as soon as a
						// choice exists.
						butquedshaixuan.setText(R.string.fragment_right_determine);
						textjksp_day.setBackgroundResource(R.drawable.tv_bg_line_yellow);
						textjksp_day.setTextColor(Color.parseColor("#FF9800"));
						// The summary shows the day's values, while Constants.SHIQI gets its name,
						// which is what PARMAR is later built from.
						str_SQ = listdays.get(position).getValues().toString();
						Constants.SHIQI = str;
						MySetTextView();
					
						Daysadapter.setSeclection(position);
						Daysadapter.notifyDataSetChanged();
					}	
			}
		});
		
		// Kinds work like days, but the context string is used for both the stored code and the
		// summary text. The cell layout is the days layout, so its text view id is textdays.
		gridjksp_kind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView textjksp_zl = (TextView) view.findViewById(R.id.textdays);
				String str = listtypes.get(position).getContext();
				if (Constants.ZHONGLEI.equals(str)) {
					textjksp_zl.setBackgroundResource(R.drawable.tv_bg_line_white);
					textjksp_zl.setTextColor(Color.parseColor("#FFFFFF"));
					Constants.ZHONGLEI = "";
					str_ZL = "";
					MySetTextView();
				} else {
					butquedshaixuan.setText(R.string.fragment_right_determine);
					textjksp_zl.setBackgroundResource(R.drawable.tv_bg_line_yellow);
					textjksp_zl.setTextColor(Color.parseColor("#FF9800"));
					str_ZL = str;
					Constants.ZHONGLEI = str;
					MySetTextView();
					
					Typesadapter.setSeclection(position);  
					Typesadapter.notifyDataSetChanged();
				}	
			}
		});
		
		// YZHDCEH is true only after MySetTextView has found at least one non-empty choice text.
		butquedshaixuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (Constants.YZHDCEH) {
					Constants.YZHDCEH = true;
					// Builds PARMAR from what is set. With SHIQI "a" and ZHONGLEI "b" it is "a,b";
					// with only "a" it is "a"; with only "b" it is "b".
					if ("".equals(Constants.SHIQI)) {
						Constants.PARMAR = Constants.ZHONGLEI;
					} else {
						if ("".equals(Constants.ZHONGLEI)) {
							Constants.PARMAR = Constants.SHIQI;
						} else {
							Constants.PARMAR = Constants.SHIQI + "," + Constants.ZHONGLEI;
						}
					}
					
					Intent intent = new Intent();
					intent.setClass(getActivity(), IndexActivityActivity.class);
					Bundle bd = new Bundle();
					bd.putInt("state", 3);
					bd.putString("content", Constants.PARMAR);
					intent.putExtra("Bundle", bd);
					getActivity().startActivity(intent);
					getActivity().finish();
				}else {
					Constants.PARMAR = "";
					Intent intent = new Intent();
					intent.setClass(getActivity(), IndexActivityActivity.class);
					Bundle bd = new Bundle();
					bd.putInt("state", 1);
					bd.putString("content", "all");
					intent.putExtra("Bundle", bd);
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			}
		});

		return view; 
		
	}
	
	
	
	/**
	 * Chooses the summary in this order: hot text first, then day and kind together, day alone,
	 * kind alone. It sets YZHDCEH true at the start and resets it only in the last branch, where
	 * nothing is chosen, the hint is shown and the button returns to its grey "select all" look.
	 * For example, with str_SQ "x" and str_ZL "", the text shows the "selected" prefix followed by
	 * "x" in quotes.
	 */
	public void MySetTextView() {
		Constants.YZHDCEH = true;
		butquedshaixuan.setBackgroundResource(R.drawable.btn_bg_line_4b);
		butquedshaixuan.setTextColor(Color.parseColor("#4FBDEB"));
		txtView.setTextColor(Color.parseColor("#FFFFFF"));
		if (!str_RM.equals("")) {
			txtView.setText("已选择:\"" + str_RM + "\"");
		} else {
			if (!str_SQ.equals("") && !str_ZL.equals("")) {
				txtView.setText("已选择:\"" + str_SQ + "\" + \"" + str_ZL + "\"");
			} else if (!str_SQ.equals("") && str_ZL.equals("")) {
				txtView.setText("已选择:\"" + str_SQ + "\"");
			} else if (str_SQ.equals("") && !str_ZL.equals("")) {
				txtView.setText("已选择:\"" + str_ZL + "\"");
			} else {
				txtView.setText(R.string.fragment_right_hint);
				butquedshaixuan.setText(R.string.fragment_right_select_all);
				txtView.setTextColor(Color.parseColor("#666666"));
				butquedshaixuan.setTextColor(Color.parseColor("#666666"));
				butquedshaixuan.setBackgroundResource(R.drawable.btn_bg_line_4h);
				Constants.YZHDCEH = false;
			}
		}
	}
	
	/**
	 * Only hands the result on to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hot grid adapter; clickTemp marks the one highlighted position, and -1 means none.
	 */
	public class MyHotsgridViewAdapter extends BaseAdapter {   
        private LayoutInflater inflater;
        Context context;
        long mLastTime =0;
        WebServiceUtil webserviceutil;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private int clickTemp = -1;  
        private List<GetRecipesTypeList.Hots> list;
        private DisplayImageOptions options;
        
        public MyHotsgridViewAdapter(Context context,List<GetRecipesTypeList.Hots> list) {
            this.inflater = LayoutInflater.from(context);
            this.context=context;
            this.list = list;
            options = new DisplayImageOptions.Builder()
    		.showImageForEmptyUri(R.drawable.background_null)
    		.showImageOnFail(R.drawable.background_null)
    		.cacheInMemory(true)
    		.cacheOnDisc(true)
    		.considerExifParams(true)
    		.bitmapConfig(Bitmap.Config.RGB_565)
    		.build();
        }
        
        /**
         * Only records the position; the caller must call notifyDataSetChanged for the highlight
         * to show.
         */
        public void setSeclection(int position) {    
            clickTemp = position;    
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
            // The row id is just the position, since the list has no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolderHots viewHolder = null;
            // A new cell stores its holder in the view tag, and a recycled cell reads it back,
            // which saves repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_grid_hots, parent, false);
                viewHolder = new ViewHolderHots();
                viewHolder.textvhots = (TextView) convertView.findViewById(R.id.textvhots);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderHots) convertView.getTag();
            }
            GetRecipesTypeList.Hots hots = list.get(position);
			// Uses the same "n" marker as the click handler: entries built from "context" show
			// their context, the others show their values.
			if ("n".equals(hots.getName())) {
				viewHolder.textvhots.setText(hots.getContext());
			} else {
				viewHolder.textvhots.setText(hots.getValues());
			}
            // Both branches set the style because a recycled cell may still carry the highlight of
            // another row.
            if(clickTemp == position){
            	viewHolder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_yellow);
            	viewHolder.textvhots.setTextColor(Color.parseColor("#FF9800"));
            }else{
            	viewHolder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_white);
            	viewHolder.textvhots.setTextColor(Color.parseColor("#FFFFFF"));
            }
            return convertView;
        }

        class ViewHolderHots {
            ImageView imageView;
            ProgressBar progressBar;
            
            TextView textvhots;
        }
    }
	/**
	 * Day grid adapter; it works like the hot adapter but always shows each day's values.
	 */
	public class MyDaysgridViewAdapter extends BaseAdapter {   
		        private LayoutInflater inflater;
		        Context context;
		        long mLastTime =0;
		        WebServiceUtil webserviceutil;
		        private int clickTemp = -1;  
		        private List<GetRecipesTypeList.Days> list;
		        private DisplayImageOptions options;
		        
		        public MyDaysgridViewAdapter(Context context,List<GetRecipesTypeList.Days> listclass) {
		            this.inflater = LayoutInflater.from(context);
		            this.context=context;
		            this.list = listclass;
		            
		            options = new DisplayImageOptions.Builder()
		    		.showImageForEmptyUri(R.drawable.background_null)
		    		.showImageOnFail(R.drawable.background_null)
		    		.cacheInMemory(true)
		    		.cacheOnDisc(true)
		    		.considerExifParams(true)
		    		.bitmapConfig(Bitmap.Config.RGB_565)
		    		.build();
		        }
		        
		        public void setSeclection(int position) {    
		            clickTemp = position;    
		        }
		        
		        @Override
		        public int getCount() {
		            return list.size();
		        }

		        @Override
		        public GetRecipesTypeList.Days getItem(int position) {
		            return list.get(position);
		        }

		        @Override
		        public long getItemId(int position) {
		            return position;
		        }

		        @Override
		        public View getView(final int position, View convertView, ViewGroup parent) {

					ViewHolderDays viewHolder = null;
		            if (convertView == null) {
		                convertView = inflater.inflate(R.layout.item_grid_days, parent, false);
		                
		                viewHolder = new ViewHolderDays();
		                viewHolder.textdays = (TextView) convertView.findViewById(R.id.textdays);
		                convertView.setTag(viewHolder);
		            } else {
		                viewHolder = (ViewHolderDays) convertView.getTag();
		            }
					// Sets text and style on every call, since a recycled cell may still show
					// another row's text and highlight.
					viewHolder.textdays.setText(list.get(position).getValues().toString());
		            if(clickTemp == position){
		            	viewHolder.textdays.setBackgroundResource(R.drawable.tv_bg_line_yellow);
		            	viewHolder.textdays.setTextColor(Color.parseColor("#FF9800"));
		            }else{
		            	viewHolder.textdays.setBackgroundResource(R.drawable.tv_bg_line_white);
		            	viewHolder.textdays.setTextColor(Color.parseColor("#FFFFFF"));
		            }
		            return convertView;
		        }

		        class ViewHolderDays {
		            ProgressBar progressBar;
		            RelativeLayout relativeLayout_days;
		            TextView textdays;
		        }
	}
	/**
	 * Kind grid adapter; it reuses the days cell layout and shows each type's context string.
	 */
	public class MyTypesgridViewAdapter extends BaseAdapter {   
		        private LayoutInflater inflater;
		        Context context;
		        long mLastTime =0;
		        WebServiceUtil webserviceutil;
		        private int clickTemp = -1;  
		        private List<GetRecipesTypeList.Types> list;
		        private DisplayImageOptions options;
		        
		        public MyTypesgridViewAdapter(Context context,List<GetRecipesTypeList.Types> listclass) {
		            this.inflater = LayoutInflater.from(context);
		            this.context=context;
		            this.list = listclass;
		            
		            options = new DisplayImageOptions.Builder()
		    		.showImageForEmptyUri(R.drawable.background_null)
		    		.showImageOnFail(R.drawable.background_null)
		    		.cacheInMemory(true)
		    		.cacheOnDisc(true)
		    		.considerExifParams(true)
		    		.bitmapConfig(Bitmap.Config.RGB_565)
		    		.build();
		        }
		        
		        public void setSeclection(int position) {    
		            clickTemp = position;    
		        }
		        
		        @Override
		        public int getCount() {
		            return list.size();
		        }

		        @Override
		        public GetRecipesTypeList.Types getItem(int position) {
		            return list.get(position);
		        }

		        @Override
		        public long getItemId(int position) {
		            return position;
		        }

		        @Override
		        public View getView(final int position, View convertView, ViewGroup parent) {

		        	ViewHolderTypes viewHolder = null;
		            if (convertView == null) {
		                convertView = inflater.inflate(R.layout.item_grid_days, parent, false);

		                viewHolder = new ViewHolderTypes();
		                viewHolder.textdays = (TextView) convertView.findViewById(R.id.textdays);
		                convertView.setTag(viewHolder);
		            } else {
		                viewHolder = (ViewHolderTypes) convertView.getTag();
		            }
					// Sets text and style on every call, for the same recycling reason as in the
					// day adapter.
					viewHolder.textdays.setText(list.get(position).getContext());
		            if(clickTemp == position){
		            	viewHolder.textdays.setBackgroundResource(R.drawable.tv_bg_line_yellow);
		            	viewHolder.textdays.setTextColor(Color.parseColor("#FF9800"));
		            }else{
		            	viewHolder.textdays.setBackgroundResource(R.drawable.tv_bg_line_white);
		            	viewHolder.textdays.setTextColor(Color.parseColor("#FFFFFF"));
		            }
		            return convertView;
		        }

		        class ViewHolderTypes {
		            RelativeLayout relativeLayout_days;
		            TextView textdays;
		        }
	}
	
	/**
	 * Sends the "getActivityType" request; the callback fills the three grids on success.
	 */
	protected void getActivityType() {
		 new WebServiceUtil(0,11, null, "getActivityType", new WebServiceUtil.CallBack()
		 {
			 @Override
			 public void success(String val)
			 {
				 try {
					Gson gson = new Gson();
					 // Gson fills the days and types lists from the response; the hots are read by
					 // hand below because their entries come in two shapes.
					 jksplist = gson.fromJson(val, new TypeToken< GetRecipesTypeList>() {
					 	}.getType());
					 
					 listdays = jksplist.getDays();
					 Daysadapter = new MyDaysgridViewAdapter(getActivity(), listdays);
					 gridjksp_day.setAdapter(Daysadapter);
					 Utils.setGridViewHeight(gridjksp_day);
					 Daysadapter.notifyDataSetChanged();
					 
					 listtypes = jksplist.getTypes();
					 Typesadapter = new MyTypesgridViewAdapter(getActivity(), listtypes);
					 gridjksp_kind.setAdapter(Typesadapter);
					 Utils.setGridViewHeight(gridjksp_kind);
					 Typesadapter.notifyDataSetChanged();
					 
					 
					 JSONObject jsObject = new JSONObject(val);
					 
					// With no "hots" key, the hot grid still gets an adapter, just an empty one.
					if (jsObject.has("hots")) {
						JSONArray jsArray = jsObject.getJSONArray("hots");
						
						// An entry with "context" becomes a hot item with context and id and "n"
						// in the other two fields; any other entry must have "name" and "values",
						// and has "n" in the other two.
						for (int i = 0; i < jsArray.length(); i++) {
							GetRecipesTypeList.Hots hots = new GetRecipesTypeList.Hots ();
							JSONObject obj = jsArray.getJSONObject(i);
							// unused fields are filled with the "n" placeholder
							if (obj.has("context")) {
								hots = new GetRecipesTypeList.Hots("n", "n", obj.getString("context"), obj.getString("id"));
							} else {
								hots = new GetRecipesTypeList.Hots(obj.getString("name"), obj.getString("values"), "n", "n");
							}
							// Entries are appended, so running the request again would add
							// duplicates to the earlier ones.
							listhots.add(hots);
						}
						
					}
					Hotsadapter = new MyHotsgridViewAdapter(getActivity(),listhots);
					gridjksp_hots.setAdapter(Hotsadapter);
					Utils.setGridViewHeight(gridjksp_hots);
					Daysadapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }

			 // A network failure is ignored, so the grids stay empty.
			 @Override
			 public void netWorkFaild(String val)
			 {
				
			 }

			 // A service failure is ignored as well, with the same empty result.
			 @Override
			 public void faild(String val)
			 {
				
			 }
		 }, getActivity(), "加载中···");
	 }
}
