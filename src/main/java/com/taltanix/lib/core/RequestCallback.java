package com.taltanix.lib.core;

/**
 * Adds failure reporting. errorCode is the server's code, the HTTP status of a non-2xx answer, or 0 for
 * network errors.
 */
public interface RequestCallback extends SimpleCallback {

    void onFailure(String errorMsg, int errorCode);

}
