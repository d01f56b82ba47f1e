/*
 * Startup screen that makes sure a parsed page tree is in CherryBuyData before MainActivity opens.
 * It first parses the XML cached in a private file. If that yields a root with an id, MainActivity
 * starts at once and nothing is fetched. Otherwise it compares a remote version string with the
 * version saved in preferences, and on a mismatch it downloads, saves and reparses the XML.
 * afterTask then opens MainActivity if pages exist, or shows a dialog chosen by network state.
 */
package com.taldarex.mobile.mip.skin;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.XmlDom;
import com.taldarex.mobile.mip.utils.CherryBuyData;
import com.taldarex.mobile.mip.utils.MipActivity;
import com.taldarex.mobile.mip.utils.Urls;
import com.taldarex.mobile.view.widget.curlpageview.PageDetail;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class SplashActivity extends MipActivity {

	private AQuery aq;

	private SharedPreferences sp;
	/**
	 * Name of the private preferences file whose localVersion2 key holds the version of the last
	 * saved XML.
	 */
	private String KEY_APPLICATION = "mip_ad3skin";
	/**
	 * Name of the private app file holding the cached XML; the download task writes it and
	 * resolveCherryXml reads it, so both must use this one name.
	 */
	private String HYCH_APPXML2 = "mip2demoXml2";
	private TextView text;
	/**
	 * Set only when onCreate has already started MainActivity, so afterTask would then just finish
	 * instead of starting it again.
	 */
	private boolean isStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		aq = new AQuery(this);
		sp = getSharedPreferences(KEY_APPLICATION, Context.MODE_PRIVATE);

		text = (TextView)findViewById(R.id.splash_text);

		boolean resolved = resolveCherryXml();
		if (resolved) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			isStart = true;
			finish();
		} else {
			text.setVisibility(View.VISIBLE);
			new PageDetailsVersionTask().execute(
					(Void) null, null);
		}

	}

      
    /**
     * True only when an active network exists, is connected and is in the CONNECTED state; a
     * missing service, no active network or any exception gives false.
     */
    public boolean checkNet(Context context) {  
        try { 
                ConnectivityManager connectivity = (ConnectivityManager)
                		context.getSystemService(Context.CONNECTIVITY_SERVICE);   
                if (connectivity != null) {//	获取网络连接管理的对象   
                	NetworkInfo info = connectivity.getActiveNetworkInfo();  // 获取当前网络的连接服务，需要检测权限 
                    if (info != null && info.isConnected()) {    
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            return true;   
                        }    
                    }   
                }    
            }     
            catch( Exception e){}

            return false;  
        }

    /**
     * Runs on the main thread after the version check or download. Success needs at least one
     * child page; otherwise one of two dialogs appears and the activity stays open.
     */
    private void afterTask() {
        Log.e("trace","afterTask");
        if (CherryBuyData.pageDetails != null && CherryBuyData.pageDetails.children != null
                && CherryBuyData.pageDetails.children.size() != 0) {
            if (isStart) {
                finish();
            } else {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
		else {
			if (!checkNet(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle("没有可用的网络")
						.setMessage("请开启网络连接下载资源");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 跳转到网络设置界面
						Intent mIntent = new Intent("/");  
					            ComponentName comp = new ComponentName("com.android.settings",   
					                "com.android.settings.WirelessSettings");  
					            mIntent.setComponent(comp);  
					            mIntent.setAction("android.intent.action.VIEW");      
					            startActivity(mIntent);  
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				builder.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle("服务器无法连接").setMessage("请联系服务器厂商");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				builder.show();
			}
		}
    }
	/**
	 * Decides on a worker thread whether to download. It returns true when it started a download
	 * task, and in that case that task's completion runs afterTask instead of this one.
	 */
	class PageDetailsVersionTask extends AsyncTask<Void, Void, Boolean> {
		public String getLocalContentVersion() {
			String version = "0";
			if (CherryBuyData.pageDetails != null) {
				version = sp.getString("localVersion2", "0");
			}
			return version;
		}

		public String getRemoteContentVersion() {
			AjaxCallback<String> cb = new AjaxCallback<String>();
			cb.type(String.class).url(Urls.urlXmlRemoteVersionCherry);
			cb.header("User-Agent", Urls.getUserAgent(SplashActivity.this));
			aq.sync(cb);
			String version = cb.getResult();
			// A failed request yields -1, which never equals the 0 default of
			// getLocalContentVersion, so a download is then attempted.
			if (version == null) {
				version = "-1";
			}
			return version;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String localVersion = getLocalContentVersion();
			String remoteVersion = getRemoteContentVersion();
			Boolean isWait4Down;
			// Equal strings mean the cache is current; for example, a stored 4 and a remote 4 skip
			// the download and lead straight to afterTask.
			if (localVersion.equals(remoteVersion)) {
				isWait4Down = false;
			} else {
				// Started from this worker thread; it gets the remote version so it can save it
				// after writing the file.
				new PageDetailsXmlDownloadTask().execute(remoteVersion, null);
				isWait4Down = true;
			}
			return isWait4Down;
		}

		@Override
		protected void onPostExecute(Boolean isWait4Down) {
			if (!isWait4Down) {
                Log.e("trace","versionTask");
				afterTask();
			}
			super.onPostExecute(isWait4Down);
		}

	}

	class PageDetailsXmlDownloadTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
            // Parses the new file into CherryBuyData before afterTask checks it, otherwise the
            // downloaded pages would not be seen.
            resolveCherryXml();
            Log.e("trace","xmlDownTask");
			afterTask();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(String... params) {
			// The version is stored only when a body was received and written, so a failed request
			// or write keeps the old version and is retried on the next launch.
			String remoteVersion = params[0];
			AjaxCallback<String> cb = new AjaxCallback<String>();
			cb.type(String.class).url(Urls.urlpageDetailsXml);
			cb.header("User-Agent", Urls.getUserAgent(SplashActivity.this));
			aq.sync(cb);		
			String pageXml = cb.getResult();
			if (pageXml != null) {
				FileOutputStream fos = null;
				try {
					fos = openFileOutput(HYCH_APPXML2,Context.MODE_PRIVATE);
					fos.write(pageXml.getBytes());
					fos.close();
					sp.edit().putString("localVersion2", remoteVersion).commit();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}
	}


	// 解析本地缓存的页面 xml：<m> 为章节，<p> 为其中的页面
	public boolean resolveCherryXml() 
	{
		// Returns true only when the file is found and parsed into a root with a non-null id. A
		// missing file or malformed XML returns false and leaves CherryBuyData.pageDetails as it
		// was, while a file with no m element sets it to null.
		FileInputStream fis = null;
		List<XmlDom> mlists = null;
		PageDetail pageDetail = null;
		try {
			fis = openFileInput(HYCH_APPXML2);
			XmlDom xmlDom = new XmlDom(fis);
			if (xmlDom != null) {
				mlists = xmlDom.tags("m");
				for (int i = 0; i < mlists.size();i++) {
					XmlDom mlist = mlists.get(i);
					// The first <m> makes the tree; the pages of every <m> are added to it in order.
					if (pageDetail == null) {
						pageDetail = new PageDetail();
						pageDetail.id = mlist.attr("i");
						pageDetail.title = mlist.attr("ti");
						pageDetail.src = mlist.attr("pre");
						pageDetail.children = new ArrayList<PageDetail>();
					}
					List<XmlDom> plists = mlist.tags("p");
					for (int j = 0; j < plists.size(); j++) {
				        XmlDom plist = plists.get(j);
						PageDetail pd = new PageDetail();
						pd.id = plist.attr("i");
						pd.position = plist.attr("po");
						pd.title = plist.attr("ti");
						pd.desc = plist.attr("d");
						pd.type = plist.attr("ty");
						// Each page path joins the enclosing m element's pre, the page id and its
						// type; for example, pre a/, i 7 and ty .jpg give a/7.jpg.
						pd.src = mlist.attr("pre") + pd.id + pd.type;
						pageDetail.children.add(pd);
						Log.e("xml",pd.src);
					}
				}
				CherryBuyData.pageDetails = pageDetail;
			}
		} catch (FileNotFoundException e) {
				return false;
		} catch (SAXException e) {
				return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (CherryBuyData.pageDetails != null && CherryBuyData.pageDetails.id != null) {
			return true;
			}
		else{
		return false;
			}	
	}

}
