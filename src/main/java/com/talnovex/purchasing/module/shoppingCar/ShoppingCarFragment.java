/*
 * Shows the logged-in user's shopping cart, keeps a running total that includes postage, and runs
 * checkout through WeChat Pay. onResume asks ShoppingCarPresenter for the cart, and the presenter
 * answers through the ShoppingCarView callbacks onShoppingCarBean, onAddress and onUnified.
 * Checkbox and quantity edits in ShoppingCarAdapter come back through UpdateProductListener, which
 * recomputes the total and sends the new quantity on. An address picked in
 * SelectReceiveAddressActivity arrives as an EventBus event that sets receiveAddressId and loads
 * the AddressBean used for the confirmation summary. Payment then runs pay(), presenter.goToPay
 * and onUnified, which signs a PayReq and hands it to the WeChat SDK.
 */
package com.talnovex.purchasing.module.shoppingCar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ShoppingCarFragment extends Fragment implements ShoppingCarView, ShoppingCarAdapter.UpdateProductListener {
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.post_free)
    TextView postFree;
    private ShoppingCarPresenter shoppingCarPresenter;
    private ShoppingCarAdapter shoppingCarAdapter;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.post)
    TextView post;
    /**
     * -1 means no address has been chosen yet; onGoToPay treats any value of 0 or below as unset
     * and opens the address picker instead of paying.
     */
    private int receiveAddressId = -1;

    /**
     * Stays null until the presenter answers getAddress; while it is null, onGoToPay skips the
     * summary dialog and calls pay() directly.
     */
    private AddressBean addressBean;

    /**
     * WeChat API handle that onUnified uses to send the signed payment request; it must be set in
     * onCreateView before any order callback arrives.
     */
    private IWXAPI msgApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so address events still arrive while the
        // view is torn down; the isRegistered check stops EventBus from rejecting a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopping_car_fragment, null);
        ButterKnife.bind(this, view);
        // The presenter and adapter are rebuilt on every view inflation, and the adapter reports
        // row edits back to this fragment.
        shoppingCarPresenter = new ShoppingCarPresenter(this);
        shoppingCarAdapter = new ShoppingCarAdapter(getContext());
        shoppingCarAdapter.setUpdateProductListener(this);
        listView.setAdapter(shoppingCarAdapter);
        postFree.setText("满" + AmountUtils.getAmount(AppConfig.POST_FREE) + "元，包邮");

        WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", false).registerApp("YOUR_WX_APP_ID");
        msgApi = WXAPIFactory.createWXAPI(getContext(), null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored uid defaults to -1 when absent, which is treated as logged out; otherwise the
        // cart is fetched again on every resume, so changes made on other screens show up.
        int uid = (Integer) SPUtils.get(getContext(), "uid", -1);
        if (uid > -1) {
            shoppingCarPresenter.getShoppingCar();
        } else {
            bottomLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread because the handler may start a presenter call whose result
     * updates the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateReceiveAddressIdEvent event) {
        receiveAddressId = event.getAddressId();
        // The id is stored even when it is 0 or negative, but then no address is loaded and
        // onGoToPay still treats it as unset.
        if (receiveAddressId > 0) {
            shoppingCarPresenter.getAddress(receiveAddressId);
        }
    }

    @Override
    public void onShoppingCarBean(ShoppingCarRetBean shoppingCarRetBean) {
        // A null response, null data and an empty list all lead to the same state: the empty
        // layout is shown and the adapter is cleared.
        if (shoppingCarRetBean != null && shoppingCarRetBean.getData() != null) {
            if (shoppingCarRetBean.getData().size() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                loginBtn.setVisibility(View.GONE);
                shoppingCarAdapter.setList(shoppingCarRetBean.getData());
                shoppingCarAdapter.notifyDataSetChanged();
                // Runs after setList, so the total reflects the newly loaded rows and their saved
                // check states.
                updateTotalAmount();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                loginBtn.setVisibility(View.GONE);
                // The adapter's own list is cleared in place, so the adapter keeps the same list
                // instance.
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
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Adds postage only when the selected goods are below the free-shipping threshold. For
     * example, with POST_FREE 100 and POST 10, goods of 50 show 60 and a postage note, goods of
     * 120 show 120, and 0 hides the note. Called after each cart load and after each checkbox or
     * quantity change.
     */
    public void updateTotalAmount() {
        int amount = shoppingCarPresenter.calculateAmount(shoppingCarAdapter.getList());
        if (amount == 0) {
            post.setVisibility(View.GONE);
        } else if (amount < AppConfig.POST_FREE) {
            amount = amount + AppConfig.POST;
            post.setText("含邮费" + AmountUtils.getAmount(AppConfig.POST) + "元");
            post.setVisibility(View.VISIBLE);
        } else {
            post.setVisibility(View.GONE);
        }
        totalAmount.setText("¥" + AmountUtils.getAmount(amount));
    }

    @OnClick(R.id.delete)
    public void onDeleteClick() {
        // The final list is captured by the confirm handler, so the rows deleted are the ones
        // selected when the button was tapped.
        final List<Integer> idList = shoppingCarPresenter.getIdList(shoppingCarAdapter.getList());
        if (idList.size() > 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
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
            // Not cancelable, so only the confirm or cancel button can close it.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            Toast.makeText(getContext(), "至少选择1个商品", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUpdateProductListener() {
        updateTotalAmount();
    }

    /**
     * Called by the adapter after a quantity change, with the cart row's id, so the server-side
     * quantity follows the AmountView.
     */
    @Override
    public void updateNumber(int shoppingCarId, int number) {
        shoppingCarPresenter.updateShoppingCarNumber(shoppingCarId, number);
    }

    @OnClick(R.id.go_to_pay)
    public void onGoToPay() {
        // With no address chosen, the picker opens and its event sets the address for the next
        // tap. With an address but a selected total of 0, nothing happens.
        if (receiveAddressId > 0) {
            // 确认支付
            int amount = shoppingCarPresenter.calculateAmount(shoppingCarAdapter.getList());
            if (amount != 0) {
                if (amount < AppConfig.POST_FREE) {
                    amount = amount + AppConfig.POST;
                }
                // The summary needs the loaded AddressBean; before it arrives, payment starts
                // without confirmation.
                if (addressBean != null && addressBean.getData() != null) {
                    String summary = "应付总额：" + AmountUtils.getAmount(amount) + "元";
                    // Keeps the address on its own line when no postage note is added.
                    String postStr = "\n";
                    // postage was added above when the goods alone are below POST_FREE
                    if (shoppingCarPresenter.calculateAmount(shoppingCarAdapter.getList()) < AppConfig.POST_FREE) {
                        postStr = " 含邮费" + AmountUtils.getAmount(AppConfig.POST) + "元\n";
                    }
                    // Commas are stripped from the area so it reads as one continuous place name
                    // before the street address.
                    String addressStr = "寄送至：" + addressBean.getData().getArea().replace(",", "")
                            + addressBean.getData().getAddress() + "\n收货人："
                            + addressBean.getData().getName() + " " + addressBean.getData().getPhone();
                    summary = summary + postStr;
                    summary = summary + addressStr;
                    paySummaryTip(summary);
                } else {
                    pay();
                }
            }
        } else {
            Intent intent = new Intent(getContext(), SelectReceiveAddressActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The dialog either starts payment or sends the user back to the address picker; a newly
     * picked address replaces receiveAddressId through the EventBus handler.
     */
    private void paySummaryTip(String summary) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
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
                Intent intent = new Intent(getContext(), SelectReceiveAddressActivity.class);
                startActivity(intent);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    // 支付
    private void pay() {
        // 确认支付
        int amount = shoppingCarPresenter.calculateAmount(shoppingCarAdapter.getList());
        // The total is recomputed from the current rows rather than reused from onGoToPay, so
        // edits made while the dialog was open are included.
        if (amount != 0) {
            int post = 0;
            if (amount < AppConfig.POST_FREE) {
                post = AppConfig.POST;
                amount = amount + AppConfig.POST;
            }
            final List<Integer> idList = shoppingCarPresenter.getIdList(shoppingCarAdapter.getList());
            // The presenter receives the total with postage, the postage alone (0 when free), the
            // selected cart ids and the address id; its order reply comes back through onUnified.
            shoppingCarPresenter.goToPay(amount, idList, post, receiveAddressId);
        }
    }

    @Override
    public void onUnified(UnifiedOrderBean unifiedOrderBean) {
        PayReq request = new PayReq();
        request.appId = unifiedOrderBean.getData().getAppId();
        request.partnerId = "YOUR_WX_PARTNER_ID";
        request.prepayId = unifiedOrderBean.getData().getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = unifiedOrderBean.getData().getNonceStr();
        // Unix time in seconds; the same string goes into the signed map, so the signature covers
        // exactly what the request carries.
        request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        // TreeMap hands createSign the keys in ascending order; the keys are WeChat's lowercase
        // parameter names, and the values mirror the PayReq fields set above.
        SortedMap<String, Object> parameterMap = new TreeMap<String, Object>();
        parameterMap.put("appid", unifiedOrderBean.getData().getAppId());
        parameterMap.put("partnerid", "YOUR_WX_PARTNER_ID");
        parameterMap.put("prepayid", unifiedOrderBean.getData().getPrepay_id());
        parameterMap.put("package", "Sign=WXPay");
        parameterMap.put("noncestr", unifiedOrderBean.getData().getNonceStr());
        parameterMap.put("timestamp", request.timeStamp);
        String sign = PayCommonUtil.createSign("UTF-8", parameterMap);
        request.sign = sign;
        msgApi.sendReq(request);
    }
}
