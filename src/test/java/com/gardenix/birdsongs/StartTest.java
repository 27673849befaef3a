/*
 * Opens SplashActivity with a cached "configs" value and checks where it leads. A matching area
 * lock goes to EmptyActivity, and otherwise MainActivity follows after two seconds. Refused
 * permissions show a toast and close the screen, and a server request that fails shows an error
 * dialog. Other tests open MainActivity itself and check its service, tabs, now-playing bar,
 * analytics event and double-back exit. Every test goes through the same setup, which resets the
 * static state that persists across tests in the JVM, and the "config" preferences link what a
 * test writes to what the screens read.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.PackageManager;
import android.widget.*;

import com.gardenix.birdsongs.activity.*;
import com.gardenix.birdsongs.constants.*;
import com.gardenix.birdsongs.entity.*;
import com.gardenix.birdsongs.fragment.*;
import com.gardenix.birdsongs.manager.*;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.service.RA9Service;
import com.gardenix.birdsongs.view.FFGSYVideoPlayer;
import com.google.gson.Gson;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.ULog;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.*;
import java.util.List;

/** Start, the main screen and analytics. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Resets the click debounce and EventBus, grants the permissions with the AsyncTask executor
     * made synchronous, and marks the entry as normal.
     */
    @Before
    public void enter() throws Exception {
        newProcess();
        grantPermissions();
        AppKeeper.isNormalEnter = true;
    }

    @Test
    public void lockedAreaOpensTheChannelScreenWithThatLock() {
        // The cached lock names the province the app is expected to find, so the splash goes
        // straight to the channel screen.
        SplashActivity splash = splash("[{\"province\":\"province\"}]");
        Intent next = nextStarted(splash);
        assertEquals("province", ((AreaLock) next.getSerializableExtra("areaLock")).getProvince());
        assertTrue(splash.isFinishing());
        // The recorded intent is started for real, so the lock it carries reaches EmptyActivity's
        // setup.
        EmptyActivity empty = launch(next);
        assertTrue(((SmartRefreshLayout) empty.findViewById(R.id.refresh)).getRefreshHeader() instanceof ClassicsHeader);
    }

    @Test
    public void deniedPermissionsToastAndCloseBeforeAnythingLoads() {
        // Both permissions the permission library asks for are refused.
        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not create the library's bridge service by itself, so it is created
        // here and its binder returned to any bind.
        Intent bind = new Intent(app(), BridgeService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(BridgeService.class, bind).create().get().onBind(bind));
        SplashActivity splash = splash("[{\"province\":\"province\"}]");
        // The permission request arrives as a started BridgeActivity, which the test must run
        // itself.
        waitUntil("the permission screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent ask = shadowOf(app()).getNextStartedActivity();
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        // Answers the request as the system would if the user refused both permissions.
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitUntil("the refusal", splash::isFinishing);
        assertEquals("请同意应用的必要权限申请，否则无法正常使用App！", ShadowToast.getTextOfLatestToast());
        // Drains every start the app asked for, so a later EmptyActivity start could not go
        // unnoticed.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(app(), EmptyActivity.class), started.getComponent()); // the cached lock was never read
        }
    }

    @Test
    public void aScreenOpenedWithoutTheSplashRestartsFromItButALibraryScreenStays() {
        // Marks the process as not having entered through the splash.
        AppKeeper.isNormalEnter = false;
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class).create().get(); // the permission screen
        // A screen from the permission library keeps running and starts nothing, while the app's
        // own MainActivity closes and sends the user back to the splash.
        assertFalse(bridge.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        assertTrue(main.isFinishing());
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        controller.destroy(); // its request for the locks ends here, not in a later test
    }

    @Test
    public void sortConfigComesFromTheCacheElseFromTheServer() {
        // The entry with configType 1 carries its settings as a JSON string inside the JSON, and
        // the sort value 7 is read from that string.
        splash("[{\"configType\":1,\"configJson\":\"{\\\"youku\\\":7}\"}]");
        assertEquals(7, ConfigHelper.getInstance().getResourceSort("youku"));
        // With an empty cache, the value has to come from the server, which is expected to answer
        // 2.
        splash("[]");
        waitUntil("the server's config", () -> ConfigHelper.getInstance().getResourceSort("youku") == 2);
    }

    @Test
    public void locksMatchProvinceOrCityEitherWay() {
        // Each lock names the bare area or a longer name containing it, in the city or the
        // province field, and each must send the splash to EmptyActivity.
        for (String lock : new String[]{"city\":\"city", "city\":\"city_city_north", "province\":\"province_province_x"}) {
            splash("[{\"" + lock + "\"}]");
            assertEquals(EmptyActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void afterTheTrialDayNoAdAnswerThenMainAfterTwoSeconds() {
        // The first launch in this process recorded the install time, so the app is inside its
        // first day.
        long installed = config().getLong("firstInstall", -1);
        assertTrue(TrialManager.getInstance().isWithinFirstDay());
        // An install time an hour in the future falls outside the window, and so does one a full
        // day in the past; the second value stays for the rest of the test.
        config().edit().putLong("firstInstall", installed + 3600_000L).apply();
        assertFalse(TrialManager.getInstance().isWithinFirstDay());
        config().edit().putLong("firstInstall", installed - 86400_000L).apply();
        assertFalse(TrialManager.getInstance().isWithinFirstDay());
        SplashActivity splash = splash("[{\"province\":\"西藏\",\"city\":\"拉萨\"},{\"province\":\"\",\"city\":\"三亚\"}]"); // an empty name matches nobody
        // The lock list matches nothing, so after 1900 ms nothing has started; at 2100 ms
        // MainActivity has started, so the wait lies between the two.
        idle(1900);
        assertNull(nextStarted(splash));
        idle(200);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void failedServerLoadShowsTheErrorAndOnlyThenBackLeaves() throws Exception {
        // The default selector is kept so the finally block can restore it for later tests.
        ProxySelector direct = ProxySelector.getDefault();
        // The request singleton is cleared before and after the test, so the instance created
        // here, while the proxy below is in place, is not shared with other tests.
        ReflectionHelpers.setStaticField(HttpRequest.class, "instance", null);
        // Port 0 picks a free loopback port; connections queue in the backlog of 5 but nothing is
        // ever read.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) { // never answers
            // Every URI goes through the silent socket as an HTTP proxy, so the splash's request
            // hangs.
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI uri) {
                    return List.of(new Proxy(Proxy.Type.HTTP, silent.getLocalSocketAddress()));
                }

                public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
                }
            });
            SplashActivity splash = splash("[]");
            // While the load is pending, back does not close the splash.
            splash.onBackPressed();
            assertFalse(splash.isFinishing());
            silent.close(); // the waiting request is refused
            waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // After the error shows, back closes the screen.
            splash.onBackPressed();
            assertTrue(splash.isFinishing());
        } finally {
            ProxySelector.setDefault(direct);
            ReflectionHelpers.setStaticField(HttpRequest.class, "instance", null);
        }
    }

    @Test
    public void mainStoresTheServerLocksAndRunsItsServiceWhileOpen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the locks fetched by MainActivity are written into the preferences the
        // splash reads.
        waitUntil("the server's locks stored", () -> config().getString("configs", "").contains("拉萨"));
        assertEquals(RA9Service.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Destroying the screen is expected to stop the service it started.
        controller.destroy();
        assertEquals(RA9Service.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void mainShowsChosenTabAndNowPlayingBarAndLeavesOnQuickSecondBack() throws Exception {
        FFGSYVideoPlayer player = new FFGSYVideoPlayer(app());
        // A real player plays a local file so that its position can be saved.
        player.setUp("http://127.0.0.1:1338/mp4/bar.mp4", false, "晨歌");
        player.startPlayLogic();
        waitUntil("the player", () -> player.getCurrentState() == FFGSYVideoPlayer.CURRENT_STATE_PLAYING);
        // 65,000 ms is 1 minute 5 seconds, which the bar is expected to show as "01:05".
        player.seekTo(65_000);
        player.onVideoPause();
        // An album entry with albumIndex 3 is saved, and the bar is expected to show its title
        // followed by that index.
        PlayHistoryStore.getInstance().saveCurrentVideo(player, new Gson().fromJson(
                "{\"objectId\":\"bar\",\"title\":\"晨歌\",\"type\":\"电影\",\"isAlbum\":true}", VideoAlbum.class),
                new Gson().fromJson("{\"albumIndex\":3}", VideoSource.class));
        player.release();
        // initIndex 2 selects the third bottom tab, which holds MineFragment.
        MainActivity main = launch(new Intent(app(), MainActivity.class).putExtra("initIndex", 2));
        waitUntil("the now-playing bar", () -> main.findViewById(R.id.ll_cur_play_bar).isShown());
        assertEquals("正在播放晨歌 3", ((TextView) main.findViewById(R.id.tv_cur_play_title)).getText().toString());
        assertEquals("01:05", ((TextView) main.findViewById(R.id.tv_cur_play_position)).getText().toString());
        RadioGroup tabs = main.findViewById(R.id.rg_bottom_tab);
        assertTrue(((RadioButton) tabs.getChildAt(2)).isChecked() && fragment(main, MineFragment.class).isVisible());
        // Choosing the second tab is expected to hide MineFragment and show AllVideoFragment.
        tabs.getChildAt(1).performClick();
        assertTrue(fragment(main, AllVideoFragment.class).isVisible() && !fragment(main, MineFragment.class).isVisible());

        assertTrue(UMConfigure.getInitStatus());
        ULog.DEBUG = true; // the analytics SDK's own log of the events it takes
        main.findViewById(R.id.tv_cur_play_jump).performClick();
        // Runs the jump's posted work so the detail screen's start and the analytics event are
        // both recorded.
        idle(0);
        Intent play = nextStarted(main);
        assertEquals(GSYVideoDetailActivity.class.getName(), play.getComponent().getClassName());
        // The saved position is passed to the player screen unchanged.
        assertEquals(65_000, play.getLongExtra("initPosition", 0));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("----->>>>>ekv event json is")
                && log.msg.contains("\"id\":\"albumPlay\"") && log.msg.contains("\"title\":\"晨歌\"")));
        // Real time passes after this press, so it is more than two seconds old by the next one;
        // that press only shows the toast, and the press after it closes the screen.
        main.onBackPressed();
        Thread.sleep(2100);
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the first fragment of the type; it throws if there is none.
     */
    private static <T> T fragment(MainActivity main, Class<T> type) {
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Writes the cache before the screen starts, because the splash reads it during setup; the
     * launcher intent makes the start look like one from the home screen.
     */
    private static SplashActivity splash(String configs) {
        config().edit().putString("configs", configs).apply();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static SharedPreferences config() {
        return app().getSharedPreferences("config", Context.MODE_PRIVATE);
    }


}
