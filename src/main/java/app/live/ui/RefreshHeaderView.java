package app.live.ui;

import android.content.Context;
import android.widget.TextView;

/** The pull-to-refresh header of the chat home: a plain line of text. */
public class RefreshHeaderView extends TextView {
    public RefreshHeaderView(Context context) {
        super(context);
    }
}
