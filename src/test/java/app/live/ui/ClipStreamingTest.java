/*
 * Checks that the live part's start binds its streaming service. The binding made at application
 * start is released first. A real StreamingService is then registered with the shadow application,
 * the initializer runs again and the main looper is drained, after which the shared connector
 * singleton must report itself bound.
 */
package app.live.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.bilibili.bilibililive.ui.livestreaming.services.StreamingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live streaming start: the program binds its streaming service when it starts. */
@RunWith(RobolectricTestRunner.class)
public class ClipStreamingTest {

    @Test
    public void theStartBindsTheStreamingService() {
        Application app = RuntimeEnvironment.getApplication();
        StreamingServiceConnector connector = StreamingServiceConnector.getInstance();
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        LiveInitializer.release(app);
        assertTrue(connector.isNotBound());

        StreamingService service = Robolectric.setupService(StreamingService.class);
        // Maps the service's component to the binder its onBind returns, which the shadow hands to
        // connections bound to that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamingService.class), service.onBind(null));
        try {
            LiveInitializer.init(app);
            // The connection callback is posted to the main looper, so it only runs once the
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(connector.isNotBound());
        } finally {
            // Released in finally so the binding does not carry over into later tests through the
            // connector singleton.
            LiveInitializer.release(app);
        }
    }
}
