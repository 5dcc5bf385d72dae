package app.live.ui;

/** The orders a column category list can be sorted by: the header text the list shows, and the sort the API takes. */
public enum Order {
    DEFAULT("Default", 0),
    SUBMIT_TIME("Newest", 1),
    LIKE("Most liked", 2),
    REPLY("Most replies", 3),
    COLLECTION("Most favourites", 4),
    READ("Most read", 5);

    public final String header;
    public final int orderType;

    Order(String header, int orderType) {
        this.header = header;
        this.orderType = orderType;
    }
}
