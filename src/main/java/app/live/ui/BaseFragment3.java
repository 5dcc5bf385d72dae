package app.live.ui;

import android.support.v4.app.Fragment;

/**
 * The plain base fragment of the program's pages.
 */
public class BaseFragment3 extends Fragment {
}
