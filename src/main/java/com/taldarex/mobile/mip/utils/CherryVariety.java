/*
 * Plain holder with one name field; the constructor sets nothing.
 */
package com.taldarex.mobile.mip.utils;

public class CherryVariety 
{
	public String	 name;
	
	
	public CherryVariety() 
	{
	}
	
}
