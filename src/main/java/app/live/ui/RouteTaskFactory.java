package app.live.ui;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** The danmaku file kept with a downloaded copy of a video page, under the app's files: offline/<avid>/<page>/danmaku. */
public class RouteTaskFactory {
    /** The kept danmaku of this page, or null when no copy of it is kept. */
    public static StreamSource createRouteTask(Context context, int avid, int page, long episodeId, String seasonId, String from, String link) {
        final File file = new File(context.getFilesDir(), "offline/" + avid + "/" + page + "/danmaku");
        if (!file.isFile()) {
            return null;
        }
        return new StreamSource() {
            @Override
            public FileInputStream openStream() throws FileNotFoundException {
                return new FileInputStream(file);
            }
        };
    }
}
