/*
 * Base activity that reports each pause and resume to GFAgent. The pause report comes before
 * super.onPause and the resume report after super.onResume.
 */
package com.taldarex.mobile.mip.utils;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.gfan.sdk.statitistics.GFAgent;

public class MipActivity extends SherlockActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPause() {
		GFAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GFAgent.onResume(this);
	}
}
