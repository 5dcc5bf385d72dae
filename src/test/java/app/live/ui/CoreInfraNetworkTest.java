package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.xplayer.resolver.x86.api.X86IjkInfoList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;

/** The network client stand-in as the program's API interfaces use it, fed by the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreInfraNetworkTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private static void await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private AtomicReference<Object> changeRelation() {
        final AtomicReference<Object> result = new AtomicReference<>();
        ServiceLocator.create(RelationApi.class).changeRelation("key", 42, 1, 80)
                .enqueue(new ApiCallback4<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        result.set("success");
                    }

                    @Override
                    public void onError(Throwable t) {
                        result.set(t);
                    }
                });
        return result;
    }

    @Test
    public void requestGoesToApiHostWithTheCodesPathAndQuery() throws Exception {
        server.serve("x/relation/modify", "{\"code\":0,\"message\":\"0\"}");
        AtomicReference<Object> result = changeRelation();
        await(result);
        assertEquals("success", result.get());
        assertEquals("POST /x/relation/modify?access_key=key&fid=42&act=1&re_src=80", server.requests().get(0));
    }

    @Test
    public void nonZeroCodeIsAnApiErrorWithThatCode() throws Exception {
        server.serve("x/relation/modify", "{\"code\":-101,\"message\":\"not signed in\"}");
        AtomicReference<Object> result = changeRelation();
        await(result);
        assertTrue(result.get() instanceof BiliApiException);
        assertEquals(-101, ((BiliApiException) result.get()).mCode);
        assertEquals("not signed in", ((BiliApiException) result.get()).getMessage());
    }

    @Test
    public void missingAnswerIsAnHttpError() throws Exception {
        AtomicReference<Object> result = changeRelation();
        await(result);
        assertTrue(result.get() instanceof HttpException);
        assertEquals(404, ((HttpException) result.get()).code());
    }

    @Test
    public void executeParsesTheEnvelopesDataAndAppliesTheRequestInterceptor() throws Exception {
        server.serve("x/v2/version/so", "{\"code\":0,\"data\":{\"id\":\"lib-7\",\"clear_local\":1,"
                + "\"list\":[{\"ver_code\":3,\"ver_name\":\"x86\",\"url\":\"http://cdn/so.zip\",\"size\":42}]}}");
        X86IjkInfoList libs = ResponseParser2.extractData(
                ServiceLocator.create(SoLibApi.class).getAppList("ijk", "5", "35", "robolectric", "1").execute());
        assertEquals("lib-7", libs.id);
        assertEquals(1, libs.clearLocal);
        assertEquals(3, libs.mX86IjkInfoList.get(0).verCode);
        assertEquals(42L, libs.mX86IjkInfoList.get(0).size);
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("GET /x/v2/version/so?name=ijk&seed=5&sdkint=35&model=robolectric&build=1"));
        // CommonParams, the method's @RequestInterceptor, adds the common parameters
        assertTrue(request, request.contains("src=" + AppInfo.getSource()));
    }

    @Test
    public void executeTurnsANonZeroCodeIntoAnApiError() throws Exception {
        server.serve("x/v2/version/so", "{\"code\":-404,\"message\":\"no library\"}");
        SoLibApi api = ServiceLocator.create(SoLibApi.class);
        BiliApiException error = assertThrows(BiliApiException.class,
                () -> ResponseParser2.extractData(api.getAppList("ijk", "5", "35", "robolectric", "1").execute()));
        assertEquals(-404, error.mCode);
    }

    @Test
    public void cancelledCallbackHearsNothing() throws Exception {
        server.serve("x/relation/modify", "{\"code\":0}");
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Object> finished = new AtomicReference<>();
        ServiceLocator.create(RelationApi.class).changeRelation("key", 42, 1, 80)
                .enqueue(new ApiCallback4<Void>() {
                    @Override
                    public boolean isCancel() {
                        return true;
                    }

                    @Override
                    public void onSuccess(Void data) {
                        result.set("success");
                    }

                    @Override
                    public void onFinish() {
                        finished.set("finished");
                    }
                });
        await(finished);
        assertNull(result.get());
    }

    @Test
    public void fileUploaderSendsTheFileAndReturnsTheAddressTheServerGives() throws Exception {
        // the address's key in the answer is a hidden string: it stands under the empty name
        server.serve("upload", "{\"code\":0,\"data\":{\"\":\"http://bfs/chat/a.png\"}}");
        java.io.File file = server.file("a.png");
        java.nio.file.Files.write(file.toPath(), "picture".getBytes("UTF-8"));
        assertEquals("http://bfs/chat/a.png", FileUploader.uploadFile(RuntimeEnvironment.getApplication(), file));
        assertEquals("POST /upload", server.requests().get(0));
        assertTrue(server.bodies().get(0), server.bodies().get(0).contains("picture"));
    }

    @Test
    public void fileUploaderTurnsANonZeroCodeIntoAnApiError() throws Exception {
        server.serve("upload", "{\"code\":-4,\"data\":{}}");
        java.io.File file = server.file("a.png");
        java.nio.file.Files.write(file.toPath(), "picture".getBytes("UTF-8"));
        assertThrows(com.bilibili.bilibililive.api.exceptions.LiveBiliApiException.class,
                () -> FileUploader.uploadFile(RuntimeEnvironment.getApplication(), file));
    }
}
