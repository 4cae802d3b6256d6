/*
 * Adds a distance to a server response in place. When status is 1, each element of the data array
 * that has a coordinate pair gets a distance field: the metres from the given start point,
 * computed by DistanceUtil. The same JSONObject is returned, or null if any step throws.
 */
package com.obtalor.nearby.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description json解析
 */
public class JSONUtil {
	public static JSONUtil instance = null;

	public static JSONUtil getInstance() {
		if (instance == null) {
			instance = new JSONUtil();
		}
		return instance;
	}


	// 经纬度
	private double[] coordinate;
	// 距离
	private double distance = 0;

	public JSONObject getJSONObject(JSONObject json,
			double startLongitude, double startLatitude) {
		JSONObject jo = json;
		try {
			if (json != null) {
				if (json.has("status")) {
					int status = json.getInt("status");
					// Any other status, or a missing status or data key, returns the input
					// untouched.
					if (status == 1) {
						if (json.has("data")) {
							JSONArray ja = json.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								for (int i = 0, size = ja.length(); i < size; i++) {
									JSONObject jsonObject = ja.getJSONObject(i);
									// 经纬度
									if (jsonObject.has("coordinate")) {
										JSONArray coordinateArray = jsonObject.getJSONArray("coordinate");
										coordinate = new double[coordinateArray.length()];
										// Reads the pair as longitude then latitude, matching
										// GetDistance's order. A pair with fewer than two entries
										// throws, and the whole call returns null.
										coordinate[0] = coordinateArray.getDouble(0);
										coordinate[1] = coordinateArray.getDouble(1);
										distance = DistanceUtil.getInstance().GetDistance(startLongitude, startLatitude, coordinate[0], coordinate[1]);
										jsonObject.put("distance", distance);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Elements annotated before the failure stay changed in the caller's object even
			// though null is returned.
			jo = null;
		}
		return jo;
	}
}
