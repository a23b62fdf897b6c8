// Stand-in for the ad SDK (an ad service, not rebuilt): a banner. Once loaded and attached it
// shows a plain "Ad" bar with a close control; both report to the listener.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdTable;

public class ATBannerView extends FrameLayout {
    private String unitId;
    private ATBannerListener listener;
    private ATAdInfo adInfo;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Here the load ends from the unit's ATAdTable entry on the main looper, with no network
        // request as the real SDK makes.
        ATAdTable.load(unitId, (loaded, error) -> {
            if (listener == null) {
                return;
            }
            if (loaded == null) {
                listener.onBannerFailed(error);
                return;
            }
            adInfo = loaded;
            listener.onBannerLoaded();
            showWhenAttached();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showWhenAttached();
    }

    private void showWhenAttached() {
        if (adInfo == null || shown || !isAttachedToWindow() || listener == null) {
            return;
        }
        shown = true;
        addControl("Ad", Gravity.START, () -> listener.onBannerClicked(adInfo));
        addControl("×", Gravity.END, () -> listener.onBannerClose(adInfo));
        listener.onBannerShow(adInfo);
    }

    private void addControl(String text, int gravity, Runnable onClick) {
        TextView control = new TextView(getContext());
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setOnClickListener(v -> {
            if (listener != null) {
                onClick.run();
            }
        });
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
