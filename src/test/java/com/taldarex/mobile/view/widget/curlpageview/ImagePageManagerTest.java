/*
 * Tests ImagePageManager directly on a PageWidget laid out at 200 by 300 inside a bare Activity,
 * fetching pages from a ContentServer. load() blocks, so it runs on its own thread while the test
 * idles the main looper. Because AQuery writes downloaded files in the background, checks of
 * need2Download poll until they get the expected answer. The cases cover progress when one page is
 * cached already, clearing the picture cache, and what is drawn before loading and for an empty
 * page.
 */
package com.taldarex.mobile.view.widget.curlpageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.androidquery.callback.BitmapAjaxCallback;
import com.taldarex.mobile.mip.skin.ContentServer;
import com.taldarex.mobile.mip.skin.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePageManagerTest {

    private ContentServer server;
    private Activity activity;
    private PageWidget widget;

    @Before
    public void setUp() throws Exception {
        BitmapAjaxCallback.clearCache();
        server = new ContentServer("stubs/content");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        widget = new PageWidget(activity);
        // Without measure and layout the widget is 0 by 0, and pageColour could not create its
        // bitmap.
        widget.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 200, 300);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ImagePageManager manager(String... ids) {
        ImagePageManager manager = new ImagePageManager(widget, activity, MainActivityTest.chapter(server.url(), ids));
        // The widget draws whichever manager was set last.
        widget.setPageManager(manager);
        return manager;
    }

    /** Runs the blocking load() off the main thread, idling the main looper meanwhile. */
    private void load(ImagePageManager manager) throws Exception {
        Thread thread = new Thread(() -> {
            try {
                manager.load();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        // Gives load() up to about five seconds; each join waits at most 10 ms so the looper keeps
        // being idled.
        for (int i = 0; i < 500 && thread.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        assertFalse(thread.isAlive());
    }

    /** AQuery stores downloaded files in the background: waits until need2Download gives the answer. */
    private static void awaitNeed2Download(ImagePageManager manager, boolean expected) throws InterruptedException {
        for (int i = 0; i < 300 && manager.need2Download() != expected; i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, manager.need2Download());
    }

    @Test
    public void progressEndsAtOneWhenAPageWasCached() throws Exception {
        ImagePageManager first = manager("1");
        // Loading page 1 alone and waiting until it counts as stored leaves only page 2 to
        // download below.
        load(first);
        awaitNeed2Download(first, false);
        ImagePageManager manager = manager("1", "2");
        List<Float> progress = new ArrayList<>();
        // The progress interface takes a lambda here, so each reported value lands in the list.
        manager.delegateProgress = progress::add;
        load(manager);
        // A single report of 1.0, after the one missing page.
        assertEquals("[1.0]", progress.toString());
    }

    @Test
    public void clearPicCacheMakesTheNextCheckDownload() throws Exception {
        ImagePageManager manager = manager("1");
        assertTrue(manager.need2Download());
        load(manager);
        awaitNeed2Download(manager, false);
        SharedPreferences sp = activity.getSharedPreferences("mip_ad3skin", Context.MODE_PRIVATE);
        sp.edit().putString("localVersion2", "1").commit();
        // Sets the stored version to -1 and makes need2Download true again for the page already
        // loaded.
        ImagePageManager.clearPicCache(activity, sp);
        assertEquals("-1", sp.getString("localVersion2", null));
        awaitNeed2Download(manager, true);
    }

    @Test
    public void drawsLoadingBeforeLoadAndTheWelcomePageForAnEmptyPage() throws Exception {
        manager("1");
        // Before load() the widget draws 0xFFFFFFFF below its centre.
        assertEquals(0xFFFFFFFF, MainActivityTest.pageColour(widget));
        PageDetail chapter = MainActivityTest.chapter("", "LOADING");
        // A src of just LOADING, without the chapter prefix or .png, is the case drawn as the
        // welcome page after load().
        chapter.children.get(0).src = "LOADING";
        ImagePageManager manager = new ImagePageManager(widget, activity, chapter);
        widget.setPageManager(manager);
        load(manager);
        assertEquals(0xFF1565C0, MainActivityTest.pageColour(widget));
    }
}
