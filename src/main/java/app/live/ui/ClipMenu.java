package app.live.ui;

/** The actions of a clip card's "more" menu. */
public class ClipMenu {
    public static final int FAVORITE = 1;
    public static final int FAVORITE_CANCEL = 2;
    public static final int REMOVE = 3;
    public static final int ADD_TO_LIST = 4;
}
