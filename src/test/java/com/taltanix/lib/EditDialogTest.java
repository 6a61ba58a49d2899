/*
 * Opens the game's text-entry dialog through JsToJava.showEditDialog and answers it as a user
 * would. The EditText, found by its resource name, starts with the text the game passed. The
 * positive button sends the edited text back, and the negative one sends a failure with an empty
 * message.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditDialogTest extends GameTest {

    @Test
    public void okSendsTheEnteredText() throws Exception {
        JsToJava.showEditDialog("小明");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText editText = dialog.findViewById(game.getResources().getIdentifier("editText", "id", game.getPackageName()));
        assertEquals("小明", editText.getText().toString());
        // A line break typed in the entry reaches the game as <br>, as the expected script shows.
        editText.setText("大明\n二明");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("cc.Platform.onSuccess('showEditDialog','大明<br>二明')", answer("showEditDialog"));
    }

    @Test
    public void cancelFails() throws Exception {
        JsToJava.showEditDialog("");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("cc.Platform.onFailure('showEditDialog','')", answer("showEditDialog"));
    }
}
