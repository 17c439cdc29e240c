package garvelix.tokunbocars;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import garvelix.tokunbocars.config.MySingleton;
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
}
