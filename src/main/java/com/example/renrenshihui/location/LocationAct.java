/*
 * lng and lat are the shared state. A position fix sets them, a tapped place overwrites them, and
 * the manual-entry button restores the fix. They are read only when DetailedAddressAct answers OK.
 * With no provider, no permission or a failed search, a toast points to manual entry.
 */
package com.example.renrenshihui.location;

import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.renrenshihui.ui.BaseAct;
import com.norleria.rrsh.R;

/**
 * Shop address: lists the places around the device's position; a row, or the title bar's button
 * for a typed address, opens DetailedAddressAct, whose address goes back to the caller with
 * "lng" and "lat".
 */
public class LocationAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener,
		LocationListener, PoiSearch.OnPoiSearchListener {

	/**
	 * Lets onActivityResult tell the detail screen's answer apart from any other.
	 */
	private static final int REQUEST_DETAIL = 0;

	private LocationManager locationManager;

	private LocationAdapter adapter;

	/** The device's position, or the chosen place's; 0 while unknown. */
	private double lng;

	private double lat;

	/**
	 * The last fix. The manual-entry button reverts lng and lat to it after a tapped place has
	 * changed them.
	 */
	private Location located;

	@Override
	protected int getLayout() {
		return R.layout.act_location;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("店铺地址");
		saveBtn.setText("手动输入");
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		ListView addrList = (ListView) findViewById(R.id.addrList);
		adapter = new LocationAdapter(this);
		addrList.setAdapter(adapter);
		addrList.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// true asks only for enabled providers, so provider is null when none is on.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		try {
			// A cached fix is used at once. Otherwise one update is requested; the null looper
			// delivers it on the calling thread, here the main one.
			Location last = provider == null ? null : locationManager.getLastKnownLocation(provider);
			if (last != null) {
				onLocationChanged(last);
			} else if (provider != null) {
				locationManager.requestSingleUpdate(provider, this, null);
			} else {
				Toast.makeText(this, "无法定位,请手动输入地址", Toast.LENGTH_LONG).show();
			}
		} catch (SecurityException e) {
			// Thrown when location permission is missing. The screen then works only by manual
			// entry.
			Toast.makeText(this, "无法定位,请手动输入地址", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a still-pending single update so it cannot call back into a destroyed screen.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		located = location;
		lng = location.getLongitude();
		lat = location.getLatitude();
		// With an empty keyword and city, the search runs by category within the circle set below,
		// of radius 1000 around the fix, with 20 results a page.
		PoiSearch.Query query = new PoiSearch.Query("", "餐饮服务|购物服务|生活服务|商务住宅", "");
		query.setPageSize(20);
		PoiSearch poiSearch = new PoiSearch(this, query);
		// LatLonPoint takes latitude first, then longitude.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 1000));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only code 1000 with a result fills the list. Any other code, or a null result, leaves
		// the list as it was and shows the toast.
		if (rCode == 1000 && result != null) {
			adapter.setDatas(result.getPois());
		} else {
			Toast.makeText(this, "获取附近地址失败,请手动输入地址", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PoiItem item = adapter.getDatas().get(position);
		// The tapped place's coordinates replace the fix, so the caller gets the chosen place's
		// position.
		lng = item.getLatLonPoint().getLongitude();
		lat = item.getLatLonPoint().getLatitude();
		openDetail(item.getProvinceName(), item.getCityName(), item.getSnippet());
	}

	@Override
	public void onClick(View v) {
		// 手动输入: the device's position, if known, goes with the typed address.
		if (located != null) {
			lng = located.getLongitude();
			lat = located.getLatitude();
		}
		openDetail("", "", "");
	}

	private void openDetail(String province, String city, String addr) {
		Intent intent = new Intent(this, DetailedAddressAct.class);
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("addr", addr);
		startActivityForResult(intent, REQUEST_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any answer but OK from the detail screen keeps this screen open for another choice.
		if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("address", data.getStringExtra("address"));
			// These are the values left by the last tap or button press. Both are 0 if no fix or
			// place was ever had.
			intent.putExtra("lng", lng);
			intent.putExtra("lat", lat);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
