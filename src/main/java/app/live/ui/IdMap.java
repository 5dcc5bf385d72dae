package app.live.ui;

/** Resource ids by name and names by id. */
public interface IdMap {
    String getNameById(int id);

    boolean hasName(String name);

    int getIdByName(String name);
}
