package com.bilibili.music.app.ui.detail;

import android.support.v4.app.Fragment;

/** The song detail page: the code only asks whether a host shows it (by its name). */
public class SongDetailFragment extends Fragment {
}
