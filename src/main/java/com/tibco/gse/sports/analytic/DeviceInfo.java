package com.tibco.gse.sports.analytic;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.UUID;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;

/**
 * The device values sent with analytics and push registration.
 */
public class DeviceInfo {

	private static final String UUID_KEY = "device_uuid";
	private static final DeviceInfo instance = new DeviceInfo();

	public static DeviceInfo getInstance() {
		return instance;
	}

	/** Maker and model, e.g. "Google Pixel 7". */
	public String getPlatformString() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * A stable id of this installation: the system's ANDROID_ID, or else a random UUID made once
	 * and kept in preferences.
	 */
	public synchronized String getDeviceUIID() {
		Context context = AppApplication.getInstance();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		id = PreferencesUtil.getStringPreference(UUID_KEY, "", context);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			PreferencesUtil.saveStringPreference(UUID_KEY, id, context);
		}
		return id;
	}

	public String getAppVersion() {
		return CommonUtil.getCurrentVersionName(AppApplication.getInstance());
	}

	/** Type of the active network ("WIFI", "MOBILE", ...), or "NONE" when offline. */
	public String getNetworkInfo() {
		NetworkInfo info = CommonUtil.getActiveNetwork(AppApplication.getInstance());
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getTypeName();
	}

	/** First IPv4 address of an interface other than loopback, or null. */
	public String getIPAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces == null) {
				return null;
			}
			for (NetworkInterface ni : Collections.list(interfaces)) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}
}
