/*
 * Robolectric tests of the browsing screens: welcome and launch, the main tabs, the home page,
 * category paging, search, product detail and the amount formatter. Most tests enter through
 * main(), read the views of the fragment that shown returns, and wait with waitFor for
 * stub-backend answers to reach the screen. Navigation is checked with next, which asserts the
 * class of the activity the app started and then starts it. The category test also switches the
 * app to an unreachable address and back to show that load failures leave the list usable.
 */
package com.talnovex.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.etiennelawlor.imagegallery.library.activities.FullScreenImageGalleryActivity;
import com.mcxtzhang.nestlistview.NestFullListView;
import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.module.classify.ClassifyChildFragment;
import com.talnovex.purchasing.module.classify.ClassifyFragment;
import com.talnovex.purchasing.module.detail.DetailActivity;
import com.talnovex.purchasing.module.footprint.FootprintActivity;
import com.talnovex.purchasing.module.home.HomeFragment;
import com.talnovex.purchasing.module.launch.WelcomeActivity;
import com.talnovex.purchasing.module.main.MainActivity;
import com.talnovex.purchasing.module.my.MyFragment;
import com.talnovex.purchasing.module.search.SearchActivity;
import com.talnovex.purchasing.module.shoppingCar.ShoppingCarFragment;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.utils.SPUtils;

import org.junit.Test;

public class BrowseTest extends AppTestCase {

    @Test
    public void welcomeStoresTagAndOpensMain() {
        launch();
        WelcomeActivity welcome = next(WelcomeActivity.class);
        click(welcome.findViewById(R.id.enter));
        next(MainActivity.class);
        assertEquals(1, SPUtils.get(MyApplication.context, "welcome_tag", -1));
    }

    @Test
    public void mainTabsShowTheirFragmentsAndKeepState() {
        MainActivity main = main();
        assertTrue(shown(main) instanceof HomeFragment);
        click(main.findViewById(R.id.tab_classify));
        Fragment classify = shown(main);
        assertTrue(classify instanceof ClassifyFragment);
        ViewPager pager = classify.getView().findViewById(R.id.classify_pager);
        pager.setCurrentItem(2);
        click(main.findViewById(R.id.tab_shopping_car));
        assertTrue(shown(main) instanceof ShoppingCarFragment);
        click(main.findViewById(R.id.tab_my));
        assertTrue(shown(main) instanceof MyFragment);
        click(main.findViewById(R.id.tab_classify));
        assertSame(classify, shown(main));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void homeShowsCarouselAndProducts() {
        MainActivity main = main();
        View home = shown(main).getView();
        ViewPager header = home.findViewById(R.id.pagerHeader);
        waitFor("carousel", () -> header.getAdapter() != null);
        assertEquals(3, header.getAdapter().getCount());
        GridView grid = home.findViewById(R.id.gridView);
        waitFor("recommended", () -> grid.getChildCount() > 0);
        // The prices asserted here and below are formatted by AmountUtils.getAmount.
        assertEquals(8, grid.getAdapter().getCount());
        View first = grid.getChildAt(0);
        assertEquals("蓝牙耳机", ((TextView) first.findViewById(R.id.des)).getText().toString());
        assertEquals("69.50", ((TextView) first.findViewById(R.id.price)).getText().toString());
        assertEquals("代购费 ¥4.00", ((TextView) first.findViewById(R.id.old_price)).getText().toString());

        // Clicking position 1 opens the detail with product id 2, so ids are passed through from
        // the list data.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        DetailActivity detail = next(DetailActivity.class);
        assertEquals(2, detail.getIntent().getIntExtra(DetailActivity.EXTRA_PRODUCT_ID, -1));
        click(home.findViewById(R.id.search_product));
        next(SearchActivity.class);
    }

    @Test
    public void classifyPagesThroughACategory() throws Exception {
        MainActivity main = main();
        click(main.findViewById(R.id.tab_classify));
        View classify = shown(main).getView();
        TabLayout tabs = classify.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("数码", tabs.getTabAt(0).getText().toString());
        ViewPager pager = classify.findViewById(R.id.classify_pager);
        // For a position that already has a fragment, instantiateItem hands back that fragment,
        // which gives access to the first category's child fragment.
        ClassifyChildFragment child = (ClassifyChildFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, 0);
        GridView grid = child.getView().findViewById(R.id.gridView);
        PtrFrameLayout frame = child.getView().findViewById(R.id.grid_view_frame);
        waitFor("first page", () -> grid.getAdapter().getCount() == 20);
        // The loading footer and the refresh header are taken as the frame's last and
        // second-to-last children.
        TextView footer = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        View header = frame.getChildAt(frame.getChildCount() - 2);

        // with no network, loading more and refreshing both end, and paging goes on afterwards
        networkDown();
        // Selecting the last row is the scroll to the end that asks for the next page.
        grid.setSelection(19);
        waitFor("failed page", () -> footer.getVisibility() == View.GONE);
        grid.setSelection(0);
        // Lets the scroll back to the top take effect, so the pull counts as a refresh.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(frame);
        waitFor("failed refresh", () -> header.getVisibility() == View.GONE);
        assertEquals(20, grid.getAdapter().getCount());
        networkUp();
        grid.setSelection(19);
        // Paging resumes after the failures: 20 + 5 = 25, and the footer then shows the
        // end-of-list text.
        waitFor("second page", () -> grid.getAdapter().getCount() == 25);
        assertEquals("别滑了, 没有了!", footer.getText().toString());

        grid.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(frame);
        // A refresh replaces the list with the first 20 and resets the footer to the load-more
        // text.
        waitFor("refresh", () -> grid.getAdapter().getCount() == 20);
        assertEquals("上滑载更多", footer.getText().toString());
        grid.setSelection(19);
        waitFor("all products again", () -> grid.getAdapter().getCount() == 25);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        DetailActivity detail = next(DetailActivity.class);
        // Position 0 in this category opens product 1.
        assertEquals(1, detail.getIntent().getIntExtra(DetailActivity.EXTRA_PRODUCT_ID, -1));
    }

    private static void search(SearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.search_product);
        box.setText(keyword);
        // Fires the keyboard's search action, the path the screen listens on for a search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsMatchesOrTheEmptyLayout() {
        SearchActivity search = start(SearchActivity.class, null);
        View empty = search.findViewById(R.id.empty_layout);
        GridView grid = search.findViewById(R.id.gridView);
        search(search, "耳机");
        waitFor("results", () -> grid.getAdapter().getCount() > 0);
        // Five products match this keyword; no match at all brings up the empty layout instead of
        // the grid.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        search(search, "no such thing");
        waitFor("empty layout", () -> empty.getVisibility() == View.VISIBLE);
        click(search.findViewById(R.id.back));
        assertTrue(search.isFinishing());
    }

    /** Opens the detail of the home page's recommended product at that position. */
    private DetailActivity detailFromHome(int position) {
        MainActivity main = main();
        GridView grid = shown(main).getView().findViewById(R.id.gridView);
        waitFor("recommended", () -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        DetailActivity detail = next(DetailActivity.class);
        waitFor("detail", () -> detail.findViewById(R.id.title) != null);
        return detail;
    }

    @Test
    public void detailShowsTheProduct() {
        // Logs in first; the footprint list opened at the end must then show the product just
        // viewed.
        login(SEEDED_PHONE);
        DetailActivity detail = detailFromHome(0);
        assertEquals("蓝牙耳机", text(detail, R.id.title));
        assertEquals("¥69.50", text(detail, R.id.price));
        assertEquals("代购费 ¥4.00", text(detail, R.id.oldPrice));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ci).getVisibility());
        NestFullListView intro = detail.findViewById(R.id.cstFullShowListView);
        // The introduction list holds one entry, and the website row is visible because this
        // product has a site.
        assertEquals(1, intro.getChildCount());
        View website = detail.findViewById(R.id.officeWebsiteLayout);
        assertEquals(View.VISIBLE, website.getVisibility());
        click(detail.findViewById(R.id.imgOfficeWebsite));
        // The website button hands the URL to another app through an intent, so the test reads
        // that intent instead of a started screen.
        Intent site = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://www.example.com/product/1", site.getDataString());

        ViewPager header = detail.findViewById(R.id.pagerHeader);
        header.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clicks the carousel's second child after moving to page 1; the gallery must open at
        // position 1, with image URLs built on the backend's base URL.
        click(header.getChildAt(1));
        FullScreenImageGalleryActivity gallery = next(FullScreenImageGalleryActivity.class);
        assertEquals(1, gallery.getIntent().getIntExtra("position", -1));
        assertEquals(server.getBaseUrl() + "images/p2.png", gallery.getIntent().getStringArrayListExtra("images").get(1));

        FootprintActivity footprints = start(FootprintActivity.class, null);
        android.widget.ListView list = footprints.findViewById(R.id.listView);
        waitFor("footprints", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("蓝牙耳机", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void detailHidesAMissingWebsite() {
        DetailActivity detail = detailFromHome(1);
        // Product at home position 1 has no website, so the whole row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.officeWebsiteLayout).getVisibility());
    }

    @Test
    public void amountsAreYuanWithTwoDecimals() {
        // Input is in cents: 5 gives "0.05" and 123456789 gives "1234567.89", always with two
        // decimals and no grouping.
        assertEquals("0.00", AmountUtils.getAmount(0));
        assertEquals("0.05", AmountUtils.getAmount(5));
        assertEquals("12.50", AmountUtils.getAmount(1250));
        assertEquals("1234567.89", AmountUtils.getAmount(123456789));
    }
}
