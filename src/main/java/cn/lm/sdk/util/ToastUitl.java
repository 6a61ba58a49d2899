/*
 * Shows the given message as a short toast in the given context.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUitl {

	public static void ToastMessage(Context context,String message){
			  Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
