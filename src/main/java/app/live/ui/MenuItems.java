package app.live.ui;

/** The entries of a clip card's "more" menu: an action of ClipMenu and its label. */
public class MenuItems {
    public static final Pair2<Integer, String> FAVORITE_ITEM = new Pair2<>(ClipMenu.FAVORITE, "Favorite");
    public static final Pair2<Integer, String> UNFAVORITE_ITEM = new Pair2<>(ClipMenu.FAVORITE_CANCEL, "Remove from favorites");
    public static final Pair2<Integer, String> OWNER_ITEM = new Pair2<>(ClipMenu.REMOVE, "Delete");
    public static final Pair2<Integer, String> VISITOR_ITEM = new Pair2<>(ClipMenu.ADD_TO_LIST, "Add to list");
}
