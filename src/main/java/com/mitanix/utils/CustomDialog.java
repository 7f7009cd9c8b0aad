/*
 * Builds a dialog in code from a vertical, horizontally centred layout with a title, a message and
 * one confirm button, and passes clicks on that button to the caller's listener. The three views
 * carry the framework ids title, message and button1, so they can be found by those ids.
 */
package com.mitanix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 说明弹窗: 标题、说明文字和一个确认按钮 (权限申请前的解释)。
 */
public class CustomDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, int which);
    }

    public CustomDialog(Context context, String title, String message, String confirmText, final OnCloseListener confirmListener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels and truncated: at density 2.0 this is 32 px, at 1.5 it is 24
        // px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setText(title);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setId(android.R.id.message);
        messageView.setText(message);
        root.addView(messageView);

        Button confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText(confirmText);
        // The click does not dismiss the dialog itself; the listener gets the dialog with
        // BUTTON_POSITIVE and has to close it.
        confirm.setOnClickListener(v -> confirmListener.onClick(CustomDialog.this, BUTTON_POSITIVE));
        root.addView(confirm);

        setContentView(root);
    }
}
