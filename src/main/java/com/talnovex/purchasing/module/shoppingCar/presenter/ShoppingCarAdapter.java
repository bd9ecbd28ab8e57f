/*
 * Renders each cart row and writes the user's edits straight into that row's DataBean, so the
 * fragment's total and id calculations read the same objects the rows show. Checkbox and
 * AmountView changes update the bean first and then notify the UpdateProductListener:
 * onUpdateProductListener recomputes the totals, and updateNumber sends the new quantity to be
 * saved. Row views are recycled, and their children are looked up through ViewHolder.get.
 */
package com.talnovex.purchasing.module.shoppingCar.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.nukc.amountview.AmountView;
import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.shoppingCar.bean.ShoppingCarRetBean;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.widget.BaseListAdapter;
import com.talnovex.purchasing.widget.ViewHolder;

public class ShoppingCarAdapter extends BaseListAdapter<ShoppingCarRetBean.DataBean> {
    private UpdateProductListener updateProductListener;

    public ShoppingCarAdapter(Context context) {
        super(context);
    }

    public UpdateProductListener getUpdateProductListener() {
        return this.updateProductListener;
    }

    public void setUpdateProductListener(UpdateProductListener updateProductListener) {
        this.updateProductListener = updateProductListener;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shopping_car_item_layout, null);
        }
        // Guards against a position beyond the current list, which the list can request after the
        // list has been cleared.
        if (position < getList().size()) {
            final ShoppingCarRetBean.DataBean dataBean = getList().get(position);

            ImageView imageView = ViewHolder.get(convertView, R.id.image);
            String url = dataBean.getProduct().getSummaryImg();
            // Any URL not starting with "http", which also excludes "https", is treated as
            // relative and prefixed with IMAGE_DOMAIN.
            if (!url.startsWith("http")) {
                url = AppConfig.IMAGE_DOMAIN + url;
            }
            // RGB_565 uses two bytes per pixel instead of four and drops alpha, which lowers
            // memory use for list thumbnails.
            Picasso.with(context).load(url)
                    .config(Bitmap.Config.RGB_565).into(imageView);

            TextView price = ViewHolder.get(convertView, R.id.price);
            String priceStr = AmountUtils.getAmount(dataBean.getProduct().getPrice());
            SpannableString styledText = new SpannableString(priceStr);
            // Splits the formatted price so that all but the last two characters get amount_style1
            // and the last two get amount_style2; for example, "12.50" styles "12." and "50"
            // separately. The price string must be at least two characters long.
            styledText.setSpan(new TextAppearanceSpan(context, R.style.amount_style1), 0, priceStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(context, R.style.amount_style2), priceStr.length() - 2, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(styledText, TextView.BufferType.SPANNABLE);

            TextView poundage = ViewHolder.get(convertView, R.id.poundage);
            poundage.setText("代购费:" + AmountUtils.getAmount(dataBean.getProduct().getPoundage()) + "/件");

            TextView title = ViewHolder.get(convertView, R.id.title);
            title.setText(dataBean.getProduct().getTitle());

            CheckBox checkBox = ViewHolder.get(convertView, R.id.default_check);
            // a recycled row still holds the listener of the item it showed before
            checkBox.setOnCheckedChangeListener(null);
            // The check state is restored while no listener is attached, so restoring it never
            // marks an item or triggers a recalculation.
            checkBox.setChecked(dataBean.getShoppingCart().isCheck());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Storing the state on the bean keeps it across row recycling and makes it
                    // visible to calculateAmount and getIdList.
                    dataBean.getShoppingCart().setCheck(isChecked);
                    if (updateProductListener != null) {
                        updateProductListener.onUpdateProductListener();
                    }
                }
            });

            AmountView amountView = ViewHolder.get(convertView, R.id.amountView);
            // Caps the selectable quantity at 10.
            amountView.setGoods_storage(10);
            amountView.setAmount(dataBean.getShoppingCart().getNumber());
            amountView.setListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    PLog.d(ShoppingCarAdapter.class.toString(), dataBean.getProduct().get_id() + " --> " + amount);
                    // The bean is updated before the listener runs, so the recalculated total
                    // already uses the new quantity.
                    dataBean.getShoppingCart().setNumber(amount);
                    if (updateProductListener != null) {
                        updateProductListener.onUpdateProductListener();
                        updateProductListener.updateNumber(dataBean.getShoppingCart().getId(), amount);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Implemented by ShoppingCarFragment: onUpdateProductListener recomputes the displayed total,
     * and updateNumber receives the cart row id and its new quantity.
     */
    public interface UpdateProductListener {
        void onUpdateProductListener();

        void updateNumber(int id, int number);
    }
}
