// Stands in for the downjoy base library's API context (outside code): the app's version code and device id.
package com.downjoy.android.base.net;

public class ApiContext {

	private final int versionCode;
	private final String imei;

	public ApiContext(int versionCode, String imei) {
		this.versionCode = versionCode;
		this.imei = imei;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getImei() {
		return imei;
	}
}
