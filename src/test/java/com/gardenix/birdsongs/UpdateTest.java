/*
 * Exercises the in-app update check under Robolectric: AppUpdater.checkUpdate in modes 0, 1 and 2,
 * the version and share rows of the mine tab, and the download that the update dialog queues.
 * enter() resets the AppKeeper statics and calls newProcess from TestSupport before each test.
 * Results arrive asynchronously, so the tests poll with waitUntil instead of idling once.
 * AppKeeper.shareUpdateInfo is filled when a check has run, so the tests null it and read it again
 * to tell whether a later call checked at all. waitForUpdateDialog, text and row read the dialog
 * and the mine list for the asserts.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.activity.*;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.fragment.MineFragment;
import com.gardenix.birdsongs.util.AppUpdater;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Update check and share. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The one build offered for the gardenix channel; it is expected both as the queued download
     * URI and at the end of the share text.
     */
    private static final String APK = "http://127.0.0.1:1338/apk/birdsongs-gardenix-1.2.0.apk";

    @Before
    public void enter() {
        // Both statics are read or cleared by the tests below, so each test starts from the same
        // values.
        AppKeeper.isNormalEnter = true;
        AppKeeper.shareUpdateInfo = null;
        newProcess();
    }

    @Test
    public void mineTabCheckOffersTheChannelBuildAndDownloadsItOnce() {
        // Extra initIndex 2 opens the mine tab, which row() needs because it searches the
        // fragments for MineFragment.
        MainActivity main = launch(new Intent(app(), MainActivity.class).putExtra("initIndex", 2));
        // Opening the mine tab already checks once; that dialog is kept so that the wait after the
        // row click needs a different dialog and cannot match this one.
        AlertDialog automatic = waitForUpdateDialog(null);
        // Row 4 is the version row, whose tv_right the next test reads as "v1.0.0 - gardenix";
        // clicking it checks again.
        row(main, 4).performClick();
        AlertDialog dialog = waitForUpdateDialog(automatic);
        assertEquals("发现新版本 1.2.0", text(dialog, R.id.alertTitle));
        assertEquals("新增投屏与下载管理", text(dialog, android.R.id.message));
        Button now = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Clicked twice on purpose: the single row in the DownloadManager query below shows that
        // the second click queues nothing more.
        now.performClick();
        now.performClick();
        assertEquals("正在下载，可以在通知栏中查看进度", ShadowToast.getTextOfLatestToast());
        // A Query with no filter returns every queued download, so a count of 1 covers all of
        // them.
        Cursor queued = ((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(queued.getCount() == 1 && queued.moveToFirst());
        assertEquals(APK, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void mineTabShowsVersionAndChannelAndShareCopiesTheNewestLink() {
        MainActivity main = launch(new Intent(app(), MainActivity.class).putExtra("initIndex", 2));
        waitForUpdateDialog(null);
        // Cleared after the automatic check, so the share below starts without cached update info.
        AppKeeper.shareUpdateInfo = null;
        assertEquals("v1.0.0 - gardenix", ((TextView) row(main, 4).findViewById(R.id.tv_right)).getText().toString());
        row(main, 5).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is filled asynchronously, so the test waits for a primary clip before
        // reading it.
        waitUntil("the share text", clipboard::hasPrimaryClip);
        assertEquals("给你推荐一个好用的视频APP,下载地址：" + APK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void dailyModeChecksOncePerDay() {
        EmptyActivity host = host();
        // Mode 2 checks once per day: the first call shows the dialog and records the day under
        // detailUpdateCheckDate in host.prefs.
        AppUpdater.checkUpdate(host, 2);
        waitForUpdateDialog(null);
        AppKeeper.shareUpdateInfo = null;
        AppUpdater.checkUpdate(host, 2);
        // Wall-clock window of one second: a second call that did check would have set
        // shareUpdateInfo in that time, so null afterwards means it was skipped.
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
        assertNull(AppKeeper.shareUpdateInfo);
        // A stored day that is surely not today makes the next mode-2 call check again.
        host.prefs.edit().putString("detailUpdateCheckDate", "2000年01月01日").apply();
        AppUpdater.checkUpdate(host, 2);
        waitUntil("the next day's check", () -> AppKeeper.shareUpdateInfo != null);
    }

    @Test
    public void withoutNetworkOnlyTheManualCheckSaysSo() {
        EmptyActivity host = host();
        // A null active network is how Robolectric reports no connection.
        shadowOf(app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppUpdater.checkUpdate(host, 0);
        AppUpdater.checkUpdate(host, 2);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The empty default shows that mode 2 recorded no check day while offline, so it will try
        // again once the network is back.
        assertEquals("", host.prefs.getString("detailUpdateCheckDate", ""));
        // Only mode 1, the manual check, tells the user about the missing network.
        AppUpdater.checkUpdate(host, 1);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelEntryWinsAndTheNewestOfEachIsOffered() {
        // getInternalMutablePackageInfo edits the package info that the shadow package manager
        // hands out, so the channel meta-data can be changed between calls in one test.
        PackageInfo build = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        build.applicationInfo.metaData.putString("UMENG_CHANNEL", "tzr");
        EmptyActivity forced = host();
        // With channel tzr the offer is "1.1.0-tzr" rather than a shared entry, so an entry for
        // the build's own channel comes first.
        AppUpdater.checkUpdate(forced, 0);
        AlertDialog dialog = waitForUpdateDialog(null);
        assertEquals("发现新版本 1.1.0-tzr", text(dialog, R.id.alertTitle));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Here the negative button finishes the host activity.
        assertTrue(forced.isFinishing());

        build.applicationInfo.metaData.putString("UMENG_CHANNEL", "web");
        EmptyActivity other = host();
        // Same mode 0, but channel web, which has no entry of its own, so the shared 1.1.0 entry
        // is offered and the negative button leaves this host running.
        AppUpdater.checkUpdate(other, 0);
        // The tzr dialog is passed as previous so the wait does not return it again.
        dialog = waitForUpdateDialog(dialog);
        assertEquals("发现新版本 1.1.0", text(dialog, R.id.alertTitle));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(other.isFinishing());

        build.applicationInfo.metaData.putString("UMENG_CHANNEL", "gardenix");
        // With versionCode raised to 3 the gardenix entry is no longer newer, so the manual check
        // only toasts that the app is up to date.
        build.versionCode = 3;
        AppUpdater.checkUpdate(other, 1);
        waitUntil("the answer", () -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static EmptyActivity host() {
        return Robolectric.buildActivity(EmptyActivity.class).setup().get();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the click posted, such as dismissing the dialog or
        // finishing the activity, before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog waitForUpdateDialog(Dialog previous) {
        // Polls until the latest dialog is not previous and its title starts with the update
        // prefix; text() gives "" while no dialog exists, so startsWith stays false until one
        // shows, and null for previous accepts any such dialog.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != previous
                && text(ShadowDialog.getLatestDialog(), R.id.alertTitle).startsWith("发现新版本"));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // "" for a missing dialog or view, which lets the wait above poll before anything is
        // shown.
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static View row(MainActivity main, int position) {
        // findFirst().get() throws NoSuchElementException when the mine tab was never opened.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        RecyclerView rv = mine.getView().findViewById(R.id.rv);
        // Measuring with 0 specs (UNSPECIFIED) and laying out makes RecyclerView bind its holders;
        // without it findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
