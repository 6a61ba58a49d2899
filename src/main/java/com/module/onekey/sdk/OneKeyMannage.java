/*
 * Owns a private list of OneKeyListener instances, created empty on construction.
 */
package com.module.onekey.sdk;

import java.util.ArrayList;

public class OneKeyMannage {
    private ArrayList<OneKeyListener> oneKeyListeners = new ArrayList<>();

    public OneKeyMannage() {

    }

}
