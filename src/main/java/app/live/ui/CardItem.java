package app.live.ui;

import android.graphics.drawable.BitmapDrawable;

/**
 * One card of the live room's card lists: who sent what, and its combo count.
 */
public class CardItem {
    public long userId;
    public String userName;
    public int typeId;
    public String title;
    public String content;
    public String iconUrl;
    public int comboCount;
    public long interval;
    public int giftId;
    public String giftName;
    public BitmapDrawable giftIcon;
    public int giftNum;
    public String randomNum;

    public boolean isCombo() {
        return comboCount > 0;
    }
}
