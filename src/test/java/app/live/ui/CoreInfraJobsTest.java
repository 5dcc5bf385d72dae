package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The core-infra jobs: the activity registry, the screenshot delete receiver, the shared-link counter and the job creator. */
@RunWith(RobolectricTestRunner.class)
public class CoreInfraJobsTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    @Test
    public void startUpInitializersRunAgainInTheSameProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // the host starts the app once per test in one JVM: the start must survive a second run
        for (int run = 0; run < 2; run++) {
            BLogInitializer.initialize(app);
            AppInitializer2.initApplication(app);
            new AppInitializer().onInit(app, app.getPackageName());
            StatBootstrap.init(app);
        }
        assertNotNull(AppSetup.getConfig());
    }

    @Test
    public void finishAllFinishesTheLiveRegisteredActivity() {
        ActivityRegistry activity = Robolectric.buildActivity(ActivityRegistry.class).setup().get();
        assertFalse(activity.isFinishing());
        ActivityRegistry.finishAll();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDestroyedActivityLeavesTheRegistry() {
        ActivityController<ActivityRegistry> first = Robolectric.buildActivity(ActivityRegistry.class).setup();
        first.pause().stop().destroy();
        ActivityRegistry.finishAll();
        ActivityRegistry second = Robolectric.buildActivity(ActivityRegistry.class).setup().get();
        ActivityRegistry.finishAll();
        assertTrue(second.isFinishing());
        assertFalse(first.get().isFinishing());
    }

    @Test
    public void deleteActionDeletesTheScreenshot() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri screenshot = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // made the way ScreenshotManager makes the notification's delete action
        Intent delete = new Intent();
        delete.setClass(context, ScreenshotDeleteReceiver.class);
        delete.putExtra(StringDecoder.decode(new byte[]{}), screenshot.toString());
        // the notification service's name is a hidden string, so the receiver finds no service
        // to cancel the notification with once the screenshot is deleted
        assertThrows(NullPointerException.class, () -> new ScreenshotDeleteReceiver().onReceive(context, delete));
        try (Cursor left = context.getContentResolver().query(screenshot, null, null, null, null)) {
            assertEquals(0, left == null ? 0 : left.getCount());
        }
    }

    @Test
    public void intentWithoutExtrasDeletesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        new ScreenshotDeleteReceiver().onReceive(context, new Intent(context, ScreenshotDeleteReceiver.class));
        assertTrue(shadowOf(context.getContentResolver()).getDeletedUris().isEmpty());
    }

    @Test
    public void anActivityOpenedByASharedLinkCountsTheShareAsShown() throws Exception {
        // the start (App) registers the link counter
        int before = Analytics4.events().size();
        // the link's share parameter carries the rest of the share's arguments in Base64 ("bbid=device42");
        // the parameter names are hidden strings, so the share parameters stand under the empty name
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bilibili://live/1?=YmJpZD1kZXZpY2U0Mg=="));
        Robolectric.buildActivity(ActivityRegistry.class, link).setup();
        for (int i = 0; i < 500 && Analytics4.events().size() == before; i++) {
            Thread.sleep(10);
        }
        String[] event = Analytics4.events().get(Analytics4.events().size() - 1);
        assertEquals("show", event[2]);
        assertEquals("YmJpZD1kZXZpY2U0Mg==", event[4]);
        assertEquals("device42", event[5]);
    }

    @Test
    public void theStartsJobCreatorRunsAJobOfAnUnknownTag() {
        // the start (App) creates the job manager with the periodic job scheduler as its creator;
        // the scheduler's own tags are hidden strings, so a tag it doesn't know gets its default job
        int id = new JobRequest.Builder("retired").startNow().build().schedule();
        JobRequest request = JobManager.instance().getJobRequest(id);
        Service service = Robolectric.setupService(PlatformAlarmService.class);
        // what the library's service does when the job is due
        Job.Result result = new JobProxy.Common(service, new JobCat("test"), id).executeJobRequest(request, null);
        assertEquals(Job.Result.SUCCESS, result);
        assertTrue(JobManager.instance().getJob(id) instanceof DefaultJob);
    }
}
