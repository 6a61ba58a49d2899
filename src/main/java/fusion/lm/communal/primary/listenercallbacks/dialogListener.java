/*
 * Receives the user's choice from a two-button confirm-or-cancel dialog.
 */
package fusion.lm.communal.primary.listenercallbacks;

public interface dialogListener {
    void clickConfirm();

    void clickCancel();
}
