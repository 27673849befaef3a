/*
 * Drives the user features of the app end to end under Robolectric: sign-up, login and logout,
 * collecting albums on the player page and listing them in CollectActivity, reporting a video
 * source and sending app feedback. UI helpers (submit, mineTab, settingRow, openPlayer) operate
 * the screens, while call, first, pointer and json use the Parse REST API directly, both to
 * prepare data (signUp, logIn, collectOnServer) and to read back what the app stored. setUp grants
 * permissions, clears the logged-in user and calls newProcess before each test. Asynchronous
 * results are polled with waitUntil, and names built from System.nanoTime keep each test's rows
 * apart, since first() returns only the first matching row.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.activity.*;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.UserInfoKeeper;
import com.gardenix.birdsongs.dlna.service.ClingUpnpService;
import com.gardenix.birdsongs.entity.User;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.event.CollectEvent;
import com.gardenix.birdsongs.fragment.MineFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Collect, source report, app feedback and login/logout against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * The album opened by openPlayer; the asserts expect it to be named 星河远航 and to have sources.
     */
    private static final String ALBUM = "mov0000001";

    @Before
    public void setUp() {
        AppKeeper.isNormalEnter = true;
        grantPermissions();
        // Tests start logged out; those that need a user call logIn, which signs up over REST and
        // sets the user directly.
        UserInfoKeeper.clearCurrentUser();
        newProcess();
    }

    @Test
    public void registerFromMineTabShowsNameAndLogOutClearsIt() throws Exception {
        // The controller is kept so the test can pause and resume the activity later.
        ActivityController<MainActivity> c = mineTab();
        MainActivity main = c.get();
        click(main.findViewById(R.id.tv_login));
        // The click only records the LoginActivity intent; launch starts it for real.
        LoginActivity login = launch(nextStarted(main));
        // A fresh name per run, so sign-up never hits an existing user.
        String name = "reg" + System.nanoTime();
        submit(login, name, "secret-1", R.id.btn_register);
        waitUntil("sign-up", login::isFinishing);
        // _User is the Parse class of users; the row shows that registering created the account on
        // the server.
        assertNotNull(first("_User", "username", name));

        // Pause and resume stand in for coming back from LoginActivity, after which the mine tab
        // shows the new user.
        c.pause().resume();
        assertEquals(name, text(main, R.id.tv_username));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_logout).getVisibility());
        click(main.findViewById(R.id.tv_logout));
        // Logging out removes the "user" entry from the "config" preferences, not only the
        // in-memory user.
        assertNull(app().getSharedPreferences("config", 0).getString("user", null));
        assertFalse(UserInfoKeeper.isLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
        assertEquals("", text(main, R.id.tv_username));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordAndKeepsNoPassword() throws Exception {
        User user = signUp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a user name given, the empty password is what is refused.
        submit(login, user.getUsername(), "", R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A name of one space counts as empty, so the name is trimmed before the check.
        submit(login, " ", "pw-right", R.id.btn_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        submit(login, user.getUsername(), "pw-wrong", R.id.btn_login);
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        // Parse answers a wrong password with 404, and the toast carries that status line.
        assertEquals("登录失败：HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing() || UserInfoKeeper.isLogin());

        submit(login, user.getUsername(), "pw-right", R.id.btn_login);
        waitUntil("login", login::isFinishing);
        String kept = app().getSharedPreferences("config", 0).getString("user", "");
        // The saved user holds the objectId and session token; the call below fails the test
        // unless the server accepts that token.
        assertTrue(kept.contains(user.getObjectId()) && kept.contains(UserInfoKeeper.getToken()));
        call("GET", "users/me", null, UserInfoKeeper.getToken());
        // The password itself, and any "password" key, must not be written to the preferences.
        assertFalse(kept.contains("pw-right") || kept.contains("password"));
    }

    @Test
    public void collectAndUncollectOnPlayerPageAreStoredAndTheOpenListFollows() throws Exception {
        User user = logIn();
        CollectActivity list = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // Waits for the first, empty load to end, so that load cannot overwrite the list filled
        // after collecting.
        waitUntil("the empty collection", () -> !list.loadingDialog.isShowing());
        GSYVideoDetailActivity page = openPlayer();
        click(page.findViewById(R.id.ll_collect));
        waitUntil("collected", () -> "已收藏".equals(text(page, R.id.tv_collect)));
        // Traced from the stored row: the VideoCollect row of this user has a collectVideo pointer
        // whose objectId is ALBUM.
        assertEquals(ALBUM, pointer(first("VideoCollect", "userId", user.getObjectId()), "collectVideo"));
        // The list was opened before the collect and is not reopened, so it must update itself.
        waitUntil("the album listed", () -> rv.getAdapter().getItemCount() == 1);
        idle(0);
        assertEquals("星河远航", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        click(page.findViewById(R.id.ll_collect));
        waitUntil("uncollected", () -> "收藏".equals(text(page, R.id.tv_collect)));
        assertNull(first("VideoCollect", "userId", user.getObjectId()));
        waitUntil("the album gone from the list", () -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void collectStateComesFromTheServerForEachVideoOpened() throws Exception {
        // The collect row is made over REST, so "已收藏" can only come from what the page loads from
        // the server.
        collectOnServer(logIn(), ALBUM);
        GSYVideoDetailActivity page = openPlayer();
        waitUntil("the stored state", () -> "已收藏".equals(text(page, R.id.tv_collect)));
        // onNewIntent is protected, so it is called by reflection with the intent of another album
        // that has no collect row.
        ReflectionHelpers.callInstanceMethod(page, "onNewIntent", ClassParameter.from(Intent.class, playerIntent("mov0000002")));
        waitUntil("the uncollected state of the next video", () -> "收藏".equals(text(page, R.id.tv_collect)));
    }

    @Test
    public void collectingAndTheCollectionNeedALogin() throws Exception {
        GSYVideoDetailActivity page = openPlayer();
        click(page.findViewById(R.id.ll_collect));
        // Without a login the click opens LoginActivity and the label keeps "收藏".
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertEquals("收藏", text(page, R.id.tv_collect));

        MainActivity main = mineTab().get();
        // Setting row 0 opens the collection, which also requires a login.
        click(settingRow(main, 0));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void collectionPagesByThirtyAndReloadsOnCollectEvent() throws Exception {
        User user = logIn();
        String last = null;
        // 31 rows: one full page of 30 plus one, so the second page is short; last keeps the id of
        // the final row.
        for (int i = 1; i <= 31; i++) {
            last = collectOnServer(user, String.format("movg%06d", i));
        }
        CollectActivity list = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh);
        waitUntil("the first page", () -> rv.getAdapter().getItemCount() == 30);
        // autoLoadMore returns false when load more is off, so true here means a full page left it
        // on; it also starts loading page two.
        assertTrue("load more is on after a full page", refresh.autoLoadMore(0));
        waitUntil("the second page", () -> rv.getAdapter().getItemCount() == 31);
        // Waits for the footer to finish so the next assert does not see a load still running.
        waitUntil("the footer to settle", () -> !refresh.isLoading());
        assertFalse("load more is off after a short page", refresh.autoLoadMore(0));

        // Deleting with the master key (null token) leaves 30 rows; the CollectEvent below makes
        // the open list load again from its first page.
        call("DELETE", "classes/VideoCollect/" + last, null, null);
        EventBus.getDefault().post(new CollectEvent());
        waitUntil("the reload", () -> rv.getAdapter().getItemCount() == 30);
    }

    @Test
    public void reportOfASourceIsStored() throws Exception {
        GSYVideoDetailActivity page = openPlayer();
        // The source group becomes visible once the sources are loaded; the report below refers to
        // one of them.
        waitUntil("the sources", () -> page.findViewById(R.id.rg_resource).getVisibility() == View.VISIBLE);
        click(page.findViewById(R.id.ll_feedback));
        VideoFeedBackActivity report = launch(nextStarted(page));
        // Child 1 of the reason list, which the assert below expects to be stored as "源慢".
        click(((RecyclerView) report.findViewById(R.id.rv_reasons)).getChildAt(1));
        String contact = "qq" + System.nanoTime();
        ((EditText) report.findViewById(R.id.et_contact)).setText(contact);
        click(report.findViewById(R.id.btn_commit));
        waitUntil("thanks", report::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject stored = first("FeedBackVideo", "contact", contact);
        assertEquals("源慢", stored.get("reason").getAsString());
        // Traced through two pointers: the report's source pointer gives a VideoSource objectId,
        // and that row's video pointer must be ALBUM.
        assertEquals(ALBUM, pointer(first("VideoSource", "objectId", pointer(stored, "source")), "video"));
    }

    @Test
    public void appFeedbackFromMineTabRefusesEmptyTextAndStoresIt() throws Exception {
        MainActivity main = mineTab().get();
        click(settingRow(main, 3));
        FeedBackActivity feedback = launch(nextStarted(main));
        String contact = "mail" + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.et_contact)).setText(contact);
        // Only the contact is filled, so the empty content is refused and the page stays open.
        click(feedback.findViewById(R.id.btn_commit));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("播放很流畅");
        click(feedback.findViewById(R.id.btn_commit));
        waitUntil("thanks", feedback::isFinishing);
        assertEquals("播放很流畅", first("FeedBack", "contact", contact).get("content").getAsString());
    }


    private static String text(Activity a, int id) {
        // Throws if the view is missing or not a TextView, which fails the test at once.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void submit(LoginActivity login, String name, String password, int button) {
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login.findViewById(button));
    }

    private static ActivityController<MainActivity> mineTab() {
        // Returns the controller rather than the activity so callers can drive its lifecycle.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("initIndex", 2)).setup();
    }

    private static View settingRow(MainActivity main, int position) {
        // Lets pending main-looper work run first, so the mine fragment's view and list exist.
        idle(0);
        RecyclerView rv = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView().findViewById(R.id.rv);
        // Exact width 1080 with an unspecified height, then a 1080x1920 layout, makes RecyclerView
        // create the rows on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1080, 1920);
        // A child index, which equals the adapter position only while the list is unscrolled.
        return rv.getChildAt(position);
    }

    private static GSYVideoDetailActivity openPlayer() throws Exception {
        bindable(ClingUpnpService.class);
        return launch(playerIntent(ALBUM));
    }

    private static Intent playerIntent(String albumId) throws Exception {
        // The album is fetched with the master key and passed in the "video" extra, in the form
        // the page receives it.
        VideoAlbum album = new Gson().fromJson(call("GET", "classes/VideoAlbum/" + albumId, null, null), VideoAlbum.class);
        return new Intent(app(), GSYVideoDetailActivity.class).putExtra("video", album);
    }

    private static User signUp() throws Exception {
        String name = "user" + System.nanoTime();
        // Every signed-up user has the password pw-right, which the login test relies on.
        String body = "{\"username\":\"" + name + "\",\"password\":\"pw-right\"}";
        // An empty token sends the request as a client without a session; the Parse sign-up reply
        // carries no username, so the name is set back below.
        User user = new Gson().fromJson(call("POST", "users", body, ""), User.class);
        user.setUsername(name);
        return user;
    }

    private static User logIn() throws Exception {
        User user = signUp();
        UserInfoKeeper.setCurrentUser(user);
        return user;
    }

    private static String collectOnServer(User user, String albumId) throws Exception {
        // Builds a Parse Pointer to the VideoAlbum row; the new row's objectId is returned so
        // callers can delete it.
        String body = "{\"userId\":\"" + user.getObjectId()
                + "\",\"collectVideo\":{\"__type\":\"Pointer\",\"className\":\"VideoAlbum\",\"objectId\":\"" + albumId + "\"}}";
        return json(call("POST", "classes/VideoCollect", body, null)).get("objectId").getAsString();
    }

    /** The first stored row whose field holds value, or null. */
    private static JsonObject first(String className, String field, String value) throws Exception {
        // Parse where clause of a single equality, URL-encoded; value is placed unescaped, so it
        // must not contain quotes.
        String where = URLEncoder.encode("{\"" + field + "\":\"" + value + "\"}", "UTF-8");
        var rows = json(call("GET", "classes/" + className + "?where=" + where, null, null)).getAsJsonArray("results");
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static String pointer(JsonObject row, String field) {
        // Throws if the field is absent or not a pointer object.
        return row.getAsJsonObject(field).get("objectId").getAsString();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** With the master key when token is null, else as a client with that session ("" for none). */
    private static String call(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "birdsongs");
        if (token == null) {
            c.setRequestProperty("X-Parse-Master-Key", "birdsongs-master");
        } else {
            c.setRequestProperty("X-Parse-REST-API-Key", "birdsongs-rest");
            c.setRequestProperty("X-Parse-Session-Token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(UTF_8));
        }
        // The status check makes every call an assertion too: any answer of 300 or more fails the
        // test with method, path and code.
        assertTrue(method + " " + path + ": " + c.getResponseCode(), c.getResponseCode() < 300);
        try (InputStream in = c.getInputStream()) {
            // The whole body is read as UTF-8 and returned as a string for json() or Gson.
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
