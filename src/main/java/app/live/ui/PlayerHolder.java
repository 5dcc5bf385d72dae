package app.live.ui;

import android.os.Bundle;
import android.view.View;

/**
 * Holds a player's views for its controller: once the views exist it builds the player's plugin chain (its
 * root is of type T) and the container of the player's pages. Subclasses name the plugins of their chain.
 */
public abstract class PlayerHolder<T extends LayerBuilder> {
    protected final View view;
    protected final FragmentHostListener host;
    protected final ViewFinder viewFinder;
    protected T components;
    protected PageHost container;

    public PlayerHolder(View view, FragmentHostListener host) {
        this.view = view;
        this.host = host;
        this.viewFinder = new ViewFinder(view);
    }

    /** Builds the plugin chain with the given builder and answers its root. */
    public abstract LayerBuilder createComponents(ComponentBuilder builder);

    /** The container of the player's pages; none unless a subclass makes one. */
    public PageHost createContainer() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        components = (T) createComponents(new ComponentBuilder());
        container = createContainer();
    }

    public T getComponents() {
        return components;
    }

    public void onStop() {
        if (components != null) {
            components.dispatchStop();
        }
    }

    public void onDetach() {
        if (components != null) {
            components.dispatchDestroy();
        }
    }

    public void onRelease() {
        if (components != null) {
            components.releasePlayer();
        }
    }

    /** Finds the player's views by id. */
    public static class ViewFinder {
        private final View root;

        ViewFinder(View root) {
            this.root = root;
        }

        public View findView(int id) {
            return root.findViewById(id);
        }

        public View findViewById(int id) {
            return findView(id);
        }
    }
}
