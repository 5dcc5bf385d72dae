/*
 * Maps bangumi module data onto a sectioned list and routes taps on it. bindModules turns each
 * BangumiModule's style into a row count and view type code for a SectionBuilder, createViewHolder
 * turns those codes (2233 to 2238) back into holders, and bindViewHolder dispatches binding by
 * holder class. Clicks read the BangumiModule or Item stored in a view's tags. openModuleHead
 * sends the module head link through handleUri, which handles links matching a decoded scheme and
 * host by their first path segment and hands every other link to Router.openUri. onClick opens an
 * item link with a page-dependent offset.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiModule;

import java.util.List;

public class BangumiModuleUtils {

    public static final String schemeName = StringDecoder.decode(new byte[]{});
    public static final String hostName = StringDecoder.decode(new byte[]{});

    /**
     * The codes here must match the ones bindModules passes to SectionBuilder.add, with 2233 as
     * the section header; any other code yields null. Card holders are always created with the
     * true flag.
     */
    public static BaseViewHolder createViewHolder(AdapterHost adapterHost, ViewGroup parent, int viewType) {
        if (viewType == 2233) {
            return new HeaderViewHolder(parent, adapterHost);
        }
        if (viewType == 2234) {
            return new BangumiCardViewHolder(parent, adapterHost, true);
        }
        if (viewType == 2235) {
            return new GridViewHolder(parent, adapterHost);
        }
        if (viewType == 2236) {
            return new ListViewHolder(parent, adapterHost);
        }
        if (viewType == 2237) {
            return new TimelineViewHolder(parent, adapterHost);
        }
        if (viewType == 2238) {
            return new FallViewHolder(parent, adapterHost);
        }
        return null;
    }

    /**
     * A null or empty url does nothing. A link whose scheme or host differs from the decoded
     * constants goes to Router.openUri. Other links are dispatched on their first path segment,
     * and a matching link with no segments, too few segments or an unrecognized first segment does
     * nothing.
     */
    public static void handleUri(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) return;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getHost();

        // equalsIgnoreCase is called on the constant side, so a null scheme or host from Uri
        // compares false and the link goes to Router.openUri instead of throwing.
        if (!StringDecoder.decode(new byte[]{}).equalsIgnoreCase(scheme)
                || !StringDecoder.decode(new byte[]{}).equalsIgnoreCase(uri.getHost())) {
            Router.openUri(context, url);
            return;
        }

        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) return;

        String segment = segments.get(0);
        int segmentCount = segments.size();
        // A link ending in rank/3 calls openRankPage(context, 1, "3"); a bare rank link with no
        // second segment is ignored.
        if ("rank".equals(segment)) {
            if (segmentCount > 1) {
                Router.openRankPage(context, 1, segments.get(1));
            }
            return;
        }
        if (StringDecoder.decode(new byte[]{}).equals(segment)) {
            Router.openCalendarPage(context);
            return;
        }
        // The caller's title and the second segment are passed on to the detail page; without a
        // second segment nothing opens.
        if ("fall".equals(segment)) {
            if (segmentCount > 1) {
                Router.openDetailWithStrings(context, title, segments.get(1));
            }
            return;
        }

        // Two segments parse only the second as an id; three or more parse the second and third
        // and ignore the rest. For example, ids 12 and 34 become openPageWithTwoIds(context, 12,
        // 34). A non-numeric id throws NumberFormatException, which is reported and not
        // propagated.
        if (StringDecoder.decode(new byte[]{}).equals(segment)) {
            if (segmentCount <= 2) {
                if (segmentCount <= 1) {
                    return;
                }
                try {
                    Router.openPageByIdSimple(context, Integer.parseInt(segments.get(1)));
                    return;
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    return;
                }
            }
            try {
                String id = segments.get(1);
                String subId = segments.get(2);
                Router.openPageWithTwoIds(context, Integer.parseInt(id), Integer.parseInt(subId));
            } catch (Exception e2) {
                ErrorReporter.report(e2);
            }
        }
    }

    /**
     * Only a BangumiModule tag is acted on. The show report is sent before head is checked, so a
     * module without a head is still reported but opens nothing. The module title travels with the
     * link for the fall route.
     */
    public static void openModuleHead(View v) {
        if (v.getTag() instanceof BangumiModule) {
            BangumiModule module = (BangumiModule) v.getTag();
            BangumiReporter.reportModuleShow(module);

            Context context = v.getContext();

            if (module.head == null) {
                return;
            }

            handleUri(context, module.head.link, module.title);
        }
    }

    /**
     * A null item hides the badge with INVISIBLE, which keeps its layout space. isNew wins over
     * any badge text and uses the same background as the default badge type. Otherwise non-empty
     * text is shown, and badgeType 1, 2 or any other value picks the background.
     */
    public static void bindBadge(TextView badge, BangumiModule.Item item) {
        if (item == null) {
            badge.setVisibility(View.INVISIBLE);
        } else {
            if (item.isNew) {
                badge.setVisibility(View.VISIBLE);
                badge.setText("NEW");
                badge.setBackgroundResource(2131230954);
                return;
            }

            if (TextUtils.isEmpty(item.badge)) {
                badge.setVisibility(View.INVISIBLE);
            } else {
                badge.setVisibility(View.VISIBLE);
                badge.setText(item.badge);
                if (item.badgeType == 1) {
                    badge.setBackgroundResource(2131230947);
                } else if (item.badgeType == 2) {
                    badge.setBackgroundResource(2131230963);
                } else {
                    badge.setBackgroundResource(2131230954);
                }
            }
        }
    }

    /**
     * Null modules, modules without items and styles matching none of the five branches add no
     * section. Each add call gets the row count, the item view type, and header type 2233, or -1
     * for no header when the count is zero.
     */
    public static void bindModules(SectionBuilder builder, List<BangumiModule> modules) {
        if (modules.isEmpty()) {
            return;
        }
        for (BangumiModule module : modules) {
            if (module == null || module.items == null || module.items.isEmpty()) {
                continue;
            }

            int count = module.items.size();
            if ("card".equals(module.style)) {
                /** 卡片 */
                count = count < 2 ? 0 : count - count % 2;
                // Card rows come in pairs: counts below 2 become 0 and larger ones round down to
                // even. For example, 5 items give 4 rows, and 1 item gives none, which also drops
                // the header.
                builder.add(count, 2234, count > 0 ? 2233 : -1);
            } else if (StringDecoder.decode(new byte[]{}).equals(module.style)) {
                // Grid rows come in threes the same way, so 7 items give 6 rows and 2 items give
                // 0.
                count = count < 3 ? 0 : count - count % 3;
                builder.add(count, 2235, count > 0 ? 2233 : -1);
            } else if ("list".equals(module.style)) {
                // The remaining styles keep the full item count, so their header appears whenever
                // the module has items.
                builder.add(count, 2236, count > 0 ? 2233 : -1);
            } else if (StringDecoder.decode(new byte[]{}).equals(module.style)) {
                builder.add(count, 2237, count > 0 ? 2233 : -1);
            } else if ("fall".equals(module.style)) {
                builder.add(count, 2238, count > 0 ? 2233 : -1);
            }
        }
    }

    /**
     * Defaults enableBigImage to true.
     */
    public static void bindViewHolder(BaseViewHolder holder, String arg, int position, BangumiModule module) {
        bindViewHolder(holder, arg, position, module, true);
    }

    /**
     * enableBigImage reaches only the header holder, which also gets no position. Any exception
     * from a bind is reported and swallowed, so a bad module leaves its row unbound instead of
     * crashing the list.
     */
    public static void bindViewHolder(BaseViewHolder holder, String arg, int position, BangumiModule module, boolean enableBigImage) {
        try {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bind(arg, module, enableBigImage);
            }
            if (holder instanceof BangumiCardViewHolder) {
                ((BangumiCardViewHolder) holder).bind(arg, position, module);
            }
            if (holder instanceof GridViewHolder) {
                ((GridViewHolder) holder).bind(arg, position, module);
            }
            if (holder instanceof ListViewHolder) {
                ((ListViewHolder) holder).bind(arg, position, module);
            }
            if (holder instanceof TimelineViewHolder) {
                ((TimelineViewHolder) holder).bind(arg, position, module);
            }
            if (holder instanceof FallViewHolder) {
                ((FallViewHolder) holder).bind(arg, position, module);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Both the item and an Integer position must be in the view's tags; a view missing either is
     * ignored. The offset is 74 when the item's pageName equals a decoded constant and 53
     * otherwise. The item show report is sent after the Router call.
     */
    public static void onClick(View v, String arg) {
        if (v.getTag(R.id.holder_id_item) instanceof BangumiModule.Item &&
                v.getTag(R.id.holder_id_position) instanceof Integer) {
            int position = (Integer) v.getTag(R.id.holder_id_position);
            BangumiModule.Item item = (BangumiModule.Item) v.getTag(R.id.holder_id_item);

            Context context = v.getContext();
            int offset = StringDecoder.decode(new byte[]{}).equals(item.pageName) ? 74 : 53;
            Router.openUriWithOffset(context, item.link, offset);

            BangumiReporter.reportItemShow(item, position);
        }
    }
}
