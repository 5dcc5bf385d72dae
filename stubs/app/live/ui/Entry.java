package app.live.ui;

import com.bilibili.lib.infoeyes.InfoEyesEvent;
import com.bilibili.lib.infoeyes.InfoEyesException;

/** Stand-in for the stats library's stored event entry (the stats SDK is not rebuilt). */
interface Entry {
    InfoEyesEvent fetchEvent(long now) throws InfoEyesException;

    void requeue();
}
