/*
 * Hosts the three main tabs (home, course, mine) as fragments under a radio group, using
 * Constants.Home_page as the shared record of the chosen tab. onResume checks the radio button
 * matching Home_page, and the radio listener maps the checked button to a tab number. showPage
 * then swaps in a new fragment, locks or unlocks the side drawer, and refreshes the options menu,
 * which shows the filter item only on the course tab.
 */
package com.dralezo.baby.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.user.IndexSetUpActivity;
import com.dralezo.baby.fragment.CourseFragment;
import com.dralezo.baby.fragment.HomeFragment;
import com.dralezo.baby.fragment.UserFragment;
import com.dralezo.baby.utils.Constants;

/**
 * 主界面：1首页 2课程 3我的，由Constants.Home_page决定显示哪一页
 */
public class SubjectActivity extends FragmentActivity {

	private RadioGroup radioGroup;
	private DrawerLayout mDrawerLayout;
	/** 当前显示的页签 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		radioGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.home_tab_class) {
					showPage(2);
				} else if (checkedId == R.id.home_tab_personal) {
					showPage(3);
				} else {
					showPage(1);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次启动或返回时按Constants.Home_page选择页签
		int[] tabs = { R.id.home_tab_main, R.id.home_tab_class, R.id.home_tab_personal };
		// Values outside 1 to 3 fall back to 1, so a Home_page of 0 or 5 selects tabs[0], the home
		// tab.
		int tab = Constants.Home_page >= 1 && Constants.Home_page <= 3 ? Constants.Home_page : 1;
		radioGroup.check(tabs[tab - 1]);
	}

	private void showPage(int tab) {
		Constants.Home_page = tab;
		// Home_page is updated before this check, so it always holds the latest tab, but repeating
		// the current tab skips rebuilding; page starts at 0, so the first call always builds a
		// fragment.
		if (page == tab) {
			return;
		}
		page = tab;
		Fragment fragment;
		if (tab == 2) {
			// Each switch creates a new fragment instance, so a tab's state is not kept between
			// switches.
			fragment = new CourseFragment();
		} else if (tab == 3) {
			fragment = new UserFragment();
		} else {
			fragment = new HomeFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_conduct_fragment, fragment).commit();
		// 课程页才有右侧筛选
		mDrawerLayout.setDrawerLockMode(tab == 2 ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// Recomputes the menu so onPrepareOptionsMenu can show or hide the filter item for the new
		// page.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.btn_conduct_select1).setVisible(page == 2);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_conduct_select1:// 课程筛选
			// Opens the right drawer, which showPage leaves unlocked only on tab 2.
			mDrawerLayout.openDrawer(Gravity.RIGHT);
			return true;
		case R.id.menu_history:// 搜索
			startActivity(new Intent(this, HomeSearchActivity.class));
			return true;
		case R.id.menu_setting:// 设置
			startActivity(new Intent(this, IndexSetUpActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
