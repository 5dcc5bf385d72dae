/*
 * A Parcelable category that may hold child categories, forming a tree. It parcels through
 * JsonParcels as JSON.
 */
package tv.danmaku.bili.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean of the API's answer.
 */
public class CategoryMeta implements Parcelable {
    public int mTid;
    public String mTypeName;
    public String mCoverUrl;
    public List<CategoryMeta> children;
    /**
     * CREATOR reads what writeToParcel writes through JsonParcels, so the two must stay paired.
     */
    public static final Creator<CategoryMeta> CREATOR = JsonParcels.creator(CategoryMeta.class);

    public List<CategoryMeta> getChildren() {
        return children;
    }

    public int size() {
        // A null children list counts as 0, so callers need no null check to count.
        return children == null ? 0 : children.size();
    }

    /** A copy of this category with its own list of children. */
    @Override
    public CategoryMeta clone() {
        CategoryMeta copy = new CategoryMeta();
        copy.mTid = mTid;
        copy.mTypeName = mTypeName;
        copy.mCoverUrl = mCoverUrl;
        // Only the list is new; the children in it are the same objects. Adding to or removing
        // from the copy's list leaves the original alone, but editing a child changes both.
        copy.children = children == null ? null : new ArrayList<>(children);
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }
}
