/*
 * Single success callback with a result map; RequestCallback adds failure.
 */
package com.taltanix.lib.core;

import java.util.HashMap;

public interface SimpleCallback {
    void onSuccess(HashMap data);
}
