package com.valrera.android.xsbusi;

import android.os.Handler;
import android.os.Looper;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.manager.IAdVideoService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketService;

import java.util.Arrays;
import java.util.List;

public class XSAdSdk {
    /**
     * The ad SDK's codes after which a placement will not fill: no fill, unit id not valid.
     * Passing failures such as network errors and time-outs are not among them.
     */
    private static final List<String> MIND_ERRORS = Arrays.asList("4001", "4003");

    public interface VideoRewardCallback {
        void onAdPlay();

        void onAdOver();

        void onAdError();

        void onAdCD();

        void onAdOver(String type);
    }

    public static boolean isMindError(String code) {
        return MIND_ERRORS.contains(code);
    }

    public static void onGameStart() {
        ServiceManager.getService(InitConfigService.class).checkConfigUpdate();
        ServiceManager.getService(RedPacketService.class).checkConfigUpdate();
    }

    public static void showAd(AdData adData, VideoRewardCallback callback) {
        IAdVideoService service = AdVideoHelper.getInstance().getAdVideoService(adData);
        if (service == null) {
            callback.onAdError();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> service.showAd(adData, callback));
    }
}
