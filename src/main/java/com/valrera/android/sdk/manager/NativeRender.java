/*
 * Supplies the ad SDK with a view for a native ad. createView builds a white vertical layout of
 * two black text views, and renderAdView fills them by position.
 */
package com.valrera.android.sdk.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.NativeAd;

/**
 * Builds a native ad's view: its title over its text.
 */
public class NativeRender implements ATNativeAdRenderer {
    private final Context context;

    public NativeRender(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context adContext) {
        // The views use the context given to the constructor; adContext is not read.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < 2; i++) {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            layout.addView(text);
        }
        return layout;
    }

    @Override
    public void renderAdView(View view, NativeAd ad) {
        // Expects a view from createView, where child 0 takes the title and child 1 the text; any
        // other view type throws ClassCastException.
        ViewGroup layout = (ViewGroup) view;
        ((TextView) layout.getChildAt(0)).setText(ad.getTitle());
        ((TextView) layout.getChildAt(1)).setText(ad.getDescriptionText());
    }
}
