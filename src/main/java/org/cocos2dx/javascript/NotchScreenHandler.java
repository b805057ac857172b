/*
 * Detects whether the device screen has a notch, records its size and whether the app draws into
 * it, and keeps the results in three public static fields that every caller shares.
 * initNotchScreenParam is the entry point. On Android P and later it waits for the decor view's
 * window insets and reads the display cutout. Below P it picks a ROM type from system properties
 * or build strings in getSystemType, then calls the matching initScreenParam method. Each of those
 * methods probes for a notch and returns early if there is none; otherwise it stores notchSize
 * and, where the system setting allows, lets the window lay out into the notch area.
 */
package org.cocos2dx.javascript;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class NotchScreenHandler {
    private static final String TAG = "NotchScreenHandler";

    /** 标记当前是刘海屏手机设备 */
    public static boolean isNotchScreen = false;
    /** 标记系统刘海区域正在显示 */
    public static boolean isSystemNotchAreaShowing = false;

    /** 当前手机刘海屏大小：{宽, 高} */
    public static int notchSize[] = {0, 0};

    public static final String SYS_EMUI = "EMUI";		// 华为
    public static final String SYS_MIUI = "MIUI";		// 小米
    public static final String SYS_FLYME = "FLYME";		// 魅族
    public static final String SYS_OPPO = "OPPO";
    public static final String SYS_SMARTISAN = "SMARTISAN";		// 锤子
    public static final String SYS_VIVO = "VIVO";
    public static final String SYS_QIKU = "QIKU";		// 360手机
    public static final String SYS_ANDROID_P_OR_MORE = "SYS_ANDROID_P_OR_MORE";		// 系统版本大于等于 Android P

    /** 华为刘海屏：允许应用使用刘海区域的标志 */
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;
    // 通过华为的 HwNotchSizeUtil 判断设备是否有刘海
    private static boolean hasNotchScreen_HW(Context context) {
        // Any reflection failure, such as the vendor class being absent on other ROMs, is
        // swallowed and leaves the result false.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);

        } catch (Exception e) {

        }
        return ret;
    }

    public static int[] getNotchSize_HW(Context context) {
        // Returns {0, 0} if reflection fails; otherwise it returns whatever array the vendor
        // method gives back, unchanged.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) { }
        return ret;
    }

    /**
     * 华为平台适配刘海屏API
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void initScreenParam_HW(Context context, Window window) {
        // A null window returns before any shared field is touched.
        if (window == null) {
            return ;
        }

        if (hasNotchScreen_HW(context)) {
            Log.i(TAG, "huawei notch screen!");
            NotchScreenHandler.isNotchScreen = true;
        } else {
            Log.i(TAG, "not huawei notch screen!");
            return ;
        }

        // The size is stored before the visibility setting is read, so notchSize describes the
        // hardware even when the user hides the notch area.
        notchSize = getNotchSize_HW(context);

        // 获取刘海区域状态：0 为默认显示，非 0 为隐藏刘海区域
        String status = "display_notch_status";
        // A missing key reads as the default 0, which is treated as the notch area being shown.
        int notchStatus = Settings.Secure.getInt(context.getContentResolver(), status, 0);
        Log.i(TAG, status + ":" + notchStatus);
        if (notchStatus != 0) {
            Log.i(TAG, "huawei notch area hide");
            return;
        }
        Log.i(TAG, "huawei notch area default");

        WindowManager.LayoutParams lp = window.getAttributes();

        // On P and later the standard cutout mode replaces the vendor flag, and the flag is set
        // without any reflection that could fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            useNotch_P(window);
            NotchScreenHandler.isSystemNotchAreaShowing = true;
            Log.i(TAG, "huawei use notch screen in Android P");
            return;
        }

        // Before P, wraps the window's LayoutParams in the vendor LayoutParamsEx and adds
        // FLAG_NOTCH_SUPPORT; the showing flag ends up true only if every reflective step
        // succeeds.
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con=layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj=con.newInstance(lp);
            Method method=layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            NotchScreenHandler.isSystemNotchAreaShowing = true;
        } catch (Exception e) {
            NotchScreenHandler.isSystemNotchAreaShowing = false;
            Log.e(TAG, "huawei other Exception");
        }
    }

    private static boolean isEMUI() {
        // getProperty returns null when getprop fails, and TextUtils.isEmpty treats null and ""
        // alike, so either case means not this ROM.
        String property = getProperty(KEY_VERSION_EMUI);
        return !TextUtils.isEmpty(property);
    }

    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

    private static boolean isMIUI() {
        String property = getProperty(KEY_VERSION_MIUI);
        return !TextUtils.isEmpty(property);
    }

    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";

    private static boolean isSMARTISAN() {
        String property = getProperty(KEY_VERSION_SMARTISAN);
        return !TextUtils.isEmpty(property);
    }

    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    private static boolean isVIVO() {
        String property = getProperty(KEY_VERSION_VIVO);
        return !TextUtils.isEmpty(property);
    }

    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";

    private static boolean isOPPO() {
        String property = getProperty(KEY_VERSION_OPPO);
        return !TextUtils.isEmpty(property);
    }

    private static boolean isQIKU() {
        // Matches on either of two manufacturer names after uppercasing, so letter case in
        // Build.MANUFACTURER does not matter.
        String manufacturer = Build.MANUFACTURER;
        manufacturer = manufacturer.toUpperCase();
        return manufacturer.equals("QIKU") || manufacturer.equals("360");
    }

    private static boolean isFLYME() {
        // A case-insensitive substring match on the build display string, not a system property,
        // so it starts no getprop process.
        String display = Build.DISPLAY;
        Log.i(TAG, "Build.DISPLAY:" + display);
        return display.toUpperCase().contains("FLYME");
    }

    /**
     * MIUI适配刘海屏API
     */
    private static boolean hasNotchScreen_MIUI(Context context) {
        boolean ret = false;
        try {
            // Calls the hidden SystemProperties.getInt with default 0; only a value of exactly 1
            // counts as a notch, so 0, 2 or a failed call all give false.
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method getMethod = spClass.getMethod("getInt", String.class, int.class);
            int hasNotch = (int) getMethod.invoke(null, "ro.miui.notch", 0);
            if (hasNotch == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static int[] getNotchSize_MIUI(Context context) {
        // getIdentifier returns 0 for a missing resource, so a missing width stays 0. A missing
        // height falls back to the status bar height; for example, a 24dp status bar at density
        // 3.0 gives {0, 72}.
        int[] ret = new int[]{0, 0};
        int resourceId = 0;
        /** 获取刘海尺寸：width、height */
        int resourceWidth = context.getResources().getIdentifier("notch_width", "dimen", "android");
        int resourceHeight = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceWidth > 0) {
            ret[0] = context.getResources().getDimensionPixelSize(resourceWidth);
        }
        if (resourceHeight > 0) {
            ret[1] = context.getResources().getDimensionPixelSize(resourceHeight);
        } else {
            // 取不到刘海高度时使用状态栏高度
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                ret[1] = context.getResources().getDimensionPixelSize(resourceId);
            }

        }
        return ret;
    }

    /**
     * 适配小米刘海屏API
     * */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void initScreenParam_MIUI(Context context, Window window) {
        if (window == null) {
            return ;
        }

        String sysType = SYS_MIUI;

        if (hasNotchScreen_MIUI(context)) {
            Log.i(TAG, sysType + " notch screen!");
            NotchScreenHandler.isNotchScreen = true;
        } else {
            Log.i(TAG, "not " + sysType + " notch screen!");
            return ;
        }

        notchSize = getNotchSize_MIUI(context);

        // A non-zero force_black hides the notch area: isNotchScreen and notchSize are already
        // set, but isSystemNotchAreaShowing is left as it was.
        int forceBlack = Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
        Log.i(TAG, "forceBlack:" + forceBlack);
        if (forceBlack != 0) {
            Log.i(TAG, sysType + " notch area hide");
            return;
        }
        Log.i(TAG, sysType + " notch area default");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            useNotch_P(window);
            isSystemNotchAreaShowing = true;
            Log.i(TAG, sysType + " use notch screen in Android P");
            return;
        }

        // Set optimistically before the reflective call and cleared again in the catch if Window
        // has no addExtraFlags method.
        isSystemNotchAreaShowing = true;
        try {
            Method m = Window.class.getMethod("addExtraFlags", int.class);
            m.invoke(window, 0x00000100 | 0x00000200);
            Log.i(TAG, sysType + " use notch screen");
        } catch (Exception e) {
            isSystemNotchAreaShowing = false;
            Log.e(TAG, sysType + " addExtraFlags not found.");
        }

    }

    /**
     * Android P系统刘海屏API
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void initScreenParam_P(Context context, Window window) {
        // Detection is deferred to the insets listener, so the shared fields keep their earlier
        // values until the system first dispatches insets. The listener goes on the decor view of
        // the Activity found from the context; window is used for the null check and in
        // useNotch_P.
        if (window == null) {
            return ;
        }

        View decorView = findActivity(context).getWindow().getDecorView();
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(Build.VERSION_CODES.P)
            @Override
            public WindowInsets onApplyWindowInsets(View v,
                                                    WindowInsets insets) {
                // Reads the cutout from the decor view's root insets, not from the insets argument
                // passed to the listener.
                DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    List<Rect> rects = cutout.getBoundingRects();
                    // A null list and an empty list are treated alike: no notch.
                    if (rects == null || rects.size() == 0) {
                        //不是刘海屏
                        NotchScreenHandler.isNotchScreen = false;
                        Log.i(TAG, "Android P but not notch screen!");
                    } else {
                        NotchScreenHandler.isNotchScreen = true;
                        NotchScreenHandler.isSystemNotchAreaShowing = true;
                        Log.i(TAG, "Android P notch screen!");

                        // Both the size read and the layout mode change are repeated on every
                        // dispatch that reports a cutout.
                        notchSize = getNotchSize_P(context);
                        useNotch_P(window);
                    }
                } else {
                    //不是刘海屏
                    NotchScreenHandler.isNotchScreen = false;
                    Log.i(TAG, "Android P but not notch screen!");
                }
                // Returns the insets it was given without consuming any of them.
                return insets;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void useNotch_P(Window window) {
        // SHORT_EDGES allows layout into cutouts on the short screen edges; setAttributes is what
        // applies the changed params to the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static int[] getNotchSize_P(Context context) {
        // Each missing step, whether decor view, root insets or cutout, returns {0, 0}.
        int[] ret = new int[]{0, 0};

        View decorView = findActivity(context).getWindow().getDecorView();
        if (decorView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return ret;
        }
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets == null) {
            return ret;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return ret;
        }
        List<Rect> rects = cutout.getBoundingRects();
        if (rects == null || rects.size() == 0) {
            Log.i(TAG, "rects==null || rects.size()==0, is not notch screen");
        } else {
            Log.i(TAG, "rect size:"+rects.size()) ;
            for(Rect rect : rects) {
                Log.i(TAG, "cutout.getSafeInsetTop():"+cutout.getSafeInsetTop()+", cutout.getSafeInsetBottom():"+cutout.getSafeInsetBottom()+", cutout.getSafeInsetLeft():"+cutout.getSafeInsetLeft()+", cutout.getSafeInsetRight():"+cutout.getSafeInsetRight() + ", cutout.rects:" + rect);
            }

            // The width is always 0 and the height is the top safe inset; for example, a top safe
            // inset of 96 and a bottom of 0 returns {0, 96}.
            ret[0] = 0;
            ret[1] = cutout.getSafeInsetTop();

        }

        return ret;
    }

    public static int[] getNotchSize_VIVO(Context context) {
        int[] notchSize_VIVO = new int[]{0, 0};
        try {
            // Fixed sizes of 100dp by 27dp converted to pixels, with the int cast truncating; at
            // density 2.75 this gives {275, 74}.
            notchSize_VIVO[0] = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
            notchSize_VIVO[1] = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            Log.e(TAG, "Can not get Vivo notch size");
        }
        return notchSize_VIVO;
    }

    private static boolean hasNotchScreen_VIVO(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Any exception, such as the class being missing, leaves the result false.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);

        } catch (Exception e) { }
        return ret;
    }

    private static void initScreenParam_VIVO(Context context, Window window) {
        if (window == null) {
            return ;
        }

        if (hasNotchScreen_VIVO(context)) {
            Log.i(TAG, "VIVO notch screen!");
            NotchScreenHandler.isNotchScreen = true;
        } else {
            Log.i(TAG, "not VIVO notch screen!");
            return ;
        }

        notchSize = getNotchSize_VIVO(context);

        // Set before the version check, so both the P path and the older path report the area as
        // showing.
        NotchScreenHandler.isSystemNotchAreaShowing = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            useNotch_P(window);
            Log.i(TAG, "VIVO use notch screen in Android P");
            return;
        }

        // Below P, each time system UI becomes visible again (visibility 0 means no hide flags are
        // set), fullscreen and hidden navigation are applied again.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i(TAG, "VIVO onSystemUiVisibilityChange visibility: " + visibility);
                if (visibility == 0) {
                    NotchScreenHandler.setFullScreenWithSystemUi(window);
                }
            }
        });
    }

    /** OPPO 刘海屏大小使用固定的 80 像素高度 */
    public static int[] getNotchSize_OPPO(Context context) {
        // A fixed 80 pixels of height and 0 width, whatever the screen density; the context is not
        // read.
        return new int[]{0, 80};
    }

    /**
     * OPPO 刘海屏
     */
    private static boolean hasNotchScreen_OPPO(Context context) {
        // 判断是否有刘海屏
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /** 处理 OPPO 版本 */
    private static void initScreenParam_OPPO(Context context, Window window) {
        if (window == null) {
            return ;
        }

        if (hasNotchScreen_OPPO(context)) {
            Log.i(TAG, "OPPO notch screen!");
            NotchScreenHandler.isNotchScreen = true;
        } else {
            Log.i(TAG, "not OPPO notch screen!");
            return ;
        }

        notchSize = getNotchSize_OPPO(context);

        Log.i(TAG, "OPPO BUILD.VERSION:" + Build.VERSION.SDK_INT);
		// 在 KitKat 或者更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Nested inside the KitKat check: P and later use the standard cutout mode, while
            // KitKat to pre-P re-hides system UI whenever it reappears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                useNotch_P(window);
                Log.i(TAG, "OPPO use notch screen in Android P");
            } else {
                // 每次显示导航栏之后都需要通过 setFullScreenWithSystemUi 来重新设置全屏
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        Log.i(TAG, "OPPO onSystemUiVisibilityChange visibility: " + visibility);
                        if (visibility == 0) {
                            setFullScreenWithSystemUi(window);
                        }
                    }
                });
            }

        }
        else {
            // Below KitKat, isNotchScreen is cleared again even though the probe succeeded.
            Log.i(TAG, "Android system version is lower than 4.4, not notch");
            NotchScreenHandler.isNotchScreen = false;
        }
        Log.i(TAG, "OPPO use notch screen");
        // Reached on every path past the probe, so the showing flag is set in all of them.
        NotchScreenHandler.isSystemNotchAreaShowing = true;
    }

    private static boolean hasNotchScreen_SmartisanOS(Context context) {
        boolean isSmFeatureSupport = false;

        try {
            // Any exception is logged with its message and leaves the result false.
            Class<?> DisplayUtilsSmt = Class.forName("smartisanos.api.DisplayUtilsSmt");
            Method isFeatureSupport = DisplayUtilsSmt.getMethod("isFeatureSupport", int.class);
            isSmFeatureSupport = (boolean) isFeatureSupport.invoke(DisplayUtilsSmt, 1);

        } catch (Exception e) {
            Log.i(TAG, "Smartisanos" + e.getMessage());
        }

        return isSmFeatureSupport;
    }

    /**
     * 锤子刘海屏，使用固定的刘海尺寸
     */
    public static int[] getNotchSize_SmartisanOS(Context context) {
        // Fixed values that do not depend on screen density.
        return new int[]{100, 82};
    }

    private static void initScreenParam_SmartisanOS(Context context, Window window) {
        if (window == null) {
            return ;
        }

        if (hasNotchScreen_SmartisanOS(context)) {
            Log.i(TAG, "SmartisanOS notch screen!");
            NotchScreenHandler.isNotchScreen = true;
        } else {
            Log.i(TAG, "not SmartisanOS notch screen!");
            return ;
        }

        notchSize = getNotchSize_SmartisanOS(context);

        Log.i(TAG, "SmartisanOS use notch screen");
        // Records the size and flags only; unlike the other ROM paths, it does not change the
        // window's layout.
        NotchScreenHandler.isSystemNotchAreaShowing = true;
    }

    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";

    public static String getProperty(String property) {
        BufferedReader input = null;
        try {
            // Runs getprop as a subprocess and returns its first output line. An IOException is
            // logged and returns null; the is* checks treat null and "" the same, as absent.
            Process p = Runtime.getRuntime().exec("getprop " + property);
            //BufferedReader（字符缓冲输入流）对象包装InputStreamReader对象包装p.getInputStream()字节流,将字节流变成字符流
            //new InputStreamReader(p.getInputStream()）默认采用的是当前平台的字符集，1024指定缓冲区的大小
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String ret = input.readLine();
            input.close();
            //返回值
            return ret;
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + property, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    //关闭此缓冲区
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据系统类型设置刘海屏参数
     */
    public static void initNotchScreenParamByDevice(Context context, Window window) {
        // getSystemType returns "" when nothing matches, so no branch runs; a SYS_FLYME or
        // SYS_QIKU result also leaves every shared field unchanged.
        String sysType = getSystemType();
        Log.i(TAG, "sysType:" + sysType);

        if (sysType.equals(SYS_VIVO)) {
            // VIVO 刘海屏
            NotchScreenHandler.initScreenParam_VIVO(context, window);
        } else if (sysType.equals(SYS_SMARTISAN)) {
            // 锤子刘海屏
            NotchScreenHandler.initScreenParam_SmartisanOS(context, window);
        } else if (sysType.equals(SYS_FLYME)) {
            // 魅族刘海屏（非全面屏）
        } else if (sysType.equals(SYS_OPPO)) {
            // OPPO刘海屏
            NotchScreenHandler.initScreenParam_OPPO(context, window);
        } else if (sysType.equals(SYS_MIUI)) {
            // MIUI 刘海屏 API
            NotchScreenHandler.initScreenParam_MIUI(context, window);
        } else if (sysType.equals(SYS_EMUI)) {
            // 华为刘海屏 API
            NotchScreenHandler.initScreenParam_HW(context, window);
        } else if (sysType.equals(SYS_QIKU)) {

        }
    }

    /** 初始化全面屏 */
    public static void initNotchScreenParam(Context context, Window window) {
        // On P and later, only the standard cutout API is used, so vendor detection is skipped
        // even on vendor ROMs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            NotchScreenHandler.initScreenParam_P(context, window);
        } else {
            NotchScreenHandler.initNotchScreenParamByDevice(context, window);
        }
    }

    /** 设置全屏并隐藏导航栏 */
    public static void setFullScreenWithSystemUi(Window window) {
        // Below JELLY_BEAN the value stays 0, which clears every system UI flag. From KitKat on,
        // IMMERSIVE_STICKY makes bars shown by a swipe hide again on their own.
        int systemUiVisibility = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /** 从 Context 中查找所在的 Activity */
    public static Activity findActivity(Context context) {
        // Unwraps nested ContextWrappers recursively until an Activity is found; an application
        // context or any other non-wrapper context yields null.
        if (context instanceof Activity) {
            return (Activity)context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper)context).getBaseContext());
        } else {
            return null;
        }
    }

    public static String getSystemType() {
        String sysType = "";
        // Checks run in a fixed order and the first match wins. MIUI, EMUI, OPPO, SMARTISAN and
        // VIVO each start a getprop process, so a device that matches none runs five before
        // reaching the QIKU check.
        if (isMIUI()) {
            sysType = NotchScreenHandler.SYS_MIUI;
        } else if (isEMUI()) {
            sysType = NotchScreenHandler.SYS_EMUI;
        } else if (isFLYME()) {
            sysType = NotchScreenHandler.SYS_FLYME;
        } else if (isOPPO()) {
            sysType = NotchScreenHandler.SYS_OPPO;
        } else if (isSMARTISAN()) {
            sysType = NotchScreenHandler.SYS_SMARTISAN;
        } else if (isVIVO()) {
            sysType = NotchScreenHandler.SYS_VIVO;
        } else if (isQIKU()) {
            sysType = NotchScreenHandler.SYS_QIKU;
        }
        return sysType;
    }
}
