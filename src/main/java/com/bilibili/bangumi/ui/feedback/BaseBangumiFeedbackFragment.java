package com.bilibili.bangumi.ui.feedback;

import android.os.Bundle;

import com.bilibili.bangumi.api.review.ReviewMediaBase;

import app.live.ui.BaseFragment3;

/**
 * The base of the series feedback pages: the user picks a kind of problem, writes what is wrong and sends it.
 */
public abstract class BaseBangumiFeedbackFragment extends BaseFragment3 {

    /** Told of the images the user picked for the feedback. */
    public interface ImageCallback {
    }

    public static Bundle buildArguments(ReviewMediaBase media) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", media);
        return bundle;
    }
}
