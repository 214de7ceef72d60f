/*
 * Before each test, sets a fixed Android id, resets all five static fields of Common and the token
 * set so no state leaks between tests, and then starts BackendServer. After each test it stops
 * whichever server the field holds at that point. Subclasses can swap in a fixed-reply server,
 * drop connectivity, fire the connectivity broadcast, and pump the main looper while real time
 * passes.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import com.u.securekeys.SecureEnvironment;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.utils.Common;

/** Starts the backend stand-in for each test and resets the app's state; helpers for the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String DEVICE_ID = "5e1f0a9c3b7d2468";
    protected Context app;
    protected HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android gives each device an id; Robolectric leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Common.splashAppList = new ArrayList<>();
        Common.exitAppList = new ArrayList<>();
        Common.privacyPolicy = null;
        Common.accountLink = null;
        Common.isApproved = false;
        // The token set is static, so it must be cleared before the server starts; otherwise
        // registrations from earlier tests would still count.
        BackendServer.tokens.clear();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop(0);
    }

    /** Puts a server in the backend's place that gives every request the same body. */
    protected void serve(String body) throws Exception {
        // The old server has to stop first to free the port. The new one binds the host and port
        // of the api_gcm URL and answers every path with the same 200 body.
        backend.stop(0);
        URI uri = URI.create(SecureEnvironment.getString("api_gcm"));
        backend = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        backend.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        backend.start();
    }

    protected void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Sends the connectivity broadcast, as Android does when the network changes. */
    protected static void networkChanged(Activity activity) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivery to the receiver runs on the main looper, so the looper is pumped for 100 ms
        // afterwards.
        idle(100);
    }

    protected static void idle(long millis) {
        // Real time has to pass because Volley answers from its own threads. Each pass runs the
        // queued main-looper tasks and then sleeps 10 ms, until millis have elapsed.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
    }

    protected static void idleUntil(BooleanSupplier done) {
        // Checks the condition at most 200 times with 50 ms of idling between checks, about 10 s
        // in all. It then fails the test if the condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The word on a button of the start screen. */
    protected static String word(Activity activity, int id) {
        // Assumes the button is a ViewGroup whose first child is the TextView holding the label.
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText().toString();
    }

    protected static int shown(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
