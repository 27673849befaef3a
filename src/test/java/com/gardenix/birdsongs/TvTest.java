/*
 * Opens EmptyActivity and checks its channel list, which is filled from the server, shown in two
 * columns and reloaded by a pull. It then taps a channel and follows the channel's URL into
 * WebViewActivity. The web view is Robolectric's shadow, which only records loads, reloads, back
 * steps and history. The tests add history entries and call the web view's clients by hand to act
 * as a page. The setup makes entry normal and resets the click debounce and EventBus, so that the
 * taps reach their listeners.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.activity.EmptyActivity;
import com.gardenix.birdsongs.activity.WebViewActivity;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.view.FWebView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The locked area's channel list (TvFragment in EmptyActivity) and the channel page in FWebView. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {

    /**
     * The pages the first and second channels are expected to open.
     */
    private static final String CH1 = "http://127.0.0.1:1338/tv/ch1.html";
    private static final String CH2 = "http://127.0.0.1:1338/tv/ch2.html";

    @Before
    public void enterNormallyWithClicksEnabled() {
        AppKeeper.isNormalEnter = true;
        newProcess();
    }

    @Test
    public void lockedAreaListsChannelsAndATapOpensTheChannelPage() {
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        RecyclerView rv = empty.findViewById(R.id.rv);
        waitUntil("channels from the server", () -> rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(empty.findViewById(R.id.fl_container), 0).contains("全部频道"));
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // A one-element array lets the observer class increase a counter.
        int[] loads = {0};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        SmartRefreshLayout refresh = empty.findViewById(R.id.refresh);
        // Starts a refresh as if the list were pulled down.
        refresh.autoRefresh();
        // Exactly one reload, and the layout back at rest, show that the pull finished with a
        // single data change.
        waitUntil("a pull to reload the channels", () -> loads[0] == 1 && refresh.getState() == RefreshState.None);
        assertEquals(3, rv.getAdapter().getItemCount());

        // The rows need a layout before they exist as children.
        layout(rv);
        assertEquals("鸟鸣一台", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        click(rv.getChildAt(0));
        Intent page = nextStarted(empty);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(CH1, page.getStringExtra("url"));

        WebViewActivity web = launch(page);
        FWebView webView = web.findViewById(R.id.web_view);
        // The page opens the channel URL it was given.
        assertEquals(CH1, shadowOf(webView).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Acts as the page reporting its title, which then shows in the bar.
        chrome.onReceivedTitle(webView, "鸟鸣一台");
        TextView title = web.findViewById(R.id.tv_title);
        assertEquals("鸟鸣一台", title.getText().toString());

        // A link on the page stays in the web view; back walks the history first, then closes.
        shadowOf(webView).pushEntryToHistory(CH1);
        // Returning true means the web view loads the link itself instead of leaving the screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, CH2));
        assertEquals(CH2, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(CH2);
        // The refresh button reloads the current page.
        click(web.findViewById(R.id.iv_refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // With two history entries the first back goes back a page, and the second has nothing
        // left and closes.
        click(web.findViewById(R.id.iv_back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        click(web.findViewById(R.id.iv_back));
        assertTrue(web.isFinishing());
    }

    @Test
    public void titleShowsOnlyARealPageTitleAndCloseLeavesDespiteHistory() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app(), WebViewActivity.class).putExtra("url", CH1)).setup().get();
        FWebView webView = web.findViewById(R.id.web_view);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        TextView title = web.findViewById(R.id.tv_title);
        // Part of the page's URL, a bare address, or nothing: the bar is cleared.
        for (String bad : new String[] {"tv/ch1.html", "https://example.org/", "http://other/", "", null}) {
            chrome.onReceivedTitle(webView, "鸟鸣一台");
            assertEquals("鸟鸣一台", title.getText().toString());
            chrome.onReceivedTitle(webView, bad);
            assertEquals("title " + bad, "", title.getText().toString());
        }

        // Even with history to go back through, close leaves the screen at once.
        shadowOf(webView).pushEntryToHistory(CH1);
        shadowOf(webView).pushEntryToHistory(CH2);
        click(web.findViewById(R.id.iv_close));
        assertTrue(web.isFinishing());
    }
}
