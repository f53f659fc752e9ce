/*
 * Shows the stored timers in a list backed by a cursor from TimerService, and sends taps,
 * context-menu choices and options-menu entries to editing, deleting or toggling a timer, or to
 * other setup screens. onCreate fetches the cursor once, and updateLayout binds it to the list
 * through the inner TimerAdapter, which builds a Timer from each cursor row. Every action that
 * needs a timer rebuilds it from the adapter's cursor at the clicked position. Changes go through
 * TimerService, never through the cursor itself, and the cursor stays open until onDestroy closes
 * it.
 */
package com.zenbevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetec.SetBatteryActivity;
import com.brivono.LocationActivity;
import com.network.SetNetWorkActivity;
import com.zenbevex.self.DigitalClockLayout;
import com.zenbevex.util.ToastMaster;

import java.util.Calendar;

public class TimerListActivity extends Activity implements AdapterView.OnItemClickListener {
	public static final boolean DEBUG = true;
	/**
	 * Holds this activity so the anonymous OK listener in onContextItemSelected can pass it to
	 * TimerService.deleteTimer.
	 */
	public Context context = this;
	private ListView lv_timer_list;
	private LayoutInflater mFactory;
	/**
	 * Opened in onCreate and shared with the adapter for the activity's whole life, then closed in
	 * onDestroy; it is not reopened here when rows change.
	 */
	private Cursor mCursor;

	/**
	 * Called from a row's checkbox indicator with the state after toggling; the toast confirming
	 * the schedule appears only when the timer is being switched on.
	 */
	private void updateTimer(boolean newTimerState, Timer timer) {
		TimerService.enableTimer(this, timer.getId(), newTimerState);
		if (newTimerState)
			SetTimerActivity.popTimerSetToast(this, timer.getHour(), timer.getMinutes(), timer.getDaysOfWeek());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo i = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row id is narrowed to int; -1 is treated as no row, and the item goes to the default
		// handling.
		final int id = (int) i.id;
		if (id == -1) {
			return super.onContextItemSelected(item);
		}
		switch (item.getItemId()) {
			case R.id.delete_timer:
				// Deletion waits for confirmation; id is final so the OK listener can still use it
				// after this method has returned.
				new AlertDialog.Builder(TimerListActivity.this)
						.setTitle(getString(R.string.menu_delete_timer))
						.setMessage(getString(R.string.delete_timer_confirm))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface d, int w) {
								TimerService.deleteTimer(context, id);
							}

						}).setNegativeButton(android.R.string.cancel, null)
						.show();
				return true;

			case R.id.enable_timer: {
				CursorAdapter adapter = (CursorAdapter) lv_timer_list.getAdapter();
				Cursor c = (Cursor) adapter.getItem(i.position);
				Timer timer = new Timer(c);
				// The Timer was read before the change, so isEnabled holds the old state: a
				// disabled timer gets enabled and the set-time toast is shown, while an enabled
				// one is disabled without a toast.
				TimerService.enableTimer(TimerListActivity.this, timer.getId(),
						!timer.isEnabled());
				if (!timer.isEnabled()) {
					SetTimerActivity.popTimerSetToast(this, timer.getHour(), timer.getMinutes(),
							timer.getDaysOfWeek());
				}
				return true;
			}
			case R.id.edit_timer: {
				CursorAdapter adapter = (CursorAdapter) lv_timer_list.getAdapter();
				Cursor c = (Cursor) adapter.getItem(i.position);
				Timer timer = new Timer(c);
				Intent intent = new Intent(this, SetTimerActivity.class);
				// Passing the timer as an extra opens SetTimerActivity on this timer, whereas
				// addNewTimer starts it with no extra.
				intent.putExtra(TimerService.TIMER_INTENT_EXTRA, timer);
				startActivity(intent);
				return true;
			}
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mFactory = LayoutInflater.from(this);
		// The cursor must exist before updateLayout, because the adapter created there is built on
		// it.
		mCursor = TimerService.getTimerCursor(getContentResolver());
		updateLayout();
	}

	private void updateLayout() {
		// The layout is set first because every findViewById and listener below depends on the
		// views it creates.
		setContentView(R.layout.activity_timer_list);
		lv_timer_list = (ListView) findViewById(R.id.lv_timer_list);
		TimerAdapter adapter = new TimerAdapter(this, mCursor);
		lv_timer_list.setAdapter(adapter);
		lv_timer_list.setVerticalScrollBarEnabled(true);
		lv_timer_list.setOnItemClickListener(this);
		// Registering the activity makes long-presses reach onCreateContextMenu with the row's
		// AdapterContextMenuInfo.
		lv_timer_list.setOnCreateContextMenuListener(this);
		View addTimer = findViewById(R.id.layout_add_timer);
		addTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addNewTimer();
			}
		});
		// Mirrors focus into selected state, so the add-timer row is highlighted when reached
		// without touch.
		addTimer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				v.setSelected(hasFocus);
			}
		});
	}

	private void addNewTimer() {
		startActivity(new Intent(this, SetTimerActivity.class));
	}

	private void location() {
		startActivity(new Intent(this, LocationActivity.class));
	}

	private void batteryCheck() {
		startActivity(new Intent(this, SetBatteryActivity.class));
	}

	private void networkCheck() {
		startActivity(new Intent(this, SetNetWorkActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any toast held by ToastMaster so it does not outlast the screen, then closes the
		// shared cursor.
		ToastMaster.cancelToast();
		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.context_menu, menu);
		AdapterView.AdapterContextMenuInfo i = (AdapterView.AdapterContextMenuInfo) menuInfo;
		CursorAdapter adapter = (CursorAdapter) lv_timer_list.getAdapter();
		Cursor c = (Cursor) adapter.getItem(i.position);
		Timer timer = new Timer(c);
		// The Calendar starts at the current date and time, and only the hour and minute are
		// overwritten, so a timer at hour 7, minute 5 is formatted as 7:05 on today's date.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, timer.getHour());
		cal.set(Calendar.MINUTE, timer.getMinutes());
		String time = TimerService.formatTime(this, cal);
		View v = mFactory.inflate(R.layout.header_context_menu, null);
		TextView textView = (TextView) v.findViewById(R.id.tv_header_time);
		textView.setText(time);
		menu.setHeaderView(v);
		// For an enabled timer the item gets the disable wording, because choosing it toggles the
		// state in onContextItemSelected.
		if (timer.isEnabled())
			menu.findItem(R.id.enable_timer).setTitle(R.string.menu_disable_timer);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Only the add-timer entry returns true directly; the other entries start their
			// screens and then return the superclass result.
			case R.id.menu_item_add_timer:
				addNewTimer();
				return true;
			case R.id.menu_item_add_location:
				location();
				break;
			case R.id.menu_item_battery:
				batteryCheck();
				break;
			case R.id.menu_item_network:
				networkCheck();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.timer_list_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * A plain tap opens the same editor as the context menu's edit item.
	 */
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		CursorAdapter adapter = (CursorAdapter) lv_timer_list.getAdapter();
		Cursor c = (Cursor) adapter.getItem(pos);
		Timer timer = new Timer(c);
		Intent intent = new Intent(this, SetTimerActivity.class);
		intent.putExtra(TimerService.TIMER_INTENT_EXTRA, timer);
		startActivity(intent);
	}

	/**
	 * Registering the toast with ToastMaster lets onDestroy cancel it.
	 */
	public void showToast(String toastText) {
		Toast toast = Toast.makeText(this, toastText, Toast.LENGTH_LONG);
		ToastMaster.setToast(toast);
		toast.show();
	}

	/**
	 * CursorAdapter calls newView only when no row view can be reused and calls bindView for every
	 * row shown, so all per-timer state is set in bindView.
	 */
	private class TimerAdapter extends CursorAdapter {
		public TimerAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View ret = mFactory.inflate(R.layout.listitem_timer, parent, false);
			DigitalClockLayout digitalClock = (DigitalClockLayout) ret.findViewById(R.id.digitalClock);
			// setLive(false) is applied once when the row is created, since bindView later pushes
			// a fixed time into the clock.
			digitalClock.setLive(false);
			return ret;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The timer is copied out now because the cursor moves on to other rows; the click
			// listener keeps this copy.
			final Timer timer = new Timer(cursor);
			View indicator = view.findViewById(R.id.indicator);
			final CheckBox clockOnOff = (CheckBox) indicator.findViewById(R.id.cb_timer_onoff);
			clockOnOff.setChecked(timer.isEnabled());
			indicator.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The checkbox is toggled first, so isChecked already gives the new state
					// passed to updateTimer.
					clockOnOff.toggle();
					updateTimer(clockOnOff.isChecked(), timer);
				}
			});
			DigitalClockLayout digitalClock = (DigitalClockLayout) view.findViewById(R.id.digitalClock);
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, timer.getHour());
			c.set(Calendar.MINUTE, timer.getMinutes());
			digitalClock.updateTime(c);

			final TextView daysOfWeekView = (TextView) digitalClock.findViewById(R.id.tv_days_of_week);
			final String daysOfWeekStr = timer.getDaysOfWeek().toString(TimerListActivity.this, false);
			// When the days text is null or empty, the view is set to GONE so it takes no space,
			// rather than being left blank.
			if (daysOfWeekStr != null && daysOfWeekStr.length() != 0) {
				daysOfWeekView.setText(daysOfWeekStr);
				daysOfWeekView.setVisibility(View.VISIBLE);
			} else {
				daysOfWeekView.setVisibility(View.GONE);
			}

			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(timer.getTitle());
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_content.setText(timer.getString(TimerListActivity.this));
		}
	}
}
