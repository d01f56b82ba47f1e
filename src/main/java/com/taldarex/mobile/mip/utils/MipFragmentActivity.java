/*
 * Fragment-capable base activity with the same GFAgent pause and resume reporting as MipActivity,
 * without an onCreate override.
 */
package com.taldarex.mobile.mip.utils;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.gfan.sdk.statitistics.GFAgent;

public class MipFragmentActivity extends SherlockFragmentActivity {
	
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
