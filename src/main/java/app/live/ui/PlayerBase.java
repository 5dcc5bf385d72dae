/*
 * Base fragment that gates actions on login and reads the player's quality and progress. Each read
 * wraps the current player params in a new ConnectionParams; when there are no params, both
 * readers return 0.
 */
package app.live.ui;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlayerBase extends LiveFragment {
    protected LotteryClickListener lotteryListener;

    private ConnectionParams getPlayerHelper() {
        PlayerParams params = getPlayerParams();
        if (params == null) {
            return null;
        }
        ConnectionParams helper = new ConnectionParams(params);
        return helper;
    }

    /**
     * Checks only the login state. When logged out it shows a login toast, asks the player host to
     * handle action 300 in host mode or starts login in activity mode, and returns false.
     */
    protected final boolean checkNetworkAvailable(int roomId) {
        if (!AccountManager.getInstance(getContext()).isLoggedIn()) {
            ToastUtils.show(getContext(), R.string.login_require_please_login);

            if (getActivity() != null && getPlayerHost() != null) {
                if (isHostMode()) {
                    getPlayerHost().dispatchAction(300, roomId);
                } else if (isActivityMode()) {
                    LiveRouter.startLogin(getActivity(), roomId);
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps the raw quality to three states: -1024 gives 0, 0 gives 1, and any other value gives 2
     * (for example 80 gives 2). Missing params also give 0, the same as -1024.
     */
    protected final int getQualityState() {
        ConnectionParams params = getPlayerHelper();
        if (params != null) {
            int qualityValue = params.getQuality();
            int qualityState;
            switch (qualityValue) {
                case -1024:
                    return 0;
                case 0:
                    qualityState = 1;
                    break;
                default:
                    qualityState = 2;
                    break;
            }
            return qualityState;
        }
        return 0;
    }

    /**
     * 获取进度默认0
     */
    protected final Integer getProgress() {
        try {
            ConnectionParams params = getPlayerHelper();
            if (params != null) {
                // The value is turned into text and parsed back, so anything that does not read as
                // an int lands in the NumberFormatException branch and yields 0.
                int mProgress = Integer.parseInt(String.valueOf(params.getProgress()));
                return mProgress;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }
}
