/*
 * Builds a plain dialog from the dialog_custom layout. The Builder collects a title, a message and
 * up to two button labels with listeners, and create inflates the layout and fills it in.
 * bindButton, which CustomProgressDialog also uses, hides a button that was given no label.
 * Otherwise it forwards the button's click to its listener with the DialogInterface button
 * constant.
 */
package com.talnovex.purchasing.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnovex.purchasing.R;

/**
 * 标题、内容和一到两个按钮的提示框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current fields; the dialog is not shown
         * here.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // setContentView must come before the findViewById calls below, which would return
            // null without it.
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
            bindButton(dialog, R.id.positive_btn, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, R.id.negative_btn, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        static void bindButton(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = dialog.findViewById(id);
            // A button is shown only when it has a label; setting a listener with a null label
            // still hides the button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking does not dismiss the dialog, so the listener must call dismiss
                    // itself; with no listener, the click does nothing.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
