/*
 * Robolectric tests of the start screen, run against BackendServer or a fixed-reply server. They
 * cover the four buttons and the ad slot, device-token registration, storage permissions, fetching
 * and caching the promoted list online, restoring it from splash_json offline, the delayed start,
 * the rate, more and privacy links, and leaving through the exit screen. Each test launches a
 * fresh SplashActivity through launch().
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import jonathanfinerty.once.Once;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity.ExitActivity;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity.PrivacyPolicyActivity;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity.SplashActivity;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.model.AppList;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.utils.Common;

import io.virtualapp.home.HomeActivity;

public class SplashActivityTest extends AppTestBase {
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Clears any activities started during setup, so next() and later checks only see intents
        // the test itself triggered.
        shadowOf(splash).clearNextStartedActivities();
        return splash;
    }

    /**
     * Clicks the view and pops the most recent started intent, or gives null if none was started.
     */
    private static Intent next(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsButtonsAdSlotAndHiddenList() {
        SplashActivity splash = launch();
        assertEquals("Start Rate Privacy More", String.join(" ", word(splash, R.id.ivStart), word(splash, R.id.ivRate),
                word(splash, R.id.ivPrivacy), word(splash, R.id.ivMore)));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.nativeAdContainer).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.rvSpalshAppList).getVisibility());
    }

    @Test
    public void registrationSendsDeviceIdUntilAccepted() {
        launch();
        // Registration runs on launch. The isToken preference turns true once the server accepts,
        // and the server must have recorded exactly DEVICE_ID.
        idleUntil(() -> Common.getPrefBoolean(app, "isToken"));
        assertEquals(Collections.singleton(DEVICE_ID), BackendServer.tokens);
        BackendServer.tokens.clear();
        // A second launch with isToken already set must not register again. Waiting for three exit
        // entries proves the app's requests did run in the meantime.
        SplashActivity again = launch();
        networkChanged(again);
        idleUntil(() -> Common.exitAppList.size() == 3);
        assertTrue(BackendServer.tokens.isEmpty());
    }

    @Test
    public void registrationFailureLeavesTokenUnset() throws Exception {
        // A false status, a non-JSON body and an empty body must each leave isToken false, and so
        // must having no server at all. A fixed 500 ms wait is used because there is no change to
        // wait for.
        for (String reply : new String[]{"{\"status\":false}", "not json", ""}) {
            serve(reply);
            launch();
            idle(500);
            assertFalse(reply, Common.getPrefBoolean(app, "isToken"));
        }
        backend.stop(0);
        launch();
        idle(500);
        assertFalse(Common.getPrefBoolean(app, "isToken"));
    }

    @Test
    public void storagePermissionsAskedAndDenialCloses() {
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // On launch the screen must ask for write, then read, storage permission with request code
        // 111.
        assertEquals(111, request.requestCode);
        assertEquals(WRITE + " " + READ, String.join(" ", request.requestedPermissions));
        // With both results granted (0) the screen stays open. A single denied result (-1)
        // finishes it and shows the toast.
        splash.onRequestPermissionsResult(111, new String[]{WRITE, READ}, new int[]{0, 0});
        assertFalse(splash.isFinishing());
        splash.onRequestPermissionsResult(111, new String[]{READ}, new int[]{-1});
        assertTrue(splash.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));

        // When both permissions are already granted, no request is made at launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE, READ);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void onlineFetchesCachesAndShowsList() {
        SplashActivity splash = launch();
        networkChanged(splash);
        RecyclerView list = splash.findViewById(R.id.rvSpalshAppList);
        // Online, both the splash rows and Common.exitAppList must reach three entries. The checks
        // below then show that both cache keys, the links and the ad ids were filled from
        // apps.json.
        idleUntil(() -> list.getChildCount() == 3 && Common.exitAppList.size() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Photo Vault", ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(Common.getPrefString(app, "splash_json").contains("Night Clock"));
        assertTrue(Common.getPrefString(app, "exit_json").contains("Night Clock"));
        assertEquals("http://127.0.0.1:18765/privacy", Common.privacyPolicy);
        assertTrue(Common.isApproved);
        assertEquals("admob-video-1", Common.getPrefString(app, "admob_video"));
        ViewGroup ad = splash.findViewById(R.id.nativeAdContainer);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
    }

    @Test
    public void failedOrUnreadableListClearsTheList() throws Exception {
        // Here null means no server, so the request errors, and "not json" means an unreadable
        // reply. Either way the screen must empty Common.splashAppList, even though it held an Old
        // entry, and show no rows.
        for (String reply : new String[]{null, "not json"}) {
            if (reply == null) {
                backend.stop(0);
            } else {
                serve(reply);
            }
            Common.splashAppList.add(new AppList("Old", "http://127.0.0.1:18765/old"));
            SplashActivity splash = launch();
            networkChanged(splash);
            RecyclerView list = splash.findViewById(R.id.rvSpalshAppList);
            idleUntil(() -> Common.splashAppList.isEmpty() && shown(list) == 0);
        }
    }

    @Test
    public void offlineRestoresSettingsAndListFromCache() throws Exception {
        // The cache holds the full apps.json reply. Offline, the screen must restore the account
        // link, approval and ad ids from it, not only the list, and must hide the ad slot.
        Common.setPrefString(app, "splash_json", new String(Files.readAllBytes(Paths.get("stubs/backend/apps.json"))));
        goOffline();
        SplashActivity splash = launch();
        networkChanged(splash);
        assertEquals(View.GONE, splash.findViewById(R.id.nativeAdContainer).getVisibility());
        assertEquals(3, shown(splash.findViewById(R.id.rvSpalshAppList)));
        assertEquals("http://127.0.0.1:18765/more", Common.accountLink);
        assertTrue(Common.isApproved);
        assertEquals("fb-banner-1", Common.getPrefString(app, "fb_banner"));
    }

    @Test
    public void offlineWithoutUsableCacheKeepsListHidden() {
        goOffline();
        // An empty cache, unreadable text, and an app_list entry with only a name and no app_data
        // must each leave the list hidden.
        for (String cache : new String[]{"", "not json", "{\"app_list\":[{\"app_name\":\"A\"}]}"}) {
            Common.setPrefString(app, "splash_json", cache);
            SplashActivity splash = launch();
            networkChanged(splash);
            assertEquals(cache, View.GONE, splash.findViewById(R.id.rvSpalshAppList).getVisibility());
        }
    }

    @Test
    public void startWaitsThenOpensHomeAndCollectsOnce() {
        SplashActivity splash = launch();
        // Start is tapped twice. Each time Home must open no sooner than 3000 ms after the tap.
        // The once-guarded collection logs a single time, while the VApp tag logs once per tap.
        for (int tap = 0; tap < 2; tap++) {
            long started = System.currentTimeMillis();
            splash.findViewById(R.id.ivStart).performClick();
            idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertTrue(System.currentTimeMillis() - started >= 3000);
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(Once.beenDone("collect_flurry"));
        assertEquals(1, ShadowLog.getLogsForTag("FlurryROMCollector").size());
        assertEquals(2, ShadowLog.getLogsForTag("VApp").size());
    }

    @Test
    public void rateAndMoreOpenLinksOrToast() {
        SplashActivity splash = launch();
        // Set by hand, because this test never reads a reply.
        Common.accountLink = "http://127.0.0.1:18765/more";
        Intent rate = next(splash, R.id.ivRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals(Common.accountLink, next(splash, R.id.ivMore).getDataString());

        // With this on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves. Both taps must then fall back to a toast instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash.findViewById(R.id.ivRate).performClick();
        splash.findViewById(R.id.ivMore).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOpensPolicyPage() {
        Common.privacyPolicy = "http://127.0.0.1:18765/privacy";
        Intent intent = next(launch(), R.id.ivPrivacy);
        // The policy screen is built from the privacy button's own intent and must load
        // Common.privacyPolicy into its WebView.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals(Common.privacyPolicy, shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughExitScreen() {
        SplashActivity splash = launch();
        // First No, whose RESULT_CANCELED must keep the start screen open; then Yes, whose
        // RESULT_OK must finish it. Each back press has to start the exit screen for a result with
        // code 1010. The exit screen's result is handed back by hand through receiveResult.
        for (int button : new int[]{R.id.ivNo, R.id.ivYes}) {
            splash.onBackPressed();
            ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
            assertEquals(1010, request.requestCode);
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, request.intent).setup().get();
            exit.findViewById(button).performClick();
            shadowOf(splash).receiveResult(request.intent, shadowOf(exit).getResultCode(), null);
            assertEquals(button == R.id.ivYes, splash.isFinishing());
        }
        // Two rounds must give two logs under the VApp tag.
        assertEquals(2, ShadowLog.getLogsForTag("VApp").size());
    }

    @Test
    public void promotedAppOpensItsLink() {
        SplashActivity splash = launch();
        networkChanged(splash);
        RecyclerView list = splash.findViewById(R.id.rvSpalshAppList);
        idleUntil(() -> list.getChildCount() == 3);
        // The second row must open its own app_link, the Quick Notes entry from apps.json.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:18765/app/quicknotes", open.getDataString());
    }
}
