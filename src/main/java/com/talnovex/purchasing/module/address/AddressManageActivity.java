/*
 * Lists the user's delivery addresses and handles per-row delete, edit and default-checkbox taps.
 * Each onResume builds a fresh AddressManagePresenter and AddressAdapter and requests the list, so
 * returning from AddAddressActivity reloads it. The presenter returns results through onGetAddress
 * from AddressManageView. Row taps reach onClickListener, which sends the change through the
 * presenter and updates the local list right away. The chosen default id is stored in preferences
 * under default_address_id and broadcast over EventBus.
 */
package com.talnovex.purchasing.module.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.address.bean.AddressBean;
import com.talnovex.purchasing.module.address.presenter.AddressAdapter;
import com.talnovex.purchasing.module.address.presenter.AddressManagePresenter;
import com.talnovex.purchasing.module.address.view.AddressManageView;
import com.talnovex.purchasing.module.shoppingCar.bean.UpdateReceiveAddressIdEvent;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;
import com.talnovex.purchasing.widget.BaseListAdapter;

import org.greenrobot.eventbus.EventBus;

public class AddressManageActivity extends AppCompatActivity implements AddressManageView, BaseListAdapter.onInternalClickListener {

    @BindView(R.id.listView)
    ListView listView;
    private AddressManagePresenter presenter;
    private AddressAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("收货地址管理");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter and adapter are created on every resume, which discards the previous
        // list and fetches it again.
        presenter = new AddressManagePresenter(this);
        presenter.getAddress();
        addressAdapter = new AddressAdapter(this);
        listView.setAdapter(addressAdapter);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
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

    @Override
    public void onGetAddress(AddressBean addressBean) {
        // Only a successful reply with at least one address fills the adapter. An empty or failed
        // reply leaves the fresh adapter from onResume empty.
        if (addressBean != null && addressBean.getCode() == 0) {
            if (addressBean.getData().size() > 0) {
                addressAdapter.setList(addressBean.getData());
                // Registers this activity for taps on the delete button, edit button and default
                // checkbox inside each row.
                addressAdapter.setOnInViewClickListener(R.id.delete, this);
                addressAdapter.setOnInViewClickListener(R.id.edit, this);
                addressAdapter.setOnInViewClickListener(R.id.default_check, this);
            }
        }
    }

    @Override
    public void onClickListener(View parentV, View v, Integer position, Object values) {
        // The position indexes the adapter's current list, which delete below shrinks in place.
        AddressBean.DataBean dataBean = addressAdapter.getList().get(position);
        switch (v.getId()) {
            case R.id.delete:
                PLog.d(this.getClass().toString(), "delete ");
                // The delete request is sent and the row is removed locally at once, without
                // waiting for the server's reply.
                presenter.deleteAddress(dataBean.getId());
                addressAdapter.getList().remove(dataBean);
                addressAdapter.notifyDataSetChanged();
                break;
            case R.id.edit:
                PLog.d(this.getClass().toString(), "edit ");
                // Hands the row to AddAddressActivity through its static field before starting it,
                // which puts that screen in edit mode.
                AddAddressActivity.setDataBean(dataBean);
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.default_check:
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    presenter.updateAddress(dataBean.getId(), 1);
                    SPUtils.put(this, "default_address_id", dataBean.getId());
                    // Clears every row's flag before setting this one, so only a single row shows
                    // as default. For example, checking row 2 while row 0 was default leaves only
                    // row 2 flagged.
                    for (int i = 0; i < addressAdapter.getList().size(); i++) {
                        addressAdapter.getList().get(i).setIsDefault(0);
                    }
                    dataBean.setIsDefault(1);
                    // Subscribers receive the new default address id.
                    EventBus.getDefault().post(new UpdateReceiveAddressIdEvent(dataBean.getId()));
                } else {
                    presenter.updateAddress(dataBean.getId(), 0);
                    // -1 records that there is no default. SelectReceiveAddressActivity treats a
                    // negative id as "no default" and then offers to set one.
                    SPUtils.put(this, "default_address_id", -1);
                    dataBean.setIsDefault(0);
                }
                addressAdapter.notifyDataSetChanged();
                PLog.d(this.getClass().toString(), "default_check " + checkBox.isChecked());
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.add_address)
    public void addAddress() {
        // Clearing the shared bean puts AddAddressActivity in create mode.
        AddAddressActivity.setDataBean(null);
        Intent intent = new Intent(this, AddAddressActivity.class);
        startActivity(intent);
    }
}
