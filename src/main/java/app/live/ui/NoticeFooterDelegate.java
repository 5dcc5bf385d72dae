package app.live.ui;

import android.content.Context;

/** The notice at the end of a feed: its text, as the row closing a user's feed shows it. */
public class NoticeFooterDelegate extends EndOfListHolder {

    public NoticeFooterDelegate(Context context) {
        super(context);
    }
}
