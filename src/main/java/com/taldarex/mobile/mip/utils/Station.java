/*
 * Plain holder of seven public string fields, all null until assigned.
 */
package com.taldarex.mobile.mip.utils;

public class Station
{
		public String from, to,stop, time, timeSpend, price, type;
		
		public Station()
		{
		}
}
