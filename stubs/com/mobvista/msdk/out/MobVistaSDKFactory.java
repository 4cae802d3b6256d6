/* Stand-in for Mobvista's MobVistaSDKFactory: one SDK object per process. */
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public class MobVistaSDKFactory {
	private static final MobVistaSDK sdk = new MobVistaSDK();

	public static MobVistaSDK getMobVistaSDK() {
		return sdk;
	}
}
