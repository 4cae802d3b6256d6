package com.obtalor.nearby.listener;

/**
 * 定位结果回调
 */
public interface LocationListener {
	/**
	 * @param params
	 *            0 纬度, 1 经度, 2 详细地址, 3 省份(为null时为城市); 定位失败时为null
	 */
	void onBack(String[] params);
}
