/*
 * Shows the chapter in CherryBuyData.pageDetails in a PageWidget drawn by an ImagePageManager,
 * which reports download progress back to this activity. onCreate wires the widget and manager
 * together. It shows a fixed 0 to 100 progress dialog only when need2Download says images are
 * missing, then starts LoadTask. The background load() feeds showProgress, and onPostExecute
 * closes the dialog and redraws.
 */
package com.taldarex.mobile.mip.skin;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.taldarex.mobile.mip.utils.CherryBuyData;
import com.taldarex.mobile.mip.utils.MipActivity;
import com.taldarex.mobile.view.widget.curlpageview.ImagePageDownLoadProgressor;
import com.taldarex.mobile.view.widget.curlpageview.ImagePageManager;
import com.taldarex.mobile.view.widget.curlpageview.PageWidget;

/**
 * Shows the pages of the chapter in CherryBuyData.pageDetails, downloading the missing images first.
 */
public class MainActivity extends MipActivity implements ImagePageDownLoadProgressor {

	private PageWidget pageWidget;
	private ImagePageManager pageManager;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageWidget = new PageWidget(this);
		setContentView(pageWidget);
		pageManager = new ImagePageManager(pageWidget, this, CherryBuyData.pageDetails);
		// Set before LoadTask starts, so every progress report of load() reaches showProgress.
		pageManager.delegateProgress = this;
		pageWidget.setPageManager(pageManager);
		if (pageManager.need2Download()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		new LoadTask().execute();
	}

	// Called on the download thread.
	@Override
	public void showProgress(final float progress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The manager reports a fraction: 0.5 becomes 50, and 1.0 reaches the dialog's
				// maximum of 100.
				progressDialog.setProgress(Math.round(progress * 100));
			}
		});
	}

	class LoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				pageManager.load();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Null when no download was needed, since onCreate then created no dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			pageWidget.invalidate();
		}
	}
}
