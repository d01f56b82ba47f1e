/*
 * Drives SplashActivity through its start paths against a ContentServer. Cached chapter XML in the
 * private file mip2demoXml2 opens MainActivity with no request, and no cache downloads version.txt
 * then pages.xml and stores the version. No network, an unusable server or a cache without
 * chapters shows an alert dialog instead. Each test starts from an empty CherryBuyData.pageDetails
 * and Urls fields pointed at the test server, because the activity reads both. A last test covers
 * DownloadCacheAcitivity's layout and the GFAgent log.
 */
package com.taldarex.mobile.mip.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taldarex.mobile.mip.utils.CherryBuyData;
import com.taldarex.mobile.mip.utils.MipFragmentActivity;
import com.taldarex.mobile.mip.utils.Urls;
import com.taldarex.mobile.view.widget.curlpageview.PageDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        CherryBuyData.pageDetails = new PageDetail();
        server = new ContentServer("stubs/content");
        // Only the two fetched addresses move; Urls.server stays as it was.
        pointAt(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void pointAt(String base) {
        Urls.urlXmlRemoteVersionCherry = base + "version.txt";
        Urls.urlpageDetailsXml = base + "pages.xml";
    }

    /** Idles the main looper until the activity finishes or a dialog shows. */
    static void await(Activity activity) throws InterruptedException {
        // Stops after about five seconds at most, so a stalled start fails on the assertions that
        // follow instead of hanging.
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void writeCache(byte[] xml) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The private file name under which these tests expect SplashActivity to find its cached
        // XML.
        try (FileOutputStream out = context.openFileOutput("mip2demoXml2", Context.MODE_PRIVATE)) {
            out.write(xml);
        }
    }

    /** Launches against a server with no usable content and checks the dialog that shows. */
    private Activity launchToDialog(String title) throws Exception {
        // Points both addresses under none/ so the server offers no usable XML.
        pointAt(server.url() + "none/");
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(activity);
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        return activity;
    }

    private void assertOpensMain(Activity activity) {
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", CherryBuyData.pageDetails.id);
        assertEquals(2, CherryBuyData.pageDetails.children.size());
        // The expected src does not carry the test server's address, so page addresses don't come
        // from the URL the test points at.
        assertEquals("http://localhost:8000/2.png", CherryBuyData.pageDetails.children.get(1).src);
    }

    @Test
    public void cachedXmlOpensMainWithoutRequest() throws Exception {
        writeCache(Files.readAllBytes(Paths.get("stubs/content/pages.xml")));
        // No await: with a cached XML the activity has already finished within setup().
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOpensMain(activity);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void cachedXmlKeepsThePagesOfEveryChapter() throws Exception {
        // Two chapters with prefixes a/ and b/; each page's src is the prefix, the i attribute and
        // the ty suffix, so a/ + 1 + .png gives a/1.png. Pages of both chapters end up in one
        // list.
        writeCache(("<chapters><m i=\"1\" pre=\"a/\"><p i=\"1\" ty=\".png\"/></m>"
                + "<m i=\"2\" pre=\"b/\"><p i=\"2\" ty=\".png\"/></m></chapters>").getBytes());
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("[a/1.png, b/2.png]", CherryBuyData.pageDetails.children.stream().map(p -> p.src).toList().toString());
    }

    @Test
    public void noCacheDownloadsXmlAndStoresVersion() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash text shows while the download is still pending.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_text).getVisibility());
        await(activity);
        assertOpensMain(activity);
        // The version is asked for before the page XML.
        assertEquals("[version.txt, pages.xml]", server.requests.toString());
        assertEquals("1", activity.getSharedPreferences("mip_ad3skin", Context.MODE_PRIVATE)
                .getString("localVersion2", null));
    }

    @Test
    public void noNetworkOffersWirelessSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No active network info makes the activity report that no network is available.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity activity = launchToDialog("没有可用的网络");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any work queued by the click run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.android.settings.WirelessSettings",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unusableServerSaysServerUnreachable() throws Exception {
        launchToDialog("服务器无法连接");
    }

    @Test
    public void cachedXmlWithoutChapterGivesDialog() throws Exception {
        writeCache("<chapters/>".getBytes());
        // A cache without any chapter gets the same dialog title as an unreachable server.
        launchToDialog("服务器无法连接");
    }

    @Test
    public void downloadCacheShowsItsLayoutAndReportsToGFAgent() {
        ActivityController<DownloadCacheAcitivity> controller =
                Robolectric.buildActivity(DownloadCacheAcitivity.class).setup();
        ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
        // One child in the content view: the layout the activity set.
        assertEquals(1, content.getChildCount());
        controller.pause();
        Robolectric.buildActivity(MipFragmentActivity.class).setup().pause();
        // GFAgent logs one line per call, so the list shows each activity resumed and then paused,
        // in order.
        assertEquals("[onResume " + DownloadCacheAcitivity.class.getName()
                        + ", onPause " + DownloadCacheAcitivity.class.getName()
                        + ", onResume " + MipFragmentActivity.class.getName()
                        + ", onPause " + MipFragmentActivity.class.getName() + "]",
                ShadowLog.getLogsForTag("GFAgent").stream().map(l -> l.msg).toList().toString());
    }
}
