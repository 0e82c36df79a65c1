/*
 * Keeps the Application and its application context in static fields so code without a Context can
 * reach them, and looks up resource IDs by name in the app's own package. init must run first:
 * before it the getters return null and the lookup methods throw NullPointerException.
 */
package com.cz.foundation;

import android.app.Application;
import android.content.Context;

public class CZContextHelper {
    private static Context mApplicationContext;
    private static Application application;

    private CZContextHelper() {
    }

    /**
     * 获取全局应用
     */
    public static Application getApplication() {
        return application;
    }

    public static void init(Application application) {
        CZContextHelper.application = application;
        // The context is captured only once, so a later init replaces the Application but keeps
        // the first context; a null application leaves the context unset.
        if (mApplicationContext == null && application != null) {
            mApplicationContext = application.getApplicationContext();
        }
    }

    public static Context getContext() {
        return mApplicationContext;
    }

    public static int getLayout(String layout) {
        // getIdentifier returns 0 when no resource of that name and type exists, so
        // getLayout("missing") yields 0; the sibling methods differ only in the type string.
        return mApplicationContext.getResources().getIdentifier(layout, "layout", mApplicationContext.getPackageName());
    }

    public static int getId(String id) {
        return mApplicationContext.getResources().getIdentifier(id, "id", mApplicationContext.getPackageName());
    }

    public static int getStyle(String style) {
        return mApplicationContext.getResources().getIdentifier(style, "style", mApplicationContext.getPackageName());
    }

    public static int getString(String string) {
        return mApplicationContext.getResources().getIdentifier(string, "string", mApplicationContext.getPackageName());
    }

    public static int getAnim(String anim) {
        return mApplicationContext.getResources().getIdentifier(anim, "anim", mApplicationContext.getPackageName());
    }

    public static int getColor(String color) {
        return mApplicationContext.getResources().getIdentifier(color, "color", mApplicationContext.getPackageName());
    }

    public static int getDrawable(String drawable) {
        return mApplicationContext.getResources().getIdentifier(drawable, "drawable", mApplicationContext.getPackageName());
    }

}
