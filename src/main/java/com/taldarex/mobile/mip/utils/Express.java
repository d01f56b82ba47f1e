/*
 * Plain holder for two strings, name and tel, both null until assigned.
 */
package com.taldarex.mobile.mip.utils;

public class Express
{
		public String name,tel;

		public Express()
		{
		
		}
}
