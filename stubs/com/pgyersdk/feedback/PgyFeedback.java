// Stand-in for the Pgyer SDK's PgyFeedback: the feedback dialog is a plain android.app.AlertDialog (title
// in PgyerDialog's colours, a text box, cancel and send); nothing is sent anywhere.
package com.pgyersdk.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.pgyersdk.views.PgyerDialog;

public class PgyFeedback {
    private static final PgyFeedback INSTANCE = new PgyFeedback();

    private PgyFeedback() {
    }

    public static PgyFeedback getInstance() {
        return INSTANCE;
    }

    public AlertDialog showDialog(Context context) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText("意见反馈");
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        title.setBackgroundColor(Color.parseColor(PgyerDialog.getDialogTitleBackgroundColor()));
        title.setTextColor(Color.parseColor(PgyerDialog.getDialogTitleTextColor()));
        EditText input = new EditText(context);
        input.setHint("请输入反馈内容");
        input.setMinLines(3);
        // Both buttons have null listeners, so send, like cancel, only dismisses the dialog and
        // drops the typed text, where the Pgyer SDK submits it.
        return new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", null)
                .show();
    }
}
