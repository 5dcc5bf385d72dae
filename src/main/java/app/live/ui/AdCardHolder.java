/*
 * Binds one ad card (title, description, an ad tag, an optional action button and three cover
 * images) from the card inside an AdShowInfoItem, and routes taps on those views to links. The
 * constructor registers the holder as click and long-click listener, bind fills the views from
 * item.extra.card, and onClick later reads the card again from the inherited adItem. Every link
 * goes through openUrl into the inherited handleJump, and only the button path uses its boolean
 * result.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.ad.adview.feed.model.AdShowInfoItem;
import com.bilibili.ad.adview.feed.model.ButtonBean;
import com.bilibili.ad.adview.feed.model.Card;
import com.bilibili.ad.adview.feed.model.ImageBean;
import com.bilibili.magicasakura.widgets.TintTextView;

import java.util.List;

class AdCardHolder extends AdBaseCardHolder {
    private TextView descView;
    private TextView titleView;
    private ImageView leftCover;
    private ImageView middleCover;
    private ImageView rightCover;
    private TextView buttonView;
    private TextView adTagView;
    private View moreView;
    /**
     * Points at the bound card's own covers list rather than a copy, so the padding done in bind
     * changes the card's list as well.
     */
    List<ImageBean> covers = null;

    AdCardHolder(View view) {
        super(view);
        this.titleView = (TextView)view.findViewById(2131300240);
        this.leftCover = (ImageView)view.findViewById(R.id.left_cover);
        this.middleCover = (ImageView)view.findViewById(R.id.middle_cover);
        this.rightCover = (ImageView)view.findViewById(R.id.right_cover);
        this.adTagView = (TextView)view.findViewById(R.id.ad_tag_view);
        this.descView = (TintTextView)view.findViewById(R.id.desc_view);
        this.buttonView = (TintTextView)view.findViewById(R.id.button_view);
        this.moreView = view.findViewById(R.id.more_view);
        // The more view gets a click listener only; long presses are taken on the button and the
        // three covers, and all of them open the same anchored menu.
        this.moreView.setOnClickListener(this);
        this.buttonView.setOnClickListener(this);
        this.leftCover.setOnClickListener(this);
        this.middleCover.setOnClickListener(this);
        this.rightCover.setOnClickListener(this);
        this.buttonView.setOnLongClickListener(this);
        this.leftCover.setOnLongClickListener(this);
        this.middleCover.setOnLongClickListener(this);
        this.rightCover.setOnLongClickListener(this);
    }

    // Opens the cover's own link if it has one, otherwise the card's link
    private void handleCoverClick(Context context, Card card, int index) {
        // A cover link goes with the cover's own reportUrls, but the card-link fallback always
        // goes with the item's clickUrls. An index past the list end or a null entry also falls
        // back, so with no covers every cover tap opens card.jumpUrl.
        List coverList = card.covers;
        if (coverList != null && coverList.size() > index && coverList.get(index) != null) {
            ImageBean bean = (ImageBean)coverList.get(index);
            if (!TextUtils.isEmpty(bean.jumpUrl)) {
                this.openUrl(context, bean.jumpUrl, "", bean.reportUrls, false);
                return;
            }
            this.openUrl(context, card.jumpUrl, "", this.adItem.extra.clickUrls, false);
            return;
        }
        this.openUrl(context, card.jumpUrl, "", this.adItem.extra.clickUrls, false);
    }

    /**
     * Passes straight to handleJump; in this class source is always an empty string, and
     * fromButton is true only for the button's own link.
     */
    private boolean openUrl(Context context, String url, String source, List<String> reportUrls, boolean fromButton) {
        return this.handleJump(context, url, source, reportUrls, fromButton);
    }

    @Override
    void attachContext(Context context) {
    }

    @Override
    void bind(AdShowInfoItem item, int position) {
        // When the item, its extra or its card is missing, nothing is touched and the views keep
        // what a previous bind set.
        if (item != null && item.extra != null && item.extra.card != null) {
            Card card = item.extra.card;
            this.titleView.setText(TextUtils.isEmpty(card.title) ? "" : card.title);
            this.descView.setText(TextUtils.isEmpty(card.desc) ? "" : card.desc);
            // The tag shows only when both flags are set; either one alone hides it.
            if (item.isAdLoc && item.isAd) {
                this.adTagView.setVisibility(View.VISIBLE);
            } else {
                this.adTagView.setVisibility(View.GONE);
            }

            if (this.hasButton(card.button)) {
                this.buttonView.setVisibility(View.VISIBLE);
                this.buttonView.setText(TextUtils.isEmpty(card.button.text) ? "" : card.button.text);
            } else {
                this.buttonView.setVisibility(View.GONE);
            }

            this.covers = card.covers;
            if (this.covers != null && this.covers.size() != 0) {
                // Pad the cover list to three entries by repeating existing covers
                if (this.covers.size() == 1) {
                    // For [A] the list becomes [A, A, A] and for [A, B] it becomes [A, B, B];
                    // because the list is the card's own, a later bind of the same card finds
                    // three entries and adds nothing.
                    this.covers.add(1, this.covers.get(0));
                    this.covers.add(2, this.covers.get(0));
                } else if (this.covers.size() == 2) {
                    this.covers.add(2, this.covers.get(1));
                }

                // A slot is loaded only if present and non-null, so a null entry leaves that image
                // view unchanged, and entries past the third are never shown.
                if (this.covers.size() > 0 && this.covers.get(0) != null) {
                    this.loadImage(position, this.covers.get(0).url, this.leftCover);
                }

                if (this.covers.size() > 1 && this.covers.get(1) != null) {
                    this.loadImage(position, this.covers.get(1).url, this.middleCover);
                }

                if (this.covers.size() > 2 && this.covers.get(2) != null) {
                    this.loadImage(position, this.covers.get(2).url, this.rightCover);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Card card = null;
        // The card stays null if any link in the chain is missing, which disables every branch
        // except the more view.
        if (this.adItem != null && this.adItem.extra != null && this.adItem.extra.card != null) {
            card = this.adItem.extra.card;
        }

        if (view.getId() == R.id.more_view) {
            AdActionHelper.showMenu(context, view, this.getFeedbackReasons());
        } else {
            if (view.getId() == R.id.button_view && card != null) {
                ButtonBean button = card.button;
                if (button != null) {
                    String source = "";
                    // Without a button link the tap opens the card link with the item's click
                    // URLs; with one, the button link is tried first, and only when handleJump
                    // returns false does it fall back to the card link.
                    if (TextUtils.isEmpty(button.jumpUrl)) {
                        this.openUrl(context, card.jumpUrl, source, this.adItem.extra.clickUrls, false);
                    } else {
                        boolean opened = this.openUrl(context, button.jumpUrl, source, button.reportUrls, true);
                        if (!opened) {
                            this.openUrl(context, card.jumpUrl, source, this.adItem.extra.clickUrls, false);
                        } else {
                            // Reported only when the button's own link opened, never after the
                            // fallback.
                            ActionUtils.reportEvent(StringDecoder.decode(new byte[]{}), this.adItem);
                        }
                    }
                }
            } else if (view.getId() == R.id.left_cover && card != null) {
                handleCoverClick(context, card, 0);
            } else if (view.getId() == R.id.middle_cover && card != null) {
                handleCoverClick(context, card, 1);
            } else if (view.getId() == R.id.right_cover && card != null) {
                handleCoverClick(context, card, 2);
            } else if (this.adItem != null && !this.adItem.clickedDislike && card != null) {
                List clickUrls = null;
                if (this.adItem.extra != null) {
                    clickUrls = this.adItem.extra.clickUrls;
                }

                this.openUrl(context, card.jumpUrl, "", clickUrls, false);
            }
        }

    }


    @Override
    void unbind() {
    }

    @Override
    public boolean onLongClick(View view) {
        List reasons = this.getFeedbackReasons();
        // The menu is anchored at the more view whichever view was pressed, and returning true
        // consumes the long press.
        AdActionHelper.showAnchoredMenu(view.getContext(), this.adData, this.moreView, reasons);
        return true;
    }

}
