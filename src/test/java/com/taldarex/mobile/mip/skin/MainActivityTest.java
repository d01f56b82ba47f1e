/*
 * Runs MainActivity against a ContentServer serving two pages and checks the whole flow. The
 * progress dialog closes at 100 after each page is fetched once, the first page is drawn, and a
 * tap on the right half shows the second. Its static helpers build chapters and sample the drawn
 * colour, and ImagePageManagerTest reuses them.
 */
package com.taldarex.mobile.mip.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.BitmapAjaxCallback;
import com.taldarex.mobile.mip.utils.CherryBuyData;
import com.taldarex.mobile.view.widget.curlpageview.PageDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Clears AQuery's bitmap cache so images held from an earlier test don't stand in for the
        // downloads.
        BitmapAjaxCallback.clearCache();
        server = new ContentServer("stubs/content");
        // Must be set before the activity is built, since onCreate hands this chapter to the page
        // manager.
        CherryBuyData.pageDetails = chapter(server.url(), "1", "2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives each page the id as both id and position, and pre + id + ".png" as src; with pre "x/"
     * and ids 1 and 2 the srcs are x/1.png and x/2.png.
     */
    public static PageDetail chapter(String pre, String... ids) {
        PageDetail chapter = new PageDetail();
        chapter.children = new ArrayList<PageDetail>();
        for (String id : ids) {
            PageDetail page = new PageDetail();
            page.id = id;
            page.position = id;
            page.src = pre + id + ".png";
            chapter.children.add(page);
        }
        return chapter;
    }

    /** The colour the view draws below its centre, clear of the "Loading..." text. */
    public static int pageColour(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() * 3 / 4);
    }

    /** AQuery stores downloaded files in the background, so a page may show "Loading..." a moment longer. */
    public static void assertPage(int colour, View view) throws InterruptedException {
        for (int i = 0; i < 300 && pageColour(view) != colour; i++) {
            Thread.sleep(10);
        }
        assertEquals(colour, pageColour(view));
    }

    @Test
    public void downloadsPagesAndTurnsThemOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Idles the main looper for up to about five seconds so the posted progress updates and
        // onPostExecute can run.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(dialog.isShowing());
        assertEquals(100, dialog.getProgress());
        assertEquals("[1.png, 2.png]", server.requests.toString());

        // The PageWidget that setContentView placed as the content view's first child.
        View widget = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertPage(0xFFFF9800, widget);
        long now = SystemClock.uptimeMillis();
        // Three quarters of the width lies in the right half, which turns to the next page; of the
        // two events only the ACTION_UP acts.
        float x = widget.getWidth() * 0.75f;
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        assertPage(0xFF6A1B9A, widget);
    }
}
