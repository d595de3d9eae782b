/*
 * Shows one news article: onCreate reads the "id" extra, binds the views and then requests
 * "getNewsDetails" through WebServiceUtil with that id as the only parameter. The success callback
 * parses the JSON reply and fills the web view from "context" and the two text views from "title"
 * and "times", keeping title and time in fields. The share button later copies the stored title
 * into Constants before opening SharePopupWindow. If it is pressed before a reply arrives, the
 * shared content is the empty initial title.
 */
package com.dralezo.baby.activity.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SharePopupWindow;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailNewsActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout ll_finish,ll_fx; 
	private TextView tv_title,tv_time;
	private WebView webview;
	/**
	 * id is null if the launching intent lacks the extra; str_title and str_time stay empty until
	 * a successful reply carries those keys.
	 */
	private String id = "",str_title="",str_time="";	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xinwen_details);
		id = getIntent().getStringExtra("id");
		findbyID();
	}
	private void findbyID() {
		webview = (WebView) findViewById(R.id.wbv_xwxq);
		ll_fx = (LinearLayout) findViewById(R.id.ll_xwxq_fx);
		ll_finish = (LinearLayout) findViewById(R.id.ll_xwxq_finish);
		tv_title = (TextView) findViewById(R.id.tv_news_title);
		tv_time = (TextView) findViewById(R.id.tv_news_time);
		ll_fx.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		webview.setWebViewClient(new WebViewClient(){  
	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            // Links inside the article are not followed
	            return true;  
	        }  
	    }); 
		// The request starts only after the views exist, because the success callback writes
		// straight into webview, tv_title and tv_time.
		selectDetails();		
	}
	private void selectDetails() {
		List<String> list = new ArrayList<String>();
		list.add(id);
		// No reference to the dialog is kept; each of the three callbacks closes it through the
		// static closeDialog.
		new LodingDialog(this);
		new WebServiceUtil(1, 10, list, "getNewsDetails", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							JSONObject jsobj = new JSONObject(result);
							// Each key is checked on its own, so a reply missing one field still
							// fills the others; a reply that is not a JSON object is only logged.
							if(jsobj.has("context")){
								Utils.webViewSetInformation(webview, jsobj.getString("context"));
							}
							if(jsobj.has("title")){
								str_title = jsobj.getString("title");
								tv_title.setText(str_title);
							}
							if(jsobj.has("times")){
								str_time = jsobj.getString("times");
								tv_time.setText(str_time);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
					}
				},
				this, "加载中...");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_xwxq_finish:
			finish();
			break;
		case R.id.ll_xwxq_fx:
			// Share_Title and Share_Content are static fields assigned before the popup is built;
			// Share_Content is the title from the last successful reply, or empty.
			Constants.Share_Title = "佑子新闻";
			Constants.Share_Content =  str_title;
			SharePopupWindow shareBoard = new SharePopupWindow(this);
			// The popup is anchored to the window's decor view at the bottom, with no offset.
			shareBoard.showAtLocation(this.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);	
			break;

		default:
			break;
		}
	}

}
