/*
 * Callback that receives one SimpleUser value.
 */
package app.live.ui;

public interface UserInfoCallback {
    void onUserInfo(SimpleUser user);
}
