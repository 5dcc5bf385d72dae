package app.live.ui;

/** A material a title is made of: which one, its picture and price, how many are held and needed. */
public class TitleMaterial {
    public int id;
    public String name;
    public String imageUrl;
    public int price;
    public int count;
    public int maxCount;
}
