/*
 * Pairs a static card-type mapping with a fluent builder that fills one Bundle under fixed keys
 * for the repost page.
 */
package app.live.ui;

import android.os.Bundle;

/** Builds what a repost page is opened with from a following card. */
public class FollowingShareBuilder {

    /** The share type of a card type: its kind, with the "+1" variant folded in. */
    public static int toShareType(int cardType) {
        // Odd types above 1 fall to the even type below them, so 5 gives 4 and 3 gives 2. The type
        // 1, even types and negative types are returned unchanged.
        return cardType > 1 && cardType % 2 == 1 ? cardType - 1 : cardType;
    }

    public static class ShareBundleBuilder {
        /**
         * Each setter writes into this one bundle and returns the builder. Setting a key twice
         * keeps the last value.
         */
        private final Bundle bundle = new Bundle();

        public ShareBundleBuilder setCover(String cover) {
            bundle.putString("cover", cover);
            return this;
        }

        public ShareBundleBuilder setTitle(String title) {
            bundle.putString("title", title);
            return this;
        }

        public ShareBundleBuilder setContentId(String contentId) {
            bundle.putString("content_id", contentId);
            return this;
        }

        public ShareBundleBuilder setShareType(int shareType) {
            bundle.putInt("share_type", shareType);
            return this;
        }

        public ShareBundleBuilder setUserName(String userName) {
            bundle.putString("user_name", userName);
            return this;
        }

        public ShareBundleBuilder setRepostContent(String repostContent) {
            bundle.putString("repost_content", repostContent);
            return this;
        }

        public ShareBundleBuilder setJumpUrl(String jumpUrl) {
            bundle.putString("jump_url", jumpUrl);
            return this;
        }

        public Bundle build() {
            // Returns the builder's own bundle, so setters called after build still change it.
            return bundle;
        }
    }
}
