/*
 * Shows a Google map centred on a fixed point with one marker, and a radio group switches it
 * between satellite, normal and hybrid tiles. When Google Play services is not available, the map
 * and radio group are hidden and the library's error dialog is shown instead. The action-bar title
 * and font are applied on every resume, together with a page-view event.
 */
package com.tibco.gse.sports.activity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;

public class ArenaMapActivity extends FragmentActivity{
	/**
	 * The listener is registered only after map is checked as non-null, and the field is not
	 * reassigned afterwards, so the listener's calls always see a map.
	 */
	private GoogleMap map; 
	private RadioGroup mRadioGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_map);
		
		// Any result other than SUCCESS takes the fallback branch.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode == ConnectionResult.SUCCESS) {
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (map != null) {
				UiSettings mUISettings = map.getUiSettings();
				mUISettings.setZoomControlsEnabled(false);
				LatLng arena = new LatLng(38.648005, -121.517077);
				// moveCamera jumps to zoom level 13 without animating.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(arena, 13));
				map.addMarker(new MarkerOptions().title("Sleep Train Arena")
						.position(arena));
				mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
				mRadioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.satellite:{
							map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						}break;
						case R.id.standard:{
							map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						}break;
						case R.id.hybird:{
							map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
						}break;
						// Any other checked id leaves the current map type unchanged.
						default:
						}
					}

				});
			}
			
		} else {
			((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getView().setVisibility(View.GONE); 
			findViewById(R.id.radioGroup).setVisibility(View.GONE);
			// The null check covers result codes for which no dialog is produced. The value 10 is
			// the request code handed to the dialog.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
					resultCode, this, 10);
			if (dialog != null) {
				dialog.show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The font is loaded from assets again on every resume.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/DharmaGothicM-Bold.otf");
		TextView actionbarText = ((TextView)findViewById(R.id.tag_actionbar_title));
		actionbarText.setTypeface(typeFace);
		String title = "Arena Directions";
		actionbarText.setText(title);
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}
}
