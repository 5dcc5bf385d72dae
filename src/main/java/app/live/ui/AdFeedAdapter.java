/*
 * Builds feed ad view holders for four view types, each a container holder given a content holder
 * and a footer holder inflated from layouts picked by compact mode. The adapter can also be
 * created from fragment arguments, which set compact mode and the expiry time handed to every
 * holder it builds. Ad events from any holder it built are forwarded to whatever listener
 * setListener last stored.
 */
package app.live.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class AdFeedAdapter extends BaseAdapter implements BundleCallback {
    private boolean compactMode;
    /**
     * Expiry handed to each holder: 120000 ms, i.e. two minutes, unless fromBundle reads another
     * value from the bundle.
     */
    private long expireMillis = 120000L;
    /**
     * Read each time an event arrives rather than when a holder is built, so a listener set or
     * replaced later still receives events from holders already created.
     */
    private BaseAdapter.Listener listener;

    public AdFeedAdapter() {
    }

    public AdFeedAdapter(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void dispatchEvent(Object... args) {
    }


    @Override
    public Object fromBundle(FragmentArgs args) {
        // Without extras no adapter is made and null is returned; if the bundle lacks the expiry
        // key, the 120000 ms default is kept.
        Bundle bundle = args.extras;
        if (bundle != null) {
            AdFeedAdapter adapter = new AdFeedAdapter(bundle.getBoolean(StringDecoder.decode(new byte[]{})));
            adapter.expireMillis = bundle.getLong(StringDecoder.decode(new byte[]{}), 120000L);
            return adapter;
        } else {
            return null;
        }
    }

    public ItemAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        AdFeedHolder holder;
        // Each layout id comes in a compact and a regular variant chosen by compactMode; the same
        // container layout serves all four types.
        int containerLayout = this.compactMode ? 2131428288 : 2131428289;
        // Types 1 and 3 pair AdTypeOneHolder with an AdFooterHolder footer and differ only in
        // content; types 2 and 4 pair AdTypeTwoHolder with a DynamicCardHolder footer and take
        // AdDetailHolder or AdCardHolder as content.
        switch(viewType) {
            case 1:
                holder = new AdTypeOneHolder(LayoutInflater.from(parent.getContext()).inflate(containerLayout, parent, false));
                int extraLayout = this.compactMode ? 2131428776 : 2131428777;
                AdExtraHolder extraHolder = new AdExtraHolder(LayoutInflater.from(parent.getContext()).inflate(extraLayout, parent, false));
                int footerLayout = this.compactMode ? 2131428261 : 2131428262;
                AdFooterHolder footerHolder = new AdFooterHolder(LayoutInflater.from(parent.getContext()).inflate(footerLayout, parent, false));
                holder.setFooterHolder(footerHolder);
                holder.setContentHolder(extraHolder);
                break;
            case 2:
                holder = new AdTypeTwoHolder(LayoutInflater.from(parent.getContext()).inflate(containerLayout, parent, false));
                int detailLayout = this.compactMode ? 2131428778 : 2131428781;
                AdDetailHolder detailHolder = new AdDetailHolder(LayoutInflater.from(parent.getContext()).inflate(detailLayout, parent, false));
                int dynamicLayout = this.compactMode ? 2131428263 : 2131428264;
                AdBaseHolder dynamicHolder = new DynamicCardHolder(LayoutInflater.from(parent.getContext()).inflate(dynamicLayout, parent, false));
                // Only the dynamic footers receive the parent's left and right padding.
                dynamicHolder.setHorizontalPadding(parent.getPaddingLeft(), parent.getPaddingRight());
                holder.setFooterHolder(dynamicHolder);
                holder.setContentHolder(detailHolder);
                break;
            case 3:
                holder = new AdTypeOneHolder(LayoutInflater.from(parent.getContext()).inflate(containerLayout, parent, false));
                int detailLayoutB = this.compactMode ? 2131428779 : 2131428780;
                AdDetailHolderB detailHolderB = new AdDetailHolderB(LayoutInflater.from(parent.getContext()).inflate(detailLayoutB, parent, false));
                int footerLayoutB = this.compactMode ? 2131428261 : 2131428262;
                AdFooterHolder footerHolderB = new AdFooterHolder(LayoutInflater.from(parent.getContext()).inflate(footerLayoutB, parent, false));
                holder.setFooterHolder(footerHolderB);
                holder.setContentHolder(detailHolderB);
                break;
            case 4:
                holder = new AdTypeTwoHolder(LayoutInflater.from(parent.getContext()).inflate(containerLayout, parent, false));
                int cardLayout = this.compactMode ? 2131428774 : 2131428775;
                AdCardHolder cardHolder = new AdCardHolder(LayoutInflater.from(parent.getContext()).inflate(cardLayout, parent, false));
                int cardDynamicLayout = this.compactMode ? 2131428263 : 2131428264;
                AdBaseHolder cardDynamicHolder = new DynamicCardHolder(LayoutInflater.from(parent.getContext()).inflate(cardDynamicLayout, parent, false));
                cardDynamicHolder.setHorizontalPadding(parent.getPaddingLeft(), parent.getPaddingRight());
                holder.setFooterHolder(cardDynamicHolder);
                holder.setContentHolder(cardHolder);
                break;
            // Any other view type yields no holder, and null is returned before any listener is
            // set up.
            default:
                holder = null;
        }

        if (holder == null) {
            return null;
        } else {
            // Every holder returned carries the adapter's compact flag and expiry.
            holder.setCompactMode(this.compactMode);
            holder.setExpireMillis(this.expireMillis);
            holder.setAdEventListener(new AdEventListener() {
                @Override
                public void onRelease() {
                }

                @Override
                public void onAdEvent(String event, Object... args) {
                    // Events are dropped while no listener is set.
                    if (AdFeedAdapter.this.listener != null) {
                        AdFeedAdapter.this.listener.onEvent(event, args);
                    }

                }
            });
            return holder;
        }
    }


    public Object getItem(int position) {
        return null;
    }

    public int getItemCount() {
        return 0;
    }

    public int getItemType(int position) {
        return -1;
    }

    public void setListener(BaseAdapter.Listener listener) {
        this.listener = listener;
    }
}
