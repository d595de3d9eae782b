/*
 * Shows the user's saved knowledge articles and recipes in one ListView switched by two tab
 * buttons. onCreate builds both adapters, then selectCollect calls "getMycollect" for
 * Constants.uid. A reply holding "knowledgeSum" supplies the counts, both lists and both adapters'
 * data, and updateBackground then redraws. bl_collection is the shared tab state:
 * updateBackground, the bottom button and item clicks all branch on it, so it must be set before
 * updateBackground runs. The bottom button opens the matching index screen, and an item opens the
 * matching detail screen.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.knowledge.DetailKnowledgeActivity;
import com.dralezo.baby.activity.ui.knowledge.IndexKnowledgeActivity;
import com.dralezo.baby.activity.ui.recipes.DetailRecipesActivity;
import com.dralezo.baby.activity.ui.recipes.IndexRecipesActivity;
import com.dralezo.baby.adapter.MyJianKangShipuAdapter;
import com.dralezo.baby.adapter.YouZiZhiShiAdapter;
import com.dralezo.baby.entity.Indexjiankangshipulist;
import com.dralezo.baby.entity.KnowledgesEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.utils.WebServiceUtil.CallBack;
import com.dralezo.baby.view.LodingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexCollectionActivity extends Activity implements OnClickListener,OnItemClickListener{
	private Button btn_knowledge,btn_recipes,btn_select;
	private ListView listv;
	private LinearLayout ll_null,ll_finish;
	private TextView txt_hint;
	
	private Intent intent;
	/**
	 * True selects the knowledge tab and false the recipes tab; knowledge is shown first.
	 */
	private boolean bl_collection = true;
	/**
	 * Counts come from the reply as strings; before a successful load each tab label gets empty
	 * parentheses, such as "知识 ()".
	 */
	private String recipeSum = "",knowledgeSum = "";
	/**
	 * Both lists start empty so the size() checks in updateBackground work before any reply.
	 */
	private List<Indexjiankangshipulist> list_recipe = new ArrayList<Indexjiankangshipulist>();
	private List<KnowledgesEntity> list_knowledge = new ArrayList<KnowledgesEntity>();
	YouZiZhiShiAdapter adapterKnowledge;
	MyJianKangShipuAdapter adapterRecipes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_collection_layout);

		initView();
		
		//加载我的收藏内的数据
		selectCollect();
	}

	private void initView() {
		btn_knowledge = (Button) findViewById(R.id.btn_collection_title_knowledge);
		btn_recipes = (Button) findViewById(R.id.btn_collection_title_recipes);
		btn_select = (Button) findViewById(R.id.btn_collection_select);
		
		ll_null = (LinearLayout) findViewById(R.id.ll_collection_null);
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		
		txt_hint = (TextView) findViewById(R.id.txt_collection_null_hint);
		
		listv = (ListView) findViewById(R.id.listv_collection);
		
		btn_knowledge.setOnClickListener(this);
		btn_recipes.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		listv.setOnItemClickListener(this);
		
		// Each adapter is created once and reused; selectCollect only gives it new lists.
		adapterKnowledge = new YouZiZhiShiAdapter(this);
		adapterRecipes = new MyJianKangShipuAdapter(this);
	}
	
	
	
	//按钮点击事件改变背景
	private void updateBackground(){
		// Both panels are hidden first, and each branch below makes exactly one of them visible,
		// depending on the active tab's list.
		listv.setVisibility(View.GONE);
		ll_null.setVisibility(View.GONE);
		
		// The labels are rebuilt from the stored counts on every tab switch and reload.
		btn_knowledge.setText("知识 (" + knowledgeSum + ")");
		btn_recipes.setText("食谱 (" + recipeSum + ")");
		
		if(bl_collection){
			btn_knowledge.setBackgroundResource(R.drawable.btn_blue_fillet_lift);
			btn_recipes.setBackgroundResource(R.drawable.btn_white_fillet_right);
			btn_knowledge.setTextColor(getResources().getColor(R.color.white));
			btn_recipes.setTextColor(getResources().getColor(R.color.color_z_blue));
			
			// list_knowledge and list_recipe stay empty until a successful load that contains
			// "knowledgeSum", so until then the empty panel shows.
			if(list_knowledge.size()>0){
				listv.setVisibility(View.VISIBLE);
				// setAdapter swaps the ListView between the two adapters, so the positions in
				// onItemClick refer to the list of whichever tab is shown.
				listv.setAdapter(adapterKnowledge);
			}else{
				ll_null.setVisibility(View.VISIBLE);
			}
			
			
			// The hint and the bottom button text follow the tab even when the list is shown.
			txt_hint.setText("您还未收藏任何知识");
			btn_select.setText("去学习佑子知识");
		}else{
			btn_knowledge.setBackgroundResource(R.drawable.btn_white_fillet_lift);
			btn_recipes.setBackgroundResource(R.drawable.btn_blue_fillet_right);
			btn_knowledge.setTextColor(getResources().getColor(R.color.color_z_blue));
			btn_recipes.setTextColor(getResources().getColor(R.color.white));
			
			if(list_recipe.size()>0){
				listv.setVisibility(View.VISIBLE);
				listv.setAdapter(adapterRecipes);
			}else{
				ll_null.setVisibility(View.VISIBLE);
			}
			
			txt_hint.setText("您还未收藏任何食谱");
			btn_select.setText("去看看健康食谱");
		}
	}
	
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_finish:
			finish();
			break;

		case R.id.btn_collection_title_knowledge:
			// Each tab button sets the flag first because updateBackground reads it.
			bl_collection = true;
			//动态改变Button背景
			updateBackground();			
			break;
			
		case R.id.btn_collection_title_recipes:
			bl_collection = false;
			//动态改变Button背景
			updateBackground();			
			break;
			
		case R.id.btn_collection_select:
			//根据收藏是知识还是食谱跳转到不同的Activity
			if(bl_collection){
				intent = new Intent(IndexCollectionActivity.this,IndexKnowledgeActivity.class);
			}else{
				intent = new Intent(IndexCollectionActivity.this,IndexRecipesActivity.class);
			}
			// Both index screens get the same "select" = "all" value inside a Bundle stored under
			// the key "Bundle"; this screen stays open underneath.
			Bundle bd = new Bundle();
			bd.putString("select", "all");
			intent.putExtra("Bundle", bd);
			startActivity(intent);
			break;
		}
	}
	
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes the active tab's list, which matches the adapter set for that tab;
		// knowledge items pass an id and a title, recipes only an id.
		Bundle bd = new Bundle();
		//根据收藏是知识还是食谱跳转到不同的Activity
		if(bl_collection){
			intent = new Intent(IndexCollectionActivity.this,DetailKnowledgeActivity.class);
			// Appending "" turns the id into a String, whatever its type.
			bd.putString("id", list_knowledge.get(position).getId()+"");
			bd.putString("title", list_knowledge.get(position).getTitle());
		}else{
			intent = new Intent(IndexCollectionActivity.this,DetailRecipesActivity.class);
			bd.putString("id", list_recipe.get(position).getId()+"");
		}
		intent.putExtra("Bundle", bd);
		startActivity(intent);
	}
	
	
	
	
	
	
	/*
	 * 获取收藏数据函数
	 */
	private void selectCollect(){
		List<String> list = new ArrayList<String>();
		list.add(Constants.uid);
		
		
		// The dialog is closed by the static closeDialog() in every callback.
		new LodingDialog(IndexCollectionActivity.this);
		new WebServiceUtil(1, 9, list, "getMycollect", new CallBack() {
			
			@Override
			public void success(String result) {
				LodingDialog.closeDialog();
				
				try {
					// The TypeTokens keep the generic LinkedList element types, so Gson builds the
					// right entities.
					Type type_recipe = new TypeToken<LinkedList<Indexjiankangshipulist>>() {}.getType();
			        Type type_knowledge = new TypeToken<LinkedList<KnowledgesEntity>>() {}.getType();
			        Gson gson = new Gson();
			        
			        
					// The reply is a JSON object; its "recipe" and "knowledge" members are read as
					// text and handed to Gson separately.
					JSONObject obj = new JSONObject(result);
					// Without "knowledgeSum" nothing is replaced, but updateBackground still runs.
					// When it is present, "recipeSum", "recipe" and "knowledge" are required: a
					// missing key throws JSONException and skips the redraw.
					if(obj.has("knowledgeSum")){
						knowledgeSum = obj.getString("knowledgeSum");
						recipeSum = obj.getString("recipeSum");
						list_recipe = gson.fromJson(obj.getString("recipe"), type_recipe);
						list_knowledge = gson.fromJson(obj.getString("knowledge"), type_knowledge);
						
						//适配器加载数据
						adapterKnowledge.setList(list_knowledge);
						adapterRecipes.setList(list_recipe);
					}
					//加载数据后改变背景
					updateBackground();		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void netWorkFaild(String result) {
				// On failure only the dialog closes; updateBackground does not run, so the tab
				// labels and panels keep their layout state.
				LodingDialog.closeDialog();
			}
			
			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();
			}
		}, IndexCollectionActivity.this, "加载中...");
	}
}
