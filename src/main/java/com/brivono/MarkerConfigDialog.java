/*
 * Builds and drives an AlertDialog for creating or editing one map marker. The constructor
 * inflates the title and body and wires Cancel and Create. show() fills the name, on/off, radius
 * and ringtone widgets from the MapMarkerModel. The Create button runs save(), which reads the
 * widgets back into the model, inserts or updates its row through the content provider, redraws
 * the marker on the AMap and re-keys the shared baseMarkers map. show() must run before
 * configureUri() or save(), since both use views that show() resolves.
 */
package com.brivono;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.jalnenia.ui.AMapMarkerView;
import com.zenbevex.R;

import java.io.File;
import java.util.Map;

public class MarkerConfigDialog {
	private Context context;
	private AlertDialog dialog;
	private MapMarkerModel markerModel;
	/**
	 * Shared with the caller; save() keeps each key equal to the view's current base Marker.
	 */
	private Map<Marker, AMapMarkerView> baseMarkers;
	/**
	 * Set only by the view-taking constructor, and the edit branch of save() relies on it.
	 */
	private AMapMarkerView aMapMarkerView;
	private AMap amap;

	private Button ringButton;
	private TextView ringName;
	private ListView listView;
	/**
	 * save() parses this label's text as the radius, so it must always hold a plain integer.
	 */
	TextView radiusValueView;

	/**
	 * Folder under external storage that makeDirs() creates before the ringtone picker opens.
	 */
	private static final String FileAlarm = Environment
			.getExternalStorageDirectory() + "/music/alarms";
	/**
	 * Request code passed to startActivityForResult for the ringtone picker.
	 */
	private static final int AlarmButton = 1;

	/**
	 * Edit path: delegates to the model constructor, then keeps the view so save() can redraw it.
	 */
	public MarkerConfigDialog(Context ctx, AMapMarkerView aMapMarkerView,
			AMap amap, Map<Marker, AMapMarkerView> baseMarkers) {
		this(ctx, aMapMarkerView.getModel(), amap, baseMarkers);
		this.aMapMarkerView = aMapMarkerView;

	}

	public MarkerConfigDialog(Context ctx, MapMarkerModel mapMarkerModel,
			AMap amap, Map<Marker, AMapMarkerView> baseMarkers) {
		this.context = ctx;
		this.markerModel = mapMarkerModel;
		this.amap = amap;
		this.baseMarkers = baseMarkers;
		View titleView = LayoutInflater.from(ctx).inflate(
				R.layout.title_config_marker_dialog, null);
		// Id 0 marks a model with no database row yet, so the title reads as a new marker.
		if (markerModel.getId() == 0)
			((TextView) titleView.findViewById(R.id.dialog_title))
					.setText(R.string.new_marker_title);
		else
			((TextView) titleView.findViewById(R.id.dialog_title))
					.setText(R.string.set_marker_title);
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setCustomTitle(titleView);
		alert.setInverseBackgroundForced(true);
		alert.setView(LayoutInflater.from(ctx).inflate(
				R.layout.dialog_config_marker, null));
		alert.setNegativeButton(ctx.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.cancel();
					}
				});
		// The positive button saves; AlertDialog then dismisses itself as it does for its buttons.
		alert.setPositiveButton(ctx.getString(R.string.create),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						save();
					}
				});
		this.dialog = alert.create();
	}

	public void show() {
		dialog.show();

		// Lookups follow dialog.show() because an AlertDialog installs its custom view when it is
		// first shown.
		listView = (ListView) dialog.findViewById(R.id.marker_sound_list);

		ringButton = (Button) dialog.findViewById(R.id.ring_button);
		ringName = (TextView) dialog.findViewById(R.id.ring_name);
		// A stored URI is shown by its ringtone title; if RingtoneManager cannot resolve it, the
		// label keeps its layout text.
		if (markerModel.getAudioUri() != null) {
			Uri myUri = Uri.parse(markerModel.getAudioUri());
			Ringtone ringtone = RingtoneManager.getRingtone(context, myUri);
			if (ringtone != null)
				ringName.setText(ringtone.getTitle(context));
		}
		ringButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens only when the alarms folder exists or could be made and the
				// context is an Activity; its result goes back to that Activity under AlarmButton.
				if (makeDirs(FileAlarm)) {
					Intent intent = new Intent(
							RingtoneManager.ACTION_RINGTONE_PICKER);
					if (context instanceof Activity) {
						((Activity) context).startActivityForResult(intent,
								AlarmButton);
					}
				}
			}
		});
		ToggleButton onOffButton = (ToggleButton) dialog
				.findViewById(R.id.btn_on_off);
		if (markerModel.isEnabled()) {
			onOffButton.setChecked(true);
		} else {
			onOffButton.setChecked(false);
		}

		EditText nameField = (EditText) dialog.findViewById(R.id.marker_name);
		if (markerModel.getName() != null)
			nameField.setText(markerModel.getName());

		SeekBar radiusSeekBar = (SeekBar) dialog
				.findViewById(R.id.marker_radius);
		radiusValueView = (TextView) dialog
				.findViewById(R.id.marker_radius_value);
		radiusValueView.setText(String.valueOf(markerModel.getRadius()));
		configureRadiusControls(radiusSeekBar, 0, radiusValueView);

	}

	/**
	 * Returns true when the path already exists or mkdirs() created it, false when creation fails.
	 */
	private boolean makeDirs(String path) {
		File file = new File(path);
		boolean exists = false;
		if (file.exists()) {
			exists = true;
		} else {
			if (file.mkdirs()) {
				exists = true;
			}
		}
		return exists;
	}

	private void configureRadiusControls(SeekBar seekBar, int i,
			final TextView radiusLabel) {
		// The bar spans 0 to 1000; a stored radius above 1000 is clamped by SeekBar to 1000, and
		// the label follows.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Writes the progress as digits so save() can read it back with Integer.parseInt.
				radiusLabel.setText(Integer.toString(progress));
			}
		});
		// The listener is registered first so setProgress also updates the label: radius 350 sets
		// the bar to 350 and the label to "350", while a radius of 0 or 1 becomes progress 1.
		if (markerModel.getRadius() > 1) {
			seekBar.setProgress(markerModel.getRadius());
		} else {
			seekBar.setProgress(1);
		}

	}

	/**
	 * Copies the widget state into markerModel, then persists and redraws; it looks up the shown
	 * dialog's views, so show() must have run.
	 */
	public void save() {
		EditText nameField = (EditText) dialog.findViewById(R.id.marker_name);

		radiusValueView = (TextView) dialog
				.findViewById(R.id.marker_radius_value);

		ToggleButton onOffButton = (ToggleButton) dialog
				.findViewById(R.id.btn_on_off);

		markerModel.setName(nameField.getText().toString().trim());
		// The radius comes from the label, not the SeekBar, so the two must stay in step.
		markerModel.setRadius(Integer.parseInt(radiusValueView.getText()
				.toString()));
		markerModel.setEnabled(onOffButton.isChecked());
		System.out.println(markerModel.getName() + " "
				+ markerModel.getLocation() + " " + markerModel.getId() + " "
				+ markerModel.getRadius() + " " + markerModel.isEnabled() + " "
				+ markerModel.getAudioUri());
		// 存入数据库
		if (markerModel.getId() == 0) {
			// addToDb stores the new row id in the model before the view goes onto the map.
			AMapMarkerView aMapMarkerView = new AMapMarkerView(context,
					markerModel);
			addToDb(aMapMarkerView);
			aMapMarkerView.addToMap(amap, 0);
			baseMarkers.put(aMapMarkerView.getBaseMarker(), aMapMarkerView);
		} else {
			// Removing and re-adding the view redraws it with the edited model. The new base
			// marker is then registered in baseMarkers in place of the old one.
			baseMarkers.remove(aMapMarkerView.getBaseMarker());
			aMapMarkerView.removeFromMap();
			// Writes all six columns of the edited model to its existing row.
			setLocation(context, this.aMapMarkerView);
			aMapMarkerView.addToMap(amap, 0);
			baseMarkers.put(aMapMarkerView.getBaseMarker(), aMapMarkerView);
		}

	}

	/**
	 * Takes the picker's result; a null uri clears both the stored URI and the label. ringName
	 * exists only after show().
	 */
	public void configureUri(Uri uri, String title) {
		if (uri != null) {
			markerModel.setAudioUri(uri.toString());
			ringName.setText(title);
		} else {
			markerModel.setAudioUri(null);
			ringName.setText(null);
		}
	}

	/**
	 * Updates the row at CONTENT_URI plus the model's id, so the model must already carry its
	 * database id.
	 */
	private void setLocation(Context ctx, AMapMarkerView amv) {
		ContentResolver resolver = ctx.getContentResolver();

		ContentValues values = createContentValues(amv);

		resolver.update(ContentUris.withAppendedId(
				MapMarkerModel.LocationColumns.CONTENT_URI, amv.getModel().getId()), values,
				null, null);
	}

	/**
	 * Inserts a new row and stores the id parsed from the returned URI in the model, narrowed to
	 * int.
	 */
	private void addToDb(AMapMarkerView aMapMarkerView) {
		ContentValues values = createContentValues(aMapMarkerView);

		Uri uri = context.getContentResolver().insert(
				MapMarkerModel.LocationColumns.CONTENT_URI, values);
		aMapMarkerView.getModel().setId((int) ContentUris.parseId(uri));

	}

	/**
	 * Maps the model onto six provider columns; enabled becomes 1 or 0 and the location is split
	 * into latitude and longitude.
	 */
	private ContentValues createContentValues(AMapMarkerView aMapMarkerView) {
		ContentValues values = new ContentValues(6);
		MapMarkerModel mmm=aMapMarkerView.getModel();
		values.put(MapMarkerModel.LocationColumns.NAME, mmm.getName());
		values.put(MapMarkerModel.LocationColumns.LATITUDE, mmm.getLocation().latitude);
		values.put(MapMarkerModel.LocationColumns.LONGITUDE, mmm.getLocation().longitude);
		values.put(MapMarkerModel.LocationColumns.ENABLED, mmm.isEnabled() ? 1 : 0);

		values.put(MapMarkerModel.LocationColumns.AUDIOURI, mmm.getAudioUri());
		values.put(MapMarkerModel.LocationColumns.RADIUS, mmm.getRadius());
		return values;
	}

	/**
	 * New-marker entry point; an id of 0 makes the title and save() treat the marker as new.
	 */
	public static MarkerConfigDialog createNewMarkerDialog(Context ctx,
			int id, LatLng latLng, AMap amap,
			Map<Marker, AMapMarkerView> baseMarkers) {
		return new MarkerConfigDialog(ctx, new MapMarkerModel(id, latLng),
				amap, baseMarkers);

	}

	/**
	 * Edit entry point; keeps the view so save() can remove it from the map and add it again.
	 */
	public static MarkerConfigDialog setMarkerDialog(Context ctx,
			AMapMarkerView aMapMarkerView, AMap amap,
			Map<Marker, AMapMarkerView> baseMarkers) {
		return new MarkerConfigDialog(ctx, aMapMarkerView, amap, baseMarkers);
		// 如果传MapMarkerModel一，点击保存需要添加新的AMapMarkerView

	}
}
