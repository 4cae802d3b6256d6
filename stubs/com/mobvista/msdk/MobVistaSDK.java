/* Stand-in for the Mobvista SDK object: keeps its configuration and the user's private-info choices. */
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
	private final Map<String, String> config = new HashMap<>();
	private final Map<String, Integer> privateInfo = new HashMap<>();

	public MobVistaSDK() {
	}

	public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
		Map<String, String> map = new HashMap<>();
		map.put("appId", appId);
		map.put("appKey", appKey);
		return map;
	}

	/**
	 * Only stores the settings, where Mobvista starts its SDK; nothing here reads them.
	 */
	public synchronized void init(Map<String, String> configuration, Context context) {
		config.putAll(configuration);
	}

	public synchronized void setUserPrivateInfoType(Context context, String type, int status) {
		privateInfo.put(type, status);
	}
}
