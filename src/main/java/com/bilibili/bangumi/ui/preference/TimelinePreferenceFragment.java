package com.bilibili.bangumi.ui.preference;

import android.support.v4.app.Fragment;

/**
 * The settings page of the release timeline, opened by name in the generic host.
 */
public class TimelinePreferenceFragment extends Fragment {
}
