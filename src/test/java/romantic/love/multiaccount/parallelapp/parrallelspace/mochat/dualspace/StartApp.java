package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity.SplashActivity;

/**
 * The start: plays the host's part. With the backend stand-in up, it starts the app, tells it that
 * the network is connected, prints what the start screen shows and saves it as target/splash.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        networkChanged(splash);
        RecyclerView list = splash.findViewById(R.id.rvSpalshAppList);
        idleUntil(() -> list.getChildCount() > 0);
        for (int id : new int[]{R.id.ivStart, R.id.ivRate, R.id.ivPrivacy, R.id.ivMore}) {
            System.out.println("Button: " + word(splash, id));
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
    }
}
