package app.live.ui;

import android.view.View;

/**
 * The {@link BaseViewHolder} under the name some adapters give it.
 */
public class ViewHolderBase extends BaseViewHolder {
    public ViewHolderBase(View itemView, AdapterHost adapter) {
        super(itemView, adapter);
    }
}
