/*
 * Static holders shared across screens. SplashActivity replaces pageDetails after parsing. The
 * static block makes buses, chapters and pageDetails non-null from the start, so the version check
 * reads the stored version even before any parse.
 */
package com.taldarex.mobile.mip.utils;

import com.taldarex.mobile.view.widget.curlpageview.PageDetail;

import java.util.ArrayList;
import java.util.List;

public class CherryBuyData {

	public static int busLineId;
	public static int varietyid;
	public static PageDetail pageDetails;
	public static String KEY_CHAPTER_KEY;
	public static List<Weibo> chapters;
	public static List<CherryVariety> cherryVarietys = new ArrayList<CherryVariety>();
	public static List<Express> expresses = new ArrayList<Express>();
	public static List<Station> stations = new ArrayList<Station>();
	public static List<Bus> buses;

	
	
	static {
		buses = new ArrayList<Bus>();
		pageDetails = new PageDetail();
		chapters = new ArrayList<Weibo>();
	}
}
