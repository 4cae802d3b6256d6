/* Stand-in for the Baidu Location SDK (com.baidu.location), for running this SDK without Baidu. It gives no reading unless a test sets one. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
