/*
 * Base for SDK wrappers that decide what the back key does.
 */
package org.cocos2dx.javascript.service;

public abstract class SDKClass {
    public abstract void onBackPressed();
}
