/* Stand-in for the Tencent GDT user-action SDK's event helper, not served by any registry. */
package com.qq.gdt.action;

public class ActionUtils {

    public static void onLogin(String method, boolean success) {
        GDTAction.logAction("LOGIN", method + " " + success);
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int quantity, String channel, String currency, int amountCents, boolean success) {
        GDTAction.logAction("PURCHASE", contentType + " " + contentName + " " + contentId + " x" + quantity + " " + channel + " " + amountCents + " " + currency + " " + success);
    }
}
