/*
 * Data model for an emoticon pack and its emoticons, mapped to JSON through the field annotations,
 * so the same shape is parsed from the network, written to the local file and read back. A
 * packState or state of 1 marks a pack or an emoticon as hidden. copyVisible gives a copy of the
 * pack without its hidden emoticons. getDisplayName derives a label for an emoticon and keeps it
 * for later calls.
 */
package app.live.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmoticonPack {
    @JSONField(
            name = "pstate"
    )
    public int packState;
    @JSONField(
            name = "pname"
    )
    public String packName;
    @JSONField(
            name = "purl"
    )
    public String packUrl;
    @JSONField(
            name = "pid"
    )
    public int packId;
    @JSONField(
            name = "emojis"
    )
    public List<Emoticon> emoticons;

    public EmoticonPack() {
    }

    /**
     * False for a null list as well as an empty one, so callers can skip packs that arrived
     * without an emojis array.
     */
    public boolean hasEmoticons() {
        return this.emoticons != null && this.emoticons.size() > 0;
    }

    public boolean isHidden() {
        return this.packState == 1;
    }

    /**
     * Falls back to the first emoticon's URL when the pack has no URL of its own, and to an empty
     * string when it has neither.
     */
    public String getIconUrl() {
        if (!TextUtils.isEmpty(this.packUrl)) {
            return this.packUrl;
        } else {
            return this.hasEmoticons() ? this.emoticons.get(0).url : "";
        }
    }

    /**
     * The copy is a new object but shares the Emoticon instances with this pack, and it keeps
     * packState unchanged even when that marks the pack hidden. The emoticons list must not be
     * null here.
     */
    public EmoticonPack copyVisible() {
        EmoticonPack pack = new EmoticonPack();
        pack.packId = this.packId;
        pack.packName = this.packName;
        pack.packState = this.packState;
        pack.packUrl = this.packUrl;
        List<Emoticon> emojis = new ArrayList();
        Iterator iterator = this.emoticons.iterator();

        while(iterator.hasNext()) {
            EmoticonPack.Emoticon emoticon = (EmoticonPack.Emoticon)iterator.next();
            if (!emoticon.isHidden()) {
                emojis.add(emoticon);
            }
        }

        pack.emoticons = emojis;
        return pack;
    }

    public static class Emoticon {
        @JSONField(
                name = "name"
        )
        public String emoticonName;
        @JSONField(
                name = "remark"
        )
        public String remark;
        @JSONField(
                name = "url"
        )
        public String url;
        @JSONField(
                name = "state"
        )
        public int state;
        /**
         * Caches the result of getDisplayName, whose getter is excluded from JSON.
         */
        String displayName;

        public Emoticon() {
        }

        /**
         * Prefers the cached value, then remark, then part of the name. The name path takes the
         * text after the first '_' (char code 95) and drops the last character, so "[a_b]" gives
         * "b". With no '_', or one at index 0, it drops only the first and last characters, so
         * "[ok]" gives "ok". An empty name returns an empty string without caching it.
         */
        @JSONField(
                deserialize = false,
                serialize = false
        )
        public String getDisplayName() {
            if (!TextUtils.isEmpty(this.displayName)) {
                return this.displayName;
            } else if (!TextUtils.isEmpty(this.remark)) {
                this.displayName = this.remark;
                return this.displayName;
            } else if (TextUtils.isEmpty(this.emoticonName)) {
                return "";
            } else {
                int start = this.emoticonName.indexOf(95);
                if (start <= 0) {
                    start = 0;
                }

                int end = this.emoticonName.length() - 1;
                this.displayName = this.emoticonName.substring(start + 1, end);
                return this.displayName;
            }
        }

        /**
         * Uses the same rule as the pack, where state 1 means hidden; copyVisible uses it to
         * filter.
         */
        public boolean isHidden() {
            return this.state == 1;
        }

        @Override
        public String toString() {
            return StringDecoder.decode(new byte[]{}) + this.emoticonName + StringDecoder.decode(new byte[]{}) + this.url;
        }
    }
}
