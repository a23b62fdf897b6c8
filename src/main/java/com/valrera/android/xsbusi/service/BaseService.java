/*
 * Caches one config object of type T per service and loads the saved JSON copy in the constructor.
 * checkConfigUpdate asks the game server for a new config when isExpired says so. postRequest does
 * the HTTP exchange on a new thread and answers on the main thread, where a success replaces
 * config and onUpdateConfigSuccess saves it. getRequestAction names the endpoint. XSBusi.init must
 * run first, since the constructor reads XSBusi.context.
 */
package com.valrera.android.xsbusi.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A service whose config comes from the game server and is kept in SharedPreferences, so a
 * restart starts from the saved copy.
 */
public abstract class BaseService<T> {
    /**
     * Shared by all services and bound to the main looper, so every handler callback runs on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected T config;
    private final Class<T> configClass;
    private final SharedPreferences preferences;

    @SuppressWarnings("unchecked")
    public BaseService() {
        // Takes T from the direct superclass type, e.g. InitConfig for InitConfigService; the
        // subclass must extend BaseService with a concrete type argument, or this cast fails.
        configClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        preferences = XSBusi.context.getSharedPreferences("xs_service_config", Context.MODE_PRIVATE);
        // Saved copies are keyed by the subclass's full name in one shared file, so services do
        // not overwrite each other's copies.
        String saved = preferences.getString(getClass().getName(), null);
        if (saved != null) {
            config = JSON.parseObject(saved, configClass);
        }
    }

    public void checkConfigUpdate() {
        // With the default isExpired, a service that already has a saved or fetched config sends
        // no request.
        if (!isExpired()) {
            return;
        }
        postRequest(getRequestAction(), new HashMap<>(), new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String action, BaseRespBean origin, String response) {
                // The whole reply body is parsed into T, so T's fields must sit at the top level
                // of the JSON.
                config = JSON.parseObject(response, configClass);
                onUpdateConfigSuccess();
            }

            @Override
            public void onPostRequestFail(String action, int errorCode, String errorMsg) {
                XSSDKDebug.onError("ERROR_CONFIG:" + action + ":" + errorCode + ":" + errorMsg);
            }

            @Override
            public void onPostRequestServerError(String action, String errorMsg, String response) {
                XSSDKDebug.onError("ERROR_CONFIG_SERVER:" + action + ":" + errorMsg);
            }
        });
    }

    protected boolean isExpired() {
        return config == null;
    }

    protected boolean isUpdateBlocked() {
        return false;
    }

    protected void onUpdateConfigSuccess() {
        restoreConfig();
    }

    protected String getRequestAction() {
        return null;
    }

    protected void restoreConfig() {
        preferences.edit().putString(getClass().getName(), JSON.toJSONString(config)).apply();
    }

    /**
     * Logs a config error event; a new request follows only when isUpdateBlocked returns true, and
     * then only if isExpired also holds.
     */
    protected void reportConfigError() {
        UnityNative.OnEvent("CONFIG_ERROR:" + getClass().getSimpleName());
        if (isUpdateBlocked()) {
            checkConfigUpdate();
        }
    }

    /**
     * Posts the params as JSON to the game server off the main thread; the handler answers on the
     * main thread.
     */
    protected void postRequest(String action, Map<String, Object> params, RequestHandler<BaseRespBean> handler) {
        // The server url resource with the action appended directly, e.g. the base followed by
        // init/config.
        String url = XSBusi.context.getString(R.string.xs_server_url) + action;
        new Thread(() -> {
            String body = null;
            String error = null;
            BaseRespBean bean = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Both timeouts are 10 seconds, and a timeout lands in the catch like any other
                // error.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // HttpURLConnection throws here on an HTTP error status, which also ends in the
                // catch with origin null.
                try (InputStream in = connection.getInputStream()) {
                    byte[] chunk = new byte[4096];
                    for (int n; (n = in.read(chunk)) != -1; ) {
                        buffer.write(chunk, 0, n);
                    }
                }
                body = buffer.toString("UTF-8");
                bean = JSON.parseObject(body, BaseRespBean.class);
            } catch (Exception ex) {
                error = ex.toString();
            }
            // Copied into single-assignment locals so that the main-thread lambda can capture
            // them.
            String response = body;
            String errorMsg = error;
            BaseRespBean origin = bean;
            mainHandler.post(() -> {
                // A null origin means that the request or the parse failed, and the exception text
                // goes to the server error path. Code 0 is success, and any other code goes to
                // fail with the server's code and msg.
                if (origin == null) {
                    handler.onPostRequestServerError(action, errorMsg, response);
                } else if (origin.code == 0) {
                    handler.onPostRequestSuccess(action, origin, response);
                } else {
                    handler.onPostRequestFail(action, origin.code, origin.msg);
                }
            });
        }).start();
    }
}
