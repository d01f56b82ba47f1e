/*
 * Plain holder for a bus line's string fields and a stop list that starts empty.
 */
package com.taldarex.mobile.mip.utils;

import java.util.ArrayList;
import java.util.List;

public class Bus
{
		public String price,from,to,lineid,morningBus,lastBus;
		public List<String> stops;

		public Bus()
		{
			stops = new ArrayList<String>();
		}
}
