/*
 * Computes the distance in metres between two points given as longitude and latitude in degrees.
 * It applies the haversine formula on a sphere of fixed radius and rounds the result to four
 * decimal places.
 */
package com.obtalor.nearby.util;

/**
 * @description 根据两个位置的经纬度，来计算两地的距离（单位为米)
 * @参数：lng_a为A点经度，lat_a为A点纬度， ---------- lng_b为B点经度，lat_b为B点纬度
 */
public class DistanceUtil {
	/**
	 * Lazily created shared instance, used by JSONUtil for every distance it computes.
	 */
	public static DistanceUtil instance = null;
	// 地球半径
	private final double EARTH_RADIUS = 6378137;

	private DistanceUtil() {
	}

	public static DistanceUtil getInstance() {
		if (instance == null) {
			instance = new DistanceUtil();
		}
		return instance;
	}

	private double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Each point is passed as longitude first, then latitude, both in degrees.
	 */
	public double GetDistance(double lng_a, double lat_a, double lng_b,
			double lat_b) {
		double radLat1 = rad(lat_a);
		double radLat2 = rad(lat_b);
		double a = radLat1 - radLat2;
		double b = rad(lng_a) - rad(lng_b);
		// a and b are the latitude and longitude differences in radians, and s is the central
		// angle between the points, so two identical points give 0.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals, e.g. 1234.567891 m becomes 12345679 / 10000.0 = 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
}
