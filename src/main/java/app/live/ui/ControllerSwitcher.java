/*
 * Keeps one lazily created controller panel per slot type and attaches at most one of them to the
 * container at a time. The panel class for slots 0 and 2 depends on the host's type, while slot 1
 * always holds a FullControllerView. getPanelAt detaches the showing panel before attaching the
 * requested one. initial remembers the panel attached while nothing was showing, and isEmpty
 * compares against it.
 */
package app.live.ui;

import android.view.ViewGroup;

public class ControllerSwitcher implements ControlViewHolder {

    private ViewGroup container;
    private FragmentHostListener host;
    private MediaItem current;
    private MediaItem initial;
    private MediaItem normalController;
    private MediaItem secondaryController;
    private MediaItem fullController;

    public ControllerSwitcher(ViewGroup container, FragmentHostListener host) {
        this.container = container;
        this.host = host;
    }

    /**
     * The checks run in order, so a host implementing several of these interfaces gets the first
     * match. Hosts matching none get a ProgressBarWidget.
     */
    private BaseOverlayView createController() {
        if (host instanceof DefaultPlayerFactory) {
            return new ProgressBarWidget();
        }
        if (host instanceof ActivityRequestCallback) {
            return new TimeDisplayWidget();
        }
        if (host instanceof FullscreenLayer) {
            FullscreenLayer callback = (FullscreenLayer) host;
            return new MiniControllerView(callback.lockEnabled);
        }
        if (host instanceof EmbeddedLayer) {
            return new FullControllerView();
        }
        return new ProgressBarWidget();
    }

    public MediaItem getPanel() {
        return current;
    }

    /**
     * Slots 0 and 2 cache separate instances even though both come from createController, so each
     * keeps its own state. An unknown type leaves controller null: the current panel is still
     * detached, and null is returned.
     */
    public MediaItem getPanelAt(int type) {
        MediaItem controller = null;
        if (type == 0) {
            if (normalController == null) {
                normalController = createController();
            }
            controller = normalController;
            // current is also null after an unknown type detached the previous panel, so initial
            // can be reassigned then too.
            if (current == null) {
                initial = controller;
            }
        } else if (type == 2) {
            if (secondaryController == null) {
                secondaryController = createController();
            }
            controller = secondaryController;
            if (current == null) {
                initial = controller;
            }
        } else if (type == 1) {
            if (fullController == null) {
                fullController = new FullControllerView();
            }
            controller = fullController;
            if (current == null) {
                initial = controller;
            }
        }
        if (current != null && current.isAttached()) {
            current.detachFrom(container);
            current = null;
        }
        if (controller != null) {
            controller.attachTo(container);
            current = controller;
        }
        return current;
    }

    /**
     * True while the showing panel is the one recorded in initial, including when both are null.
     */
    public boolean isEmpty() {
        return initial == current;
    }
}
