/*
 * Fills each row of the receive-address picker with the entry's name, phone, and area plus street
 * address, and checks the row's box when the entry is the default. The layout and binding match
 * the address list, but a row has only the checkbox and no label.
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

public class SelectReceiveAddressAdapter extends BaseListAdapter<AddressBean.DataBean> {

    public SelectReceiveAddressAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.address_select_item_layout, null);
        }

        // Positions past the end of the list leave a recycled row with its previous content.
        if (position < getList().size()) {
            AddressBean.DataBean item = getList().get(position);

            TextView tvName = ViewHolder.get(convertView, R.id.name);
            tvName.setText(item.getName());

            TextView tvPhone = ViewHolder.get(convertView, R.id.phone);
            tvPhone.setText(item.getPhone());

            TextView tvAddress = ViewHolder.get(convertView, R.id.address);
            tvAddress.setText(item.getArea() + " " + item.getAddress());

            CheckBox checkBox = ViewHolder.get(convertView, R.id.select_check);

            // A positive isDefault checks the box, so the default address shows as selected. Any
            // other value clears the box.
            if (item.getIsDefault() > 0) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        return convertView;
    }
}
