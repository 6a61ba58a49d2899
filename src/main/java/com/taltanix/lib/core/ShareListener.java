/*
 * Outcome callbacks for a share: success, error message, or cancellation.
 */
package com.taltanix.lib.core;

public interface ShareListener {
    void shareSuccess();
    void shareError(String error);
    void shareCancel();
}
