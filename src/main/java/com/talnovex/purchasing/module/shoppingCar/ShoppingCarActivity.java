/*
 * Shopping cart screen. On each resume it reloads the cart through ShoppingCarPresenter if a uid
 * is stored, and otherwise shows the login prompt. Totals are recomputed from the adapter's list,
 * with flat postage added below AppConfig.POST_FREE, and the same rule is applied again in the
 * summary dialog and in pay. Checkout needs a receive address id, read from stored preferences at
 * start and replaced by UpdateReceiveAddressIdEvent; the presenter loads its details into
 * addressBean. The presenter answers goToPay through onUnified, which builds and signs a PayReq
 * and sends it through msgApi.
 */
package com.talnovex.purchasing.module.shoppingCar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.address.SelectReceiveAddressActivity;
import com.talnovex.purchasing.module.login.LoginActivity;
import com.talnovex.purchasing.module.shoppingCar.bean.AddressBean;
import com.talnovex.purchasing.module.shoppingCar.bean.ShoppingCarRetBean;
import com.talnovex.purchasing.module.shoppingCar.bean.UnifiedOrderBean;
import com.talnovex.purchasing.module.shoppingCar.bean.UpdateReceiveAddressIdEvent;
import com.talnovex.purchasing.module.shoppingCar.presenter.ShoppingCarAdapter;
import com.talnovex.purchasing.module.shoppingCar.presenter.ShoppingCarPresenter;
import com.talnovex.purchasing.module.shoppingCar.view.ShoppingCarView;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.utils.PayCommonUtil;
import com.talnovex.purchasing.utils.SPUtils;
import com.talnovex.purchasing.widget.CustomDialog;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCarActivity extends AppCompatActivity implements ShoppingCarView, ShoppingCarAdapter.UpdateProductListener {
    private ShoppingCarPresenter shoppingCarPresenter;
    private ShoppingCarAdapter shoppingCarAdapter;
    /**
     * Payment SDK handle that onUnified uses to send the pay request.
     */
    private IWXAPI msgApi;
    /**
     * Address chosen for delivery. -1 means none, and any value of 0 or below sends checkout to
     * the address picker.
     */
    private int receiveAddressId = -1;
    /**
     * Details of receiveAddressId as loaded by the presenter. While this is null or has no data,
     * checkout pays without showing a summary.
     */
    private AddressBean addressBean;

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.post)
    TextView post;
    @BindView(R.id.post_free)
    TextView postFree;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.login_btn)
    Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        ButterKnife.bind(this);
        // The guard is needed because EventBus throws when the same subscriber registers twice.
        // The subscriber stays registered until onDestroy, so an address picked on another screen
        // is still received here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle("购物车");
        }
        shoppingCarPresenter = new ShoppingCarPresenter(this);
        shoppingCarAdapter = new ShoppingCarAdapter(this);
        shoppingCarAdapter.setUpdateProductListener(this);
        listView.setAdapter(shoppingCarAdapter);
        // Shows the free-postage threshold as formatted by AmountUtils.
        postFree.setText("满" + AmountUtils.getAmount(AppConfig.POST_FREE) + "元，包邮");
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        // msgApi is the instance kept for sending requests. It is registered with the same app id
        // as the instance created on the line above.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Any stored default address is loaded right away so the summary dialog can show it.
        receiveAddressId = (int) SPUtils.get(this, "default_address_id", -1);
        if (receiveAddressId > 0) {
            shoppingCarPresenter.getAddress(receiveAddressId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete_actions, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored uid of 0 or more counts as signed in. The cart is fetched again on every
        // resume, so coming back from login or the address screen shows current data.
        int uid = (int) SPUtils.get(this, "uid", -1);
        if (uid > -1) {
            shoppingCarPresenter.getShoppingCar();
        } else {
            // The signed-out state hides the list and the totals and offers the login button.
            bottomLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.VISIBLE);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Delivered on the main thread, so the field update and the presenter call run where the views
     * live.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateReceiveAddressIdEvent event) {
        receiveAddressId = event.getAddressId();
        if (receiveAddressId > 0) {
            shoppingCarPresenter.getAddress(receiveAddressId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.delete:
                onDeleteClick();
                break;
        }
        // Handled items still fall through to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    public void onDeleteClick() {
        // Declared final so the confirm listener can capture it. The ids come from the presenter's
        // pass over the adapter's current list, and an empty result shows a toast instead of the
        // dialog.
        final List<Integer> idList = shoppingCarPresenter.getIdList(shoppingCarAdapter.getList());
        if (idList.size() > 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("确认要删除吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    shoppingCarPresenter.deleteShoppingCar(idList);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = builder.create();
            // Not cancelable, so only the two buttons can close the dialog.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            Toast.makeText(this, "至少选择1个商品", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShoppingCarBean(ShoppingCarRetBean shoppingCarRetBean) {
        // There are three outcomes. A non-empty list shows the cart and recomputes the total. An
        // empty list, or a null response or null data, clears the adapter's list and shows the
        // empty layout.
        if (shoppingCarRetBean != null && shoppingCarRetBean.getData() != null) {
            if (shoppingCarRetBean.getData().size() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                loginBtn.setVisibility(View.GONE);
                shoppingCarAdapter.setList(shoppingCarRetBean.getData());
                shoppingCarAdapter.notifyDataSetChanged();
                // The total must be recomputed after setList because it reads the adapter's list.
                updateTotalAmount();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                loginBtn.setVisibility(View.GONE);
                // Clears the list held by the adapter so no stale rows remain. The list view's own
                // visibility is left unchanged.
                shoppingCarAdapter.getList().clear();
                shoppingCarAdapter.notifyDataSetChanged();
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            loginBtn.setVisibility(View.GONE);
            shoppingCarAdapter.getList().clear();
            shoppingCarAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddress(AddressBean addressBean) {
        this.addressBean = addressBean;
    }

    @OnClick(R.id.login_btn)
    public void onLoginBtn() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Takes the goods total from the presenter. A zero total hides the postage note; a total below
     * POST_FREE has AppConfig.POST added and shows the note; a total at or above POST_FREE ships
     * free. Because the test is strictly less-than, a total of POST_FREE - 1 pays postage while
     * exactly POST_FREE does not.
     */
    public void updateTotalAmount() {
        int amount = this.shoppingCarPresenter.calculateAmount(shoppingCarAdapter.getList());
        if (amount == 0) {
            post.setVisibility(View.GONE);
        } else if (amount < AppConfig.POST_FREE) {
            amount += AppConfig.POST;
            post.setText("含邮费" + AmountUtils.getAmount(AppConfig.POST) + "元");
            post.setVisibility(View.VISIBLE);
        } else {
            post.setVisibility(View.GONE);
        }
        totalAmount.setText("¥" + AmountUtils.getAmount(amount));
    }

    @Override
    public void onUpdateProductListener() {
        updateTotalAmount();
    }

    @Override
    public void updateNumber(int shoppingCarId, int productNumber) {
        shoppingCarPresenter.updateShoppingCarNumber(shoppingCarId, productNumber);
    }

    @OnClick(R.id.go_to_pay)
    public void onGoToPay() {
        // Without an address id the user is sent to pick one, and no payment starts.
        if (receiveAddressId > 0) {
            int amount = this.shoppingCarPresenter.calculateAmount(shoppingCarAdapter.getList());
            // A zero goods total ends checkout silently.
            if (amount == 0) {
                return;
            }
            if (amount < AppConfig.POST_FREE) {
                amount += AppConfig.POST;
            }
            // If the address details have loaded, a confirmation dialog shows the total, the
            // postage note and the recipient. Otherwise payment starts at once.
            if (addressBean != null && addressBean.getData() != null) {
                String summary = "应付总额：" + AmountUtils.getAmount(amount) + "元";
                String summary1 = "\n";
                // postage was added above when the goods alone are below POST_FREE
                if (this.shoppingCarPresenter.calculateAmount(shoppingCarAdapter.getList()) < AppConfig.POST_FREE) {
                    summary1 = " 含邮费" + AmountUtils.getAmount(AppConfig.POST) + "元\n";
                }
                // Commas are stripped from the area before the street address is appended.
                String summary2 = "寄送至：" + addressBean.getData().getArea().replace(",", "") + addressBean.getData().getAddress() + "\n" +
                        "收货人：" + addressBean.getData().getName() + " " + addressBean.getData().getPhone();
                summary += summary1;
                summary += summary2;
                paySummaryTip(summary);
            } else {
                pay();
            }
        } else {
            Intent intent = new Intent(this, SelectReceiveAddressActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Confirm starts pay. The other button opens the address picker, whose choice comes back
     * through onEvent.
     */
    private void paySummaryTip(String summary) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(summary);
        builder.setTitle("提示");
        builder.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pay();
            }
        });
        builder.setNegativeButton("更换收货地址", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ShoppingCarActivity.this, SelectReceiveAddressActivity.class);
                startActivity(intent);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    private void pay() {
        // The amount is recomputed here rather than passed in, so the dialog path and the direct
        // path charge by the same rule.
        int amount = this.shoppingCarPresenter.calculateAmount(shoppingCarAdapter.getList());
        if (amount == 0) {
            return;
        }

        // Postage is sent separately from the total, which already includes it. It stays 0 when
        // shipping is free.
        int postAmount = 0;
        if (amount < AppConfig.POST_FREE) {
            postAmount = AppConfig.POST;
            amount += postAmount;
        }
        List<Integer> idList = shoppingCarPresenter.getIdList(shoppingCarAdapter.getList());
        shoppingCarPresenter.goToPay(amount, idList, postAmount, receiveAddressId);
    }

    @Override
    public void onUnified(UnifiedOrderBean unifiedOrderBean) {
        // Values from the unified-order response fill the request. The timestamp is in seconds
        // since the epoch.
        PayReq request = new PayReq();
        request.appId = unifiedOrderBean.getData().getAppId();
        request.partnerId = "YOUR_WECHAT_PARTNER_ID";
        request.prepayId = unifiedOrderBean.getData().getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = unifiedOrderBean.getData().getNonceStr();
        request.timeStamp = String.valueOf(System.currentTimeMillis()/1000);

        // TreeMap keeps keys in ascending order (appid, noncestr, package, partnerid, prepayid,
        // timestamp) for createSign, and each value mirrors the matching request field. The
        // timestamp is read back from request.timeStamp, so both hold the same second.
        SortedMap<String, Object> parameters = new TreeMap<>();
        parameters.put("appid", unifiedOrderBean.getData().getAppId());
        parameters.put("partnerid", "YOUR_WECHAT_PARTNER_ID");
        parameters.put("prepayid", unifiedOrderBean.getData().getPrepay_id());
        parameters.put("package", "Sign=WXPay");
        parameters.put("noncestr", unifiedOrderBean.getData().getNonceStr());
        parameters.put("timestamp", request.timeStamp);
        request.sign = PayCommonUtil.createSign("UTF-8", parameters);
        // Sends the signed request through msgApi.
        msgApi.sendReq(request);
    }
}
