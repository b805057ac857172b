/*
 * Callback pair reporting either that a permission is held or that the request failed.
 */
package org.cocos2dx.javascript.permison.listener;

public interface PermissionListener {
    public void havePermission();
    public void requestPermissionFail();
}
