/*
 * Control-panel URL callback that forwards each lookup to MeteredPlayController.resolveSegmentUrl,
 * where an empty result means no usable URL.
 */
package app.live.ui;

final class SegmentUrlProvider implements ControlPanel2.SegmentUrlCallback {

        private final MeteredPlayController controller;

        SegmentUrlProvider(MeteredPlayController controller) {
            this.controller = controller;
        }

        @Override
        public String resolveSegmentUrl(int brick, int segIndex) {
            return controller.resolveSegmentUrl(brick, segIndex);
        }
    }
