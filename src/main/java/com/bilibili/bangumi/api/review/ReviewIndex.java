/*
 * The review index page: banners, editor topics, scored media entries, recommended reviews and an
 * UnreviewedMedia group.
 */
package com.bilibili.bangumi.api.review;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class ReviewIndex {
    public List<ReviewBanner> banners;
    public List<ReviewEditorTopic> editorTopics;
    public List<IndexMedia> medias;
    public List<RecommendReview> reviews;
    public UnreviewedMedia unreviewedMedia;

    public static class ReviewBanner {
        public String title;
        public String imageUrl;
        public String link;
    }

    public static class ReviewEditorTopic {
        public long id;
        public String title;
        public String cover;
        public String link;
        public String desc;
        public String cursor;

        public String getCoverUrl() {
            return cover;
        }
    }

    /**
     * Adds a name and a float score to the shared media fields, and inherits Parcelable and the
     * formatting helpers of ReviewMediaBase.
     */
    public static class IndexMedia extends ReviewMediaBase {
        public String name;
        public float score;
    }

    /**
     * Holds a title and plain ReviewMediaBase entries, without the score that IndexMedia adds.
     */
    public static class UnreviewedMedia {
        public String title;
        public List<ReviewMediaBase> medias;
    }
}
