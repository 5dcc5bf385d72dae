/*
 * Fragment that hosts a vertical live player by handing its lifecycle to a
 * VerticalPlayerPresenter. onCreate restores any saved player params, then builds the presenter
 * and gives it the params and the event listener. So setPlayerParams and setConfig must be called
 * before onCreate for the presenter to see them. The other lifecycle callbacks forward to the
 * presenter when one exists; onCreateView and onViewCreated call it directly. The params are saved
 * with the instance state and read back when the fragment is recreated.
 */
package app.live.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class VerticalLiveFragment extends BaseFragment3 implements NamedPage {
    /**
     * Fixed page name returned by _getName.
     */
    private static final String fragmentName;
    private static final String boolKey;
    private static final String paramsKey;

    private VerticalPlayerPresenter presenter;
    private PlayerParams playerParams;
    private PlayerEventListener2 playerConfig;

    static {
        fragmentName = "com.bilibili.bililive.liveplayer.liveroom.vertical.LiveVRoomPlayerFragment";
        boolKey = StringDecoder.decode(new byte[]{});
        paramsKey = StringDecoder.decode(new byte[]{});
    }

    /**
     * Writes a true marker and the current params under decoded keys. restoreState reads the
     * params back only when that marker is present and true.
     */
    private void saveState(Bundle bundle) {
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), true);
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), playerParams);
    }

    /**
     * With no bundle, or no marker, playerParams keeps whatever setPlayerParams stored earlier.
     * Otherwise the saved parcelable is cast to PlayerParams.
     */
    private boolean restoreState(Bundle bundle) {
        if (bundle != null) {
            boolean readKey = bundle.getBoolean(StringDecoder.decode(new byte[]{}), false);
            if (readKey) {
                Parcelable params = bundle.getParcelable(StringDecoder.decode(new byte[]{}));
                playerParams = (PlayerParams) params;
            }
        }
        return false;
    }

    public String _getName() {
        try {
            return fragmentName;
        } catch (Exception ex) {
            return null;
        }
    }

    public void setConfig(PlayerEventListener2 config) {
        playerConfig = config;
    }

    /**
     * Stores the params only when a different reference is given, and reports whether it did. The
     * presenter receives them only in onCreate.
     */
    public boolean setPlayerParams(PlayerParams params) {
        PlayerParams current = playerParams;
        boolean isDifferent = current != params;
        if (isDifferent) {
            playerParams = params;
        }
        return isDifferent;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.onActivityCreated(savedInstanceState);
        }
    }

    /**
     * Forwards to the presenter before the base class. The other callbacks call super first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (presenter != null) {
            presenter.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        // A new presenter is built on each creation, wrapping the host activity as its context
        // source. It is then seeded with the restored or previously set params and listener.
        VerticalPlayerPresenter presenter = new VerticalPlayerPresenter(true, new ActivityContextProvider(getActivity()));
        this.presenter = presenter;
        presenter.setPlayerParams(playerParams);
        presenter.setPlayerEventListener(playerConfig);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No null check is needed because onCreate runs before onCreateView in the fragment
        // lifecycle and sets the presenter.
        return presenter.onCreateView(inflater, container, savedInstanceState);
    }

    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * The presenter saves its state first; the params are written afterwards so the next onCreate
     * can restore them.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
        saveState(outState);
    }

    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated(view, savedInstanceState);
    }
}
