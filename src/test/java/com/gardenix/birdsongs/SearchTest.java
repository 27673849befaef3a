/*
 * Drives SearchActivity the way a user would and checks how SearchHistoryHelper orders, caps and
 * removes the saved words. The first test types into the search bar, waits for the first page of
 * 30 results and then a load-more page, and clears the bar to get back to the history list. It
 * then deletes history words one at a time and all together, and cancels the screen. The second
 * test calls the helper directly and traces its ordering rules. Both tests share the helper's
 * singleton, so each one empties it first.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.BrowseTest.*;
import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.activity.SearchActivity;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.SearchHistoryHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search: debounced keyword, pages of 30, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typedWordIsSearchedPagedAndKeptInHistory() {
        // With this flag false, MainActivity in StartTest finishes and restarts the splash, so it
        // is set before the screen is opened directly.
        AppKeeper.isNormalEnter = true;
        newProcess();
        SearchHistoryHelper history = SearchHistoryHelper.getInstance();
        // The history singleton outlives earlier tests, and the exact lists asserted below need it
        // to start empty.
        history.deleteAllSearchHistory();
        SearchActivity search = launch(new Intent(app(), SearchActivity.class));
        View historyPanel = search.findViewById(R.id.ll_history);
        RecyclerView words = search.findViewById(R.id.rv_history);
        RecyclerView results = search.findViewById(R.id.rv);
        EditText field = search.findViewById(R.id.searchbar_et);
        SmartRefreshLayout refresh = search.findViewById(R.id.refresh);
        // Before anything is typed, the history panel is what shows.
        assertEquals(View.VISIBLE, historyPanel.getVisibility());

        // Two texts set back to back: the test expects only the one left after the debounce to be
        // searched and saved.
        field.setText("山");
        field.setText("山海谣");
        waitUntil("the first page", () -> results.getAdapter().getItemCount() == 30);
        assertEquals(View.GONE, historyPanel.getVisibility());
        assertEquals("only the settled text is searched", List.of("山海谣"), history.getSearchHistoryList());
        // The call starts a load of the next page; the page holds the 5 results that remain, so 30
        // + 5 = 35.
        assertTrue(refresh.autoLoadMore());
        waitUntil("the second page", () -> results.getAdapter().getItemCount() == 35);
        // With all 35 results shown, the test expects no further load to start.
        assertFalse(refresh.autoLoadMore());

        // Clearing the bar hides the results and brings the history back.
        click(search.findViewById(R.id.searchbar_iv_clear));
        waitUntil("the history", () -> historyPanel.getVisibility() == View.VISIBLE);
        field.setText("无此影片");
        // A word with no results shows the empty view rather than the list.
        waitUntil("the empty view", () -> search.findViewById(R.id.include_empty).getVisibility() == View.VISIBLE);
        click(search.findViewById(R.id.searchbar_iv_clear));
        waitUntil("the history", () -> historyPanel.getVisibility() == View.VISIBLE);
        // The newest word comes first in the list.
        assertEquals(List.of("无此影片", "山海谣"), texts(words, R.id.tv_name));

        // find returns the clickable row, not just its text view, so the tap reaches the row's
        // listener.
        click(find(layout(words), "山海谣"));
        waitUntil("the word searched again", () -> results.getAdapter().getItemCount() == 30);
        // Searching a saved word again moves it to the front instead of adding a second copy.
        assertEquals(List.of("山海谣", "无此影片"), history.getSearchHistoryList());

        click(search.findViewById(R.id.searchbar_iv_clear));
        waitUntil("the history", () -> historyPanel.getVisibility() == View.VISIBLE);
        // Each row has its own delete button, which removes only that word from both the list and
        // the store.
        click(find(layout(words), "无此影片").findViewById(R.id.iv_delete));
        assertEquals(List.of("山海谣"), texts(words, R.id.tv_name));
        assertEquals(List.of("山海谣"), history.getSearchHistoryList());
        // The clear-all button empties both the adapter and the store.
        click(search.findViewById(R.id.iv_delete_history));
        assertEquals(0, words.getAdapter().getItemCount());
        assertTrue(history.getSearchHistoryList().isEmpty());

        click(search.findViewById(R.id.searchbar_tv_cancel));
        assertTrue(search.isFinishing());
    }

    @Test
    public void historyKeepsTheTenNewestWordsWithoutRepeats() {
        SearchHistoryHelper history = SearchHistoryHelper.getInstance();
        history.deleteAllSearchHistory();
        // Eleven saves, newest first, with a cap of ten: the list becomes w11 down to w2, and w1
        // is dropped.
        for (int i = 1; i <= 11; i++) {
            history.saveSearchHistory("w" + i);
        }
        // Saving w5 again moves it to the front and keeps the list at ten, so w4, w3 and w2 stay.
        history.saveSearchHistory("w5");
        // An empty word is expected to leave the list unchanged.
        history.saveSearchHistory("");
        assertEquals(List.of("w5", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3", "w2"),
                history.getSearchHistoryList());
    }
}
