package com.teldano.phulekrushidarshani;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.sun.net.httpserver.HttpServer;
import com.teldano.phulekrushidarshani.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Drives the app from its launcher as a user does; the app's server is a static file host on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Started in serve() before each test and stopped in stop() after it.
     */
    private HttpServer server;
    /**
     * Temp folder whose files the server returns under /pdfs/; a test writes here what a download
     * should fetch.
     */
    private File served;
    /**
     * Folder where tests place already stored PDFs and where a finished download is expected to
     * land.
     */
    private File mpkv;

    @Before
    public void serve() throws IOException {
        served = Files.createTempDirectory("pdfs").toFile();
        // Port 0 lets the system pick a free port, which is read back when Config.files is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pdfs/", exchange -> {
            // Maps the request path after /pdfs/ to a file in served, e.g. GET
            // /pdfs/index_4_8.mpkv reads served/index_4_8.mpkv.
            File file = new File(served, exchange.getRequestURI().getPath().substring("/pdfs/".length()));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets status 404 and length -1, which means no body; RxDownloader
            // turns any status other than 200 into onError.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The trailing slash matters because the app appends a file name to this base.
        Config.files = "http://127.0.0.1:" + server.getAddress().getPort() + "/pdfs/";
        mpkv = new File(Environment.getExternalStorageDirectory(), "mpkv");
        // Fetches run on the test thread; results still arrive through the main looper.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void stop() {
        server.stop(0);
        // Restores the default schedulers so the immediate I/O hook does not carry into the next
        // test.
        RxJavaHooks.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including committed fragment transactions and
        // download results posted by RxDownloader's handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private MainIndexActivity start() {
        // setup() takes the activity through create, start and resume, so onCreate has already
        // shown its first fragment.
        MainIndexActivity main = Robolectric.buildActivity(MainIndexActivity.class).setup().get();
        idle();
        return main;
    }

    private static Fragment shown(Activity activity) {
        // R.id.container is the view that showFragment() replaces, so this returns what the screen
        // shows.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static void chapter(MainIndexActivity main, int n) {
        ListView chapters = main.findViewById(R.id.chapter_listView);
        // Position is n - 1 because the click listener adds 1, e.g. chapter 6 clicks position 5
        // and becomes chapter(6); the listener ignores the null view.
        chapters.performItemClick(null, n - 1, n - 1);
        idle();
    }

    private static Intent next(Activity activity) {
        // Each call removes the intent it returns, so successive calls give started activities in
        // the order they started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Building from the recorded intent passes the app's own extras to the new activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static PDFView pdf(Activity activity) {
        // The view's file field stays null until load() runs, so null means nothing was loaded.
        return activity.findViewById(R.id.pdfview);
    }

    /** Taps a button of the newest dialog. */
    private static void tap(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets work posted by the button's handler finish before the test looks again.
        idle();
    }

    private static void clickNavigation(View toolbar) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the toolbar's up button by its content description; get(0) throws if none carries
        // that text.
        toolbar.findViewsWithText(found, "Go Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void startShowsCropIndexAndChaptersAndMakesMpkv() {
        MainIndexActivity main = start();
        assertTrue(shown(main) instanceof CropIndexFragment);
        // Counts the entries of R.array.chapters that fill the drawer.
        assertEquals(20, ((ListView) main.findViewById(R.id.chapter_listView)).getAdapter().getCount());
        assertTrue(mpkv.isDirectory());
    }

    @Test
    public void chapterStoresValueAndOpensItsPdfOrSection() throws IOException {
        // The file exists before the chapter opens, so the viewer is expected to load it without
        // asking to download.
        write(new File(mpkv, "index_2.pdf"), "two");
        MainIndexActivity main = start();
        chapter(main, 2);
        // Chapter 2 has no case of its own, so it takes the default branch that stores n under
        // "value".
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("value", 0));
        assertTrue(shown(main) instanceof DirectReadFragment);
        assertEquals(new File(mpkv, "index_2.pdf"), pdf(main).file);

        // Chapter 6 is sent to CropActivity as section 7, not 6.
        chapter(main, 6);
        Intent crop = next(main);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(7, crop.getIntExtra("crop", -1));

        chapter(main, 4);
        assertTrue(shown(main) instanceof CropIndexFragment);
    }

    @Test
    public void chapterWithoutCaseShowsEmptyViewerAndNoDialog() {
        MainIndexActivity main = start();
        // Chapter 5 takes the default branch too, yet is expected to load nothing and show no
        // dialog.
        chapter(main, 5);
        assertTrue(shown(main) instanceof DirectReadFragment);
        assertNull(pdf(main).file);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cropIndexButtonsOpenSectionsAndReader() {
        MainIndexActivity main = start();
        main.findViewById(R.id.index_0).performClick();
        Intent crop = next(main);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(0, crop.getIntExtra("crop", -1));
        main.findViewById(R.id.index_7).performClick();
        // The index_7 button is expected to send section 77.
        assertEquals(77, next(main).getIntExtra("crop", -1));
        main.findViewById(R.id.index_9).performClick();
        Intent reader = next(main);
        assertEquals(DirectReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(49, reader.getIntExtra("value", -1));
    }

    @Test
    public void sectionListsTopicsInOrderAndTapOpensReader() {
        MainIndexActivity main = start();
        main.findViewById(R.id.index_2).performClick();
        CropActivity crop = open(CropActivity.class, next(main));
        ListView list = crop.findViewById(R.id.crop_listView);
        // Section 2 is expected to list 12 topics, first to last in order.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Section 2, topic 1", list.getAdapter().getItem(0));
        assertEquals("Section 2, topic 12", list.getAdapter().getItem(11));

        // Position 10 is the eleventh topic, which is expected to open the reader with value 4210.
        list.performItemClick(null, 10, 10);
        Intent reader = next(crop);
        assertEquals(DirectReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(4210, reader.getIntExtra("value", -1));

        clickNavigation(crop.findViewById(R.id.toolbar));
        assertTrue(crop.isFinishing());
    }

    private DirectReader reader48() {
        MainIndexActivity main = start();
        // The index_8 button opens the reader for index_4_8, which several tests share.
        main.findViewById(R.id.index_8).performClick();
        return open(DirectReader.class, next(main));
    }

    @Test
    public void readerLoadsStoredPdfAndUpGoesBack() throws IOException {
        write(new File(mpkv, "index_4_8.pdf"), "stored");
        DirectReader reader = reader48();
        assertEquals(new File(mpkv, "index_4_8.pdf"), pdf(reader).file);
        assertTrue(pdf(reader).swipe && pdf(reader).vertical);
        assertNull(ShadowDialog.getLatestDialog());

        // The home item is the action bar's up button, which is expected to finish the reader.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void missingPdfIsDownloadedMovedAndLoadedOnce() throws IOException {
        // Only the server has this file, so the reader is expected to ask before downloading.
        write(new File(served, "index_4_8.mpkv"), "%PDF downloaded");
        DirectReader reader = reader48();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With the immediate scheduler the HTTP GET runs within this click, and idle() inside
        // tap() delivers the result.
        tap(DialogInterface.BUTTON_POSITIVE);

        File pdf = new File(mpkv, "index_4_8.pdf");
        assertEquals("%PDF downloaded", new String(Files.readAllBytes(pdf.toPath())));
        // The download is expected to be moved out of Download and renamed to .pdf, leaving no
        // .mpkv copy in either folder.
        assertFalse(new File(mpkv, "index_4_8.mpkv").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/index_4_8.mpkv").exists());
        assertEquals(pdf, pdf(reader).file);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clears the latest dialog so the check below concerns only the second reader.
        ShadowDialog.reset();
        DirectReader again = reader48();
        assertEquals(pdf, pdf(again).file);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void readerClosedDuringDownloadGetsNoResult() throws IOException {
        write(new File(served, "index_4_8.mpkv"), "%PDF late");
        MainIndexActivity main = start();
        main.findViewById(R.id.index_8).performClick();
        ActivityController<DirectReader> controller = Robolectric.buildActivity(DirectReader.class, next(main)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the tap starts the download; its result waits in the queue
        // Destroying the reader before idle() means the queued result arrives after onDestroy; the
        // view must then stay without a file.
        controller.pause().stop().destroy();
        idle();
        assertNull(pdf(controller.get()).file);
    }

    @Test
    public void failedDownloadInChapterDismissesProgressAndLoadsNothing() {
        MainIndexActivity main = start();
        // Nothing is served for chapter 7, so the download ends in a 404 and onError.
        chapter(main, 7);
        tap(DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The newest dialog is the progress dialog opened when the download began, and it must
        // already be dismissed.
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertNull(pdf(main).file);
        assertFalse(new File(mpkv, "index_7.pdf").exists());
    }

    @Test
    public void notNowLeavesReaderAndChapterViewer() {
        MainIndexActivity main = start();
        chapter(main, 3);
        // In the chapter viewer the negative button is expected to restart MainIndexActivity and
        // finish the current one.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainIndexActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        DirectReader reader = reader48();
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void offlineDownloadOffersSettingsOrBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app treat the device as offline when the download is asked
        // for.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DirectReader reader = reader48();
        tap(DialogInterface.BUTTON_POSITIVE);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());

        // The positive button of the offline dialog opens wireless settings; the same dialog is
        // then tapped again for its negative button.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next(reader).getAction());
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void keptFileIsPdfOnlyWhileShown() throws IOException {
        write(new File(mpkv, "sub_menu_1.mpkv"), "kept");
        // Value 1001 is expected to open the file kept as sub_menu_1.mpkv.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectReader.class).putExtra("value", 1001);
        ActivityController<DirectReader> controller = Robolectric.buildActivity(DirectReader.class, intent).setup();
        File pdf = new File(mpkv, "sub_menu_1.pdf");
        assertEquals(pdf, pdf(controller.get()).file);
        assertTrue(pdf.exists());

        // After pause and stop the readable .pdf copy is expected to be gone while the .mpkv file
        // remains.
        controller.pause().stop();
        assertFalse(pdf.exists());
        assertTrue(new File(mpkv, "sub_menu_1.mpkv").exists());
    }

    @Test
    public void aboutUsShowsUnderlinedAddressesAndMailsOne() {
        MainIndexActivity main = start();
        // clickMenuItem goes through onOptionsItemSelected, which starts AboutUsActivity for this
        // item.
        shadowOf(main).clickMenuItem(R.id.action_about_us);
        AboutUsActivity about = open(AboutUsActivity.class, next(main));
        TextView app = about.findViewById(R.id.app_email);
        assertEquals("app.contact@mail.example", app.getText().toString());
        // Exactly one underline span is expected over the whole address text.
        assertEquals(1, ((Spanned) app.getText()).getSpans(0, app.length(), UnderlineSpan.class).length);

        app.performClick();
        Intent mail = next(about);
        // Tapping the address is expected to start a send intent with that address and the subject
        // "Contact".
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"app.contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        clickNavigation(about.findViewById(R.id.toolbar));
        assertTrue(about.isFinishing());
    }

    @Test
    public void adBannersStayHidden() {
        MainIndexActivity main = start();
        chapter(main, 5);
        // Ad views in both the chapter viewer and the reader are expected to stay GONE, since no
        // ad ever loads.
        assertEquals(View.GONE, main.findViewById(R.id.adView_fragment).getVisibility());
        assertEquals(View.GONE, reader48().findViewById(R.id.adView_directReader).getVisibility());
    }
}
