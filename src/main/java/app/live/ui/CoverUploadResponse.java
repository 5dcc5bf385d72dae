package app.live.ui;

/** The server's answer to a clip cover upload. */
public class CoverUploadResponse {
}
