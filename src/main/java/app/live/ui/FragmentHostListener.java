package app.live.ui;

import android.content.Context;

/**
 * What hosts a player (an activity, a page) as the player sees it: the host's context and the actions the player
 * hands up to it (an action's number and its value, a page to open, the player's new size).
 */
public interface FragmentHostListener {
    Context getContext();

    default void dispatchAction(int action, int value) {
    }

    default void onOpenPage(int openType, int id) {
    }

    default void onSizeChanged(int width, int height) {
    }

    /** The player took back the playback state it had kept (position, orientation) from the host's arguments. */
    default void onStateRestored() {
    }

    /** The parts the host makes for resolving its player's media (the plain ones each host of the program makes). */
    default ResolverHelper createResolverHelper() {
        return new MediaProviderFactory();
    }

    default CoreFactory createCoreFactory() {
        return new DefaultCoreFactory();
    }

    default ScalerFactory createScalerFactory() {
        return new DefaultPlayerFactory();
    }

    default ResolverFactoryApi createResolverFactory() {
        return new ResolverFactory();
    }
}
