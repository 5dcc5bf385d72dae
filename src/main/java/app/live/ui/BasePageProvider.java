package app.live.ui;

/** Makes a home page's descriptor from the fragment arguments. */
public abstract class BasePageProvider {
    public abstract PageDescriptor<? extends PageListener> createPage(FragmentArgs args);

    public abstract Object createPageObject(FragmentArgs args);
}
