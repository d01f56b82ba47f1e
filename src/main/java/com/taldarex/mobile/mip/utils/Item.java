/*
 * Holds text, three URL strings, a top flag and a date string, and orders entries with pinned ones
 * first.
 */
package com.taldarex.mobile.mip.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

public class Item implements Comparable<Item>
{
		public String text, ori_text, url1, url2, url3, top, date;
		
		/**
		 * A null other sorts after this. Two pinned items order newest first through the reversed
		 * Calendar comparison, pinned precedes unpinned, and two unpinned items compare equal.
		 */
		@Override
		public int compareTo(Item another)
		{
			if(another == null)
			{
				return -1;
			}
			
			// 根据  置顶、时间  来排序
			if(isSetTop(this) && isSetTop(another))
			{
				return str2calendar(date).compareTo(str2calendar(another.date)) * (-1);
			}
			else if(isSetTop(this) && !isSetTop(another))
			{
				return -1;
			}
			else if(!isSetTop(this) && isSetTop(another))
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
		
		public static boolean isSetTop(Item item)
		{
			return !TextUtils.isEmpty(item.top) && item.top.equals("1");
		}
		
		public boolean isTop()
		{
			return isSetTop(this);
		}
		
		/**
		 * Parses yyyy-MM-dd HH:mm:ss; on a parse failure it returns the current time, so a bad
		 * date sorts as now.
		 */
		public static Calendar str2calendar(String strDate)
		{
			Calendar c;
			
			DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try
			{
				java.util.Date d = df.parse(strDate);
				c = Calendar.getInstance();
				c.setTime(d);
			}
			catch(ParseException e)
			{
				e.printStackTrace();
				c = Calendar.getInstance();
			}
			
			return c;
		}
		
	}
