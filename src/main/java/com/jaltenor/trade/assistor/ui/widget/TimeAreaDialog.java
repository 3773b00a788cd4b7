/*
 * Dialog content for picking the quiet-hours window as two whole hours, with the pickers starting
 * from the saved strings. Confirm saves both hours, writes a readable summary, sends the local
 * TIME_CHANGED broadcast and then closes the dialog that DialogHelper.showTimeAreaDialog
 * registered. Cancel only closes it.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.util.DialogHelper;
import com.jaltenor.trade.assistor.util.PreferenceUtil;

/**
 * 免打扰时间: 选择开始和结束的整点, 保存后发出 TIME_CHANGED
 */
public class TimeAreaDialog extends LinearLayout {

	private NumberPicker mStart, mEnd;

	public TimeAreaDialog(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		inflate(context, R.layout.setting_time_area, this);
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		// The defaults, 23:00 to 8:00, apply only when nothing has been saved yet.
		mStart = initPicker(R.id.setting_time_start, pu.getString("SILINCE_STARTTIME", "23:00"));
		mEnd = initPicker(R.id.setting_time_end, pu.getString("SILINCE_ENDTIME", "8:00"));
		findViewById(R.id.setting_time_confirm).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				save(mStart.getValue(), mEnd.getValue());
				DialogHelper.dismissDialog();
			}
		});
		findViewById(R.id.setting_time_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogHelper.dismissDialog();
			}
		});
	}

	private NumberPicker initPicker(int id, String time) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setMinValue(0);
		picker.setMaxValue(23);
		// Reads only the hour before the colon, so "23:00" gives 23 and "8:00" gives 8, and the
		// minutes are dropped. The string must contain a colon preceded by a number in 0..23.
		picker.setValue(Integer.parseInt(time.substring(0, time.indexOf(':'))));
		return picker;
	}

	/**
	 * 结束不晚于开始时, 结束时间算作次日
	 */
	void save(int start, int end) {
		PreferenceUtil pu = PreferenceUtil.getInstance(getContext());
		// Hours are stored without padding, as in "8:00", which matches the parsing in initPicker.
		pu.saveString("SILINCE_STARTTIME", start + ":00");
		pu.saveString("SILINCE_ENDTIME", end + ":00");
		// With start 23 and end 8 the summary is "今日23:00--次日8:00", while start 9 and end 18 marks
		// both ends as today.
		pu.saveString("SILENCE_NOTICE_TIME", "今日" + start + ":00--" + (end > start ? "今日" : "次日") + end + ":00");
		// The broadcast goes out only after all three values are written, so receivers read the
		// new settings.
		JaltenorApp.get().sendLocalBroadcast(new Intent("TIME_CHANGED"));
	}
}
