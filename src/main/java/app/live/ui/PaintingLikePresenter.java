/*
 * Presenter base that toggles a painting's like state on the server and reflects the answer in the
 * item, the view and shared like state. onLiked derives the request action from the item's current
 * flag and sends it. On success it parses the JSON envelope, adjusts the item's count and flag,
 * redraws the icon and passes the new state to PaintingUtils.updateLikeState. On failure it shows
 * either the exception's message or a like or cancel error, chosen from the item's unchanged flag.
 */
package app.live.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.api.entity.PaintingLikeResponse;

import retrofit2.HttpException;

import tv.danmaku.android.log.BLog;

public abstract class PaintingLikePresenter<T extends PaintingContracts.PaintingView> implements PaintingContracts.LikeCallback {

    protected T view;

    public PaintingLikePresenter(T view) {
        this.view = view;
    }

    /**
     * Returns data only when code is 0; any other code shows a server message, and a null input or
     * a parse exception also gives null, so the caller leaves the item untouched.
     */
    private PaintingLikeResponse parseLikeResponse(JSONObject data) {

        if (data != null) {
            try {
                if (data.getIntValue("code") == 0) {
                    return JsonUtils.parse(data.getString("data"), PaintingLikeResponse.class);
                }

                showError(data.getString(StringDecoder.decode(new byte[]{})));
            } catch (Exception e) {
                // Logs the raw JSON so a failed parse can be inspected.
                BLog.e("json", data.toString());
                BLog.e(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}) + e.toString());
            }
            return null;
        }
        return null;
    }

    /**
     * A state of 2 (item liked, cancel attempted) shows the cancel error; 1 and the unknown state
     * 0 both show the like error.
     */
    private void showLikeError(PaintingItem item) {
        if (getLikeState(item) == 1) {
            view.showMessageRes(R.string.painting_painting_like_error);
        } else if (getLikeState(item) == 2) {
            view.showMessageRes(R.string.painting_painting_like_cancel_error);
        } else {
            view.showMessageRes(R.string.painting_painting_like_error);
        }
    }

    private void showError(String message) {
        if (!TextUtils.isEmpty(message)) {
            view.showMessage(message);
        }
    }

    // 1 requests a like, 2 cancels it
    private int getLikeState(PaintingItem item) {
        // Any flag other than the two constants gives 0, and that 0 is still sent as the request
        // action.
        int likeState;
        if (item.like == AppConstants.flagEnabled) {
            likeState = 2;
        } else if (item.like == AppConstants.flagDisabled) {
            likeState = 1;
        } else {
            likeState = 0;
        }
        return likeState;
    }

    @Override
    public void onLiked(final ImageView likeView, final PaintingItem item, int position) {
        if (item != null) {
            // The action is derived from the flag before the request, so the item itself is
            // changed only after a successful reply.
            PaintingApi.like2(item.docId, getLikeState(item), new ApiCallback3<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    PaintingLikeResponse result = parseLikeResponse(data);
                    if (result != null) {
                        // The server's likeState decides: 1 adds one and marks the item liked (7
                        // becomes 8), 2 subtracts one and marks it unliked; any other value
                        // changes nothing but still redraws and publishes.
                        if (result.likeState == 1) {
                            item.likeSumTotal += 1;
                            item.like = AppConstants.flagEnabled;
                        } else if (result.likeState == 2) {
                            item.likeSumTotal -= 1;
                            item.like = AppConstants.flagDisabled;
                        }
                        view.updateLikeIcon(likeView, item);
                        PaintingUtils.updateLikeState(item.docId, item.like, item.likeSumTotal, position);
                    }
                }

                // An HttpException whose response is successful shows the exception message, if
                // any, and stops; every other failure shows the like or cancel error.
                public void onError(Throwable t) {
                    if (t instanceof HttpException) {
                        HttpException exception = (HttpException) t;
                        if (exception.response().isSuccessful()) {
                            if (exception != null && exception.getMessage() != null) {
                                view.showMessage(exception.getMessage());
                            }
                            return;
                        }
                        showLikeError(item);
                    } else {
                        showLikeError(item);
                    }
                }
            });

        }
    }
}
