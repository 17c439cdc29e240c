package garvelix.tokunbocars;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import garvelix.tokunbocars.config.MySingleton;
import garvelix.tokunbocars.storage.Storage;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a freshly seeded stand-in backend for each test, with the app pointed
 * at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Android installs the manifest's content providers when the app starts; Robolectric
        // leaves them until first use, so WorkManager's initializer is installed here, once a JVM.
        if (WorkManagerImpl.getInstance() == null) {
            Robolectric.setupContentProvider(WorkManagerInitializer.class);
        }
        backend = BackendServer.start(0);
        System.setProperty(MySingleton.KEY_BACKEND, "http://127.0.0.1:" + backend.getPort());
    }

    @After
    public void stopBackend() {
        // Lets ButterKnife's shared click debounce re-enable before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as requests and work finish on other threads. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in the seeded user, or another user id, as Login stores a session. */
    protected static void signIn(String id) {
        new Storage(RuntimeEnvironment.getApplication())
                .createLoginSession(id, "online", "user@example.com", "Ada Obi", "08012345678", "", "user");
    }

    protected static void signIn() {
        signIn("1");
    }

    /** Clicks and idles, so ButterKnife's debounce takes the next click again. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Lays the list out tall enough for every row and returns row i. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    protected static String text(RecyclerView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }
}
