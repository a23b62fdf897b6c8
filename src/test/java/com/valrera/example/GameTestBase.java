package com.valrera.example;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.anythink.core.api.ATAdTable;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADBannerManager;
import com.valrera.android.sdk.manager.ADFullManager;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.ADNativeManager;
import com.valrera.android.sdk.manager.ADRewardManager;
import com.valrera.android.sdk.manager.ADRewardManager2;
import com.valrera.android.sdk.manager.AdID;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketService;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the game server's stand-in, fills the ad stand-in's table and starts the example game,
 * with the SDK's singletons made anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected GameServer server;
    protected ActivityController<ExampleGameActivity> controller;
    protected ExampleGameActivity game;

    @Before
    public void startGame() throws Exception {
        // Any static field typed as the manager's own class, its singleton, is set to null, so no
        // instance bound to an earlier test's activity survives.
        for (Class<?> cls : new Class<?>[]{AdVideoHelper.class, ADBannerManager.class, ADRewardManager.class,
                ADRewardManager2.class, ADFullManager.class, ADInterstitialManager.class, ADNativeManager.class}) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.getType() == cls && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Emptying the map makes each service be created again on its first getService.
        services().clear();
        // ERROR is cleared too, so a failure code left by an earlier test cannot apply; tests that
        // want a failed load remove a unit from ECPM.
        ATAdTable.ECPM.clear();
        ATAdTable.ERROR.clear();
        for (String unit : new String[]{AdID.REWARD_VIDEO_ID, AdID.REWARD_VIDEO_2_ID, AdID.FULL_VIDEO_ID,
                AdID.INTERSTITIAL_ID, AdID.BANNER_ID, AdID.NATIVE_ID}) {
            ATAdTable.ECPM.put(unit, 10.0);
        }
        String address = RuntimeEnvironment.getApplication().getString(R.string.xs_server_url);
        server = new GameServer(Uri.parse(address).getPort());
        // setup runs create, start and resume, so onCreate has initialised the SDK before the wait
        // below.
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        // getCDRewardCD gives Integer.MAX_VALUE when item 6 has no cooldown, so a real value here
        // and bidding open show the configs are loaded.
        waitUntil(() -> ServiceManager.getService(RedPacketService.class).getCDRewardCD() != Integer.MAX_VALUE
                && ServiceManager.getService(InitConfigService.class).isBiddingOpen());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    protected static Map<Class<?>, Object> services() throws Exception {
        // Tests put, remove or clear entries here to swap a service or force a new one.
        Field field = ServiceManager.class.getDeclaredField("services");
        field.setAccessible(true);
        return (Map<Class<?>, Object>) field.get(null);
    }

    /**
     * Runs the main looper, 10 ms a step, until the condition holds; fails after 10 s.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 1000 steps idles the looper 10 ms, then sleeps 10 ms of real time for
        // other threads; the condition is checked after the idle, so even a true one costs one
        // step.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected static String events() {
        return ShadowLog.getLogsForTag(UnityNative.TAG).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    /**
     * How many ads of the unit the ad stand-in has shown.
     */
    protected static long shows(String unitId) {
        // Counts the exact "show unitId" messages that ATBaseAd.takeAd logs for each show.
        return ShadowLog.getLogsForTag("ATAd").stream().filter(log -> log.msg.equals("show " + unitId)).count();
    }

    protected static AdData ad(String type) {
        AdData adData = new AdData();
        adData.setType(type);
        return adData;
    }

    /**
     * A callback that writes down what it is told.
     */
    protected static XSAdSdk.VideoRewardCallback recorder(List<String> calls) {
        return new XSAdSdk.VideoRewardCallback() {
            public void onAdPlay() {
                calls.add("play");
            }

            public void onAdOver() {
                calls.add("over");
            }

            public void onAdError() {
                calls.add("error");
            }

            public void onAdCD() {
                calls.add("cd");
            }

            public void onAdOver(String type) {
                calls.add("over " + type);
            }
        };
    }
}
