/*
 * Builds the app's standard dialogs with AlertDialog: a one-button message, an OK and cancel
 * confirmation, and a spinner dialog assembled in code. The first two are shown immediately, while
 * the progress dialog is only created.
 */
package com.gardenix.birdsongs.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * A message with one OK button that cannot be dismissed any other way, so onOk always runs.
     */
    public static void showMessageDialog(Context context, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", onOk)
                .setCancelable(false)
                .show();
    }

    public static void showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener onConfirm) {
        // The cancel button has no listener and the dialog stays cancelable, so cancel or back
        // just closes it without calling onConfirm.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A non-cancelable spinner with "加载中..."; the caller shows and dismisses it.
     */
    public static Dialog createProgressDialog(Context context) {
        // LinearLayout's default horizontal orientation puts the spinner first, then the text with
        // another 20dp of space on its left, inside 20dp of padding all round.
        int padding = DisplayUtils.dp2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(false)
                .create();
    }
}
