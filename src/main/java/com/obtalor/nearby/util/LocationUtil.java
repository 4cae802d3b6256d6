/*
 * Gets a single position from the Baidu LocationClient and hands it to a LocationListener as four
 * strings: latitude, longitude, address, and province or city. getLocationInfo with type 1 resets
 * the delivered flag and starts the client. The callback delivers at most one result per request,
 * saves GPS and network fixes to SharedPreferences for later reads through getLocation, then stops
 * and discards the client. A fix with a negative coordinate, or of any other type, is reported to
 * the listener as null.
 */
package com.obtalor.nearby.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obtalor.nearby.Global;
import com.obtalor.nearby.listener.LocationListener;

public class LocationUtil {
	/**
	 * Singleton that keeps the Context from its first getInstance call. Contexts passed on later
	 * calls are ignored.
	 */
	private static LocationUtil instance = null;

	public static LocationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtil(context);
		}
		return instance;
	}

	private Context context = null;

	private LocationUtil(Context context) {
		this.context = context;
	}

	private LocationClient mLocClient;
	/**
	 * Blocks re-entry while options are set up. The finally block clears it again before start()
	 * is called.
	 */
	private boolean mIsBaiduFinding = false;

	// latitude----0
	// longitude----1
	// addr-----2
	// province----3
	private String[] strParams = new String[4];

	private LocationListener listener = null;

	/**
	 * Set once a result has been delivered and reset only by getLocationInfo, so repeated scan
	 * callbacks do not call onBack twice.
	 */
	private boolean isBack = false;

	/**
	 * @功能 设置定位参数并开始定位
	 * @param context
	 */
	private void findLocation(Context context) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
				"findLocation");
		if (mIsBaiduFinding) {
			return;
		}
		mIsBaiduFinding = true;
		try {
			// Created lazily and created again after stop() nulls it, registering myListener each
			// time.
			if (mLocClient == null) {
				mLocClient = new LocationClient(context);
				mLocClient.registerLocationListener(myListener);
			}

			LocationClientOption option = new LocationClientOption();
			// 不开启GPS
			option.setOpenGps(false);
			option.setAddrType("all");
			// Asks for an update every 5000 ms. stop() after the first usable callback ends them.
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mIsBaiduFinding = false;
		}
		// start() runs even if setting the options threw, as long as the client exists.
		if (mLocClient != null) {
			mLocClient.start();
		}
	}

	/**
	 * @功能 实现BDLocationListener接口,接收定位信息
	 */
	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is only logged; the client keeps running and waits for the next
			// callback.
			if (location == null) {
				LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
						"location == null");
			} else {
				LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
						"location != null");
				double latitude = location.getLatitude();// 获取纬度
				double longitude = location.getLongitude();// 获取经度
				// Negative latitude or longitude is reported as null. The early return skips
				// stop(), so scanning continues and later callbacks find isBack already true.
				if (latitude < 0 || longitude < 0) {
					if (listener != null && !isBack) {
						isBack = true;
						listener.onBack(null);
					}
					return;
				}

				if (location.getLocType() == BDLocation.TypeGpsLocation) { // GPS定位结果
					strParams[0] = new StringBuilder().append(latitude)
							.toString();// 纬度
					strParams[1] = new StringBuilder().append(longitude)
							.toString();// 经度
					strParams[2] = location.getAddrStr();// 详细地址
					strParams[3] = location.getProvince() == null ? location
							.getCity() : location.getProvince();// 省份为null时取city
					// saveLocation runs before onBack, so the stored copy matches what the
					// listener receives.
					if (listener != null && !isBack) {
						saveLocation();
						isBack = true;
						listener.onBack(strParams);
					}
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) { // 网络定位结果
					strParams[0] = new StringBuilder().append(latitude)
							.toString();// 纬度
					strParams[1] = new StringBuilder().append(longitude)
							.toString();// 经度
					strParams[2] = location.getAddrStr();// 详细地址
					strParams[3] = location.getProvince() == null ? location
							.getCity() : location.getProvince();// 省份为null时取city
					if (listener != null && !isBack) {
						saveLocation();
						isBack = true;
						listener.onBack(strParams);
					}
				} else {
					if (listener != null && !isBack) {
						isBack = true;
						listener.onBack(null);
					}
				}
				// Reached for every non-null location with non-negative coordinates, whether or
				// not a result was delivered.
				stop();
			}
		}
	};

	/**
	 * @功能 保存定位信息到SharedPreferences
	 */
	public void saveLocation() {
		SharedPreferences sp = context.getSharedPreferences("location_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("latitude", strParams[0]);// 纬度
		editor.putString("longitude", strParams[1]);// 经度
		editor.putString("addr", strParams[2]);// 详细地址
		editor.putString("province", strParams[3]);// 省份或城市
		// commit writes synchronously, so getLocation right afterwards sees the new values.
		editor.commit();
	}

	/**
	 * @功能 获取上一次存储定位信息
	 * @return 经纬度为空时返回null
	 */
	public String[] getLocation() {
		String[] temp = new String[4];
		SharedPreferences sp = context.getSharedPreferences("location_file", Context.MODE_PRIVATE);
		temp[0] = sp.getString("latitude", "");// 纬度
		temp[1] = sp.getString("longitude", "");// 经度
		temp[2] = sp.getString("addr", "");// 详细地址
		temp[3] = sp.getString("province", "");// 省份或城市

		// Returns null when no fix was ever saved. Address or province saved as null reads back as
		// the empty string.
		if ("".equals(temp[0]) || "".equals(temp[1])) {
			return null;
		}
		return temp;
	}

	/** 功能：注销百度定位监听,停止采集用户位置信息 */
	private void stop() {
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mLocClient = null;
		}
	}

	public void getLocationInfo(int locationType, LocationListener listener) {
		isBack = false;
		this.listener = listener;
		// Only type 1 starts a lookup. Other types store the listener and reset isBack but never
		// call it.
		switch (locationType) {
		// 经纬度
		case 1: {
			findLocation(context);
		}
			break;
		default:
			break;
		}
	}
}
