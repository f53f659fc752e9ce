/*
 * Layout whose child views tv_time and tv_am_pm show a Calendar's time. In live mode, a receiver
 * for the per-minute ACTION_TIME_TICK broadcast is registered while the view is attached and
 * refreshes the display. With setLive(false), a caller supplies the time through updateTime.
 */
package com.zenbevex.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevex.R;
import com.zenbevex.TimerService;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Shows a time in tv_time and tv_am_pm, in 12 or 24 hours as the device is set. A live clock
 * follows the current time minute by minute; the timer list's rows show the timer's time instead.
 */
public class DigitalClockLayout extends LinearLayout {
	private TextView mTimeDisplay;
	private TextView mAmPm;
	/**
	 * Must be set before the view is attached and left alone while attached, because the attach
	 * and detach methods each check it to decide whether to register or unregister.
	 */
	private boolean mLive = true;

	private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTime(Calendar.getInstance());
		}
	};

	public DigitalClockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTimeDisplay = (TextView) findViewById(R.id.tv_time);
		mAmPm = (TextView) findViewById(R.id.tv_am_pm);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mLive) {
			// ACTION_TIME_TICK arrives once a minute, so the first display comes from the
			// updateTime call right after.
			getContext().registerReceiver(mTimeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
			updateTime(Calendar.getInstance());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mLive)
			getContext().unregisterReceiver(mTimeReceiver);
	}

	public void setLive(boolean live) {
		mLive = live;
	}

	public void updateTime(Calendar c) {
		boolean is24 = TimerService.get24HourMode(getContext());
		// The 12-hour format has no AM/PM part; mAmPm shows it instead and is hidden in 24-hour
		// mode.
		mTimeDisplay.setText(DateFormat.format(is24 ? TimerService.M24 : "h:mm", c));
		// Calendar.AM_PM is 0 for AM and 1 for PM, which are the positions of those texts in
		// getAmPmStrings.
		mAmPm.setText(new DateFormatSymbols().getAmPmStrings()[c.get(Calendar.AM_PM)]);
		mAmPm.setVisibility(is24 ? View.GONE : View.VISIBLE);
	}
}
