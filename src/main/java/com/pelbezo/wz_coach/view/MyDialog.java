/*
 * Builds a confirmation dialog with a message and up to two buttons. Builder collects the message
 * and each button's text and listener through chained setters; create sets up the dialog with the
 * helper_dialog style and its layout, writes the message and wires both buttons through
 * bindButton. create does not show the dialog; the caller shows the result.
 */
package com.pelbezo.wz_coach.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;

/**
 * 确认对话框: a message with a positive and a negative button.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * A button is shown only when its text was set. Its listener gets this dialog and
         * BUTTON_POSITIVE or BUTTON_NEGATIVE; a button without a listener just dismisses.
         */
        public MyDialog create() {
            final MyDialog dialog = new MyDialog(context, R.style.helper_dialog);
            dialog.setContentView(R.layout.dialog_my_dialog);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            bindButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_positive),
                    positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_negative),
                    negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bindButton(final MyDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Visibility depends on the text alone: a listener given with null text is dropped,
            // and an empty string still shows the button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless the listener dismisses it;
                    // which lets one listener tell the two buttons apart.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
