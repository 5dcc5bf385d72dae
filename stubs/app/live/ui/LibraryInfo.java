package app.live.ui;

/**
 * Stand-in for the maker's plug-in host: one version of a plug-in the server offers
 * (d id, e version code, f url, g size, h enabled, i forced, j lowest app build); newest first.
 */
public class LibraryInfo implements Comparable<LibraryInfo> {
    public String d;
    public int e;
    public String f;
    public long g;
    public boolean h;
    public boolean i;
    public int j;

    @Override
    public int compareTo(LibraryInfo other) {
        return Integer.compare(other.e, e);
    }
}
