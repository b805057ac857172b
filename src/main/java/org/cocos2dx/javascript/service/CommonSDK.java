/*
 * Handles the back button by showing the game's exit dialog through GameHandler.showExitDlg.
 */
package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.GameHandler;

public class CommonSDK extends SDKClass{
    @Override
    public void onBackPressed() {
        GameHandler.showExitDlg();
    }
}
