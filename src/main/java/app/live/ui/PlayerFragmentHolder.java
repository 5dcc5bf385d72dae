/*
 * Keeps one player fragment inside a host container through a fragment manager. attach stores the
 * container and manager after clearing any earlier fragment. showFragment either reuses the
 * current ClipPlayerFragment with new params and listeners, or builds a fresh one, and places it
 * in the container. release removes the fragment while the manager is alive and drops all three
 * references.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import tv.danmaku.android.log.BLog;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlayerFragmentHolder {

    private FragmentManager fragmentManager;
    private ViewGroup container;
    private Fragment fragment;

    private boolean hasContainer() {
        return container != null;
    }

    /**
     * A destroyed manager cannot run transactions, so every removal checks this before committing.
     */
    private boolean isManagerAlive() {
        return fragmentManager != null && !fragmentManager.isDestroyed();
    }

    /**
     * Unlike release, this keeps container and manager, so a later showFragment can place a new
     * fragment; showFragment cancels it through MainHandler.
     */
    private Runnable removeTask = new Runnable() {
        @Override
        public void run() {
            if (fragment instanceof ClipPlayerFragment && isManagerAlive()) {
                // commitAllowingStateLoss lets the removal go through even after the host has
                // saved its state.
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                fragment = null;
            }
        }
    };

    /**
     * Returns early when no fragment is held, so container and manager are then kept.
     */
    public void release() {
        if (fragment == null)
            return;
        if (isManagerAlive())
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        fragment = null;
        container = null;
        fragmentManager = null;
    }

    public void attach(@NonNull ViewGroup container, @NonNull FragmentManager fragmentManager) {
        // Clears the old fragment first so it does not stay behind in an earlier container.
        release();
        this.container = container;
        this.fragmentManager = fragmentManager;
    }

    public void showFragment(PlayerParams params, FragmentHostListener listener, PlayerEventListener2 eventListener) {
        if (!isManagerAlive() && !hasContainer())
            return;

        // cancel a pending removal of the current fragment
        MainHandler.removeCallbacks(0, removeTask);
        // On reuse, replace puts the same instance back into the container with its updated params
        // and listeners.
        if (fragment instanceof ClipPlayerFragment) {
            ((ClipPlayerFragment) fragment).setParams(params);
            ((ClipPlayerFragment) fragment).setPlayerFactory(listener);
            ((ClipPlayerFragment) fragment).setEventListener(eventListener);
            fragmentManager.beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
            return;
        }
        release();

        // Failures while creating or committing are caught and only logged at debug level.
        try {
            fragment = ClipPlayerFragment.newInstance();
            ((ClipPlayerFragment) fragment).setParams(params);
            ((ClipPlayerFragment) fragment).setPlayerFactory(listener);
            ((ClipPlayerFragment) fragment).setEventListener(eventListener);
            fragmentManager.beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            BLog.d(EncodedString.decode(new byte[]{}));
        }
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Does nothing unless a ClipPlayerFragment is held; resumePlayback works the same way.
     */
    public void pausePlayback() {
        if (fragment instanceof ClipPlayerFragment)
            ((ClipPlayerFragment) fragment).stopPlayback();
    }

    public void resumePlayback() {
        if (fragment instanceof ClipPlayerFragment)
            ((ClipPlayerFragment) fragment).resumeIfReady();
    }

    public boolean isFragmentPlaying() {
       // The instanceof check already excludes null, so the result is true only for a
       // ClipPlayerFragment that reports playing.
       return fragment != null && fragment instanceof ClipPlayerFragment && ((ClipPlayerFragment) fragment).isPlaying();
    }

}
