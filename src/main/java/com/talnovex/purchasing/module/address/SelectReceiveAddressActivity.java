/*
 * Lets the user pick a delivery address and reports the pick over EventBus as an
 * UpdateReceiveAddressIdEvent. Each onResume loads the address list through AddressManagePresenter
 * and preselects the entry the server flags as default. Checkbox taps change only local state and
 * selectAddressId; the pick is sent only when the select button is tapped. If preferences hold no
 * default address, a dialog offers to make the pick the default before the screen closes.
 */
package com.talnovex.purchasing.module.address;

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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.address.bean.AddressBean;
import com.talnovex.purchasing.module.address.presenter.AddressManagePresenter;
import com.talnovex.purchasing.module.address.presenter.SelectReceiveAddressAdapter;
import com.talnovex.purchasing.module.address.view.AddressManageView;
import com.talnovex.purchasing.module.shoppingCar.bean.UpdateReceiveAddressIdEvent;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;
import com.talnovex.purchasing.widget.BaseListAdapter;
import com.talnovex.purchasing.widget.CustomDialog;

import org.greenrobot.eventbus.EventBus;

public class SelectReceiveAddressActivity extends AppCompatActivity implements AddressManageView, BaseListAdapter.onInternalClickListener {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.add_address)
    Button addBtn;

    private AddressManagePresenter presenter;
    private SelectReceiveAddressAdapter addressAdapter;

    /**
     * -1 means nothing is picked, and selectAddress accepts only positive ids. The value is not
     * reset in onResume, so a reload keeps the earlier pick unless a default entry replaces it.
     */
    private int selectAddressId = -1;
    @BindView(R.id.select_address)
    Button selectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("选择收货地址");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter = new AddressManagePresenter(this);
        presenter.getAddress();
        addressAdapter = new SelectReceiveAddressAdapter(this);
        listView.setAdapter(addressAdapter);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's add item leads to the same create-address flow as the add button.
        getMenuInflater().inflate(R.menu.add_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.add:
                addAddress();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGetAddress(AddressBean addressBean) {
        // The add button shows when the request fails or the list is empty; the select button
        // shows only when at least one address exists.
        if (addressBean != null && addressBean.getCode() == 0) {
            if (addressBean.getData().size() > 0) {
                addBtn.setVisibility(View.GONE);
                selectBtn.setVisibility(View.VISIBLE);
                addressAdapter.setList(addressBean.getData());
                addressAdapter.setOnInViewClickListener(R.id.delete, this);
                addressAdapter.setOnInViewClickListener(R.id.edit, this);
                addressAdapter.setOnInViewClickListener(R.id.select_check, this);
                initAddress(addressBean);
            } else {
                addBtn.setVisibility(View.VISIBLE);
                selectBtn.setVisibility(View.GONE);
            }
        } else {
            addBtn.setVisibility(View.VISIBLE);
            selectBtn.setVisibility(View.GONE);
        }
    }

    private void initAddress(AddressBean addressBean) {
        for (AddressBean.DataBean dataBean : addressBean.getData()) {
            // The first entry with isDefault above 0 is preselected, and its postage is copied
            // into the global AppConfig.POST; any later flagged entries are ignored. If no entry
            // is flagged, neither value changes.
            if (dataBean.getIsDefault() > 0) {
                selectAddressId = dataBean.getId();
                AppConfig.POST = dataBean.getPostage();
                break;
            }
        }
    }

    @Override
    public void onClickListener(View parentV, View v, Integer position, Object values) {
        AddressBean.DataBean dataBean = addressAdapter.getList().get(position);
        switch (v.getId()) {
            case R.id.select_check:
                CheckBox checkBox = (CheckBox) v;
                // The isDefault flag on the local list doubles as the selection marker. Clearing
                // it on every row before setting this one keeps a single row checked. No server
                // call is made here.
                if (checkBox.isChecked()) {
                    for (int i = 0; i < addressAdapter.getList().size(); i++) {
                        addressAdapter.getList().get(i).setIsDefault(0);
                    }
                    dataBean.setIsDefault(1);
                    selectAddressId = dataBean.getId();
                } else {
                    dataBean.setIsDefault(0);
                    selectAddressId = -1;
                }
                addressAdapter.notifyDataSetChanged();
                PLog.d(this.getClass().toString(), "default_check " + checkBox.isChecked());
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.select_address)
    public void selectAddress() {
        // For example, if selectAddressId is 7 and the stored default is -1, the event is posted
        // and the dialog opens. If the stored default is 3, the event is posted and the screen
        // closes.
        if (selectAddressId > 0) {
            final int defaultAddressId = (Integer) SPUtils.get(this, "default_address_id", -1);
            // The event is posted before the dialog, so subscribers receive the pick even if the
            // user declines to make it the default.
            EventBus.getDefault().post(new UpdateReceiveAddressIdEvent(selectAddressId));
            if (defaultAddressId < 0) {
                setDefaultAddressTip();
            } else {
                finish();
            }
        } else {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
        }
    }

    private void setDefaultAddressTip() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("并将当前地址设置为默认收货地址");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming posts the same id again, makes it the default on the server, and
                // records it in preferences so later visits skip this dialog.
                EventBus.getDefault().post(new UpdateReceiveAddressIdEvent(selectAddressId));
                presenter.updateAddress(selectAddressId, 1);
                SPUtils.put(SelectReceiveAddressActivity.this, "default_address_id", selectAddressId);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        final CustomDialog dialog = builder.create();
        // The dialog cannot be dismissed by Back or an outside tap, so one of the two buttons must
        // be chosen; both close the screen.
        dialog.setCancelable(false);
        dialog.show();
    }


    @OnClick(R.id.add_address)
    public void addAddress() {
        // Clearing the shared bean puts AddAddressActivity in create mode.
        AddAddressActivity.setDataBean(null);
        Intent intent = new Intent(this, AddAddressActivity.class);
        startActivity(intent);
    }
}
