/*
 * Shows a full-screen overlay on the main activity that announces a red-packet coin reward, with a
 * native ad rendered inside it. The static showRewardPopup entry builds the view on the UI thread,
 * attaches it to the activity's content frame and logs an event. It may then schedule an
 * interstitial, based on a random roll against a configured threshold. While attached, the popup
 * listens to application-wide activity lifecycle callbacks and passes the game main activity's
 * resume and pause on to the native ad. dismiss removes the listener, detaches the view and
 * destroys the ad.
 */
package com.valrera.android.xsbusi.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.manager.ADNativeManager;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.manager.NativeRender;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.Random;

public class RewardPopup extends FrameLayout{
    private NativeAd mNativeAd;
    private ATNativeAdView mAdView;
    public RewardPopup(Context context, int sourceId, int addAmount) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.reward_popup, this);
        initView(sourceId, addAmount);
        // Each instance registers its own callback on the application, so every popup must reach
        // dismiss or the callback stays registered and keeps a reference to this view.
        ValreRaApplication.mApplication.registerActivityLifecycleCallbacks(mLifeCallback);
    }

    private void initView(int sourceId, int addAmount) {
        // The popup fills the whole content frame, so a tap anywhere on it closes the overlay.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        TextView tvReward = findViewById(R.id.tvReward);
        tvReward.getPaint().setFakeBoldText(true);
        tvReward.setText("红包币 + " + addAmount);

        mAdView = findViewById(R.id.adview);
        showNativeAd(sourceId);

        // The placeholder gets the fixed native ad height whether or not an ad was found.
        View fakeAdView = findViewById(R.id.fakeAdview);
        ViewGroup.LayoutParams fakeLp = fakeAdView.getLayoutParams();
        fakeLp.height = ADNativeManager.NATIVE_AD_HEIGHT;
        fakeAdView.setLayoutParams(fakeLp);
    }

    private void showNativeAd(int sourceId) {
        // A null result means no ad was available; the ad view is then left empty, and onResume,
        // onPause and dismiss skip the ad.
        mNativeAd = ADNativeManager.getInstance().getNativeAd(AdVideoHelper.mainActivity.get(), sourceId);

        if (mNativeAd != null) {
            NativeRender nativeRender = new NativeRender(getContext());
            //one line to finally render native ad
            try {
                // An exception while rendering is ignored and prepare still runs, so the popup
                // appears even if the ad layout fails.
                mNativeAd.renderAdView(mAdView, nativeRender);
            } catch (Exception exception) {
            }
            mNativeAd.prepare(mAdView);
        }
    }

    private Application.ActivityLifecycleCallbacks mLifeCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only the activity whose class name equals the configured game main class drives the
            // ad; events from other activities are ignored.
            if(XSBusi.getGameMainCls().equals(activity.getClass().getName())){
                RewardPopup.this.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if(XSBusi.getGameMainCls().equals(activity.getClass().getName())){
                RewardPopup.this.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroying the game main activity closes the popup, and dismiss also unregisters
            // this callback.
            if(XSBusi.getGameMainCls().equals(activity.getClass().getName())){
                RewardPopup.this.dismiss();
            }
        }
    };



    protected void onResume() {
        try {
            if (mNativeAd != null) {
                mNativeAd.onResume();
            }
        } catch (Exception exception) {
        }
    }

    protected void onPause() {
        try {

            if (mNativeAd != null) {
                mNativeAd.onPause();
            }
        } catch (Exception exception) {
        }

    }


    public static void showRewardPopup(RedPacketRewardConfig config, int amount) {
        // Without a live main activity there is nowhere to attach the popup, so the call returns
        // without doing anything.
        if(AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null){
            return;
        }
        AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    RewardPopup popup = new RewardPopup(AdVideoHelper.mainActivity.get(), config.sourceId, amount);
                    FrameLayout rootFrameLayout = AdVideoHelper.mainActivity.get().findViewById(android.R.id.content);
                    rootFrameLayout.addView(popup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    UnityNative.OnEvent("RewardPopup:" + config.sourceId);

                    //奖励后插屏
                    Random random = new Random();
                    // nextInt(100) yields 0 to 99, so randomAfter works as a percentage. For
                    // example, 30 shows the interstitial when the roll is 0 to 29, about 30% of
                    // the time. A value of 0 never shows it, and 100 or more always does.
                    int randomInt = random.nextInt(100);
                    int randomAfter = ServiceManager.getService(InitConfigService.class).getRandomAfter();
                    if(randomInt < randomAfter) {
                        ServiceManager.getService(RedPacketService.class).showIntersitialDelay(config.sourceId);
                    }
                } catch (Throwable ignore) {
                    // A failure while building or attaching the popup is reported through the
                    // debug error hook instead of propagating on the UI thread.
                    XSSDKDebug.onError("ERROR_RewardPopup_showRewardPopup");
                }
            }
        });

    }

    public void dismiss(){
        try{
            ValreRaApplication.mApplication.unregisterActivityLifecycleCallbacks(mLifeCallback);
            // The parent check lets dismiss run on a popup that is already detached, for example
            // when a tap and the activity's destruction both close it.
            if(getParent() != null){
                ((ViewGroup)getParent()).removeView(this);
            }

            if(mNativeAd != null){
                mNativeAd.destory();
            }
        }catch (Exception e){}
    }



}
