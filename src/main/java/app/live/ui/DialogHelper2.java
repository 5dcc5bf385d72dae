package app.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/** The pages of a tabbed screen, under the name some screens use: the same adapter as TabPagerAdapter2. */
public class DialogHelper2 extends TabPagerAdapter2 {
    public interface TabItem extends TabPagerAdapter2.TabItem {
    }

    public interface TabListener extends TabPagerAdapter2.TabFragment {
    }

    public DialogHelper2(Context context, FragmentManager fm) {
        super(context, fm);
    }
}
