/*
 * Supplies one chapter's page images to a page-curl widget and draws the current page onto its
 * canvas. load() copies each child's src into picURLs. downNewPics() then fetches the images
 * AQuery has not cached, reports progress to delegateProgress and fills cachePics with drawables.
 * Once load() sets isReady, setIndex() picks the page and onDraw() paints it. onDraw() looks in
 * cachePics first, then in AQuery's cache, and otherwise starts a fetch and paints a Loading text.
 * load() waits on each download in turn, and picURLs stays null until it runs.
 */
package com.taldarex.mobile.view.widget.curlpageview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.taldarex.mobile.view.widget.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePageManager {

    private PageWidget pageWidget;
    private String[] picURLs;
    private int index;

    private AQuery aq;

    private Resources res;
    private static final int PAGE_FIRST = -1;
    private static final int PAGE_LAST = -2;
    private static final String PAGE_EMPTY = "LOADING";
    private PageDetail chapter;
    /**
     * Optional; null means progress is not reported.
     */
    public ImagePageDownLoadProgressor delegateProgress;

    public boolean isReady = false;
    /**
     * Maps each image url to its drawable; filled after a fully successful download and lazily by
     * onDraw.
     */
    private Map<String, BitmapDrawable> cachePics = new HashMap<String, BitmapDrawable>(50);


    public Map<String, BitmapDrawable> getCachePics() {
        return cachePics;
    }

    public void setCachePics(Map<String, BitmapDrawable> cachePics) {
        this.cachePics = cachePics;
    }

    public ImagePageManager(final PageWidget pw, Activity a, PageDetail c) {

        this.pageWidget = pw;
        aq = new AQuery(a);
        this.res = a.getResources();

        this.chapter = c;
    }


    /**
     * 按章节顺序收集图片地址，并下载尚未缓存的图片
     */
    public boolean load() throws InterruptedException {

        // The array keeps the order of chapter.children, so page index i shows the i-th child's
        // image.
        this.picURLs = new String[chapter.children.size()];
        for (int i = 0; i < this.picURLs.length; i++) {
            picURLs[i] = chapter.children.get(i).src;
        }
        boolean result = downNewPics();
        isReady = true;
        return result;
    }



    /**
     * Returns false at the first failed download, leaving cachePics unfilled; returns true when
     * every missing image downloaded, including when none were missing.
     */
    private boolean downNewPics() throws InterruptedException {
        float downLoadCount = 0f;
        // Progress counts only the images missing from the cache, so it ends at 1.
        List<String> missing = new ArrayList<String>();
        for (String picURL : this.picURLs) {
            if (aq.getCachedImage(picURL) == null) {
                missing.add(picURL);
            }
        }
        // Dividing by total is safe, because the loop below runs only when missing is non-empty;
        // with 4 missing images the third success reports 3/4 = 0.75.
        float total = missing.size();
        for (String picURL : missing) {
            DetailsAjaxCallback<byte[]> callback =
                    new DetailsAjaxCallback<byte[]>();
            // Fetches raw bytes into AQuery's file cache; getCachedImage decodes them later, so no
            // bitmap is built here.
            callback.type(byte[].class).url(picURL).fileCache(true)
                    .expire(0);
            // Waits for this request to finish, so the images download one after another.
            aq.sync(callback);
            String strError = callback.getStatus().getError();
            // A null or blank error counts as success; the first failure stops the downloads, and
            // load() still sets isReady, so onDraw fetches the pages that are missing.
            if (strError == null || strError.trim().equals("")) {
                downLoadCount++;
                if(delegateProgress != null)
                {
                    delegateProgress.showProgress(downLoadCount / total);
                }
            }
            else
            {
                return false;
            }
        }
        Log.e("ImagePageManager", "downLoadCount=" + downLoadCount + " finishCount=" + finishCount);
        // Decodes every cached url into cachePics; a url with no cached image is skipped and is
        // handled later by onDraw.
        for (int i=0; i<this.picURLs.length; i++) {
            String picURL = this.picURLs[i];
            Bitmap bm = aq.getCachedImage(picURL);
            if (bm != null) {
                BitmapDrawable bmpDraw = new BitmapDrawable(bm);
                this.cachePics.put(picURL, bmpDraw);
                Log.e("ImagePageManager", "add cache:" + picURL);
            }
        }
        return true;
    }
    
    /**
     * Reads chapter directly rather than picURLs, so it can run before load(); true as soon as one
     * image is missing from the cache.
     */
    public boolean need2Download() {
        for (int i=0; i<chapter.children.size(); i++) {
            String url = chapter.children.get(i).src;
            Bitmap bm = aq.getCachedImage(url);
            if (bm == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts completed requests; it is only logged, after the downloads.
     */
    int finishCount = 0;

    private synchronized void add1FinishedCount() {
        finishCount++;
    }

    /**
     * Raises finishCount once per completed request through the synchronized method.
     */
    private class DetailsAjaxCallback<T> extends AjaxCallback<T> {
        @Override
        public void callback(String url, T object, AjaxStatus status) {
            add1FinishedCount();
            Log.e("DetailsAjaxCallback", url);

        }
    }
    public static void clearPicCache(Activity a, SharedPreferences theSp) {
        BitmapAjaxCallback.clearCache();
        AQUtility.cleanCacheAsync(a.getApplicationContext(), 0, 0);
        // Sets the stored local version to "-1" so that it no longer matches the remote version
        // and the next version check downloads again.
        theSp.edit().putString("localVersion2", "-1").commit();
    }

    public int size() {
        return this.picURLs.length;
    }

    public int getSpecialPageIndexLast() {
        return PAGE_LAST;
    }

    public int getSpecialPageIndexFirst() {
        return PAGE_FIRST;
    }

    /**
     * Clamps i into 0..length-1, so 7 on a 5-page chapter gives 4 and -3 gives 0. A positive i
     * reads picURLs, so load() must have run.
     */
    public void setIndex(int i) {
        if (i <= 0) {
            this.index = 0;
        } else if(i >= this.picURLs.length) {
            this.index = this.picURLs.length-1;
        } else {
            this.index = i;
        }
    }

    public void onDraw(Canvas c) {
        // picURLs is set by load(), so the url is logged only once the pages are ready.
        Log.e("ImagePageManager", "onDraw index=" + index + " url=" + (isReady ? picURLs[index] : null));

        BitmapDrawable bmpDraw = null;
        if (isReady) {
            if (this.index == PAGE_FIRST) {
                bmpDraw = (BitmapDrawable) res.getDrawable(R.drawable.first);
            } else if(this.index == PAGE_LAST) {
                bmpDraw = (BitmapDrawable) res.getDrawable(R.drawable.last);
            } else {
                String url = this.picURLs[index];
                // A url equal to PAGE_EMPTY draws the mip_wel drawable instead of a downloaded
                // image.
                if (url.equals(PAGE_EMPTY)) {
                    bmpDraw = (BitmapDrawable) res.getDrawable(R.drawable.mip_wel);
                } else {
                    if (this.cachePics.containsKey(url)) {
                        bmpDraw = this.cachePics.get(url);
                    } else {
                        Log.e("ImagePageManager", "cachePics not found:"+url);
                        Bitmap bm = aq.getCachedImage(url);
                        if (bm != null) {
                            bmpDraw = new BitmapDrawable(bm);
                            this.cachePics.put(url, bmpDraw);
                            Log.e("ImagePageManager", "add cache:" + url);
                        } else {
                            // Asks AQuery to fetch the url into its cache, so a later onDraw finds
                            // the image; until then this draw shows the Loading text.
                            aq.cache(url, 0);
                        }
                    }
                }
            }
        }
        // bmpDraw is still null before load() finishes, or when the image is not cached yet.
        if (bmpDraw == null) {
            String loadingText = "Loading...";
            c.drawColor(Color.WHITE);
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            p.setTextSize(42f);
            p.setAntiAlias(true);
            p.setTypeface(Typeface.DEFAULT_BOLD);
            // Sums the per-character widths to get the text width, so the text can be centred
            // horizontally.
            float[] widths = new float[loadingText.length()];
            p.getTextWidths(loadingText, widths);
            float textW = 0;
            for (float w : widths) {
                textW += w;
            }
            // x = half the widget width minus half the text width, so a 1080-wide widget and
            // 200-wide text start at 440; y is the text baseline at half height.
            c.drawText(loadingText,
                    pageWidget.getMeasuredWidth()/2 - textW/2,
                    pageWidget.getMeasuredHeight()/2,
                    p);
        } else {
            // Stretches the image to the whole widget, whatever its own aspect ratio.
            bmpDraw.setBounds(0, 0, pageWidget.getMeasuredWidth(), pageWidget.getMeasuredHeight());
            bmpDraw.draw(c);

        }
    }
}
