/*
 * Starts the app under Robolectric the way the device would and records its first screen.
 * startServer copies stubs/data, starts ScoringServer on the copy and points HttpUtil at it
 * through the scoring.server property. launch runs the splash screen and then starts
 * MainViewActivity with the intent the splash sent. The start test uses both, draws the window to
 * a PNG, and finally stops the server and clears the property; AppDriver also uses both helpers.
 */
package lorlerex.scoreboard.competeeasy.com.scoring;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

import standin.keystore.AndroidKeyStoreProvider;
import standin.server.ScoringServer;

/**
 * Starts the app as the phone would, against the stand-in server on a copy of stubs/data:
 * mvn -B test -Dtest=AppStart. The screen shown is written to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the stand-in server on a copy of stubs/data and points the app at it; null without stubs/data. */
    public static ScoringServer startServer() throws Exception {
        Path data = new File("stubs/data").toPath();
        if (!Files.isDirectory(data)) return null;
        // A fresh copy per call keeps whatever the server writes away from stubs/data and from
        // other tests.
        Path copy = Files.createTempDirectory("scoring-data");
        try (Stream<Path> files = Files.walk(data)) {
            // Files.walk lists a directory before what it holds, so each folder exists before its
            // files are copied in.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(data.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to);
            }
        }
        // Port 0 is handed to start; getPort then reports the port in use, and that port goes into
        // the property.
        ScoringServer server = ScoringServer.start(0, copy.toFile());
        System.setProperty("scoring.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Shows the splash screen, lets its 2-second hand-over run and starts the screen it sends. */
    public static MainViewActivity launch() {
        // Installed before any activity starts, so that the MasterKeys and
        // EncryptedSharedPreferences calls the screens make find an Android keystore provider.
        AndroidKeyStoreProvider.install();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Runs the main looper's delayed work that falls due within 2 seconds, which includes the
        // splash hand-over.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Under Robolectric, startActivity only records the intent, so MainViewActivity is built
        // here from that intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void start() throws Exception {
        ScoringServer server = startServer();
        try {
            MainViewActivity main = launch();
            View decor = main.getWindow().getDecorView();
            int width = main.getResources().getDisplayMetrics().widthPixels;
            int height = main.getResources().getDisplayMetrics().heightPixels;
            // Measured and laid out at the full display size so that draw renders the whole
            // window; NATIVE graphics mode gives real pixels.
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen shown: " + main.mBaseContentLayout.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
        } finally {
            // The property is cleared even when no server started, so later tests in the same JVM
            // don't keep a redirect.
            if (server != null) server.stop();
            System.clearProperty("scoring.server");
        }
    }
}
