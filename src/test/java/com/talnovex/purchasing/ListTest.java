/*
 * Tests the list screens opened from the my page after logging in as the seeded phone:
 * collections, footprints and orders grouped by status. Small helpers read a row's text by view
 * id, find the footer and refresh header that the pull-to-refresh frame adds after its content,
 * and jump a list to its last row so that the frame asks for another page. The tests check paging
 * of 10 rows followed by a short last page, recovery after the network is taken down, refresh back
 * to the first page, deleting a footprint, and that a row click passes the right product id on.
 * The order tests also check the detail screen's amounts and what happens when each screen is
 * recreated.
 */
package com.talnovex.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mcxtzhang.nestlistview.NestFullListView;
import com.talnovex.purchasing.module.collect.CollectActivity;
import com.talnovex.purchasing.module.detail.DetailActivity;
import com.talnovex.purchasing.module.footprint.FootprintActivity;
import com.talnovex.purchasing.module.main.MainActivity;
import com.talnovex.purchasing.module.order.OrderActivity;
import com.talnovex.purchasing.module.order.OrderDetailActivity;
import com.talnovex.purchasing.widget.CustomListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ListTest extends AppTestCase {

    /** Logged in as the seeded phone, the my page's entry with that id opens the next screen. */
    private void openFromMyPage(int entry) {
        MainActivity main = main();
        login(SEEDED_PHONE);
        click(main.findViewById(R.id.tab_my));
        comeBackTo(main);
        click(shown(main).getView().findViewById(entry));
    }

    private static String rowText(ListView list, int position, int id) {
        // getChildAt indexes the rows currently laid out, not adapter positions, so the callers
        // scroll to the top and settle first; position 0 is then the first adapter row.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * The frame adds its header and then its footer after inflating its content, so the footer is
     * the last child and the header the one before it.
     */
    private static TextView footer(View frame) {
        android.view.ViewGroup group = (android.view.ViewGroup) frame;
        return (TextView) group.getChildAt(group.getChildCount() - 1);
    }

    private static View refreshHeader(View frame) {
        android.view.ViewGroup group = (android.view.ViewGroup) frame;
        return group.getChildAt(group.getChildCount() - 2);
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last adapter row brings it into view, and the frame's scroll listener then
        // calls its loadMore.
        list.setSelection(list.getAdapter().getCount() - 1);
    }

    @Test
    public void collectionsPageRefreshAndOpenDetail() throws Exception {
        openFromMyPage(R.id.collection);
        CollectActivity collect = next(CollectActivity.class);
        ListView list = collect.findViewById(R.id.listView);
        View frame = collect.findViewById(R.id.ptr_view_frame);
        waitFor("first page", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // The first page holds 10 rows; the second page adds 2 more (150), which brings the count
        // to 12 and leaves the footer on its load-over text.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("蓝牙耳机", rowText(list, 0, R.id.title));
        assertEquals("69.50", rowText(list, 0, R.id.price));

        // a page that fails to come ends its loading, and the next scroll to the end asks again
        networkDown();
        scrollToEnd(list);
        // A GONE footer means the loading line was cleared after the failed request, so a later
        // scroll to the end may start a new load.
        waitFor("failed page", () -> footer(frame).getVisibility() == View.GONE);
        networkUp();
        // Going back to the top and then down again produces a fresh scroll to the end, which asks
        // for the same page again.
        list.setSelection(0);
        settle();
        scrollToEnd(list);
        waitFor("second page", () -> list.getAdapter().getCount() == 12);
        assertEquals("别滑了, 没有了!", footer(frame).getText().toString());

        list.setSelection(0);
        settle();
        // The pull starts at the top because the frame only begins a refresh when the content
        // cannot scroll further up; the refresh reloads only the first page, so the count drops
        // back from 12 to 10.
        pull(frame);
        waitFor("refresh", () -> list.getAdapter().getCount() == 10);
        assertEquals("上滑载更多", footer(frame).getText().toString());

        // Row 1 is the second product in the list, so the detail screen has to receive product id
        // 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(2, next(DetailActivity.class).getIntent().getIntExtra(DetailActivity.EXTRA_PRODUCT_ID, -1));

        networkDown();
        pull(frame);
        // The refresh header also has to hide when the refresh fails; otherwise it would stay on
        // its refreshing text.
        waitFor("failed refresh", () -> refreshHeader(frame).getVisibility() == View.GONE);
    }

    @Test
    public void footprintsPageDeleteAndOpenDetail() {
        openFromMyPage(R.id.footprints);
        FootprintActivity footprint = next(FootprintActivity.class);
        ListView list = footprint.findViewById(R.id.listView);
        waitFor("first page", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);
        // This list has 11 rows in all, so its second page brings only one more.
        waitFor("second page", () -> list.getAdapter().getCount() == 11);

        list.setSelection(0);
        settle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, next(DetailActivity.class).getIntent().getIntExtra(DetailActivity.EXTRA_PRODUCT_ID, -1));
        comeBackTo(footprint);
        // Coming back from the detail reloads the list from its first page, so the count returns
        // from 11 to 10.
        waitFor("first page again", () -> list.getAdapter().getCount() == 10);
        scrollToEnd(list);
        waitFor("last page again", () -> list.getAdapter().getCount() == 11);

        list.setSelection(0);
        settle();
        // The second row's title is noted before the first row is deleted, so it can be compared
        // with the first row after a reload.
        assertEquals("移动电源", rowText(list, 1, R.id.title));
        click(list.getChildAt(0).findViewById(R.id.delete));
        // The delete click removes the row at once, dropping the count from 11 to 10 without
        // waiting for a reload.
        assertEquals(10, list.getAdapter().getCount());
        settle();
        // A new FootprintActivity loads its list afresh, so finding the former second row first
        // (195) shows that the deletion was kept, and its row now opens product id 2.
        FootprintActivity again = start(FootprintActivity.class, null);
        ListView againList = again.findViewById(R.id.listView);
        waitFor("reloaded", () -> againList.getAdapter() != null && againList.getChildCount() > 0);
        assertEquals("移动电源", rowText(againList, 0, R.id.title));

        againList.performItemClick(againList.getChildAt(0), 0, 0);
        assertEquals(2, next(DetailActivity.class).getIntent().getIntExtra(DetailActivity.EXTRA_PRODUCT_ID, -1));
    }

    /**
     * Finds the page for tab `tab` by the tag FragmentPagerAdapter gives its fragments
     * ("android:switcher:" + pager id + ":" + position), then waits until that page's list has
     * rows.
     */
    private static ListView orderList(OrderActivity orders, int tab) {
        Fragment fragment = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_pager + ":" + tab);
        ListView list = fragment.getView().findViewById(R.id.listView);
        waitFor("orders of tab " + tab, () -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void ordersByStatusAndTheirDetail() {
        openFromMyPage(R.id.wait_for_send_layout);
        OrderActivity orders = next(OrderActivity.class);
        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        // Entering through the wait-for-send entry selects tab 1, whose title is 待发货.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("待发货", tabs.getTabAt(1).getText().toString());
        assertEquals(3, orderList(orders, 0).getAdapter().getCount());
        assertEquals(1, orderList(orders, 2).getAdapter().getCount());
        assertEquals("待评论", rowText(orderList(orders, 3), 0, R.id.status));

        ListView waitForSend = orderList(orders, 1);
        assertEquals(1, waitForSend.getAdapter().getCount());
        assertEquals("待发货", rowText(waitForSend, 0, R.id.status));
        // The order holds 3 items on 2 product rows. In the detail the goods come to 459.00, and
        // 459.00 + 10.00 postage + 13.00 poundage gives the 482.00 actually paid.
        assertEquals("共3件商品", rowText(waitForSend, 0, R.id.product_num));
        assertEquals("实付款: ￥482.00", rowText(waitForSend, 0, R.id.pay));
        // The row shows the id behind the "订单ID:" prefix; stripping the prefix lets the test
        // compare it with the detail's order number.
        String orderId = rowText(waitForSend, 0, R.id.orderId).substring("订单ID:".length());
        CustomListView products = waitForSend.getChildAt(0).findViewById(R.id.productListView);
        assertEquals(2, products.getAdapter().getCount());
        products.performItemClick(products.getChildAt(1), 1, 1);

        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor("address", () -> text(detail, R.id.name).length() > 0);
        assertEquals("当前状态: 待发货", text(detail, R.id.status));
        assertEquals("张三", text(detail, R.id.name));
        assertEquals("广东省,广州市,天河区,石牌街 天河路 1 号", text(detail, R.id.address));
        assertEquals("订单编号: " + orderId, text(detail, R.id.orderId));
        // An order waiting to be sent has no logistics yet, so that block stays hidden; an order
        // waiting for receipt shows it (262).
        assertEquals(View.GONE, detail.findViewById(R.id.logistics_layout).getVisibility());
        NestFullListView lines = detail.findViewById(R.id.cstFullShowListView);
        assertEquals("数量: 2", ((TextView) lines.getChildAt(0).findViewById(R.id.num)).getText().toString());
        assertEquals("￥139.00", ((TextView) lines.getChildAt(0).findViewById(R.id.account)).getText().toString());
        assertEquals("￥459.00", text(detail, R.id.total_account));
        assertEquals("￥10.00", text(detail, R.id.logisticsCoast));
        assertEquals("￥13.00", text(detail, R.id.poundage));
        assertEquals("实付款: ￥482.00", text(detail, R.id.pay));

        // recreated after the process was restarted, the detail has no order to show and closes
        OrderDetailActivity.setDataBean(null);
        assertTrue(controllerOf(detail).recreate().get().isFinishing());
        // recreated by the system, each tab keeps its status
        ActivityController<?> recreated = controllerOf(orders).recreate();
        assertEquals(1, orderList((OrderActivity) recreated.get(), 1).getAdapter().getCount());
    }

    @Test
    public void sentOrdersShowTheirLogistics() {
        openFromMyPage(R.id.wait_for_receive_layout);
        OrderActivity orders = next(OrderActivity.class);
        ListView list = orderList(orders, 2);
        // The first order on the wait-for-receive tab paid 95.00, and opening any of its products
        // shows that order's logistics.
        assertEquals("实付款: ￥95.00", rowText(list, 0, R.id.pay));
        CustomListView products = list.getChildAt(0).findViewById(R.id.productListView);
        products.performItemClick(products.getChildAt(0), 0, 0);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        assertEquals("当前状态: 待收货", text(detail, R.id.status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.logistics_layout).getVisibility());
        assertEquals("配送物流公司: 顺丰速运", text(detail, R.id.logisticsCompany));
        assertEquals("快递单号: SF1000000001", text(detail, R.id.logisticsNumber));
    }
}
