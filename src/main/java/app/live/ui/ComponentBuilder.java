package app.live.ui;

/**
 * Builds a player's plugin chain: the first plugin added is the root, each next one joins the root's chain, and
 * build answers the root, which stands for the whole chain.
 */
public class ComponentBuilder {
    private AbstractPlayerPlugin root;

    public ComponentBuilder add(AbstractPlayerPlugin plugin) {
        if (root == null) {
            root = plugin;
        } else {
            root.add(plugin);
        }
        return this;
    }

    public AbstractPlayerPlugin build() {
        return root;
    }
}
