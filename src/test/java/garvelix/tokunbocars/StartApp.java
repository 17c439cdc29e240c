/*
 * Opens the launcher activity and waits for its recycler2 list to fill. It then draws the whole
 * window into a bitmap, saves it as a PNG and prints the path. Native graphics mode makes the
 * drawing produce real pixels.
 */
package garvelix.tokunbocars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import garvelix.tokunbocars.activities.MainActivity;

/**
 * The README's start command: the app's launcher activity against the stand-in backend, its
 * screen written to target/screen.png. Left out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recent = activity.findViewById(R.id.recycler2);
        // Drawing before any rows arrive would save a screen with an empty list.
        await(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() > 0);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The screen system property can choose another output file; the path is made absolute
        // before writing.
        File file = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
