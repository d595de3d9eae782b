/*
 * A three-wheel province, city and district picker fed by Constants.listArea, listCity and
 * listInfo. Each wheel's choices depend on the wheel before it: showProvince fills provinces and
 * calls showCity, which calls showCouny, so refilling an upper wheel always refills those below.
 * The chosen names sit in static fields shared by every instance, so a new picker reopens on the
 * last choice. Each wheel change updates those fields, clears the lower ones and reports the full
 * choice to the OnSelectingListener.
 */
package com.dralezo.baby.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dralezo.baby.R;
import com.dralezo.baby.utils.Constants;

import java.util.ArrayList;

/**
 * 类描述：省、市、区三级选择，数据来自Constants.listArea、listCity、listInfo。
 * 选中的省市区记在静态变量里，再次打开时显示上次的选择，setCity()清除后从第一项开始
 */
public class CityPicker extends LinearLayout {

	// 上次选中的省、市、区，null为第一项
	private static String province_s = null;
	private static String city_s = null;
	private static String couny_s = null;

	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private NumberPicker counyPicker;
	/**
	 * These arrays back each wheel's displayed names; a picker's value is an index into its array.
	 */
	private String[] provinces;
	private String[] citys;
	private String[] counys;
	private OnSelectingListener onSelectingListener;

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CityPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attaching to this layout while inflating means the three pickers exist before the
		// findViewById calls below.
		LayoutInflater.from(context).inflate(R.layout.city_picker, this, true);
		provincePicker = (NumberPicker) findViewById(R.id.province);
		cityPicker = (NumberPicker) findViewById(R.id.city);
		counyPicker = (NumberPicker) findViewById(R.id.couny);
		// 不弹出键盘编辑
		provincePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		cityPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		counyPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// 换省后市、区从第一项开始
				province_s = provinces[newVal];
				city_s = null;
				couny_s = null;
				showCity();
				selected();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				city_s = citys[newVal];
				// Clearing couny_s makes showCouny fall back to the first district of the newly
				// chosen city.
				couny_s = null;
				showCouny();
				selected();
			}
		});
		counyPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				couny_s = counys[newVal];
				selected();
			}
		});
		showProvince();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// setCity()可能在创建之后才调用，显示前按记下的选择重新填一次
		showProvince();
	}

	/**
	 * 清除记下的选择，下次从第一项开始
	 */
	public static void setCity() {
		province_s = null;
		city_s = null;
		couny_s = null;
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * 当前选择，格式"省-市-区"
	 */
	public String getCity_string() {
		// Reads each array at its wheel's current index. A level with no data contributes the
		// blank placeholder from toArray.
		return provinces[provincePicker.getValue()] + "-" + citys[cityPicker.getValue()] + "-"
				+ counys[counyPicker.getValue()];
	}

	private void showProvince() {
		provinces = toArray(Constants.listArea);
		setValues(provincePicker, provinces, province_s);
		showCity();
	}

	private void showCity() {
		// Looks up cities by the province name currently selected, so provincePicker must already
		// hold its new values. An unknown name gives null, which toArray turns into the
		// placeholder.
		citys = toArray(Constants.listCity.get(provinces[provincePicker.getValue()]));
		setValues(cityPicker, citys, city_s);
		showCouny();
	}

	private void showCouny() {
		counys = toArray(Constants.listInfo.get(citys[cityPicker.getValue()]));
		setValues(counyPicker, counys, couny_s);
	}

	/** 列表为空时给一个空项 **/
	private String[] toArray(ArrayList<String> list) {
		// A single blank entry keeps the maximum value at 0. An empty array would make setMaxValue
		// get -1.
		if (list == null || list.size() == 0) {
			return new String[] { "" };
		}
		return list.toArray(new String[list.size()]);
	}

	/** 换上新的选项，选中value，找不到时选第一项 **/
	private void setValues(NumberPicker picker, String[] values, String value) {
		// Clearing the displayed values first stops the new range from being checked against the
		// previous, possibly shorter array. For example, three old names with a new maximum of 9.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// index stays 0 when value is null or not among the new names, for example after setCity()
		// or a province change.
		int index = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				index = i;
				break;
			}
		}
		picker.setValue(index);
	}

	private void selected() {
		if (onSelectingListener != null) {
			// The only caller passes selected as true and city_code as an empty string.
			onSelectingListener.selected(true, provinces[provincePicker.getValue()],
					citys[cityPicker.getValue()], counys[counyPicker.getValue()], "");
		}
	}

	/**
	 * 选择变化的监听
	 */
	public interface OnSelectingListener {
		void selected(boolean selected, String province_name, String city_name,
				String couny_name, String city_code);
	}
}
