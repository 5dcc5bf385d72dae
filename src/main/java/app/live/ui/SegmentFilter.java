/*
 * Control-panel segment filter that forwards each availability check to
 * MeteredPlayController.isSegmentAvailable; onPlayerAttached installs one per controller.
 */
package app.live.ui;

import com.bilibili.lib.media.resource.PlayIndex;

final class SegmentFilter implements ControlPanel2.SegmentFilterCallback {

        private final MeteredPlayController controller;

        SegmentFilter(MeteredPlayController controller) {
            this.controller = controller;
        }

        @Override
        public boolean isSegmentAvailable(PlayIndex playIndex, int position) {
            return controller.isSegmentAvailable(playIndex, position);
        }
    }
