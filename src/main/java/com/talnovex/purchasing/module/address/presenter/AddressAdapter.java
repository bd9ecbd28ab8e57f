/*
 * Fills each row of the address list with the entry's name, its phone, its area and street address
 * joined by a space, and a checkbox with a label showing whether the entry is the default address.
 * Rows are built from the list held by the base adapter, and a recycled convert view is reused
 * when one is passed in.
 */
package com.talnovex.purchasing.module.address.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.address.bean.AddressBean;
import com.talnovex.purchasing.widget.BaseListAdapter;
import com.talnovex.purchasing.widget.ViewHolder;

public class AddressAdapter extends BaseListAdapter<AddressBean.DataBean> {

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.address_item_layout, null);
        }

        // A position at or past the list size skips all binding, so the row keeps whatever a
        // recycled view last showed.
        if (position < getList().size()) {
            AddressBean.DataBean item = getList().get(position);

            TextView tvName = ViewHolder.get(convertView, R.id.name);
            tvName.setText(item.getName());

            TextView tvPhone = ViewHolder.get(convertView, R.id.phone);
            tvPhone.setText(item.getPhone());

            TextView tvAddress = ViewHolder.get(convertView, R.id.address);
            // An area "North District" and an address "5 River Road" display as "North District 5
            // River Road".
            tvAddress.setText(item.getArea() + " " + item.getAddress());

            CheckBox checkBox = ViewHolder.get(convertView, R.id.default_check);
            TextView tvDefault = ViewHolder.get(convertView, R.id.default_text);

            // Any positive isDefault counts as default and gets a checked box and the first label.
            // Zero or a negative value gets an unchecked box and the other label.
            if (item.getIsDefault() > 0) {
                checkBox.setChecked(true);
                tvDefault.setText("默认地址");
            } else {
                checkBox.setChecked(false);
                tvDefault.setText("设为默认地址");
            }
        }

        return convertView;
    }
}
