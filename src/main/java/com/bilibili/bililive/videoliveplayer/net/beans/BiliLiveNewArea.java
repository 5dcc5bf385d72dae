/*
 * The outer class declares no fields; its nested SubArea carries each sub area, filled by fastjson
 * or built by hand from an id, a name and a parent id.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A live area with its sub areas. */
public class BiliLiveNewArea {
    public static class SubArea {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "parent_id")
        public int parent_id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "is_hot")
        public int hot;
        /** chosen in the label editor */
        @JSONField(serialize = false, deserialize = false)
        public boolean isSelect;

        public SubArea() {
        }

        public SubArea(int id, String name, int parentId) {
            this.id = id;
            this.name = name;
            this.parent_id = parentId;
        }

        /**
         * The hot flag arrives as an int, and only the value 1 counts as hot, so 0, 2 or any other
         * value gives false.
         */
        public boolean isHot() {
            return hot == 1;
        }
    }
}
