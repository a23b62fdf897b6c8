/*
 * Forwards SDK callbacks to the game's web content by calling an evaluateJavascript(String) method
 * on the game's main activity through reflection. The constructor resolves that method once from
 * the class named by XSBusi.getGameMainCls. setMainGameActivity supplies the instance to invoke it
 * on. Both are needed before XSSdkCallback does anything beyond logging.
 */
package com.valrera.android.xsbusi.bridge.js;

import android.app.Activity;
import android.util.Log;

import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.bridge.CallbackApi;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class H5Bridge implements CallbackApi {
    private static H5Bridge callbackApi;
    private static WeakReference<Activity> mainGameActivity;

    private Method mInvokeJS;

    public static H5Bridge getInstance() {
        if (callbackApi == null)
            callbackApi = new H5Bridge();

        return callbackApi;

    }

    @Override
    public void setMainGameActivity(Activity mainGameActivity) {
        H5Bridge.mainGameActivity = new WeakReference<Activity>(mainGameActivity);
    }

    private H5Bridge() {
        try {
            String gameMainActivity = XSBusi.getGameMainCls();
            Class<?> cls = Class.forName(gameMainActivity, false, XSBusi.context.getClassLoader());
            // getDeclaredMethod finds only a method declared on that exact class, not an inherited
            // one; on any failure mInvokeJS stays null and callbacks are skipped.
            mInvokeJS = cls.getDeclaredMethod("evaluateJavascript", String.class);
        } catch (Exception ex) {
            Log.w("foox", "setMainGameActivity error", ex);
        }
    }

    // Escapes a value so it stays inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the ones added for quotes and line breaks are not
        // doubled again. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    public void XSSdkCallback(String type, String value) {
        if (mainGameActivity != null && mainGameActivity.get() != null && !mainGameActivity.get().isFinishing()) {
            try {
                // A null argument prints as 'null', a string literal rather than JavaScript null.
                String script = String.format("window.XSSdkCallback('%s', '%s')", escapeJs(type), escapeJs(value));
                Log.w("foox", "XSSdkCallback:" + script);
                try {
                    if (mInvokeJS != null) {
                        mInvokeJS.invoke(H5Bridge.mainGameActivity.get(), script);
                        Log.w("foox", "evaluateJavascript:" + script);
                    }
                } catch (Exception e) {
                    Log.w("foox", "XSSdkCallback:error", e);
                }
            } catch (Exception ex) {
                Log.w("foox", "XSSdkCallback error", ex);
            }
        }
    }
}
