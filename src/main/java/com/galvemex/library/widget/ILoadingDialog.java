/*
 * Builds a titleless dialog whose content is a centred column with an indeterminate ProgressBar
 * and, when a message was set, a TextView below it. All layout is made in code inside create; the
 * private constructor leaves create as the only way to build one.
 */
package com.galvemex.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner and, if given, a message under it.
 */
public class ILoadingDialog extends Dialog {

    private ILoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        public ILoadingDialog create() {
            ILoadingDialog dialog = new ILoadingDialog(context);
            // requestWindowFeature must come before setContentView, or Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 16 dp in pixels, truncated: at density 2.625 that is 42 px, and the message then
            // sits 21 px below the spinner.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            if (message != null) {
                TextView text = new TextView(context);
                text.setText(message);
                text.setPadding(0, padding / 2, 0, 0);
                layout.addView(text);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
