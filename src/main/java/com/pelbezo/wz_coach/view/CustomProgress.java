/*
 * Shows a loading dialog: the static show builds it with the helper_dialog style and the spinner
 * layout, sets or hides the message, applies cancelability and the cancel listener, shows it and
 * returns it so the caller can dismiss it when the work ends.
 */
package com.pelbezo.wz_coach.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;

/**
 * 加载中对话框: a spinner with a message.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds, shows and returns the dialog. An empty message hides the text.
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context, R.style.helper_dialog);
        dialog.setContentView(R.layout.dialog_custom_progress);
        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_progress_message);
        // TextUtils.isEmpty is true for null as well as "", so both remove the message view from
        // the layout.
        if (TextUtils.isEmpty(message)) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setText(message);
        }
        dialog.setCancelable(cancelable);
        // A null listener is accepted; cancelling then just closes the dialog, and cancelling is
        // possible only when cancelable is true.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
