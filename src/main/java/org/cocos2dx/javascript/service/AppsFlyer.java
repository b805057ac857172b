/*
 * Sets the AppsFlyer customer user ID from cusId only when the stored APP_USER_ID is null or
 * empty, so an existing ID is never overwritten.
 */
package org.cocos2dx.javascript.service;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

public class AppsFlyer {
    public static void setCustomerId(String cusId) {
        String afUserId = AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID);

        if (afUserId == null || afUserId.equals("")) 
            AppsFlyerLib.getInstance().setCustomerUserId(cusId);
    }
}
