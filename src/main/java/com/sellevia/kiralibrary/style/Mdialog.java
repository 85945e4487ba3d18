package com.sellevia.kiralibrary.style;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Ready-made dialogs: a loading dialog, a yes/no question, and a dialog showing the caller's own
 * view in the caller's style. No layout resources of their own.
 */
public class Mdialog {

    /**
     * A spinning loading dialog; set its text with setMessage. It is not closed by a touch
     * outside it.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Only an outside touch is ignored; the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A question with 确定 (yes) and 取消 (no) buttons, not shown yet.
     */
    public static AlertDialog createBooleanDialog(Context context, String message,
                                                  DialogInterface.OnClickListener yesListener,
                                                  DialogInterface.OnClickListener noListener) {
        // Either listener may be null, and its button then just closes the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", yesListener)
                .setNegativeButton("取消", noListener)
                .create();
    }

    /**
     * Builds the yes/no question as createBooleanDialog does and shows it.
     */
    public static void showBooleanDialog(Context context, String message,
                                         DialogInterface.OnClickListener yesListener,
                                         DialogInterface.OnClickListener noListener) {
        // Nothing is returned, so only the buttons or the back key close it.
        createBooleanDialog(context, message, yesListener, noListener).show();
    }

    /**
     * A dialog with the given theme (e.g. R.style.my_style_dialog) whose content is view; not
     * shown yet.
     */
    public static Dialog createMyViewAndStyleDialog(Context context, int style, View view) {
        // style is a theme resource id. view must not already have a parent, since setContentView
        // adds it to the dialog.
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(view);
        return dialog;
    }
}
