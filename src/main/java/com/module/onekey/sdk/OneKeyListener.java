/*
 * Abstract base class with no members. OneKeyMannage keeps a list of it.
 */
package com.module.onekey.sdk;

public abstract class OneKeyListener {

}
