package app.live.ui;

import java.util.List;

/** The images offered in a comment panel, as the server sends them. */
public class CommentData {

    public Data data;

    public static class Data {
        public List<Item> items;
    }

    public static class Item {
        public String imageUrl;
        public String label;

        public String getLabel() {
            return label;
        }
    }

    public boolean isValid() {
        return data != null && data.items != null;
    }

    public Data getData() {
        return data;
    }
}
