package app.live.ui;

import com.bilibili.opd.app.bizcommon.mediaplayer.PlayMode;

/** The play mode under the number the music service and its notification use: 0 list loop, 1 repeat one, 2 shuffle. */
final class PlayModeMapper {
    private PlayModeMapper() {
    }

    static int toInt(PlayMode mode) {
        switch (mode) {
            case SINGLE_LOOP:
                return 1;
            case SHUFFLE:
                return 2;
            default:
                return 0;
        }
    }
}
