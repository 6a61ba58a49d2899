/*
 * Shows a modal dialog with one text field prefilled with oldTxt and returns the edited text
 * through a RequestCallback. The layout, field id and dialog theme are found by name in the host
 * app's package, so those resources must exist there.
 */
package com.taltanix.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.taltanix.lib.core.HashMapBuilder;
import com.taltanix.lib.core.RequestCallback;

public class DialogHelper {

    public static void showEditDialog(final Activity activity, String oldTxt, final RequestCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(activity.getResources()
                .getIdentifier("layout_edit_dialog", "layout", activity.getPackageName()), null);
        final EditText editText = customView.findViewById(activity.getResources()
                .getIdentifier("editText", "id", activity.getPackageName()));
        editText.setText(oldTxt);

        // Not cancelable, so back presses and outside taps don't close it and the user has to pick
        // a button to reach the callback.
        new AlertDialog.Builder(activity,
                activity.getResources().getIdentifier("Theme_AppCompat_Light_Dialog_Alert", "style", activity.getPackageName()))
                .setTitle("输入内容")
                .setView(customView)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "text" entry holds the EditText's Editable as it is, not a String.
                        callback.onSuccess(new HashMapBuilder().put("text", editText.getText()).build());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports failure with an empty message and code 0.
                        callback.onFailure("", 0);
                    }
                })
                .create().show();
    }
}
