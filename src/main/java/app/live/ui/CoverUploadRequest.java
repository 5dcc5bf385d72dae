package app.live.ui;

public class CoverUploadRequest {
}
