// Stand-in for nukc's AmountView (not served): "-", the amount and "+"; the amount stays between 1
// and the goods storage, and each change by a button reaches the OnAmountChangeListener.
package com.github.nukc.amountview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AmountView extends LinearLayout implements View.OnClickListener {

    private int amount = 1;
    private int goodsStorage = 1;
    private OnAmountChangeListener listener;
    private final Button decrease;
    private final Button increase;
    private final TextView amountText;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        decrease = new Button(context);
        decrease.setText("-");
        // The amount sits in a TextView, so it changes only through the buttons or setAmount;
        // nukc's AmountView shows it in an EditText that can also be typed into.
        amountText = new TextView(context);
        amountText.setGravity(Gravity.CENTER);
        amountText.setMinWidth(80);
        increase = new Button(context);
        increase.setText("+");
        // "-" and "+" get the same narrow width, so the three fit a cart row whole.
        int buttonWidth = (int) (36 * getResources().getDisplayMetrics().density);
        decrease.setPadding(0, 0, 0, 0);
        increase.setPadding(0, 0, 0, 0);
        addView(decrease, new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
        addView(amountText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(increase, new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
        decrease.setOnClickListener(this);
        increase.setOnClickListener(this);
        show();
    }

    public void setGoods_storage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
        show();
    }

    public void setAmount(int amount) {
        this.amount = amount;
        show();
    }

    public void setListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int next = v == increase ? amount + 1 : amount - 1;
        if (next < 1 || next > goodsStorage) {
            return;
        }
        amount = next;
        show();
        if (listener != null) {
            listener.onAmountChange(this, amount);
        }
    }

    private void show() {
        amountText.setText(String.valueOf(amount));
        decrease.setEnabled(amount > 1);
        increase.setEnabled(amount < goodsStorage);
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
