package app.live.ui;

/** Makes the request for coins given to a piece of content of a kind (2: a column article). */
public final class CoinRequestFactory {
    private CoinRequestFactory() {
    }

    public static CoinRequest create(int type, int id, boolean alsoLike, String from) {
        return new CoinRequest(type, id, alsoLike, from);
    }
}
