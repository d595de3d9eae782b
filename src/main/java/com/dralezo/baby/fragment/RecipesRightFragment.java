/*
 * Builds a filter panel for recipes: it fetches category data from a web service, fills three
 * grids (periods, hot tags, kinds), and records the user's choices in static fields of Constants
 * (REMEN, SHIQI, ZHONGLEI, PARMAR, JKSPCEH). Picking a hot tag clears the period and kind choices
 * and reopens IndexRecipesActivity at once. Period and kind picks are combined into PARMAR only
 * when the confirm button is pressed. MySetTextView rebuilds the summary label from the display
 * strings and sets JKSPCEH, which the button reads to choose between applying a filter and
 * clearing it. Each adapter keeps a clickTemp index, set through setSeclection, that marks one
 * highlighted cell.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.recipes.IndexRecipesActivity;
import com.dralezo.baby.entity.GetRecipesTypeList;
import com.dralezo.baby.entity.GetRecipesTypeList.Days;
import com.dralezo.baby.entity.GetRecipesTypeList.Hots;
import com.dralezo.baby.entity.GetRecipesTypeList.Types;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipesRightFragment extends Fragment {
	/**
	 * Parsed response from getRecipesType; its Days and Types lists become listdays and listtypes.
	 */
	GetRecipesTypeList jksplist;

	private GridView gridjksp_day;
	private GridView gridjksp_hots;
	private GridView gridjksp_kind;
	private TextView txtView;
	private MyDaysgridViewAdapter Daysadapter;
	private MyHotsgridViewAdapter Hotsadapter;
	private MyTypesgridViewAdapter Typesadapter;
	private Button butquedshaixuan;
	private DisplayImageOptions options;
	/**
	 * listdays and listtypes are replaced by the parsed lists, while listhots is filled in place
	 * by appending entries parsed one by one.
	 */
	private List<GetRecipesTypeList.Days> listdays = new ArrayList<GetRecipesTypeList.Days>();
	private List<GetRecipesTypeList.Hots> listhots = new ArrayList<GetRecipesTypeList.Hots>();
	private List<GetRecipesTypeList.Types> listtypes = new ArrayList<GetRecipesTypeList.Types>();
	/**
	 * Display labels of the current hot, period and kind choices, used only by MySetTextView; the
	 * keys sent as filters live in Constants instead, and "" means nothing chosen.
	 */
	private String str_RM = "";
	private String str_SQ = "";
	private String str_ZL = "";

	/**
	 * Stores the given key under "key" in the fragment's argument bundle.
	 */
	public static RecipesRightFragment newInstance(String key) {
		RecipesRightFragment myFragment = new RecipesRightFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		myFragment.setArguments(bundle);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shipu_right_menu, container, false);
		// Shows the same placeholder while loading, for an empty URI and on failure; caches in
		// memory and on disk, and RGB_565 uses half the bytes per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.background_null)
				.showImageForEmptyUri(R.drawable.background_null)
				.showImageOnFail(R.drawable.background_null)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// A new panel starts with no period or kind chosen; REMEN is not reset here, so a
		// previously chosen hot tag stays in Constants.
		Constants.SHIQI = ""; 
		Constants.ZHONGLEI = "";
		gridjksp_kind = (GridView) view.findViewById(R.id.gridjksp_kind); 
		gridjksp_day = (GridView) view.findViewById(R.id.gridjksp_day);
		gridjksp_hots = (GridView) view.findViewById(R.id.gridjksp_hots);
		butquedshaixuan = (Button) view.findViewById(R.id.butquedshaixuan);
		txtView = (TextView) view.findViewById(R.id.textsaixuan);
		// The adapters are created only in the success callback, and a grid has no cells to click
		// before its adapter is set, so the listeners below only run once their adapter exists.
		getRecipesType();

		gridjksp_hots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String str = null;
				// Hot entries come in two forms (see getRecipesType): a name of "n" marks a
				// context entry, whose label is its context and whose key is its id; otherwise the
				// label is values and the key is name.
				Hots hots = listhots.get(position);
				if ("n".equals(hots.getName())) {
					str_RM = hots.getContext().toString();
					str = hots.getId().toString();
				}else {
					str_RM = hots.getValues().toString();
					str = hots.getName().toString();
				}
				// Tapping the tag already held in REMEN toggles it off; any other tag becomes the
				// only filter, clearing period and kind in both Constants and the display strings,
				// so hot tags and period/kind choices exclude each other.
				if(Constants.REMEN.equals(str)){
					Constants.REMEN =""; 
					str_RM="";
				}else{
					Constants.REMEN =str; 
					Constants.SHIQI =""; 
					Constants.ZHONGLEI = ""; 
					str_SQ="";
					str_ZL="";
				}
				// PARMAR follows REMEN, so a cleared tag no longer filters.
				Constants.PARMAR = Constants.REMEN;
				MySetTextView();
				Hotsadapter.setSeclection(position);
				Hotsadapter.notifyDataSetChanged();
				// A hot tag applies at once: the list activity is started and the host activity
				// finished, so no confirm press is needed.
				Intent intent = new Intent();
				intent.setClass(getActivity(), IndexRecipesActivity.class);
				startActivityForResult(intent, 1);
				getActivity().finish();
			}
		});
		gridjksp_day.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The tapped cell is restyled directly for immediate feedback; on selection the
				// position is also passed to the adapter so that later redraws keep the highlight.
				TextView textjksp_day = (TextView) view.findViewById(R.id.textdays);
				String str =listdays.get(position).getName().toString();

				// Periods are keyed by name, so tapping the chosen period a second time clears it.
				// Choosing a period does not touch REMEN or str_RM.
				if (Constants.SHIQI.equals(str)) {
					textjksp_day.setBackgroundResource(R.drawable.tv_bg_line_white);
					textjksp_day.setTextColor(Color.parseColor("#FFFFFF"));
					Constants.SHIQI = ""; 
					str_SQ="";
					MySetTextView();

				} else {
					// Any period choice switches the button to its confirm label; MySetTextView
					// then only changes its colors and background.
					butquedshaixuan.setText(R.string.fragment_right_determine);
					textjksp_day.setBackgroundResource(R.drawable.tv_bg_line_yellow);
					textjksp_day.setTextColor(Color.parseColor("#FF9800"));
					// The display string is the values field, which is also the cell's text in
					// MyDaysgridViewAdapter, while SHIQI keeps the name as the filter key.
					str_SQ=listdays.get(position).getValues().toString();
					Constants.SHIQI = str; 
					MySetTextView();
					Daysadapter.setSeclection(position);
					Daysadapter.notifyDataSetChanged();
				}

			}
		});

		gridjksp_kind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageView imegjksp_type = (ImageView) view.findViewById(R.id.imagejksp);
				TextView textjksp_title = (TextView) view.findViewById(R.id.textVsptitle);
				// Kinds are keyed by their id turned into a string, and their label is the context
				// field.
				String str = String.valueOf(listtypes.get(position).getId());
				if (Constants.ZHONGLEI.equals(str)) {
					imegjksp_type.setBackgroundResource(R.drawable.tv_bg_line_white);
					textjksp_title.setTextColor(Color.parseColor("#FFFFFF"));
					str_ZL ="";
					Constants.ZHONGLEI = ""; 
					MySetTextView(); 
				} else {
					butquedshaixuan.setText(R.string.fragment_right_determine);
					imegjksp_type.setBackgroundResource(R.drawable.tv_bg_line_yellow);
					textjksp_title.setTextColor(Color.parseColor("#FF9800"));
					str_ZL=listtypes.get(position).getContext().toString();
					Constants.ZHONGLEI = str; 
					MySetTextView();
					Typesadapter.setSeclection(position);
					Typesadapter.notifyDataSetChanged();
				}

			}

		});

		// JKSPCEH is true after any choice made through MySetTextView. PARMAR then joins the keys:
		// SHIQI "a" with ZHONGLEI "3" gives "a,3", only a period gives "a", and an empty SHIQI
		// gives ZHONGLEI as it stands. With nothing chosen, PARMAR is cleared, matching the
		// "select all" label. Both branches then reopen the list activity and finish the host.
		butquedshaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.JKSPCEH) {
					Constants.JKSPCEH = true;  
					if ("".equals(Constants.SHIQI)) {
						Constants.PARMAR = Constants.ZHONGLEI;
					} else {
						if ("".equals(Constants.ZHONGLEI)) {
							Constants.PARMAR = Constants.SHIQI;
						} else {
							Constants.PARMAR =Constants.SHIQI+","+Constants.ZHONGLEI;
						}
					}  
					Intent intent = new Intent();
					intent.setClass(getActivity(), IndexRecipesActivity.class);
					startActivityForResult(intent, 1);
					getActivity().finish();
				} else { 
					Constants.PARMAR = ""; 
					Intent intent = new Intent();
					intent.setClass(getActivity(), IndexRecipesActivity.class);
					startActivityForResult(intent, 1);
					getActivity().finish();
				}

			}
		});
		return view;
	}

	/**
	 * Sets the active styling and JKSPCEH to true first, then picks the label in order: a hot
	 * label wins; otherwise period and kind together, e.g. str_SQ "x" and str_ZL "y" give 已选择:"x"
	 * + "y"; otherwise whichever one is set. If all three are empty, the hint text, muted colors
	 * and "select all" button return and JKSPCEH becomes false.
	 */
	public void MySetTextView() {
		Constants.JKSPCEH = true; 
		butquedshaixuan.setBackgroundResource(R.drawable.btn_bg_line_4b);
		butquedshaixuan.setTextColor(Color.parseColor("#4FBDEB"));
		txtView.setTextColor(Color.parseColor("#FFFFFF"));
		if (!str_RM.equals("")) {
			txtView.setText("已选择:\""+str_RM+"\"");
		}else if (!str_SQ.equals("")&&!str_ZL.equals("")) {
			txtView.setText("已选择:\""+str_SQ+"\" + \""+str_ZL+"\"");
		}else if (!str_SQ.equals("")&&str_ZL.equals("")) {
			txtView.setText("已选择:\""+str_SQ+"\"");
		}else if (str_SQ.equals("")&&!str_ZL.equals("")) {
			txtView.setText("已选择:\""+str_ZL+"\"");
		}else {
			txtView.setText(R.string.fragment_right_hint);
			butquedshaixuan.setText(R.string.fragment_right_select_all);
			txtView.setTextColor(Color.parseColor("#666666"));
			butquedshaixuan.setTextColor(Color.parseColor("#666666"));
			butquedshaixuan.setBackgroundResource(R.drawable.btn_bg_line_4h);
			Constants.JKSPCEH = false; 
		}
	}

	/**
	 * Only passes the result to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Calls the "getRecipesType" web service method with a progress message. Days and types are
	 * mapped by Gson, while hots are read separately with org.json because their entries come in
	 * two forms. Any exception in success is printed and the remaining steps are skipped, so grids
	 * filled before the failure keep their data.
	 */
	protected void getRecipesType() {
		new WebServiceUtil(0, 3, null,
				"getRecipesType", new WebServiceUtil.CallBack() {
			@Override
			public void success(String result) {
				try {
					Gson gson= new Gson();
					jksplist = gson.fromJson(result, new TypeToken<GetRecipesTypeList>() {}.getType());
					listdays =   jksplist.getDays();
					Daysadapter = new MyDaysgridViewAdapter(getActivity(), listdays);
					gridjksp_day.setAdapter(Daysadapter);
					Utils.setGridViewHeight(gridjksp_day);
					Daysadapter.notifyDataSetChanged();
					listtypes = jksplist.getTypes();
					Typesadapter = new MyTypesgridViewAdapter(getActivity(), listtypes);
					gridjksp_kind.setAdapter(Typesadapter);
					Utils.setGridViewHeight(gridjksp_kind);
					Typesadapter.notifyDataSetChanged();

					// The same response text is parsed again, this time only to walk the "hots"
					// array.
					JSONObject jsObject = new JSONObject(result);  
					if (jsObject.has("hots")) {
						JSONArray jsArray=jsObject.getJSONArray("hots"); 
						Hots hots;
						for(int i=0;i<jsArray.length();i++){ 
							hots =new Hots();
							// jsObject is reused for each array element; the top-level object is
							// no longer needed once the array has been taken from it.
							jsObject=jsArray.getJSONObject(i); 
							if (jsObject.has("context")) {
								// Entries with "context" get the marker "n" in the fields the
								// other form uses; getName() returning "n" is how the click
								// handler and MyHotsgridViewAdapter tell the two forms apart.
								hots = new Hots("n","n",jsObject.getString("context"),jsObject.getString("id"));
							}else {
								hots = new Hots(jsObject.getString("name"),jsObject.getString("values"),"n","n");
							}
							listhots.add(hots);
						}
					}
					Hotsadapter = new MyHotsgridViewAdapter(getActivity(), listhots);
					gridjksp_hots.setAdapter(Hotsadapter);
					Utils.setGridViewHeight(gridjksp_hots);
					Daysadapter.notifyDataSetChanged();  

				} catch (Exception e) {
					// Parsing errors end here without notice to the user, leaving the affected
					// grids empty.
					e.printStackTrace();
				}
			}

			// Network and service failures are ignored, so the grids stay empty and offer nothing
			// to click.
			@Override
			public void netWorkFaild(String result) {
			}

			@Override
			public void faild(String result) { 
			}

		},getActivity(), "加载中···");

	}

	/**
	 * 时期
	 */
	public class MyDaysgridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		WebServiceUtil webserviceutil;
		Context context;
		/**
		 * Keeps the list reference passed in; the assignment does not copy it.
		 */
		private List<Days> list;
		long mLastTime = 0;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * -1 means no cell is highlighted, since positions start at 0; set through setSeclection.
		 */
		private int clickTemp = -1;
		private DisplayImageOptions options;

		public MyDaysgridViewAdapter(Context context, List<Days> listclass) {
			this.inflater = LayoutInflater.from(context);
			this.context = context; 
			this.list = listclass;
			this.options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.background_null)
			.showImageOnFail(R.drawable.background_null).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

		}
		public void setSeclection(int position) {
			clickTemp = position;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Days getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A view is inflated only when there is no recycled one, and its holder is cached in the
		 * tag. Because views are recycled, both highlight branches must set background and color,
		 * or a reused cell would keep stale styling.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_days, parent, false);
				holder = new ViewHolder();
				holder.textdays = (TextView) view.findViewById(R.id.textdays);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The cell shows the values field, the same string the click handler stores as str_SQ.
			holder.textdays.setText(list.get(position).getValues().toString()); 
			if (clickTemp == position) {
				holder.textdays.setBackgroundResource(R.drawable.tv_bg_line_yellow);
				holder.textdays.setTextColor(Color.parseColor("#FF9800"));
			} else {
				holder.textdays.setBackgroundResource(R.drawable.tv_bg_line_white);
				holder.textdays.setTextColor(Color.parseColor("#FFFFFF"));
			}
			return view;
		}

		class ViewHolder {
			TextView textdays; 
			RelativeLayout relativeLayout_days;
			ProgressBar progressBar;
		}
	}
	/**
	 * 热门标签
	 */
	public class MyHotsgridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		WebServiceUtil webserviceutil;
		Context context;
		private List<Hots> list;
		long mLastTime = 0;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * -1 means no hot tag is highlighted.
		 */
		private int clickTemp = -1;
		private DisplayImageOptions options;

		public MyHotsgridViewAdapter(Context context, List<Hots> list) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
			this.options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.background_null)
			.showImageOnFail(R.drawable.background_null).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		} 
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_hots, parent, false);
				holder = new ViewHolder();
				holder.textvhots = (TextView) view.findViewById(R.id.textvhots);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				view.setTag(holder); 
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Hots hots = list.get(position);
			// The label follows the two-form rule: context for "n"-named entries, values
			// otherwise, matching what the click handler puts in str_RM.
			if ("n".equals(hots.getName())) {
				holder.textvhots.setText(hots.getContext());
			}else {
				holder.textvhots.setText(hots.getValues());
			}
			if (clickTemp == position) {
				holder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_yellow);
				holder.textvhots.setTextColor(Color.parseColor("#FF9800"));
			} else {
				holder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_white);
				holder.textvhots.setTextColor(Color.parseColor("#FFFFFF"));
			}
			return view;
		}

		class ViewHolder {
			TextView textvhots; 
			ImageView imageView;
			ProgressBar progressBar;
		}
	}
	/*
	 * 种类
	 */
	public class MyTypesgridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		WebServiceUtil webserviceutil;
		Context context;
		private List<Types> list;
		long mLastTime = 0;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * -1 means no kind is highlighted.
		 */
		private int clickTemp = -1;
		private DisplayImageOptions options;
		public MyTypesgridViewAdapter(Context context, List<Types> listclass) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = listclass;
			this.options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.background_null)
			.showImageOnFail(R.drawable.background_null).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Types getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Same recycling pattern as the other adapters, with the holder caching both the image
			// and the title views.
			final ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_kinds, parent, false);
				holder = new ViewHolder();
				holder.imagejksp = (ImageView) view.findViewById(R.id.imagejksp);
				holder.textVsptitle = (TextView) view.findViewById(R.id.textVsptitle);
				view.setTag(holder); 
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.textVsptitle.setText(list.get(position).getContext().toString());
			// The loader is initialized with a default configuration from the hosting activity on
			// each bind, before displayImage uses it.
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			// The image path from the response is appended to a fixed host prefix; the adapter's
			// options show the placeholder for an empty URI or a failed load.
			ImageLoader.getInstance().displayImage("http://www.recipes-host.example" +list.get(position).getImgpath(),
					holder.imagejksp,
					options,
					null);
			// For kinds, the highlight goes on the image background rather than the text
			// background, matching what the click handler sets.
			if (clickTemp == position) {
				holder.imagejksp.setBackgroundResource(R.drawable.tv_bg_line_yellow);
				holder.textVsptitle.setTextColor(Color.parseColor("#FF9800"));
			} else {
				holder.imagejksp.setBackgroundResource(R.drawable.tv_bg_line_white);
				holder.textVsptitle.setTextColor(Color.parseColor("#FFFFFF"));
			}
			return view;
		}

		class ViewHolder {
			ImageView imagejksp;
			TextView textVsptitle; 
		}
	}
}
