/*
 * Robolectric tests of MainActivity's home and browse tabs, run against the responses of the
 * server that HttpRequest talks to. They open tabs and filters by clicking views, wait for
 * adapters to fill with waitUntil, and read titles with texts. fragments() and fragment() find tab
 * pages one level down, in the child fragment managers. Two tests also call HttpRequest directly
 * through titles() to get the expected list for a combination of filters.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.activity.GSYVideoDetailActivity;
import com.gardenix.birdsongs.activity.MainActivity;
import com.gardenix.birdsongs.activity.SearchActivity;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.fragment.AllVideoFragment;
import com.gardenix.birdsongs.fragment.RecPagerFragment;
import com.gardenix.birdsongs.fragment.VideoMovFragment;
import com.gardenix.birdsongs.net.HttpRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Home recommendations and browse by category against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Runs before every test: it sets AppKeeper.isNormalEnter, grants permissions and calls
     * newProcess, so each test starts from the same setup.
     */
    @Before
    public void enter() {
        AppKeeper.isNormalEnter = true;
        grantPermissions();
        newProcess();
    }

    @Test
    public void homeTabsShowSortedGroupsAndOpenPlayerAndSearch() {
        MainActivity main = launch(new Intent(app(), MainActivity.class));
        RecyclerView home = loadedPage(main, "首页");
        assertEquals(List.of("热播推荐", "最新上线", "经典回顾"), texts(home, R.id.tv_rec_title));
        // The SmartRefreshLayout is the list's parent. A finished refresh is detected by the
        // adapter being replaced, not by a change in the item count.
        RecyclerView.Adapter<?> before = home.getAdapter();
        ((SmartRefreshLayout) home.getParent()).autoRefresh();
        waitUntil("pull to refresh to reload", () -> home.getAdapter() != before);

        click(find(main.findViewById(R.id.tab_rec), "电影"));
        RecyclerView movies = loadedPage(main, "电影");
        assertEquals(List.of("院线大片", "口碑佳作", "鸟鸣故事"), texts(movies, R.id.tv_rec_title));
        // Same title joins one group in arrival order; the first group is a row, the others a grid.
        RecyclerView row = movies.getChildAt(0).findViewById(R.id.rv_rec);
        assertEquals(List.of("星河远航", "边境行动", "喜剧之王归来"), texts(row, R.id.tv_name));
        assertTrue(row.getLayoutManager().canScrollHorizontally());
        RecyclerView grid = movies.getChildAt(1).findViewById(R.id.rv_rec);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        click(find(movies.getChildAt(0), "边境行动"));
        // Tapping a title in the first group starts GSYVideoDetailActivity, with the album passed
        // as a Serializable "video" extra.
        Intent player = nextStarted(main);
        assertEquals(GSYVideoDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("mov0000004", ((VideoAlbum) player.getSerializableExtra("video")).getObjectId());
        // nextStarted does not consume the intent, so the player intent is popped here; otherwise
        // the search check below would read it again.
        shadowOf(main).getNextStartedActivity();

        click(main.findViewById(R.id.search_bar_mock));
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void homePageMarkedVisibleBeforeItsViewLoadsKeepsItsGroupsOnANewViewOrShowsTheEmptyView() {
        // A page created outside the pager and marked visible before it has a view must still
        // load. Detaching and attaching it rebuilds its view, and the check after attach does not
        // wait, so the groups must be on the new view at once.
        MainActivity main = launch(new Intent(app(), MainActivity.class));
        FragmentManager fm = main.getSupportFragmentManager();
        RecPagerFragment page = RecPagerFragment.newInstance("综艺");
        page.setUserVisibleHint(true); // as the pager does for a tab it jumps to, before the view exists
        fm.beginTransaction().add(R.id.fl_content, page).commitNow();
        waitUntil("the recommendations", () -> texts(page.getView(), R.id.tv_rec_title).equals(List.of("综艺精选")));
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        assertEquals(List.of("综艺精选"), texts(page.getView(), R.id.tv_rec_title));

        // A type with no groups, "纪录片", must show include_empty instead of an empty list.
        RecPagerFragment none = RecPagerFragment.newInstance("纪录片");
        fm.beginTransaction().add(R.id.fl_content, none).commitNow();
        waitUntil("the empty view", () -> none.getView().findViewById(R.id.include_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void browseViewBuiltAgainWhileAPageLoadsShowsItsPagesLoaded() {
        // Errors routed to RxJavaPlugins' global handler are collected rather than thrown, so they
        // can be checked after the wait.
        List<Throwable> crashes = new ArrayList<>(); // an answer that reaches unbound views
        RxJavaPlugins.setErrorHandler(crashes::add);
        MainActivity main = launch(new Intent(app(), MainActivity.class).putExtra("initIndex", 1));
        waitUntil("the movie page", () -> fragment(main, VideoMovFragment.class) != null);
        Fragment all = fragment(main, AllVideoFragment.class);
        find(fragment(main, VideoMovFragment.class).getView().findViewById(R.id.rg_sort), "最新").performClick();
        // The browse fragment is detached right after the "最新" tap, before its answer arrives. The
        // wait below lets 1500 ms of wall time pass so that the answer can arrive while the view
        // is gone.
        main.getSupportFragmentManager().beginTransaction().detach(all).commitNow(); // before the answer to the tap
        long answered = System.currentTimeMillis() + 1500;
        waitUntil("the answer to the gone view", () -> System.currentTimeMillis() > answered);
        // The handler is reset before the assertion, so a failure does not leave it installed for
        // other tests.
        RxJavaPlugins.reset();
        assertEquals(List.of(), crashes);
        main.getSupportFragmentManager().beginTransaction().attach(all).commitNow();
        // After reattaching, a child VideoMovFragment whose view is in the hierarchy, meaning it
        // has a parent, must show 30 items.
        waitUntil("the movie page loaded in the new view", () -> all.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VideoMovFragment && f.getView() != null && f.getView().getParent() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.rv)).getAdapter().getItemCount() == 30));
    }

    @Test
    public void browseLoadsARandomFullPageAppendsTheNextAndFiltersOnTheServer() {
        MainActivity main = launch(new Intent(app(), MainActivity.class).putExtra("initIndex", 1));
        waitUntil("the movie page", () -> fragment(main, VideoMovFragment.class) != null);
        View page = fragment(main, VideoMovFragment.class).getView();
        RecyclerView rv = page.findViewById(R.id.rv);
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh);
        waitUntil("a first page", () -> rv.getAdapter().getItemCount() == 30);
        List<String> titles = texts(rv, R.id.tv_name);
        // Titles read "鸟鸣故事 NNN", as in the format below, so substring(5) is the number after the
        // five-character prefix.
        int first = Integer.parseInt(titles.get(0).substring(5));
        // The first number must be at least 50 and differ from 320 by a multiple of 30: 290 and 50
        // pass, while 300 and 20 fail.
        assertTrue("first page 1..10: " + first, first >= 50 && (320 - first) % 30 == 0);
        assertEquals(List.of("全部", "2019", "2018", "2017", "2016", "2015", "2014-2011", "2010-2000", "更早"),
                texts(page.findViewById(R.id.rg_year), 0));

        // The assertion message ties a true result from autoLoadMore to load more being enabled,
        // which a full page of 30 items turns on.
        assertTrue("a full page enables load more", refresh.autoLoadMore());
        waitUntil("the next page appended", () -> rv.getAdapter().getItemCount() > 30);
        // Numbers count down across pages: if the first page starts at 290, item 30 is "鸟鸣故事 260".
        assertEquals(String.format("鸟鸣故事 %03d", first - 30), texts(rv, R.id.tv_name).get(30));

        click(find(page.findViewById(R.id.rg_type), "喜剧"));
        // The comedy filter reloads the list instead of appending to it, so the count drops to at
        // most one title.
        waitUntil("the comedy reload", () -> rv.getAdapter().getItemCount() <= 1);
        List<String> comedies = texts(rv, R.id.tv_name);
        assertTrue(comedies.isEmpty() || comedies.equals(List.of("喜剧之王归来")));
        // Less than a full page leaves load more off, and the empty view shows exactly when no
        // title came back.
        assertFalse(refresh.autoLoadMore());
        assertEquals(comedies.isEmpty(), page.findViewById(R.id.include_empty).getVisibility() == View.VISIBLE);

        find(page.findViewById(R.id.rg_type), "全部").performClick();
        click(find(page.findViewById(R.id.rg_sort), "好评")); // before the answer to "全部", which is dropped
        // The first page is not fixed, so the private firstPage field is read by reflection and
        // that same page is requested from the server directly to build the expected titles.
        int sortedFirst = ReflectionHelpers.getField(fragment(main, VideoMovFragment.class), "firstPage");
        List<String> best = titles(sortedFirst, "好评", "电影", "全部", "全部", "全部");
        waitUntil("the best rated page", () -> texts(rv, R.id.tv_name).equals(best));
    }

    @Test
    public void filterValuesBecomeServerConditions() {
        // Each call asks for page 1 with one filter set. "全部" places no condition on its field, as
        // the US query returning two titles across all types shows.
        assertEquals(List.of("喜剧之王归来"), titles(1, null, "电影", "喜剧", "全部", "全部"));
        assertEquals(List.of("边境行动", "星河远航"), titles(1, null, "电影", "全部", "美国", "全部"));
        for (String sort : List.of("热播", "好评", "最新")) { // most played, best rated, newest year
            assertEquals(sort, List.of("星河远航", "边境行动"), titles(1, sort, "电影", "全部", "美国", "全部"));
        }
        assertEquals(List.of("边境行动"), titles(1, null, "电影", "全部", "全部", "2014-2011"));
        assertEquals(List.of("旧城往事"), titles(1, null, "电影", "全部", "全部", "更早"));
    }

    /**
     * The sort comes first here but last in getVideoList's arguments. blockingFirst waits on the
     * calling thread for the first response, and the titles keep the server's order.
     */
    private static List<String> titles(int page, String sort, String category, String type, String area, String year) {
        List<String> out = new ArrayList<>();
        for (VideoAlbum album : HttpRequest.getInstance().getVideoList(page, category, type, area, year, sort)
                .blockingFirst().getResults()) {
            out.add(album.getTitle());
        }
        return out;
    }

    /**
     * Waits until the RecPagerFragment whose "type" argument matches has a filled adapter, then
     * finds that page again and returns its list after passing it through layout.
     */
    private static RecyclerView loadedPage(MainActivity main, String type) {
        waitUntil(type + " recommendations", () -> {
            for (Fragment f : fragments(main)) {
                if (f instanceof RecPagerFragment && type.equals(f.getArguments().getString("type"))) {
                    RecyclerView rv = f.getView().findViewById(R.id.rv);
                    return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
                }
            }
            return false;
        });
        for (Fragment f : fragments(main)) {
            if (f instanceof RecPagerFragment && type.equals(f.getArguments().getString("type"))) {
                return layout(f.getView().findViewById(R.id.rv));
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Fragments without a view are skipped, so a detached page counts as absent and the waits keep
     * polling.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : fragments(main)) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /** The main screen's tabs and the pages of their pagers. */
    private static List<Fragment> fragments(MainActivity main) {
        List<Fragment> out = new ArrayList<>();
        // Goes only one level down: the activity's fragments and their direct children, not their
        // grandchildren.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            out.add(tab);
            out.addAll(tab.getChildFragmentManager().getFragments());
        }
        return out;
    }
}
