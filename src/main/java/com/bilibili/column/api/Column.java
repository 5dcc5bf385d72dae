package com.bilibili.column.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** An article (column) as lists show it: title, summary, images, author, category and counts. */
public class Column {
    public long id;
    public String title;
    public String summary;
    public int templateId;
    public String bannerUrl;
    public String recImage;
    public long cTime;
    public long publicTime;
    public long favoriteTime;
    /** A short tag drawn over the list item (empty: the category shows instead). */
    public String rectText;
    public List<String> imageUrls;
    public Author author;
    public Category category;
    public Stats stats;
    /** The like state a request was sent for (1 liked). */
    public int likeState;
    /** 1 when the viewer likes this article. */
    public int myLike;

    public static class Author {
        public long mid;
        public String name;
        public String face;
    }

    /** A column category; screens hand it to each other in their arguments. */
    public static class Category implements Parcelable {
        public long id;
        public String name;
        /** The sub-categories, offered as tags on the category's list. */
        public List<Category> children;
        /** The sub-category to select when the list opens. */
        public long selectedTagId;
        /** The category's icon, in the column home's category row. */
        public String bannerUrl;

        public Category() {
        }

        protected Category(Parcel in) {
            id = in.readLong();
            name = in.readString();
            children = in.createTypedArrayList(CREATOR);
            selectedTagId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeTypedList(children);
            dest.writeLong(selectedTagId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Category> CREATOR = new Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel in) {
                return new Category(in);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };
    }

    public static class Stats {
        public long view;
        public long like;
        public long reply;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public long getAuthorMid() {
        return author == null ? 0 : author.mid;
    }

    public String getAuthorName() {
        return author == null ? null : author.name;
    }

    public String getFaceUrl() {
        return author == null ? null : author.face;
    }

    public String getCategoryName() {
        return category == null ? null : category.name;
    }

    public long getViewCount() {
        return stats == null ? 0 : stats.view;
    }

    public long getLikeCount() {
        return stats == null ? 0 : stats.like;
    }

    public long getReplyCount() {
        return stats == null ? 0 : stats.reply;
    }

    private String imageUrl(int index) {
        return imageUrls == null || imageUrls.size() <= index ? null : imageUrls.get(index);
    }

    public String getImageUrl1() {
        return imageUrl(0);
    }

    public String getImageUrl2() {
        return imageUrl(1);
    }

    public String getImageUrl3() {
        return imageUrl(2);
    }

    public boolean isMyLike() {
        return myLike == 1;
    }

    /** Sets the viewer's like and moves the like count with it. */
    public void changeMyLikeState(boolean liked) {
        if (liked == isMyLike()) {
            return;
        }
        myLike = liked ? 1 : 0;
        if (stats == null) {
            stats = new Stats();
        }
        stats.like = Math.max(0, stats.like + (liked ? 1 : -1));
    }
}
