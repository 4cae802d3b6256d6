/* Stand-in for the Baidu Location SDK (com.baidu.location), for running this SDK without Baidu. It gives no reading unless a test sets one. */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** Milliseconds between readings; below 1000 means one reading only. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
