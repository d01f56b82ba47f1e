/*
 * Pairs a title with a list of Item entries that starts empty.
 */
package com.taldarex.mobile.mip.utils;

import java.util.ArrayList;
import java.util.List;

public class Weibo
{
	public String title;
	public List<Item> items ;
	
	public Weibo()
	{
		items = new ArrayList<Item>();
	}
}
