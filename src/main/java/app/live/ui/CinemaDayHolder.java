package app.live.ui;

import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiModule;

/** An item of the cinema's daily fall: its cover, title and badge; a tap opens its link. */
public class CinemaDayHolder extends ModuleItemHolder {

    public CinemaDayHolder(ViewGroup parent, AdapterHost adapter) {
        super(parent, adapter);
    }

    public void bind(String arg, int position, BangumiModule.Item item) {
        bindItem(arg, position, item);
    }

    public void bindDay(String arg, int position, BangumiModule.Item item) {
        bindItem(arg, position, item);
    }
}
