package com.valrera.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.XSBusi;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: an H5 game's main activity, its page in a WebView, a banner area over it.
 */
public class ExampleGameActivity extends Activity {
    public final List<String> scripts = new ArrayList<>();
    public RelativeLayout bannerContainer;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        bannerContainer = new RelativeLayout(this);
        addContentView(bannerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        XSBusi.init(this, getClass().getName());
        BridgeHelper.getBridge().setMainGameActivity(this);
        AdVideoHelper.getInstance().onSplashReady(this);
        AdVideoHelper.getInstance().onGameStart(this);
    }

    /**
     * The SDK's callbacks come here and go on to the game's page.
     */
    public void evaluateJavascript(String script) {
        System.out.println("game <- " + script);
        scripts.add(script);
        webView.evaluateJavascript(script, null);
    }
}
