package com.taldarex.mobile.mip.utils;

import android.content.Context;
import android.os.Build;

/**
 * Addresses on the content server. Its base address is the setting mip.server, which defaults to
 * the content server stand-in (stubs/content served by python3 -m http.server) on this machine.
 */
public class Urls {

	public static String server = System.getProperty("mip.server", "http://localhost:8000/");
	public static String urlXmlRemoteVersionCherry = server + "version.txt";
	public static String urlpageDetailsXml = server + "pages.xml";

	public static String getUserAgent(Context context) {
		return context.getPackageName() + " (Android " + Build.VERSION.RELEASE + ")";
	}
}
