/*
 * Builds the right-hand filter drawer for courses: it fetches the filter lists once, fills three
 * grids (day, type and hot picks) and writes each pick into the shared static fields
 * Constants.course_savantId and Constants.course_seach. CourseFragment reads those two fields, and
 * when either is non-empty it loads from the network instead of the cache and sends them with each
 * page request. Day and type picks only change that state and the summary text; a hot pick or the
 * confirm button then restarts SubjectActivity with Home_page set to 2. Hot picks and day picks
 * share course_seach, and hot picks and type picks share course_savantId, so a later pick
 * overwrites an earlier one.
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
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.entity.GetRecipesTypeList;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseRightFragment extends Fragment
{

	private GridView gridjksp_kind, gridjksp_day, gridjksp_hots;
	GetRecipesTypeList jksplist;
	private List<GetRecipesTypeList.Days> listdays = new ArrayList<GetRecipesTypeList.Days>();
	private List<GetRecipesTypeList.Hots> listhots = new ArrayList<GetRecipesTypeList.Hots>();
	private List<GetRecipesTypeList.Types> listtypes = new ArrayList<GetRecipesTypeList.Types>();
	private MyHotsgridViewAdapter Hotsadapter;
	private MyTypesgridViewAdapter Typesadapter;
	private MyDaysgridViewAdapter Daysadapter;
	private Button butquedshaixuan;
	/**
	 * Display labels for the hot, day and type picks; an empty string means nothing is picked, and
	 * MySetTextView builds the summary from them.
	 */
	private String str_RM = "", str_SQ = "", str_ZL = "";
	private TextView txtView;

	/**
	 * Packs the key into the argument bundle, which Android keeps when it recreates the fragment.
	 */
	public static CourseRightFragment newInstance(String key)
	{
		CourseRightFragment myFragment = new CourseRightFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		myFragment.setArguments(bundle);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_course_right_menu, container, false);
		gridjksp_kind = (GridView) view.findViewById(R.id.gridjksp_kind);
		gridjksp_day = (GridView) view.findViewById(R.id.gridjksp_day);
		gridjksp_hots = (GridView) view.findViewById(R.id.gridjksp_hots);
		butquedshaixuan = (Button) view.findViewById(R.id.butquedshaixuan);
		txtView = (TextView) view.findViewById(R.id.textsaixuan);
		// The request is started before the listeners are attached, but the grids have no adapters
		// until its success callback runs handleJson.
		getCourseType();
		// 设置事件
		gridjksp_hots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Hot entries come in two shapes, told apart by the "n" name that handleJson gives
				// to entries carrying a context. Those filter by id through course_savantId; the
				// others search by name through course_seach. Either way the other shared field is
				// cleared.
				GetRecipesTypeList.Hots hots = listhots.get(position);
				if ("n".equals(hots.getName()))
				{
					str_RM = hots.getContext().toString();
					Constants.course_savantId = hots.getId().toString();
					Constants.course_seach = "";
				}
				else
				{
					str_RM = hots.getValues().toString();
					Constants.course_savantId = "";
					Constants.course_seach = hots.getName().toString();
				}
				StartSubjectActivity(2);
			}
		});
		gridjksp_day.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TextView textjksp_day = (TextView) view.findViewById(R.id.textdays);
				// Clicking the day that already matches course_seach deselects it. Any other day
				// selects it and replaces whatever search text a hot pick had set.
				String str = listdays.get(position).getName().toString();
				if (Constants.course_seach.equals(str))
				{
					// Deselecting only restyles the clicked cell and does not change the adapter's
					// stored selection.
					textjksp_day.setBackgroundResource(R.drawable.tv_bg_line_white);
					textjksp_day.setTextColor(Color.parseColor("#FFFFFF"));
					Constants.course_seach = "";
					str_SQ = "";
					MySetTextView();
				}
				else
				{
					// The button text is set here because MySetTextView changes the text only when
					// every label is empty.
					butquedshaixuan.setText(R.string.fragment_right_determine);
					textjksp_day.setBackgroundResource(R.drawable.tv_bg_line_yellow); // 把图片设置成点击后的样子
					textjksp_day.setTextColor(Color.parseColor("#FF9800"));
					str_SQ = listdays.get(position).getValues().toString();
					Constants.course_seach = str;
					MySetTextView();
					// Storing the position makes getView highlight this cell and reset every other
					// visible cell to white, so the previous day loses its highlight.
					Daysadapter.setSeclection(position);
					Daysadapter.notifyDataSetChanged();
				}
			}
		});
		gridjksp_kind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ImageView imegjksp_type = (ImageView) view.findViewById(R.id.imagejksp);
				TextView textjksp_title = (TextView) view.findViewById(R.id.textVsptitle);
				// Types are compared by id, turned into a string so it can be matched against the
				// shared String field.
				String str = String.valueOf(listtypes.get(position).getId());

				if (Constants.course_savantId.equals(str))
				{
					imegjksp_type.setBackgroundResource(R.drawable.tv_bg_line_white);
					textjksp_title.setTextColor(Color.parseColor("#FFFFFF"));
					str_ZL = "";
					Constants.course_savantId = "";
					MySetTextView();
				}
				else
				{
					butquedshaixuan.setText(R.string.fragment_right_determine);
					imegjksp_type.setBackgroundResource(R.drawable.tv_bg_line_yellow); // 把图片设置成点击后的样子
					textjksp_title.setTextColor(Color.parseColor("#FF9800"));
					str_ZL = listtypes.get(position).getContext().toString();
					Constants.course_savantId = str;
					MySetTextView();
					Typesadapter.setSeclection(position);
					Typesadapter.notifyDataSetChanged();
				}
			}
		});
		butquedshaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				StartSubjectActivity(2);
			}
		});
		return view;

	}

	public void MySetTextView()
	{
		// JKSPCEH stays true while any label is set and turns false only in the final branch.
		Constants.JKSPCEH = true;
		butquedshaixuan.setBackgroundResource(R.drawable.btn_bg_line_4b);
		butquedshaixuan.setTextColor(Color.parseColor("#4FBDEB"));
		txtView.setTextColor(Color.parseColor("#FFFFFF"));
		// The hot label takes priority over day and type. With str_SQ = A and str_ZL = B and no
		// hot label, the text reads 已选择:"A" + "B".
		if (!str_RM.equals(""))
		{
			txtView.setText("已选择:\"" + str_RM + "\"");
		}
		else if (!str_SQ.equals("") && !str_ZL.equals(""))
		{
			txtView.setText("已选择:\"" + str_SQ + "\" + \"" + str_ZL + "\"");
		}
		else if (!str_SQ.equals("") && str_ZL.equals(""))
		{
			txtView.setText("已选择:\"" + str_SQ + "\"");
		}
		else if (str_SQ.equals("") && !str_ZL.equals(""))
		{
			txtView.setText("已选择:\"" + str_ZL + "\"");
		}
		else
		{
			// With nothing picked, the hint, the select-all button text and the grey styling come
			// back.
			txtView.setText(R.string.fragment_right_hint);
			butquedshaixuan.setText(R.string.fragment_right_select_all);
			txtView.setTextColor(Color.parseColor("#666666"));
			butquedshaixuan.setTextColor(Color.parseColor("#666666"));
			butquedshaixuan.setBackgroundResource(R.drawable.btn_bg_line_4h);
			Constants.JKSPCEH = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP is set and the host activity is finished, so the subject screen is
	 * rebuilt and no copy of this drawer is left behind it.
	 */
	private void StartSubjectActivity(int homePage)
	{
		// Home_page is a static field, so it is set before the intent is sent.
		Constants.Home_page = homePage;
		Intent intent = new Intent(getActivity(), SubjectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	/** 获取筛选列表 **/
	protected void getCourseType()
	{
		// No parameters are sent. Both failure callbacks are empty, so on an error the grids stay
		// empty and no message is shown.
		new WebServiceUtil(0, 13, null, "getCourseType", new WebServiceUtil.CallBack() {

			@Override
			public void success(String result)
			{
				handleJson(result);
			}

			@Override
			public void netWorkFaild(String result)
			{

			}

			@Override
			public void faild(String result)
			{

			}
		}, getActivity(), "\u52a0\u8f7d\u4e2d\u00b7\u00b7\u00b7");
	}

	/** 解析json数据 **/
	private void handleJson(String result)
	{
		// Any parse or JSON error is only printed, and every step after it is skipped. For
		// example, a bad "types" entry leaves the type and hot grids without adapters.
		try
		{
			Gson gson = new Gson();
			jksplist = gson.fromJson(result, new TypeToken<GetRecipesTypeList>() {
			}.getType());
			// Days and types are mapped by Gson straight onto the entity lists, and each list gets
			// a fresh adapter.
			listdays = jksplist.getDays();
			Daysadapter = new MyDaysgridViewAdapter(getActivity(), listdays);
			gridjksp_day.setAdapter(Daysadapter);
			Daysadapter.notifyDataSetChanged();
			// 课程搜索分类
			listtypes = jksplist.getTypes();
			Typesadapter = new MyTypesgridViewAdapter(getActivity(), listtypes);
			gridjksp_kind.setAdapter(Typesadapter);
			Typesadapter.notifyDataSetChanged();
			// 热门搜索
			JSONObject jsObject = new JSONObject(result);
			if (jsObject.has("hots"))
			{
				JSONArray jsArray = jsObject.getJSONArray("hots");
				for (int i = 0; i < jsArray.length(); i++)
				{
					GetRecipesTypeList.Hots hots = new GetRecipesTypeList.Hots();
					JSONObject obj = jsArray.getJSONObject(i);
					if (obj.has("context"))
					{
						// An entry with a context is given "n" for its name and values; the click
						// listener and getView use this to tell it apart.
						hots = new GetRecipesTypeList.Hots("n", "n", obj.getString("context"), obj.getString("id"));
					}
					else
					{
						hots = new GetRecipesTypeList.Hots(obj.getString("name"), obj.getString("values"), "n", "n");
					}

					// Entries are added to the list created when the field was initialised.
					listhots.add(hots);
				}
			}
			Hotsadapter = new MyHotsgridViewAdapter(getActivity(), listhots);
			gridjksp_hots.setAdapter(Hotsadapter);
			Daysadapter.notifyDataSetChanged();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Grid adapter for the day list. clickTemp holds the highlighted position, and -1 means no
	 * cell is highlighted.
	 */
	public class MyDaysgridViewAdapter extends BaseAdapter
	{

		private List<GetRecipesTypeList.Days> list;
		private LayoutInflater inflater;
		Context context;
		WebServiceUtil webserviceutil;
		long mLastTime = 0;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private int clickTemp = -1;

		public MyDaysgridViewAdapter(Context context, List<GetRecipesTypeList.Days> listclass)
		{
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = listclass;
		}

		// 记录选中项
		public void setSeclection(int position)
		{
			clickTemp = position;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public GetRecipesTypeList.Days getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ViewHolder holder;
			// Recycled cells reuse their ViewHolder, so findViewById runs only once per inflated
			// cell.
			if (view == null)
			{
				view = inflater.inflate(R.layout.item_grid_days, parent, false);
				holder = new ViewHolder();
				holder.textdays = (TextView) view.findViewById(R.id.textdays);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			holder.textdays.setText(list.get(position).getValues().toString());
			// Every bind sets the style from clickTemp again, so a recycled cell never keeps the
			// highlight of the position it showed before.
			if (clickTemp == position)
			{
				holder.textdays.setBackgroundResource(R.drawable.tv_bg_line_yellow); // 把图片设置成点击后的样子
				holder.textdays.setTextColor(Color.parseColor("#FF9800"));
			}
			else
			{
				holder.textdays.setBackgroundResource(R.drawable.tv_bg_line_white);
				holder.textdays.setTextColor(Color.parseColor("#FFFFFF"));

			}
			return view;
		}

		class ViewHolder
		{
			RelativeLayout relativeLayout_days;
			TextView textdays;
			ProgressBar progressBar;
		}
	}

	/**
	 * Grid adapter for hot picks. It shows the context for id-based entries and the values for
	 * name-based ones, matching the shapes built in handleJson.
	 */
	public class MyHotsgridViewAdapter extends BaseAdapter
	{

		private List<GetRecipesTypeList.Hots> list;
		private LayoutInflater inflater;
		Context context;
		WebServiceUtil webserviceutil;
		long mLastTime = 0;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private int clickTemp = -1;

		public MyHotsgridViewAdapter(Context context, List<GetRecipesTypeList.Hots> list)
		{
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
		}

		public void setSeclection(int position)
		{
			clickTemp = position;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ViewHolder holder;
			if (view == null)
			{
				view = inflater.inflate(R.layout.item_grid_hots, parent, false);
				holder = new ViewHolder();
				holder.textvhots = (TextView) view.findViewById(R.id.textvhots);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			GetRecipesTypeList.Hots hots = list.get(position);
			// Uses the same "n" check as the click listener so that the text shown matches the
			// filter applied.
			if ("n".equals(hots.getName()))
				holder.textvhots.setText(hots.getContext());
			else
				holder.textvhots.setText(hots.getValues());

			if (clickTemp == position)
			{
				holder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_yellow); // 把图片设置成点击后的样子
				holder.textvhots.setTextColor(Color.parseColor("#FF9800"));
			}
			else
			{
				holder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_white);
				holder.textvhots.setTextColor(Color.parseColor("#FFFFFF"));
			}
			return view;
		}

		class ViewHolder
		{
			TextView textvhots;
			ImageView imageView;
		}
	}

	/**
	 * Grid adapter for course types with a remote image per cell. The options show a placeholder
	 * for an empty or failed URI, cache in memory and on disk, and use RGB_565 to halve the bitmap
	 * memory.
	 */
	public class MyTypesgridViewAdapter extends BaseAdapter
	{

		private List<GetRecipesTypeList.Types> list;
		private LayoutInflater inflater;
		Context context;
		WebServiceUtil webserviceutil;
		long mLastTime = 0;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private int clickTemp = -1;

		public MyTypesgridViewAdapter(Context context, List<GetRecipesTypeList.Types> listclass)
		{
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = listclass;
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.background_null).showImageOnFail(R.drawable.background_null)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		public void setSeclection(int position)
		{
			clickTemp = position;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public GetRecipesTypeList.Types getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_grid_kinds, parent, false);
				holder = new ViewHolder();
				holder.imagejksp = (ImageView) convertView.findViewById(R.id.imagejksp);
				holder.textVsptitle = (TextView) convertView.findViewById(R.id.textVsptitle);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textVsptitle.setText(list.get(position).getContext().toString());
			// The image URL is a fixed host followed by the item's image path.
			ImageLoader.getInstance().displayImage("http://www.course-images.example" + list.get(position).getImgpath(), holder.imagejksp, options, null);

			imageLoader.init(ImageLoaderConfiguration.createDefault(CourseRightFragment.this.getActivity()));
			// The highlight is applied to the image's background and to the title colour, matching
			// what the type click listener sets on the clicked cell.
			if (clickTemp == position)
			{
				holder.imagejksp.setBackgroundResource(R.drawable.tv_bg_line_yellow); // 把图片设置成点击后的样子
				holder.textVsptitle.setTextColor(Color.parseColor("#FF9800"));
			}
			else
			{
				holder.imagejksp.setBackgroundResource(R.drawable.tv_bg_line_white);
				holder.textVsptitle.setTextColor(Color.parseColor("#FFFFFF"));
			}
			return convertView;
		}

		class ViewHolder
		{
			ImageView imagejksp;
			TextView textVsptitle;
		}
	}
}
