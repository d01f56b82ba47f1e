/*
 * Activity that only shows the download_cache layout and takes its statistics reporting from
 * MipActivity.
 */
package com.taldarex.mobile.mip.skin;

import android.os.Bundle;

import com.taldarex.mobile.mip.utils.MipActivity;

public class DownloadCacheAcitivity extends MipActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_cache);
		
	}
	
}
