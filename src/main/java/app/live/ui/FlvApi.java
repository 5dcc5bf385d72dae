package app.live.ui;

/** The play url API's answer for a live room, read as a video's is. */
public class FlvApi extends DashApi {
}
