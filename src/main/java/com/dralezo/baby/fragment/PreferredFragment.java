/*
 * Shows a recipe filter menu with three two-column grids (period, kind and hot tags) filled from
 * one web-service response, and turns taps into a filter string for IndexPreferredActivity. The
 * chosen keys live in static Constants fields (SHIQI, ZHONGLEI, REMEN, PARMAR, JKSPCEH), so they
 * outlive this fragment, while str_SQ, str_ZL and str_RM hold the matching labels for the summary
 * line. Each tap toggles its group's key and calls MySetTextView, which redraws the summary and
 * sets JKSPCEH to whether any label is chosen. A hot tap opens the list at once; period and kind
 * choices wait for the confirm button, which sends "SHIQI,ZHONGLEI" or an empty string. Both paths
 * start IndexPreferredActivity with the value under "select" and then finish the host activity.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.preferred.IndexPreferredActivity;
import com.dralezo.baby.adapter.MyJianKangShipuAdapter;
import com.dralezo.baby.entity.GetRecipesTypeList;
import com.dralezo.baby.entity.GetRecipesTypeList.Days;
import com.dralezo.baby.entity.GetRecipesTypeList.Hots;
import com.dralezo.baby.entity.GetRecipesTypeList.Types;
import com.dralezo.baby.entity.Indexjiankangshipulist;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferredFragment  extends Fragment {
	
	private List<Indexjiankangshipulist> listjiankangshipu;
	private GridView gridjksp_kind;
	private GridView gridjksp_day;
	private GridView gridjksp_hots;
	private Button butquedshaixuan;
	private TextView txtView;
	/**
	 * Set to 0 when a period or kind tap picks a value, and to 1 when such a tap clears one.
	 */
	private int istypeclick = 1;
    /**
     * newInstance puts its key in the arguments bundle, not in this field.
     */
    private String key = null;
	private ListView jiankangshipulistview;
	private MyJianKangShipuAdapter jiankangshipuadapter;
	/**
	 * The three adapters are created in the request callback, so they stay null until the response
	 * parses; the tap handlers call setSeclection on them.
	 */
	private MyDaysgridViewAdapter Daysadapter;
	private MyHotsgridViewAdapter Hotsadapter;
	private MyTypesgridViewAdapter Typesadapter;
	private WebServiceUtil webServiceUtil=new WebServiceUtil();
	//开始请求的页数
	private int countPage = 1;
	//每页加载多少条数据
	private int pageSize = 5;
	private String parameall;
	/**
	 * Last parsed response; its day and type lists become listdays and listtypes.
	 */
	GetRecipesTypeList jksplist;
	 /**
	  * Replaced by the parsed lists in getPreferredType, so a grid tap's position indexes the same
	  * list its adapter draws.
	  */
	 private List<GetRecipesTypeList.Days> listdays = new ArrayList<GetRecipesTypeList.Days>();
	 /**
	  * Unlike the other two lists this one is not replaced on load; parsed hot entries are
	  * appended to it.
	  */
	 private List<GetRecipesTypeList.Hots> listhots = new ArrayList<GetRecipesTypeList.Hots>();
	 private List<GetRecipesTypeList.Types> listtypes = new ArrayList<GetRecipesTypeList.Types>();
         
        /**
         * Display labels for the chosen hot tag, period and kind; an empty string means nothing is
         * chosen in that group, which MySetTextView tests.
         */
        private String str_RM = "";
        private String str_SQ = "";
        private String str_ZL = "";
        
    /**
     * Stores key in the arguments bundle under "key", which the framework keeps when it re-creates
     * the fragment.
     */
    public static PreferredFragment newInstance(String key) {
    	PreferredFragment myFragment = new PreferredFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        myFragment.setArguments(bundle);
        return myFragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the filter menu layout and wires three two-column grids: period (day), kind
		// (type) and hot tags. getPreferredType() fills them asynchronously, so the adapters stay
		// null until the request succeeds.
		View view = inflater.inflate(R.layout.fragment_huodong_right_menu, container, false);
		    gridjksp_kind = (GridView)view.findViewById(R.id.gridjksp_kind);
		    gridjksp_kind.setNumColumns(2);
		    gridjksp_day = (GridView)view.findViewById(R.id.gridjksp_day);
		    gridjksp_day.setNumColumns(2);
		    gridjksp_hots = (GridView)view.findViewById(R.id.gridjksp_hots);
		    gridjksp_hots.setNumColumns(2);
		    // The button and the summary text must be found before any tap handler runs, because
		    // MySetTextView restyles both.
		    butquedshaixuan = (Button) view.findViewById(R.id.butquedshaixuan);
                    txtView = (TextView) view.findViewById(R.id.textsaixuan);  
            //获取数据列表
                    getPreferredType();
		
		    
		  //热门食谱点击事件
			gridjksp_hots.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					String str;
                                        // A hot entry comes in one of two shapes, built in
                                        // getPreferredType(). Either name and values are "n" and
                                        // context/id hold the data, or context and id are "n" and
                                        // name/values hold it. The "n" check on name picks which
                                        // pair supplies the label (str_RM) and the key (str).
                                        GetRecipesTypeList.Hots hots = listhots.get(position);
                                        if("n".equals(hots.getName())){
                                            str_RM = hots.getContext().toString();
                                            str = hots.getId().toString();
                                        }else{
                                            str_RM = hots.getValues().toString();
                                            str = hots.getName().toString();
                                        }
                                        
					// Tapping the hot tag that is already chosen clears it; any other hot tag
					// replaces it and clears the period and kind keys and labels, so a hot filter
					// is never combined with them.
					if(Constants.REMEN.equals(str)){
						Constants.REMEN = "";
                                                str_RM = "";
					}else{
						Constants.REMEN = str;
						Constants.SHIQI = "";
						Constants.ZHONGLEI = "";
                                                str_SQ = "";
                                                str_ZL = "";
					}
			    	
					// PARMAR follows REMEN, so a cleared hot no longer filters. The activity is
					// then started with it as "select" and this host activity is finished, so a
					// hot tap applies at once with no confirm step.
					Constants.PARMAR = Constants.REMEN;
					MySetTextView();
					// Hotsadapter cannot be null here: the grid has no items to tap until the
					// callback has set this adapter.
					Hotsadapter.setSeclection(position);
					Hotsadapter.notifyDataSetChanged();
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					bd.putString("select", Constants.PARMAR);
					intent.putExtra("Bundle", bd);
					intent.setClass(getActivity(),IndexPreferredActivity.class);
					startActivityForResult(intent, 1);
					getActivity().finish();
				}
			});
			//时期点击事件
			gridjksp_day.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					TextView textjksp_day = (TextView) view.findViewById(R.id.textdays);
			    	// getName() is the period key kept in Constants.SHIQI, while getValues() is
			    	// the label that MyDaysgridViewAdapter shows.
			    	String str = listdays.get(position).getName().toString();
			    	// A second tap on the chosen period clears it and another period replaces it;
			    	// the hot choice in REMEN and str_RM is left untouched.
			    	if(Constants.SHIQI.equals(str)){
			    		istypeclick = 1;
			    		textjksp_day.setBackgroundResource(R.drawable.tv_bg_line_white);
                                        textjksp_day.setTextColor(Color.parseColor("#FFFFFF"));
			    	    Constants.SHIQI = "";
                                    str_SQ = "";
                                    MySetTextView();
			    	}else{
			    		// Picking a value sets the confirm text on the button; MySetTextView only
			    		// replaces it when all three labels are empty.
			    		istypeclick = 0;
			    		butquedshaixuan.setText(R.string.fragment_right_determine);
			    		textjksp_day.setBackgroundResource(R.drawable.tv_bg_line_yellow);
                                        textjksp_day.setTextColor(Color.parseColor("#FF9800"));
			    		str_SQ =listdays.get(position).getValues().toString();
			    		Constants.SHIQI = str;
                                    MySetTextView();
			    		Daysadapter.setSeclection(position);
			    		Daysadapter.notifyDataSetChanged();
			    	}		    	
				}		
			});
			//种类点击事件
			gridjksp_kind.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Kinds are keyed by id, turned into text so it can be compared with
					// Constants.ZHONGLEI, and labelled by getContext().
					String str = String.valueOf(listtypes.get(position).getId());
			    	if(Constants.ZHONGLEI.equals(str)){
			    		istypeclick = 1;
                                        str_ZL = "";
			    		Constants.ZHONGLEI = "";
                                    MySetTextView();
			    	}else{
			    		istypeclick = 0;
			    		butquedshaixuan.setText(R.string.fragment_right_determine);				
                                    str_ZL = listtypes.get(position).getContext().toString();
                                    Constants.ZHONGLEI = str;
                                    MySetTextView();
                                    Typesadapter.setSeclection(position);
                                    Typesadapter.notifyDataSetChanged();
			    	}	
				
				}
			});
			butquedshaixuan.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					// JKSPCEH holds what MySetTextView last set, true when any label is non-empty.
					// Example: SHIQI "a" and ZHONGLEI "" give PARMAR "a,"; the comma stays even
					// when one side is empty.
					if(Constants.JKSPCEH){						
						Constants.JKSPCEH = true;
						Constants.PARMAR = Constants.SHIQI+","+Constants.ZHONGLEI;
                                                
						Intent intent = new Intent();
						Bundle bd = new Bundle();
						bd.putString("select", Constants.PARMAR);
						intent.putExtra("Bundle", bd);
						intent.setClass(getActivity(),IndexPreferredActivity.class);
						startActivityForResult(intent, 1);
						getActivity().finish();
					}else{
						// With nothing chosen the list opens with an empty select value, matching
						// the select-all text MySetTextView put on the button.
						Constants.PARMAR = "";

						Intent intent = new Intent();
						Bundle bd = new Bundle();
						bd.putString("select", Constants.PARMAR);
						intent.putExtra("Bundle", bd);
						intent.setClass(getActivity(),IndexPreferredActivity.class);
						startActivityForResult(intent, 1);
						getActivity().finish();
						
					}
					
				}
			});			    
		    
		return view;
	}

	 //设置显示内容
        public void MySetTextView(){      
            // Applies the selected styling first and falls back to the grey hint styling only when
            // all three labels are empty, so JKSPCEH ends true exactly when at least one label is
            // set.
            Constants.JKSPCEH = true;
            butquedshaixuan.setBackgroundResource(R.drawable.btn_bg_line_4b);
            butquedshaixuan.setTextColor(Color.parseColor("#4FBDEB"));
            txtView.setTextColor(Color.parseColor("#FFFFFF"));
		// The hot label wins over period and kind. Example: str_RM "", str_SQ "A", str_ZL "B"
		// gives 已选择:"A" + "B"; with only str_ZL "B" it gives 已选择:"B".
		if(!str_RM.equals("")){
                    txtView.setText("已选择:\""+str_RM+"\"");
		}else if(!str_SQ.equals("") && !str_ZL.equals("")){
                   txtView.setText("已选择:\""+str_SQ+"\" + \""+str_ZL+"\"");
		}else if(!str_SQ.equals("") && str_ZL.equals("")){
                    txtView.setText("已选择:\""+str_SQ+"\"");
		}else if(str_SQ.equals("") && !str_ZL.equals("")){					
                    txtView.setText("已选择:\""+str_ZL+"\"");
		}else{
                    txtView.setText(R.string.fragment_right_hint);
                    butquedshaixuan.setText(R.string.fragment_right_select_all);
                    txtView.setTextColor(Color.parseColor("#666666"));
                    butquedshaixuan.setTextColor(Color.parseColor("#666666"));
                    butquedshaixuan.setBackgroundResource(R.drawable.btn_bg_line_4h);
			Constants.JKSPCEH = false;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the superclass; request code 1 from the launches above gets no handling
		// here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**************************************下面为数据交互****************************************/
            //加载种类状态
    protected void getPreferredType() {
           //调用异步请求类
        new WebServiceUtil(0, 12, null, "getPreferredType",
                new WebServiceUtil.CallBack() {

                        //请求成功回调的方法
                        @Override
                        public void success(String result) {
                            // The response is parsed twice: Gson fills days and types into the
                            // entity, then org.json reads the hots array by hand because its
                            // entries come in two shapes.
                            try {  //将json解析封装成vo					  
                                Gson gson = new Gson();
                                jksplist = gson.fromJson(result,new TypeToken<GetRecipesTypeList>(){}.getType());
                                                //添加数据
                                listdays = jksplist.getDays();
                                // Each adapter is built on the list just assigned to the field,
                                // which keeps the tap handlers and the drawn cells on the same
                                // data.
                                Daysadapter = new MyDaysgridViewAdapter(getActivity(), listdays);
                                gridjksp_day.setAdapter(Daysadapter);
                                Daysadapter.notifyDataSetChanged();
                                //添加数据
                                listtypes = jksplist.getTypes();
                                Typesadapter = new MyTypesgridViewAdapter(getActivity(), listtypes);
                                gridjksp_kind.setAdapter(Typesadapter);
                                Typesadapter.notifyDataSetChanged();
                               
                                    JSONObject jsObject = new JSONObject(result);
                                    // Without a hots key nothing is appended, but the hot grid
                                    // still gets an adapter over whatever listhots already holds.
                                    if(jsObject.has("hots")){
                                        JSONArray jsArray = jsObject.getJSONArray("hots");
					
                                    //添加数据
                                    for (int i = 0; i < jsArray.length(); i++) {
                                        GetRecipesTypeList.Hots jkspi = new GetRecipesTypeList.Hots();
                                        JSONObject obj = jsArray.getJSONObject(i);	 //得到集合中的每一个元素
                                           // The shape is chosen per entry by whether it has a
                                           // context key; the other pair is filled with "n", the
                                           // marker the tap handler and MyHotsgridViewAdapter
                                           // test.
                                           if(obj.has("context")){
                                             jkspi =  new Hots("n","n",obj.getString("context"),obj.getString("id"));
                                           }else{
                                             jkspi =  new Hots(obj.getString("name"),obj.getString("values"),"n","n");
                                             }
			
                                               listhots.add(jkspi);
                                            }
                                        }
					//添加数据
                                    Hotsadapter = new MyHotsgridViewAdapter(getActivity(), listhots);
				    gridjksp_hots.setAdapter(Hotsadapter);
				    Daysadapter.notifyDataSetChanged();
					
                                } catch (Exception e) {
                                    // Any parse error is only printed: grids that had not yet
                                    // received an adapter stay empty, and those set before the
                                    // error keep their data.
                                    e.printStackTrace();
				}
			}
		   //网络错误
			@Override
			public void netWorkFaild(String result) {
			}
			 //请求不成功的回调
	        @Override
	        public void faild(String result) {
	        }
		}, getActivity(),"加载中···");
	}
	
	//时期适配器
    public class MyDaysgridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater; 
		private List<Days> list; 
		WebServiceUtil webserviceutil;
		/**
		 * Position drawn as selected; -1 matches no position, so no cell is highlighted until
		 * setSeclection is called.
		 */
		private int clickTemp = -1;
	    private boolean isMoved = false;
	    private int x = 10000;
	    private int y = 10000;
	    long mLastTime = 0;
	    private long onclickTimes = 0;
	    protected ImageLoader imageLoader = ImageLoader.getInstance();
	    Context context;
		private DisplayImageOptions options; 
		//设置选中项
		public  void setSeclection(int position) {
			// Takes effect only on the next getView, so callers follow it with
			// notifyDataSetChanged.
			clickTemp = position;
		}
		//时期的适配器
		public MyDaysgridViewAdapter(Context context, List<Days> listclass) {
			inflater = LayoutInflater.from(context); 
			this.context=context;
			// Keeps the caller's list itself, so changes to the fragment's list show up after a
			// notify.
			this.list=listclass;
			
			options=new DisplayImageOptions.Builder()
	            .showImageForEmptyUri(R.drawable.background_null) // 设置图片Uri为空或是错误的时候显示的图片
	            .showImageOnFail(R.drawable.background_null) // 设置图片加载或解码过程中发生错误显示的图片      
	        	.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
	            .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中                 
	            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
	            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型//  
			    .build();//构建完成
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
			// Ids are positions, so the id passed to the grid's click handler equals the position.
			return position; 
		} 
		
		/**
		 * Recycled cells reuse the ViewHolder stored in the view's tag, so findViewById runs only
		 * when a cell is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) { 
			ViewHolder holder; 
			if(convertView == null){ 
				convertView = inflater.inflate(R.layout.item_grid_days, parent, false);
				holder = new ViewHolder();
				holder.textdays = (TextView) convertView.findViewById(R.id.textdays);
				convertView.setTag(holder); 
			}else{ 
				holder = (ViewHolder) convertView.getTag(); 
			} 
			// Shows getValues(), the label the period tap copies into str_SQ, while the key in
			// getName() stays hidden.
			holder.textdays.setText(list.get(position).getValues().toString());
			// Both branches set background and text colour, because a recycled cell still carries
			// the styling of the position it showed before.
			if(clickTemp==position){ 
				 holder.textdays.setBackgroundResource(R.drawable.tv_bg_line_yellow); //添加背景图片 
				 holder.textdays.setTextColor(Color.parseColor("#FF9800"));//点击字体颜色变化  
			 }else{
				 holder.textdays.setBackgroundResource(R.drawable.tv_bg_line_white); //添加背景图片 
			     holder.textdays.setTextColor(Color.parseColor("#FFFFFF"));//点击字体颜色变化  
			 } 
	  		return convertView;
		}
		class ViewHolder { 
			/**
			 * getView fills only textdays; the other holder fields are left null.
			 */
			TextView textdays;
			RelativeLayout relativeLayout_days;ProgressBar progressBar;
		}		 
	}
    	
	// 热门视图适配器
    public class MyHotsgridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater; 
		private List<Hots> list; 
		WebServiceUtil webserviceutil;
		private int clickTemp = -1;
	    private boolean isMoved = false;
	    private int x = 10000;
	    private int y = 10000;
	    long mLastTime = 0;
	    private long onclickTimes = 0;

	    protected ImageLoader imageLoader = ImageLoader.getInstance();
	    Context context;
		private DisplayImageOptions options; 
		public  void setSeclection(int position) {
			clickTemp = position;
		}
		
		/**
		 * Shares the fragment's listhots, which the request callback fills before building this
		 * adapter.
		 */
		public MyHotsgridViewAdapter(Context context, List<Hots> list) {
			inflater = LayoutInflater.from(context); 
			this.context=context;
			this.list=list;
			
			options=new DisplayImageOptions.Builder()
	            .showImageForEmptyUri(R.drawable.background_null) // 设置图片Uri为空或是错误的时候显示的图片
	            .showImageOnFail(R.drawable.background_null) // 设置图片加载或解码过程中发生错误显示的图片      
	            .cacheInMemory(true)//设置下载的图片是否缓存在内存中  
	            .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中                 
	            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
	            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型//  
			    .build();//构建完成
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
		
		public View getView(int position, View convertView, ViewGroup parent) { 
			ViewHolder holder; 
			if(convertView == null){ 
				convertView = inflater.inflate(R.layout.item_grid_hots, parent, false);
				holder = new ViewHolder();
				holder.textvhots = (TextView) convertView.findViewById(R.id.textvhots);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder); 
			}else{ 
				holder = (ViewHolder) convertView.getTag(); 
			} 
			Hots  hots = list.get(position);
			// The same "n" test as the hot tap handler, so the label shown here is the one that
			// handler writes into str_RM.
			if("n".equals(hots.getName())){
				holder.textvhots.setText(hots.getContext());
			}else{
				holder.textvhots.setText(hots.getValues());
			}		
			// Styling is reset in both branches for the same recycling reason as in the period
			// adapter.
			if(clickTemp==position){ 
				 holder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_yellow); //添加背景图片 
				 holder.textvhots.setTextColor(Color.parseColor("#FF9800"));//点击字体颜色变化  
			 }else{
				 holder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_white); //添加背景图片 
			     holder.textvhots.setTextColor(Color.parseColor("#FFFFFF"));//点击字体颜色变化  
			 } 
	  		
			
	  		return convertView;
		}
		class ViewHolder { 
			ImageView imageView;
			TextView textvhots;
			ProgressBar progressBar;
		}		 
	}
    	
    	// 种类视图适配器
    public class MyTypesgridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater; 
		private List<Types> list; 
		WebServiceUtil webserviceutil;
		private int clickTemp = -1;
	    private boolean isMoved = false;
	    private int x = 10000;
	    private int y = 10000;
	    long mLastTime = 0;
	    private long onclickTimes = 0;

	    protected ImageLoader imageLoader = ImageLoader.getInstance();
	    Context context;
		private DisplayImageOptions options; 
		public  void setSeclection(int position) {
			clickTemp = position;
		}
		
		public MyTypesgridViewAdapter(Context context, List<Types> list) {
			inflater = LayoutInflater.from(context); 
			this.context=context;
			this.list=list;
			
			options=new DisplayImageOptions.Builder()
	            .showImageForEmptyUri(R.drawable.background_null) // 设置图片Uri为空或是错误的时候显示的图片
	            .showImageOnFail(R.drawable.background_null) // 设置图片加载或解码过程中发生错误显示的图片      
	        	.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
	            .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中                 
	            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
	            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型//  
			    .build();//构建完成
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
		
		public View getView(int position, View convertView, ViewGroup parent) { 
			ViewHolder holder; 
			if(convertView == null){ 
				// Kind cells reuse the hot item layout and its textvhots view, so both grids look
				// alike.
				convertView = inflater.inflate(R.layout.item_grid_hots, parent, false);
				holder = new ViewHolder();
				holder.textvhots = (TextView) convertView.findViewById(R.id.textvhots);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder); 
			}else{ 
				holder = (ViewHolder) convertView.getTag(); 
			} 
			Types  types = list.get(position);
			// The cell shows getContext(), the same label the kind tap stores in str_ZL.
			if("n".equals(types.getContext())){
				holder.textvhots.setText(types.getContext());
			}else{
				holder.textvhots.setText(types.getContext());
			}		
			// Styling is reset in both branches so a recycled cell never keeps another position's
			// highlight.
			if(clickTemp==position){ 
				 holder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_yellow); //添加背景图片 
				 holder.textvhots.setTextColor(Color.parseColor("#FF9800"));//点击字体颜色变化  
			 }else{
				 holder.textvhots.setBackgroundResource(R.drawable.tv_bg_line_white); //添加背景图片 
			     holder.textvhots.setTextColor(Color.parseColor("#FFFFFF"));//点击字体颜色变化  
			 } 
	  		
			
	  		return convertView;
		}
		class ViewHolder { 
			ImageView imageView;
			TextView textvhots;
			ProgressBar progressBar;
		}		 
	}
    
	
}
