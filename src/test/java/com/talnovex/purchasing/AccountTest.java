/*
 * Robolectric tests of the account screens, built on AppTestCase helpers. They cover logging in
 * with a phone and SMS code, the my page before and after login with its counts and entry screens,
 * nickname changes, the about screen and the QQ contact fallbacks. Most tests reach login the way
 * a user would, from the my page's not-logged-in area, using SEEDED_PHONE, whose account the
 * expected nickname "老顾客" and counts belong to.
 */
package com.talnovex.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.module.address.AddressManageActivity;
import com.talnovex.purchasing.module.collect.CollectActivity;
import com.talnovex.purchasing.module.detail.DetailActivity;
import com.talnovex.purchasing.module.footprint.FootprintActivity;
import com.talnovex.purchasing.module.login.LoginActivity;
import com.talnovex.purchasing.module.main.MainActivity;
import com.talnovex.purchasing.module.my.AboutActivity;
import com.talnovex.purchasing.module.my.UpdateNicknameActivity;
import com.talnovex.purchasing.module.order.OrderActivity;
import com.talnovex.purchasing.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestCase {

    /**
     * Opens the my tab and returns the view of the page shown(main) reports; callers keep this
     * view and check it again after later steps.
     */
    private View myPage(MainActivity main) {
        click(main.findViewById(R.id.tab_my));
        return shown(main).getView();
    }

    /** The main screen's my page, logged in as the seeded phone through the page's own entry. */
    private View loggedInMyPage(MainActivity main) {
        View my = myPage(main);
        click(my.findViewById(R.id.no_login_layout));
        logIn(next(LoginActivity.class), SEEDED_PHONE);
        comeBackTo(main);
        // The view from before the login is returned, so callers check that the same page updates
        // in place.
        return my;
    }

    @Test
    public void loginChecksPhoneAndCodeThenStoresTheUser() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        TextView phone = login.findViewById(R.id.phone_edit);
        TextView code = login.findViewById(R.id.verify_edit);
        Button verify = login.findViewById(R.id.verify_btn);
        Button loginButton = login.findViewById(R.id.login_btn);
        // With ten digits, both the code request and login are refused at once with the same
        // toast.
        phone.setText("1380013800");
        click(verify);
        assertEquals("手机号码输入有误.", toast());
        click(login.findViewById(R.id.login_btn));
        assertEquals("手机号码输入有误.", toast());

        phone.setText("13900001111");
        click(verify);
        assertEquals("验证码发送成功", toast());
        // Once a code is sent, the button is disabled and its label counts down.
        assertFalse(verify.isEnabled());
        assertTrue(verify.getText().toString().endsWith("秒后可重发"));
        click(login.findViewById(R.id.login_btn));
        assertEquals("验证码输入有误.", toast());

        // Picks a code certain to differ from the one issued: "0001" if the real one is "0000",
        // otherwise "0000".
        String right = smsCode("13900001111");
        code.setText(right.equals("0000") ? "0001" : "0000");
        click(loginButton);
        waitFor("refusal", loginButton::isEnabled);
        assertEquals("登录", loginButton.getText().toString());
        // A refused code stores no user, so uid() stays -1.
        assertEquals(-1, uid());

        // the verify button comes back when the countdown ends; a login that fails on the way
        // gives both buttons back
        waitFor("countdown", verify::isEnabled);
        click(verify);
        code.setText(smsCode("13900001111"));
        networkDown();
        click(loginButton);
        waitFor("failed login", loginButton::isEnabled);
        assertEquals("登录失败", toast());
        assertEquals("登录", loginButton.getText().toString());
        networkUp();
        click(verify);
        code.setText(smsCode("13900001111"));
        click(login.findViewById(R.id.login_btn));
        waitFor("login", login::isFinishing);
        assertTrue(uid() > 0);
        assertEquals("用户1111", SPUtils.get(MyApplication.context, "nickname", ""));
        assertEquals("13900001111", SPUtils.get(MyApplication.context, "phone", ""));
        // The stored avatar URL is built on the stub's base URL, so it follows whatever port the
        // server took.
        assertEquals(server.getBaseUrl() + "images/avatar.png", SPUtils.get(MyApplication.context, "HEAD_URL", ""));
        // The token is 32 characters and its expiry lies in the future; the 0L default matches the
        // stored long.
        assertEquals(32, ((String) SPUtils.get(MyApplication.context, "token", "")).length());
        assertTrue((long) SPUtils.get(MyApplication.context, "tokenExpireTime", 0L) > System.currentTimeMillis());
    }

    @Test
    public void myPageShowsTheUserAndOpensEachEntry() {
        MainActivity main = main();
        View my = myPage(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.no_login_layout).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.login_layout).getVisibility());

        loggedInMyPage(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.login_layout).getVisibility());
        assertEquals("老顾客", ((TextView) my.findViewById(R.id.nickname)).getText().toString());
        assertEquals("ID:" + uid(), ((TextView) my.findViewById(R.id.uid)).getText().toString());
        TextView collection = my.findViewById(R.id.collection);
        // The counts are filled asynchronously after login, so the test waits for the label before
        // comparing its value.
        waitFor("counts", () -> collection.getText().toString().startsWith("收藏:"));
        assertEquals("收藏:12", collection.getText().toString());
        assertEquals("足迹:11", ((TextView) my.findViewById(R.id.footprints)).getText().toString());
        assertEquals("待发货(1)", ((TextView) my.findViewById(R.id.wait_for_send)).getText().toString());
        assertEquals("待收货(1)", ((TextView) my.findViewById(R.id.wait_for_receive)).getText().toString());
        assertEquals("待评价(1)", ((TextView) my.findViewById(R.id.wait_for_review)).getText().toString());

        click(my.findViewById(R.id.nickname));
        assertEquals("老顾客", next(UpdateNicknameActivity.class).getIntent().getStringExtra("NICKNAME"));
        click(my.findViewById(R.id.collection));
        next(CollectActivity.class);
        click(my.findViewById(R.id.footprints));
        next(FootprintActivity.class);
        // The four order entries open OrderActivity with extra_index 0 to 3, in this order; -1
        // would mean the extra is missing.
        int[] orders = {R.id.all_order, R.id.wait_for_send_layout, R.id.wait_for_receive_layout, R.id.wait_for_review_layout};
        for (int i = 0; i < orders.length; i++) {
            click(my.findViewById(orders[i]));
            assertEquals(i, next(OrderActivity.class).getIntent().getIntExtra("extra_index", -1));
        }
        click(my.findViewById(R.id.address_manage));
        next(AddressManageActivity.class);
        click(my.findViewById(R.id.about_layout));
        next(AboutActivity.class);
    }

    @Test
    public void aRefusedTokenShowsNoCounts() {
        MainActivity main = main();
        View my = loggedInMyPage(main);
        TextView collection = my.findViewById(R.id.collection);
        waitFor("counts", () -> collection.getText().toString().equals("收藏:12"));
        // The stored token is replaced with one the server won't accept, and the label is reset by
        // hand so that any rewrite on return would show.
        SPUtils.put(MyApplication.context, "token", "not-the-token");
        collection.setText("收藏");
        comeBackTo(main);
        settle();
        // Unchanged text shows that the refused counts request wrote nothing to the page.
        assertEquals("收藏", collection.getText().toString());
    }

    @Test
    public void nicknameIsChangedOnlyWhenTheServerAccepts() {
        MainActivity main = main();
        View my = loggedInMyPage(main);
        click(my.findViewById(R.id.nickname));
        UpdateNicknameActivity update = next(UpdateNicknameActivity.class);
        TextView edit = update.findViewById(R.id.nickname_edit);
        Button button = update.findViewById(R.id.update_btn);
        assertEquals("老顾客", edit.getText().toString());

        // An empty name is refused at once with a toast. Two spaces pass that check and are
        // refused only after the button, disabled while waiting, comes back.
        edit.setText("");
        click(button);
        assertEquals("请输入昵称", toast());
        edit.setText("  ");
        click(button);
        waitFor("refusal", button::isEnabled);
        assertEquals("昵称不能为空", toast());

        edit.setText("新名字");
        click(button);
        waitFor("saved", update::isFinishing);
        // The accepted name is stored in preferences and shown on the my page once main resumes.
        assertEquals("新名字", SPUtils.get(MyApplication.context, "nickname", ""));
        comeBackTo(main);
        assertEquals("新名字", ((TextView) my.findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("版本号: 1.0.59", text(about, R.id.version));
    }

    @Test
    public void contactServiceTellsWhenQqIsMissing() {
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents that
        // no activity resolves, so each QQ entry falls back to its toast.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = main();
        View my = myPage(main);
        click(my.findViewById(R.id.feedback));
        assertEquals("未安装QQ或安装的版本不支持", toast());

        // Clears recorded toasts so the next assertion can't pass on the previous one.
        ShadowToast_reset();
        click(my.findViewById(R.id.return_product));
        // Returning a product asks for confirmation first; the dialog's positive button leads to
        // the same QQ attempt.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn));
        assertEquals("未安装QQ或安装的版本不支持", toast());

        ShadowToast_reset();
        // The detail screen is opened directly with product 1 to reach its call-me entry.
        Intent intent = new Intent(MyApplication.context, DetailActivity.class).putExtra(DetailActivity.EXTRA_PRODUCT_ID, 1);
        DetailActivity detail = start(DetailActivity.class, intent);
        click(detail.findViewById(R.id.call_me_layout));
        assertEquals("未安装QQ或安装的版本不支持", toast());
    }

    /**
     * Clears every toast ShadowToast has recorded.
     */
    private static void ShadowToast_reset() {
        org.robolectric.shadows.ShadowToast.reset();
    }
}
