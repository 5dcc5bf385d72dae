/*
 * Translates numeric comment error codes into Android string resource ids for display. The send
 * callback in CommentInputFragment2 calls toMessageRes only when the server sent no message text.
 * It then compares the result with defaultMessageRes to choose between a login dialog and a toast.
 */
package app.live.ui;

import android.support.annotation.StringRes;

public class CommentErrorMapper {

    /**
     * This is the same id returned for code -106. When onError sees it, for example code -106 with
     * an empty message, it opens the login dialog instead of showing a toast.
     */
    public static final int defaultMessageRes = R.string.comment_err_deleted;


    /**
     * Map error code to string resource. Some string resources take the code as a format argument.
     *
     * @param code code
     * @return related string resource id
     */
    @StringRes
    public static int toMessageRes(int code) {
        // Codes are matched exactly and every case returns at once, so nothing falls through. Code
        // 12015 has no case here. With response data present, the send callback handles it before
        // any mapping; with no data it reaches onError and ends at comment_failed.
        switch (code) {
            case -107:
                return R.string.comment_err_reboot;
            case -106:
                return R.string.comment_err_deleted;
            case 12002:
                return R.string.comment_err_not_allowed;
            case -105:
                return R.string.comment_err_no_member;
            case -101:
                return R.string.comment_err_no_login;
            case -1111:
                return R.string.comment_err_blacklist;
            case -1112:
                return R.string.comment_err_verify_account;
            case -650:
                return R.string.comment_err_upload_video;
            case 12001:
                return R.string.comment_err_csrf;
            case 12003:
                return R.string.comment_err_closed;
            case 12004:
                return R.string.comment_err_not_exist;
            case 12005:
                return R.string.comment_err_top_entries;
            case 12006:
                return R.string.comment_err_under_review;
            case 12007:
                return R.string.comment_err_same_content;
            case 12008:
                return R.string.comment_err_too_hot;
            case 12009:
                return R.string.comment_err_reply_disabled;
            case 12010:
                return R.string.comment_err_reply_disabled_confirmed;
            case 12011:
                return R.string.comment_err_reply_disabled_char;
            case 12012:
                return R.string.comment_err_reply_disabled_user;
            case 12013:
                return R.string.comment_err_reply_filter;
            case 12014:
                return R.string.comment_err_report_limited;
            case 12016:
                return R.string.comment_top_failed;
            case 12017:
                return R.string.comment_cancel_top_failed;
            case 12018:
                return R.string.comment_err_top_limited;
            case 12019:
                return R.string.comment_err_report_self;
            case 12020:
                return R.string.comment_err_report_owner;
            case 12021:
                return R.string.comment_err_report_repeated;
            case 12022:
                return R.string.comment_err_reply_too_many_level;
            case 12023:
                return R.string.comment_err_reply_too_frequently;
            case 12025:
                return R.string.comment_err_forbidden;
            case 12032:
                return R.string.comment_err_like_not_allowed;
            case 12033:
                return R.string.comment_err_like_not_login;
        }
        // Any unlisted code, including 0, yields the generic failure resource. The caller formats
        // every mapped resource with the code as its argument, so code 99 gives comment_failed
        // formatted with 99.
        return R.string.comment_failed;
    }
}
