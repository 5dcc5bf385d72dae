/*
 * A vertical, centred pair of text views built in code, with the rank on top and the name below.
 * bind fills both from a rank item and limits the name to one line in compact mode or two lines
 * otherwise.
 */
package app.live.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGuardRankItem;

/** One of the top three guards above the guard rank: the rank over the guard's name. */
public class GuardTopRankView extends LinearLayout {

    private final TextView rankText;
    private final TextView nameText;

    public GuardTopRankView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        rankText = new TextView(context);
        nameText = new TextView(context);
        addView(rankText);
        addView(nameText);
    }

    public void bind(BiliLiveGuardRankItem item, boolean compact) {
        rankText.setText(String.valueOf(item.mRank));
        nameText.setText(item.mUserName);
        nameText.setMaxLines(compact ? 1 : 2);
    }

    /**
     * Returns the name view itself, which callers may restyle after bind.
     */
    public TextView getNameText() {
        return nameText;
    }
}
