package tv.danmaku.bili.category;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class CategoryMeta {
    public int mTid;
    public String mTypeName;
    public String mCoverUrl;
    public List<CategoryMeta> children;

    public List<CategoryMeta> getChildren() {
        return children;
    }

    public int size() {
        return children == null ? 0 : children.size();
    }
}
