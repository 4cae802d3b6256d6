/* Stand-in for Xiaomi's game-center SDK Xsolla order entry (MiXsollaBuyInfo), for running this SDK without it. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiXsollaBuyInfo {
	private String mProductCode;
	private String mDisplayName;
	private String mFeeValue;
	private String mCpUserInfo;
	private String mQuantity;
	private String mCpOrderId;

	public void setProductCode(String productCode) {
		mProductCode = productCode;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	public void setFeeValue(String feeValue) {
		mFeeValue = feeValue;
	}

	public void setCpUserInfo(String cpUserInfo) {
		mCpUserInfo = cpUserInfo;
	}

	public void setQuantity(String quantity) {
		mQuantity = quantity;
	}

	public void setCpOrderId(String cpOrderId) {
		mCpOrderId = cpOrderId;
	}
}
