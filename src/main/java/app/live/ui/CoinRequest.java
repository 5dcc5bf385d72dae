package app.live.ui;

/** Coins to give to one piece of content: its kind (2: a column article), its id, its author and how many. */
public class CoinRequest {
    public final int type;
    public final int id;
    public final boolean alsoLike;
    public final String from;
    public int count = 1;
    public int authorId;

    CoinRequest(int type, int id, boolean alsoLike, String from) {
        this.type = type;
        this.id = id;
        this.alsoLike = alsoLike;
        this.from = from;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }
}
