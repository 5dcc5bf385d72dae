package app.live.ui;

/** What a download tells its caller. */
public class DownloadEvents {

    public interface DownloadCallback {
        void onStart();

        void onSuccess(String filePath);

        void onFailure(String url);
    }
}
