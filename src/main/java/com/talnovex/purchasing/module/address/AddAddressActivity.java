/*
 * Screen for creating or editing a delivery address. A caller first passes an existing address, or
 * null, to the static setDataBean and then starts the activity. onCreate reads that shared value
 * to choose edit or create mode and to prefill the form. Tapping the area field opens an overlay
 * holding an AddressSelector, whose picked region names become the area text. Saving posts the
 * form, with a timestamp-based sign value, to the addAddress or updateAddress endpoint off the
 * main thread, and closes the screen when the server returns code 0.
 */
package com.talnovex.purchasing.module.address;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.address.bean.AddressBean;
import com.talnovex.purchasing.module.my.UpdateNicknameActivity;
import com.talnovex.purchasing.module.my.bean.RetBean;
import com.talnovex.purchasing.utils.MD5Util;
import com.talnovex.purchasing.utils.NetRequestUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddAddressActivity extends AppCompatActivity {


    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.area_text)
    TextView areaText;
    @BindView(R.id.addressText)
    TextView addressText;
    @BindView(R.id.receiver)
    TextView receiver;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.back_layout)
    LinearLayout backLayout;
    @BindView(R.id.save_btn)
    Button saveBtn;
    /**
     * Null until the first tap on the area field, then built once and reused for the life of the
     * activity.
     */
    private AddressSelector selector;
    /**
     * Static so the value set by setDataBean before startActivity is still there when onCreate
     * runs. Every instance shares it, and it stays set until the next setDataBean call, so callers
     * reset it to null to get create mode.
     */
    private static AddressBean.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A non-null bean means edit mode, and its name, phone, address and area seed the
            // form. This prefill sits inside the action-bar check, so it only runs when the
            // toolbar was installed as the action bar.
            if (dataBean != null) {
                actionBar.setTitle("修改收货地址");
                saveBtn.setText("修改收货地址");
                receiver.setText(dataBean.getName());
                phone.setText(dataBean.getPhone());
                addressText.setText(dataBean.getAddress());
                areaText.setText(dataBean.getArea());
            } else {
                actionBar.setTitle("添加收货地址");
                saveBtn.setText("新建收货地址");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Call this before starting the activity: onCreate reads the value once to decide between edit
     * and create mode.
     */
    public static void setDataBean(AddressBean.DataBean data) {
        dataBean = data;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.area_text)
    public void onAreaClick() {
        // Hides the soft keyboard so it does not cover the selector overlay that is about to be
        // shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(addressLayout.getWindowToken(), 0);
        backLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        // Only the first tap builds the selector and adds its view. Building it again would add a
        // second selector view to addressLayout.
        if (selector == null) {
            initSelector();
        }
    }

    private void initSelector() {
        selector = new AddressSelector(this);
        selector.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                // Province is read without a null check, while the lower levels are checked.
                PLog.d(AddAddressActivity.this.getClass().toString(), "province: " + province.name);
                // Joins each non-null level with commas. For example, province "Guangdong", city
                // "Shenzhen" and no county or street produce "Guangdong,Shenzhen".
                String address = province.name;
                if (city != null) {
                    address = address + "," + city.name;
                }
                if (county != null) {
                    address = address + "," + county.name;
                }
                if (street != null) {
                    address = address + "," + street.name;
                }
                areaText.setText(address);
            }
        });
        selector.setOnDialogCloseListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                PLog.d(AddAddressActivity.this.getClass().toString(), "dialogclose");
                // Closing the selector hides both the overlay and the backdrop, matching what
                // onBackPressed does.
                addressLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
            }
        });
        View view = selector.getView();
        addressLayout.addView(view);
    }

    /**
     * 保存收货地址
     */
    @OnClick(R.id.save_btn)
    public void onSaveBtn() {
        // Edit mode sends the stored address id to the update endpoint; create mode calls the add
        // endpoint with no id.
        if (dataBean != null) {
            int id = dataBean.getId();
            updateAddress(id);
        } else {
            saveAddress();
        }
    }

    /**
     * 保存收货地址
     */
    private void saveAddress() {
        // The millisecond timestamp and the sign derived from it are sent together in the same
        // request.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        // The user id comes from preferences, defaulting to -1 when absent. The cast assumes the
        // stored value is an Integer.
        final int id = (Integer) SPUtils.get(this, "uid", -1);
        final String sign = MD5Util.getSign(timestamp);
        final String token = String.valueOf(SPUtils.get(this, "token", ""));
        // The four user-entered values are passed through Uri.encode because they may contain
        // characters such as '&', '=' or spaces that would break the form string. Timestamp, sign,
        // token and uid are appended as they are.
        String name = receiver.getText().toString();
        String userPhone = phone.getText().toString();
        String area = areaText.getText().toString();
        String address = addressText.getText().toString();
        Observable<RetBean> observable = NetRequestUtils
                .postHttp(AppConfig.BASE_URL + "v1/addAddress",
                        "&timestamp=" + timestamp +
                                "&sign=" + sign +
                                "&token=" + token +
                                "&uid=" + id +
                                "&name=" + Uri.encode(name) +
                                "&phone=" + Uri.encode(userPhone) +
                                "&area=" + Uri.encode(area) +
                                "&address=" + Uri.encode(address),
                        RetBean.class);
        // The request runs on a new thread and the result is observed on the main thread, so the
        // Toast and finish() calls run on the UI thread.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RetBean>() {
                    @Override
                    public void call(RetBean retBean) {
                        // Code 0 means success and closes the screen. Any other code shows the
                        // server's message and keeps the form open so the user can correct it.
                        if (retBean.getCode() == 0) {
                            Toast.makeText(MyApplication.context, "保存成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MyApplication.context, retBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parse failures are only logged; the user sees no message and
                        // the screen stays open.
                        PLog.d(UpdateNicknameActivity.class.toString(), "throwable " + throwable.getMessage());
                    }
                });
    }

    /**
     * Same flow as saveAddress, but it also sends the address id being edited and reads uid as a
     * string with a default of 0.
     */
    private void updateAddress(int id) {
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String sign = MD5Util.getSign(timestamp);
        final String token = String.valueOf(SPUtils.get(this, "token", ""));
        String uid = String.valueOf(SPUtils.get(this, "uid", 0));
        String name = receiver.getText().toString();
        String userPhone = phone.getText().toString();
        String area = areaText.getText().toString();
        String address = addressText.getText().toString();
        Observable<RetBean> observable = NetRequestUtils
                .postHttp(AppConfig.BASE_URL + "v1/updateAddress",
                        "&timestamp=" + timestamp +
                                "&sign=" + sign +
                                "&token=" + token +
                                "&id=" + id +
                                "&uid=" + uid +
                                "&name=" + Uri.encode(name) +
                                "&phone=" + Uri.encode(userPhone) +
                                "&area=" + Uri.encode(area) +
                                "&address=" + Uri.encode(address),
                        RetBean.class);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RetBean>() {
                    @Override
                    public void call(RetBean retBean) {
                        if (retBean.getCode() == 0) {
                            Toast.makeText(MyApplication.context, "修复成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MyApplication.context, retBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        PLog.d(UpdateNicknameActivity.class.toString(), "throwable " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When the region overlay is open, the first Back press only closes it; a second press
        // leaves the screen.
        if (addressLayout.getVisibility() == View.VISIBLE) {
            addressLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            return;
        } else {
            super.onBackPressed();
        }
    }
}
