/*
 * Robolectric tests of collecting, the shopping cart, addresses, checkout and the payment
 * signature, all against the stub backend. Actions that need an account first check the logged-out
 * branch, which opens LoginActivity, and then log in with a phone number. Screens are often
 * started fresh after a change to show that the change reached the backend and is not just local
 * view state; settle gives the request time to arrive first. Checkout goes from the cart to
 * SelectReceiveAddressActivity, then through a confirmation dialog to the orders that
 * OrderActivity lists.
 */
package com.talnovex.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.module.address.AddAddressActivity;
import com.talnovex.purchasing.module.address.AddressManageActivity;
import com.talnovex.purchasing.module.address.SelectReceiveAddressActivity;
import com.talnovex.purchasing.module.detail.DetailActivity;
import com.talnovex.purchasing.module.login.LoginActivity;
import com.talnovex.purchasing.module.main.MainActivity;
import com.talnovex.purchasing.module.order.OrderActivity;
import com.talnovex.purchasing.module.shoppingCar.ShoppingCarActivity;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.PayCommonUtil;
import com.talnovex.purchasing.utils.SPUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BuyTest extends AppTestCase {

    /**
     * Starts the detail screen directly with the product id extra, then waits until its title view
     * is present.
     */
    private DetailActivity detail(int productId) {
        Intent intent = new Intent(MyApplication.context, DetailActivity.class).putExtra(DetailActivity.EXTRA_PRODUCT_ID, productId);
        DetailActivity detail = start(DetailActivity.class, intent);
        waitFor("detail", () -> detail.findViewById(R.id.title) != null);
        return detail;
    }

    /**
     * Adding is done once the add tip changes to the go-to-checkout text that replaces it.
     */
    private void addToCar(int productId) {
        DetailActivity detail = detail(productId);
        click(detail.findViewById(R.id.add_shopping_car_layout));
        waitFor("added", () -> text(detail, R.id.add_shopping_car_tip).equals("去结算"));
    }

    /**
     * Returns a child view, not an adapter position; the two match only while the list is scrolled
     * to the top.
     */
    private static View row(ListView list, int position) {
        waitFor("row " + position, () -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog must carry exactly this message before its positive button is clicked.
     */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        click(dialog.findViewById(R.id.positive_btn));
    }

    @Test
    public void collectAndUncollectFromDetail() {
        DetailActivity loggedOut = detail(26);
        click(loggedOut.findViewById(R.id.collect_layout));
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        login(SEEDED_PHONE);
        DetailActivity detail = detail(26);
        assertEquals("收藏商品", text(detail, R.id.collect_tip));
        click(detail.findViewById(R.id.collect_layout));
        waitFor("collected", () -> text(detail, R.id.collect_tip).equals("取消收藏"));
        // The collected state also swaps the icon to the ic_collect_p resource.
        assertEquals(R.mipmap.ic_collect_p, shadowOf(detail.findViewById(R.id.collect_img).getBackground()).getCreatedFromResId());
        assertEquals("取消收藏", text(detail(26), R.id.collect_tip));
        click(detail.findViewById(R.id.collect_layout));
        waitFor("uncollected", () -> text(detail, R.id.collect_tip).equals("收藏商品"));
        assertEquals("收藏商品", text(detail(26), R.id.collect_tip));

        // a product that did not load leaves nothing to collect or add
        Intent missing = new Intent(MyApplication.context, DetailActivity.class).putExtra(DetailActivity.EXTRA_PRODUCT_ID, 999);
        // Product 999 does not load, and with no product, neither button may start another screen,
        // not even the login screen.
        DetailActivity failed = start(DetailActivity.class, missing);
        settle();
        click(failed.findViewById(R.id.collect_layout));
        click(failed.findViewById(R.id.add_shopping_car_layout));
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void addToCarThenGoToTheCar() {
        DetailActivity loggedOut = detail(3);
        click(loggedOut.findViewById(R.id.add_shopping_car_layout));
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        login(SEEDED_PHONE);
        DetailActivity detail = detail(3);
        assertEquals("加入购物车", text(detail, R.id.add_shopping_car_tip));
        click(detail.findViewById(R.id.add_shopping_car_layout));
        waitFor("added", () -> text(detail, R.id.add_shopping_car_tip).equals("去结算"));
        click(detail.findViewById(R.id.add_shopping_car_layout));
        next(ShoppingCarActivity.class);
        click(detail.findViewById(R.id.shopping_car_layout));
        next(ShoppingCarActivity.class);
    }

    @Test
    public void shoppingCarTotalsQuantitiesAndDeletes() {
        ShoppingCarActivity loggedOut = start(ShoppingCarActivity.class, null);
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.empty_layout).getVisibility());
        // Logged out, the cart shows its empty layout with a login button that opens
        // LoginActivity.
        click(loggedOut.findViewById(R.id.login_btn));
        next(LoginActivity.class);

        main();
        login(SEEDED_PHONE);
        addToCar(3);
        addToCar(26);
        ShoppingCarActivity car = start(ShoppingCarActivity.class, null);
        ListView list = car.findViewById(R.id.listView);
        assertEquals("智能手环", rowText(list, 0, R.id.title));
        assertEquals("89.00", rowText(list, 0, R.id.price));
        assertEquals("代购费:6.00/件", rowText(list, 0, R.id.poundage));
        // Rows start unchecked, so the total counts nothing.
        assertEquals("¥0.00", text(car, R.id.total_amount));

        click(row(list, 0).findViewById(R.id.default_check));
        assertEquals("¥105.00", text(car, R.id.total_amount));
        assertEquals("含邮费10.00元", text(car, R.id.post));
        ViewGroup amount = row(list, 0).findViewById(R.id.amountView);
        // The amount view's third child raises the quantity, and its second child shows it.
        click(amount.getChildAt(2));
        assertEquals("¥200.00", text(car, R.id.total_amount));
        click(amount.getChildAt(2));
        assertEquals("¥285.00", text(car, R.id.total_amount));
        assertEquals(View.GONE, car.findViewById(R.id.post).getVisibility());
        // the list recycles the checked row's view for the unchecked product
        list.getAdapter().getView(1, row(list, 0), list);
        assertEquals("¥285.00", text(car, R.id.total_amount));
        // Gives the quantity change time to reach the backend before the cart is reopened.
        settle();

        ShoppingCarActivity again = start(ShoppingCarActivity.class, null);
        ListView againList = again.findViewById(R.id.listView);
        ViewGroup againAmount = row(againList, 0).findViewById(R.id.amountView);
        // The new screen shows quantity 3, read back from the backend.
        assertEquals("3", ((TextView) againAmount.getChildAt(1)).getText().toString());

        // Deleting with nothing checked only shows a toast.
        shadowOf(again).clickMenuItem(R.id.delete);
        assertEquals("至少选择1个商品", toast());
        click(row(againList, 1).findViewById(R.id.default_check));
        shadowOf(again).clickMenuItem(R.id.delete);
        confirm("确认要删除吗？");
        // Deleting the second row leaves the first product alone in the list.
        waitFor("deleted", () -> againList.getAdapter().getCount() == 1);
        assertEquals("智能手环", rowText(againList, 0, R.id.title));
        click(row(againList, 0).findViewById(R.id.default_check));
        shadowOf(again).clickMenuItem(R.id.delete);
        confirm("确认要删除吗？");
        // Removing the last product switches the screen to its empty layout.
        waitFor("empty", () -> again.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, againList.getAdapter().getCount());
    }

    @Test
    public void shoppingCarTabDeletesFromItsOwnView() {
        MainActivity main = main();
        click(main.findViewById(R.id.tab_shopping_car));
        View tab = shown(main).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.login_btn).getVisibility());
        login(SEEDED_PHONE);
        addToCar(27);
        // Resuming MainActivity makes the tab load the product added on the detail screen.
        comeBackTo(main);
        ListView list = tab.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, row(list, 0).getVisibility());
        click(tab.findViewById(R.id.delete));
        assertEquals("至少选择1个商品", toast());
        click(row(list, 0).findViewById(R.id.default_check));
        click(tab.findViewById(R.id.delete));
        confirm("确认要删除吗？");
        waitFor("empty", () -> tab.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void manageAddresses() {
        login(SEEDED_PHONE);
        AddressManageActivity manage = start(AddressManageActivity.class, null);
        ListView list = manage.findViewById(R.id.listView);
        assertEquals("张三", rowText(list, 0, R.id.name));
        assertEquals("广东省,广州市,天河区,石牌街 天河路 1 号", rowText(list, 0, R.id.address));
        assertEquals("默认地址", rowText(list, 0, R.id.default_text));

        CheckBox check = row(list, 0).findViewById(R.id.default_check);
        click(check);
        assertEquals(-1, SPUtils.get(MyApplication.context, "default_address_id", 0));
        assertEquals("设为默认地址", rowText(list, 0, R.id.default_text));
        settle();
        click(row(list, 0).findViewById(R.id.default_check));
        int id = (int) SPUtils.get(MyApplication.context, "default_address_id", 0);
        assertTrue(id > 0);
        settle();
        AddressManageActivity again = start(AddressManageActivity.class, null);
        assertEquals("默认地址", rowText(again.findViewById(R.id.listView), 0, R.id.default_text));

        // Edit opens AddAddressActivity filled in, with the stored address split into the area
        // part and the street part.
        click(row(list, 0).findViewById(R.id.edit));
        AddAddressActivity edit = next(AddAddressActivity.class);
        assertEquals("张三", text(edit, R.id.receiver));
        assertEquals("天河路 1 号", text(edit, R.id.addressText));
        assertEquals("广东省,广州市,天河区,石牌街", text(edit, R.id.area_text));

        // The row disappears at once, and a new screen opened after settle shows the deletion also
        // reached the backend.
        click(row(list, 0).findViewById(R.id.delete));
        assertEquals(0, list.getAdapter().getCount());
        settle();
        AddressManageActivity afterDelete = start(AddressManageActivity.class, null);
        settle();
        assertEquals(0, ((ListView) afterDelete.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /**
     * Opens the selector, whose list is the second child of the selector view, then clicks each
     * name in turn; the list is expected to refill with the next level after each click. A name
     * not found is skipped without error.
     */
    private static void chooseArea(AddAddressActivity add, String... names) {
        click(add.findViewById(R.id.area_text));
        ViewGroup selector = (ViewGroup) ((ViewGroup) add.findViewById(R.id.address_layout)).getChildAt(0);
        ListView areas = (ListView) selector.getChildAt(1);
        for (String name : names) {
            for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                if (areas.getAdapter().getItem(i).equals(name)) {
                    areas.performItemClick(null, i, i);
                    break;
                }
            }
        }
    }

    @Test
    public void addAnAddressWithTheAreaSelector() {
        login("13900002222");
        // Clears the static data bean so the screen opens in add mode without prefilled fields.
        AddAddressActivity.setDataBean(null);
        AddAddressActivity add = start(AddAddressActivity.class, null);
        View selector = add.findViewById(R.id.address_layout);
        click(add.findViewById(R.id.area_text));
        assertEquals(View.VISIBLE, selector.getVisibility());
        // With the selector open, back only closes it; the activity does not finish.
        add.onBackPressed();
        assertEquals(View.GONE, selector.getVisibility());
        assertTrue(!add.isFinishing());

        chooseArea(add, "浙江省", "杭州市", "西湖区", "灵隐街道");
        assertEquals("浙江省,杭州市,西湖区,灵隐街道", text(add, R.id.area_text));
        // Picking all four levels fills the area text, comma-joined, and closes the selector.
        assertEquals(View.GONE, selector.getVisibility());

        click(add.findViewById(R.id.save_btn));
        // Saving with only the area filled in is refused with a toast.
        waitFor("refusal", () -> "请填写完整的收货地址".equals(toast()));
        ((TextView) add.findViewById(R.id.receiver)).setText("李四");
        ((TextView) add.findViewById(R.id.phone)).setText("13900002222");
        ((TextView) add.findViewById(R.id.addressText)).setText("龙井路 8 号 A&B 座");
        click(add.findViewById(R.id.save_btn));
        waitFor("saved", add::isFinishing);
        assertEquals("保存成功", toast());

        AddressManageActivity manage = start(AddressManageActivity.class, null);
        ListView list = manage.findViewById(R.id.listView);
        // The list shows the area, a space, and the street.
        assertEquals("浙江省,杭州市,西湖区,灵隐街道 龙井路 8 号 A&B 座", rowText(list, 0, R.id.address));
        click(row(list, 0).findViewById(R.id.edit));
        AddAddressActivity edit = next(AddAddressActivity.class);
        ((TextView) edit.findViewById(R.id.receiver)).setText("李四&王五");
        click(edit.findViewById(R.id.save_btn));
        waitFor("updated", edit::isFinishing);
        AddressManageActivity again = start(AddressManageActivity.class, null);
        assertEquals("李四&王五", rowText(again.findViewById(R.id.listView), 0, R.id.name));
    }

    @Test
    public void chooseTheReceivingAddressAndPayFromTheTab() {
        MainActivity main = main();
        click(main.findViewById(R.id.tab_shopping_car));
        View tab = shown(main).getView();
        login(SEEDED_PHONE);
        addToCar(3);
        comeBackTo(main);
        ListView list = tab.findViewById(R.id.listView);
        click(row(list, 0).findViewById(R.id.default_check));
        click(tab.findViewById(R.id.go_to_pay));
        SelectReceiveAddressActivity select = next(SelectReceiveAddressActivity.class);
        ListView addresses = select.findViewById(R.id.listView);
        assertEquals("张三", rowText(addresses, 0, R.id.name));
        // The add-address button stays hidden because the account already has addresses.
        assertEquals(View.GONE, select.findViewById(R.id.add_address).getVisibility());
        // the default address comes checked
        click(select.findViewById(R.id.select_address));
        confirm("并将当前地址设置为默认收货地址");
        assertTrue(select.isFinishing());
        // Confirming also makes the chosen address the stored default.
        assertTrue((int) SPUtils.get(MyApplication.context, "default_address_id", -1) > 0);

        settle();
        click(tab.findViewById(R.id.go_to_pay));
        // Total 105.00 includes 10.00 postage for one item; in the message the address parts are
        // joined without commas, and the receiver name is followed by the phone.
        confirm("应付总额：105.00元 含邮费10.00元\n寄送至：广东省广州市天河区石牌街天河路 1 号\n收货人：张三 13800138000");
        OrderActivity orders = waitForOrders(4);
        assertTrue(orders != null);
    }

    /**
     * Each poll starts a new OrderActivity and settles, so the count comes from a fresh load each
     * time; every one of them is torn down after the test.
     */
    private OrderActivity waitForOrders(int count) {
        final OrderActivity[] orders = new OrderActivity[1];
        waitFor(count + " orders", () -> {
            orders[0] = start(OrderActivity.class, null);
            settle();
            ListView list = orders[0].findViewById(R.id.listView);
            return list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return orders[0];
    }

    @Test
    public void payFromTheCarActivity() {
        login("13900003333");
        SelectReceiveAddressActivity select = start(SelectReceiveAddressActivity.class, null);
        waitFor("no address", () -> select.findViewById(R.id.add_address).getVisibility() == View.VISIBLE);
        shadowOf(select).clickMenuItem(R.id.add);
        AddAddressActivity add = next(AddAddressActivity.class);
        ((TextView) add.findViewById(R.id.receiver)).setText("王五");
        ((TextView) add.findViewById(R.id.phone)).setText("13900003333");
        ((TextView) add.findViewById(R.id.addressText)).setText("深南大道 9 号");
        chooseArea(add, "广东省", "深圳市", "南山区", "粤海街");
        click(add.findViewById(R.id.save_btn));
        waitFor("saved", add::isFinishing);

        addToCar(26);
        ShoppingCarActivity car = start(ShoppingCarActivity.class, null);
        ListView list = car.findViewById(R.id.listView);
        click(row(list, 0).findViewById(R.id.default_check));
        click(car.findViewById(R.id.go_to_pay));
        SelectReceiveAddressActivity choose = next(SelectReceiveAddressActivity.class);
        // Checks the single address row before confirming it.
        click(row(choose.findViewById(R.id.listView), 0).findViewById(R.id.select_check));
        click(choose.findViewById(R.id.select_address));
        confirm("并将当前地址设置为默认收货地址");
        settle();
        click(car.findViewById(R.id.go_to_pay));
        // For this product the confirmation shows 325.00 and no postage line.
        confirm("应付总额：325.00元\n寄送至：广东省深圳市南山区粤海街深南大道 9 号\n收货人：王五 13900003333");
        waitForOrders(1);
    }

    @Test
    public void paySignSortsParametersAndEndsWithTheKey() {
        SortedMap<String, Object> parameters = new TreeMap<>();
        parameters.put("timestamp", "1700000000");
        parameters.put("appid", "wx1");
        parameters.put("noncestr", "");
        parameters.put("sign", "old");
        String expected = MD5Util.MD5Encode("appid=wx1&timestamp=1700000000&key=" + PayCommonUtil.API_KEY, "UTF-8").toUpperCase();
        assertEquals(expected, PayCommonUtil.createSign("UTF-8", parameters));
    }
}
