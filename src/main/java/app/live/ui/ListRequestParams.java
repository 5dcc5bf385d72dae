/*
 * Builds a paged parameter map for list requests: page and page size, plus source, type, optional
 * sort and root entries, and one fixed flag. Each putAll call receives a key followed by its
 * value.
 */
package app.live.ui;

public class ListRequestParams extends ParamMap {
    public static ListRequestParams create(int sourceId, int type, int sort, int page) {
        // Passes -1 as root so no root entry is added, and fixes the page size at 20; create(7, 1,
        // -1, 3) gives page 3, size 20, source 7, type 1 and no sort.
        return new ListRequestParams(sourceId, type, sort, -1, page, 20);
    }

    public ListRequestParams(int page, int pageSize) {
        // Uses a starting capacity of 5.
        this(5, page, pageSize);
    }

    public ListRequestParams(int capacity, int page, int pageSize) {
        super(capacity);
        // A page size of 0 is replaced by 20.
        String[] strArr = new String[]{"", String.valueOf(page), "", pageSize == 0 ? "20" : String.valueOf(pageSize)};
        putAll(strArr);
    }

    public ListRequestParams(int sourceId, int type, int sort, int root, int page, int pageSize) {
        this(page, pageSize);
        String[] strArr = new String[]{"", String.valueOf(sourceId)};
        putAll(strArr);
        strArr = new String[]{"type", String.valueOf(type)};
        putAll(strArr);

        // Negative sort values are left out, and root is sent only when positive.
        if (sort >= 0) {
            strArr = new String[]{"sort", String.valueOf(sort)};
            putAll(strArr);
        }
        if (root > 0) {
            strArr = new String[]{"root", String.valueOf(root)};
            putAll(strArr);
        }
        strArr = new String[]{StringDecoder.decode(new byte[]{}), "1"};
        putAll(strArr);
    }
}
