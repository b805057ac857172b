/*
 * Groups device helpers that the game calls as static methods: opening the store page, switching
 * the launcher alias, copying text, reading string resources and the version name, and showing an
 * exit dialog. All of them except getVersion read the activity stored by init, so init has to run
 * before any of them.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.hat4love.match3.rpgpuzzle.free.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameHandler {
    private static Activity
            instance;
    private static final String TAG="GameHandler";
    private static final String GooglePlayStorePackageName ="com.google.market";

    /**
     * Chooses between the store app and a browser by asking PackageManager for the package named
     * in GooglePlayStorePackageName; a NameNotFoundException means it is absent.
     */
    public static void appReview(){
        PackageManager packageManager = instance.getPackageManager();
        boolean isGPInstall = true;
        try {
            packageManager.getPackageInfo(GooglePlayStorePackageName,0);
        } catch (
            PackageManager.NameNotFoundException e){
            isGPInstall = false;
        }

        if (isGPInstall){
            Log.e("test","安装了Google Play");
            Uri uri = Uri.parse("market://details?id=com.hat4love.match3.rpgpuzzle.free");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            // Targets this app's own package id and pins the intent to the store package, so the
            // details page opens there rather than in a chooser.
            marketIntent.setData(Uri.parse("market://details?id=" + instance.getPackageName()));
            marketIntent.setPackage(GooglePlayStorePackageName);
            instance.startActivity(marketIntent);
        }else{
            Log.e("test","未安装Google Play");
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
            openUrlIntent.setData(
                    Uri.parse("https://play.google.com/store/apps/details?id="+instance.getPackageName())
            );
            // resolveActivity returns null when no installed activity handles the https link.
            // Checking first avoids the ActivityNotFoundException that startActivity would throw;
            // in that case only a log line is written.
            if (openUrlIntent.resolveActivity(packageManager) != null){
                Log.e("test","打开浏览器");
                instance.startActivity(openUrlIntent);
            }else{
                Log.e("test","没有GooglePlay，也没有浏览器");
            }
        }
    }


    /**
     * Only names in whiteList are accepted. Each one is turned into the component
     * "<package>.<alias>", so "x" targets "<package>.x", which has to be an activity-alias
     * declared in the manifest. Any other name is only logged as a warning.
     */
    public static void changeAppAlias(String alias){
        if (alias == null) {
            return;
        }
        String[] whiteList = {"nh", "nhmatch3","sl","slmatch3","sy","symatch3","x","xmatch3"};
        boolean contains = false;
        for(int i = 0; i < whiteList.length; i++) {
            if(alias.equals(whiteList[i])) {
                contains = true;
                break;
            }
        }
        if(contains) {
            PackageManager pm = instance.getApplicationContext().getPackageManager();
            ComponentName newActivityName = new ComponentName(instance.getBaseContext(), instance.getPackageName() + "." + alias);
            //如果目标 alias 不可用，则激活
            if(pm.getComponentEnabledSetting(newActivityName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                pm.setComponentEnabledSetting(newActivityName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                //禁用当前activity，使走MAIN的 alias 发挥作用
                pm.setComponentEnabledSetting(instance.getComponentName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                Log.i(TAG, "appAlias has been modified to" + alias + " successfully ");
            }
        } else {
            Log.w(TAG, "unsupported alias name:" + alias);
        }
    }

    public static void copyStringToPasteboard(String content){
        ClipboardManager clipboard = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("", content);
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(mClipData);
    }

    public static String getBuglyID(){

        return instance.getString(R.string.buglyID);
    }

    public static String getPlatform(){
        return instance.getString(R.string.platform);
    }

    /**
     * Any failure in the lookup leaves the version as the empty string rather than throwing.
     */
    public static String getVersion() {
        String version = "";
        try {
            version = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(
                    Cocos2dxActivity.getContext().getPackageName(), 0).versionName;

        } catch (Exception e) {

        }
        return version;
    }

    public static void init(Activity instance) {
        GameHandler.instance = instance;
    }

    public static void showExitDlg() {
        // The dialog is built inside runOnUiThread because AlertDialog must be created and shown
        // on the main thread, so callers on other threads can use this method.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(instance);
                Resources rsc = instance.getResources();
                normalDialog.setTitle(rsc.getString(
                    R.string.exitTip
                ));
                normalDialog.setMessage(rsc.getString(
                    R.string.exitContent
                ));
                // The negative button carries the confirm text and finishes the activity. The
                // positive button carries the cancel text and has no listener, so it only
                // dismisses the dialog.
                normalDialog.setNegativeButton(rsc.getString(
                    R.string.exitConfirm
                ),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        instance.finish();
                    }
                });
                normalDialog.setPositiveButton(rsc.getString(
                    R.string.exitCancel
                ), null);
                normalDialog.show();
            }
        });
    }

}
