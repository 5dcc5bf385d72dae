/*
 * Checks the file uploader against a local server rule. Each test sets the JSON answer the rule
 * gives for the upload path, writes a small file through the rule and calls
 * FileUploader.uploadFile. The first test checks the returned address and the recorded request,
 * and the second checks that a non-zero code raises the API exception.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file uploader, fed by the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreInfraNetworkTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void fileUploaderSendsTheFileAndReturnsTheAddressTheServerGives() throws Exception {
        // the address's key in the answer is a hidden string: it stands under the empty name
        server.serve("upload", "{\"code\":0,\"data\":{\"\":\"http://bfs/chat/a.png\"}}");
        java.io.File file = server.file("a.png");
        java.nio.file.Files.write(file.toPath(), "picture".getBytes("UTF-8"));
        // The expected address is the one inside the served answer's data object, so a match shows
        // that the returned value was read from that body.
        assertEquals("http://bfs/chat/a.png", FileUploader.uploadFile(RuntimeEnvironment.getApplication(), file));
        // The rule records each request as method plus path, and index 0 is the only request made,
        // so the upload must be one POST to the upload path.
        assertEquals("POST /upload", server.requests().get(0));
        // The file's bytes must appear in the recorded body; the body itself is the failure
        // message, so a mismatch shows what was actually sent.
        assertTrue(server.bodies().get(0), server.bodies().get(0).contains("picture"));
    }

    @Test
    public void fileUploaderTurnsANonZeroCodeIntoAnApiError() throws Exception {
        // The code is -4 and data is an empty object, so the test needs any non-zero code to end
        // in the exception rather than in a returned value.
        server.serve("upload", "{\"code\":-4,\"data\":{}}");
        java.io.File file = server.file("a.png");
        java.nio.file.Files.write(file.toPath(), "picture".getBytes("UTF-8"));
        assertThrows(com.bilibili.bilibililive.api.exceptions.LiveBiliApiException.class,
                () -> FileUploader.uploadFile(RuntimeEnvironment.getApplication(), file));
    }
}
