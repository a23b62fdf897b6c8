/*
 * Preloads full-width, bottom-aligned ATBannerView banners into a queue and shows the head of that
 * queue inside a container the caller passes in. showBanner first destroys every banner the
 * container already holds. It then attaches the first queued banner or, when the queue is empty,
 * starts loading one for a later call. Each banner's listener reports show and click events with
 * the source from the latest showBanner call and queues a fresh banner after each show. It also
 * removes and destroys its banner on close, or on a failure that XSAdSdk.isMindError accepts.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ADBannerManager{
    /**
     * Created lazily on the first getInstance call and then shared by all callers.
     */
    private static ADBannerManager adManager = null;
    /**
     * Set by showBanner and read by each listener when it reports an event, so a banner's events
     * carry the source of the most recent showBanner call.
     */
    private int showSource;

    /**
     * Banners in load order, with the head being the one showBanner attaches next; a shown banner
     * stays here until cleanBannerShow, a close or an accepted failure removes it.
     */
    private LinkedList<ATBannerView> mBannerViews = new LinkedList<>();

    public static ADBannerManager getInstance(){
        if(adManager == null){
            adManager = new ADBannerManager();
        }
        return adManager;
    }

    /**
     * The banner is appended as soon as loadAd is called, without waiting for onBannerLoaded.
     */
    public void loadBannerAd(Activity context){
        ATBannerView newbannerAd = createNewBannerAd(context);
        mBannerViews.add(newbannerAd);
    }



    private ATBannerView createNewBannerAd(Activity context) {
        ATBannerView topOnBanner = new ATBannerView(context);
        topOnBanner.setUnitId(AdID.getAdID(AdVideoHelper.BANNER_AD));
        topOnBanner.setBannerAdListener(new BannerListener(topOnBanner));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Width is the full screen width in pixels, e.g. 1080 on a 1080-pixel-wide display, and
        // height wraps the content; ALIGN_PARENT_BOTTOM only takes effect inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topOnBanner.setLayoutParams(layoutParams);
        topOnBanner.loadAd();
        return topOnBanner;
    }

    public void showBanner(int source, Activity mainActivity, android.view.ViewGroup content) {
        // Runs first so the banner shown on the previous call is dropped from the queue and
        // destroyed, and getFirst then yields the one preloaded by onBannerShow. Example: with
        // queue [A shown, B], cleaning removes A, so B is attached.
        cleanBannerShow(content);
        showSource = source;
        if(!mBannerViews.isEmpty()) {
            ATBannerView bannerView = mBannerViews.getFirst();
            // A view can have only one parent, and addView throws if the banner is still attached
            // elsewhere.
            clearBannerParent(bannerView);
            content.addView(bannerView);
        }else {
            //预加载
            loadBannerAd(mainActivity);
        }

    }

    private void clearBannerParent(View bannerView) {
        if(bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }
    }

    public void cleanBannerShow(android.view.ViewGroup content) {
        // Each child is cast to ATBannerView, so content must hold only banners. Children are
        // copied out before removeAllViews so they can still be destroyed afterwards, and an
        // exception on one is swallowed so the rest are still handled.
        if (content != null && content.getChildCount() > 0) {
            List<ATBannerView> temps = new ArrayList<>();
            for(int i = 0; i < content.getChildCount(); i++) {
                temps.add((ATBannerView)content.getChildAt(i));
            }
            content.removeAllViews();
            for(ATBannerView temp: temps) {
                try {
                    mBannerViews.remove(temp);
                    temp.destroy();
                }catch (Exception ex){

                }
            }
        }
    }



    private class BannerListener implements ATBannerListener {
        ATBannerView bannerView;
        public BannerListener(ATBannerView bannerView){
            this.bannerView = bannerView;
        }
        @Override
        public void onBannerLoaded() {

        }
        @Override
        public void onBannerFailed(AdError adError) {
            // Other error codes leave the banner queued and attached.
            if (XSAdSdk.isMindError(adError.getCode())) {
                try {
                    clearBannerParent(bannerView);
                    mBannerViews.remove(bannerView);
                    bannerView.destroy();
                }catch (Exception e) {
                    XSSDKDebug.onError("ERROR_BANNERFAIL_EXCEPTION");
                }
            }
        }
        @Override
        public void onBannerClicked(ATAdInfo entity) {
            try {
                JSONObject value = new JSONObject();
                value.put("source", "" + showSource);
                value.put("ad_type", "banner");
                if (entity != null)
                    value.put("sourceid", entity.getAdsourceId());
                UnityNative.OnEventString("banner_click", value.toString());
            } catch (Exception ex) {
            }
        }

        @Override
        public void onBannerShow(ATAdInfo entity) {
            try {
                JSONObject value = new JSONObject();
                value.put("source", "" + showSource);
                value.put("ad_type", "banner");
                if (entity != null)
                    value.put("sourceid", entity.getAdsourceId());
                UnityNative.OnEventString("banner_show", value.toString());
            } catch (Exception ex) {
            }
            // Preloads the next banner for the following showBanner call; this is skipped when
            // onGameStart never ran or the activity has been collected.
            if(AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                loadBannerAd(AdVideoHelper.mainActivity.get());
            }
        }

        @Override
        public void onBannerClose(ATAdInfo entity) {
            try {
                clearBannerParent(bannerView);
                mBannerViews.remove(bannerView);
                bannerView.destroy();
            } catch (Exception ex) {
            }
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo adInfo) {

        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError) {

        }
    }
}
