package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity.SplashActivity;

/**
 * The start: plays the host's part. Starts the backend stand-in and the app, tells it that the
 * network is connected, prints what the start screen shows and saves it as target/splash.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer backend = BackendServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView list = splash.findViewById(R.id.rvSpalshAppList);
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (int id : new int[]{R.id.ivStart, R.id.ivRate, R.id.ivPrivacy, R.id.ivMore}) {
            System.out.println("Button: " + ((TextView) ((ViewGroup) splash.findViewById(id)).getChildAt(0)).getText());
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("App: " + ((TextView) list.getChildAt(i)).getText());
        }
        View screen = splash.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        backend.stop(0);
    }
}
