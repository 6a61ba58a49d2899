/* Stand-in for the Bytedance AppLog SDK's game event helper, not served by any registry. */
package com.bytedance.applog;

public class GameReportHelper {

    /**
     * Values are logged by position only, without the parameter names the real SDK attaches to
     * each event.
     */
    public static void onEventRegister(String registerType, boolean success) {
        AppLog.event("register", registerType, success);
    }

    public static void onEventPurchase(String contentType, String contentId, String currency, int quantity, String paymentChannel, String paymentType, boolean success, int amount) {
        AppLog.event("purchase", contentType, contentId, currency, quantity, paymentChannel, paymentType, success, amount);
    }

    public static void onEventAccessAccount(String channel, boolean success) {
        AppLog.event("access_account", channel, success);
    }

    public static void onEventAccessPaymentChannel(String channel, boolean success) {
        AppLog.event("access_payment_channel", channel, success);
    }

    public static void onEventAddCart(String contentType, String contentId, String currency, int amount, boolean success) {
        AppLog.event("add_cart", contentType, contentId, currency, amount, success);
    }

    public static void onEventAddToFavorite(String contentType, String contentId, String currency, int amount, boolean success) {
        AppLog.event("add_to_favorite", contentType, contentId, currency, amount, success);
    }

    public static void onEventCheckOut(String orderId, String currency, String contentType, int amount, boolean success, String failedReason, String contentId, boolean isSdk, int total) {
        AppLog.event("check_out", orderId, currency, contentType, amount, success, failedReason, contentId, isSdk, total);
    }

    public static void onEventCreateGameRole(String channel) {
        AppLog.event("create_game_role", channel);
    }

    public static void onEventLogin(String channel, boolean success) {
        AppLog.event("login", channel, success);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.event("update_level", level);
    }

    public static void onEventQuest(String quest, String description, String type, int difficulty, boolean success, String failedReason) {
        AppLog.event("quest", quest, description, type, difficulty, success, failedReason);
    }

    public static void onEventViewContent(String contentType, String contentId, String currency) {
        AppLog.event("view_content", contentType, contentId, currency);
    }
}
