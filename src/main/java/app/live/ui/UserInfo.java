package app.live.ui;

/**
 * The signed-in user's account info.
 */
public class UserInfo {
    public long mid;
    public String name;
    public String avatar;
    public String face;
    public String token;
    public VipStatus vipInfo;
    public String title;
    public String subtitle;
    public long followCount;
    public String ratingValue;
    public String balance;
    public int levelInfo;
    public com.bilibili.lib.account.model.OfficialVerify officialVerify;
    /** Whether the account is cleared to pay coins (unset until the account says so). */
    public boolean verified;

    public boolean isVerified() {
        return verified;
    }
}
