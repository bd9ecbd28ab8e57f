/*
 * Builds a download progress dialog from the dialog_progress layout, with one optional button
 * wired through CustomDialog.Builder.bindButton. create keeps the progress bar and percent label
 * in the Builder, so after create the caller updates progress through that same Builder.
 */
package com.talnovex.purchasing.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnovex.purchasing.R;

/**
 * 带进度条的下载提示框
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private ProgressBar progressBar;
        private TextView percentText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomProgressDialog create() {
            CustomProgressDialog dialog = new CustomProgressDialog(context);
            dialog.setContentView(R.layout.dialog_progress);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            // These stay bound to the most recently created dialog; if setMax or setCurrent is
            // called before create, they are still null.
            progressBar = dialog.findViewById(R.id.progress);
            percentText = dialog.findViewById(R.id.percent);
            CustomDialog.Builder.bindButton(dialog, R.id.positive_btn, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        public void setMax(int max) {
            progressBar.setMax(max);
        }

        public void setCurrent(int current) {
            progressBar.setProgress(current);
            // The label shows the raw value plus "%", so it reads as a percentage only when max is
            // 100: setMax(200) with setCurrent(100) shows "100%" at the halfway point.
            percentText.setText(current + "%");
        }
    }
}
