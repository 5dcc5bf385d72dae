/*
 * Shows a four-entry menu for one clip and hands each tap to a Listener after the menu closes
 * itself. What the favourite entry says and sends depends on the favorite flag given at
 * construction. The delete entry appears only when the uploader id equals the signed-in account's
 * mid.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** The clip page's "more" menu: copy the clip's number, report it, (un)favourite it, and delete it when it is the user's own. */
public class ClipMoreDialog extends Dialog implements View.OnClickListener {
    /**
     * The favType values that favoriteClip receives.
     */
    static final String FAVORITE_ADD = "add";
    static final String FAVORITE_DELETE = "del";

    private final int clipId;
    /**
     * Fixed at construction, so the menu does not follow a later favourite change; only a new
     * dialog shows the new state.
     */
    private final boolean favorite;
    private Listener listener;

    public ClipMoreDialog(Context context, int clipId, long uploaderId, boolean favorite) {
        super(context);
        this.clipId = clipId;
        this.favorite = favorite;
        setContentView(R.layout.clip_more_dialog);
        ((TextView) findViewById(R.id.clip_more_favorite)).setText(favorite ? R.string.clip_more_unfavorite : R.string.clip_more_favorite);
        boolean own = uploaderId == AccountManager.getInstance(context).getMid();
        findViewById(R.id.clip_more_delete).setVisibility(own ? View.VISIBLE : View.GONE);
        findViewById(R.id.clip_more_copy).setOnClickListener(this);
        findViewById(R.id.clip_more_report).setOnClickListener(this);
        findViewById(R.id.clip_more_favorite).setOnClickListener(this);
        findViewById(R.id.clip_more_delete).setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The menu closes before anything else, so with no listener set a tap only closes it.
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.clip_more_copy) {
            listener.showToast(clipId);
        } else if (id == R.id.clip_more_report) {
            listener.showReportDialog(clipId);
        } else if (id == R.id.clip_more_favorite) {
            // Sends the opposite of the current state: a clip that is already a favourite gets
            // "del", any other gets "add".
            listener.favoriteClip(clipId, favorite ? FAVORITE_DELETE : FAVORITE_ADD);
        } else if (id == R.id.clip_more_delete) {
            listener.confirmDelete(clipId);
        }
    }

    public interface Listener {
        /** Copies the clip's number. */
        void showToast(int clipId);

        /**
         * Each method receives the clip id given at construction.
         */
        void showReportDialog(int clipId);

        void favoriteClip(int clipId, String favType);

        void confirmDelete(int clipId);
    }
}
