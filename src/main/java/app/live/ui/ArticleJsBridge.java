/*
 * Receives calls from JavaScript on an article page through WebView @JavascriptInterface methods
 * and turns each into a call on the session's ColumnDetailPresenter. Most methods first check that
 * the host still has a session, then parse the JSON argument and copy its fields into final
 * locals. They then post a Runnable through MainHandler, which looks up the presenter again when
 * it runs. Parse errors are caught and logged, so a malformed payload drops the action and nothing
 * is thrown back to the page. getArticleStats and reportPerformance act at once without posting,
 * and transParamFromH5ToApp only stores an int that getTransParam returns.
 */
package app.live.ui;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.column.image.ColumnImage;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.android.log.BLog;

public class ArticleJsBridge extends WebJsBridge {
    public static final String defaultKey = StringDecoder.decode(new byte[]{});
    public static boolean initialized = false;
    /**
     * Holds -1 until transParamFromH5ToApp succeeds. After that it holds the parsed int, which is
     * 0 when the field is absent, because fastjson's getIntValue defaults missing numbers to 0.
     */
    private int transParam = -1;

    public int getTransParam() {
        return this.transParam;
    }

    /**
     * True when the host has no session. With no session there is no presenter, activity or
     * WebView to act on, so every caller but transParamFromH5ToApp returns before parsing.
     */
    private boolean isHostMissing() {
        return this.host.getSession() == null;
    }

    @JavascriptInterface
    public void attentionArticle(final String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            // This handler parses with fastjson directly rather than JsonUtils. For null or empty
            // text fastjson returns null, so the next getString throws and the catch below handles
            // it.
            JSONObject json = JSONObject.parseObject(params);
            final String key = json.getString(StringDecoder.decode(new byte[]{}));
            // getBooleanValue and getLongValue return false and 0 for missing fields, so the
            // empty-key check is the only thing that rejects a payload here.
            final boolean isFollow = json.getBooleanValue(StringDecoder.decode(new byte[]{}));
            final long mid = json.getLongValue("mid");
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // The session is read again inside run() rather than captured now, so the task uses
            // whatever presenter the host holds when it executes.
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).updateAttention(mid, isFollow, key);
                }
            });
        } catch (Exception e) {
            // Failures in this handler go to ErrorReporter, while the other handlers write them to
            // BLog.
            ErrorReporter.report(e);
        }
    }

    @JavascriptInterface
    public void favoriteArticle(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject json = JsonUtils.parse(params);
            // The id is checked before the flag is read, so an empty or missing id returns without
            // posting anything.
            final String articleId = json.getString(StringDecoder.decode(new byte[]{}));
            if (TextUtils.isEmpty(articleId)) {
                return;
            }
            final boolean isFavorite = json.getBooleanValue(StringDecoder.decode(new byte[]{}));
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).likeArticle(isFavorite, articleId);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void favoriteArticleReply(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject originJson = JsonUtils.parse(params);
            final String key = originJson.getString(StringDecoder.decode(new byte[]{}));
            final boolean isFroze = originJson.getBooleanValue(StringDecoder.decode(new byte[]{}));
            // When the nested comment object is absent, getJSONObject returns null and toString
            // throws. The catch then logs it, so no action is posted without a comment.
            final BiliComment comment = JsonUtils.parseObject(originJson.getJSONObject(StringDecoder.decode(new byte[]{})).toString(), BiliComment.class);
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).sendTopComment(comment, isFroze, key);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    /**
     * Passes the raw params string to sendJsBridgeResult without parsing it. The call is made
     * right away on the calling thread rather than through MainHandler.
     */
    @JavascriptInterface
    public void getArticleStats(String params) {
        if (isHostMissing()) {
            return;
        }
        ((ColumnDetailPresenter) this.host.getSession().getPresenter()).sendJsBridgeResult(params);
    }

    @JavascriptInterface
    public void hotReplyArticleAttention(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject json = JsonUtils.parse(params);
            // Reads the same three fields as attentionArticle, but routes them to followAuthor and
            // logs failures with BLog.
            final String key = json.getString(StringDecoder.decode(new byte[]{}));
            final boolean isFollow = json.getBooleanValue(StringDecoder.decode(new byte[]{}));
            final long mid = json.getLongValue("mid");
            if (TextUtils.isEmpty(key)) {
                return;
            }
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).followAuthor(mid, isFollow, key);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void preViewImages(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject json = JsonUtils.parse(params);
            JSONArray jsonImages = json.getJSONArray(StringDecoder.decode(new byte[]{}));
            final List<ColumnImage> images = new ArrayList();
            // Defaults to 0 when absent. The index is passed on as given and is not checked
            // against the size of the list.
            final int index = json.getIntValue(StringDecoder.decode(new byte[]{}));
            // A missing or empty array still posts a preview, with an empty list.
            if (jsonImages != null && jsonImages.size() > 0) {
                for (int i = 0; i < jsonImages.size(); i++) {
                    ColumnImage temp = JsonUtils.parseObject(jsonImages.getJSONObject(i).toString(), ColumnImage.class);
                    // Each URL is made absolute before it reaches the presenter, so relative paths
                    // from the page still resolve.
                    temp.mUrl = DensityUtils.toAbsoluteUrl(temp.mUrl);
                    // Each of the four sizes is converted on its own, and only when positive,
                    // using the session's activity. For example, width 0 and height 300 leave the
                    // width at 0 and convert only the height.
                    if (temp.mWidth > 0) {
                        temp.mWidth = DensityUtils.convert(this.host.getSession().getActivity(), temp.mWidth);
                    }
                    if (temp.mHeight > 0) {
                        temp.mHeight = DensityUtils.convert(this.host.getSession().getActivity(), temp.mHeight);
                    }
                    if (temp.mOriginWidth > 0) {
                        temp.mOriginWidth = DensityUtils.convert(this.host.getSession().getActivity(), temp.mOriginWidth);
                    }
                    if (temp.mOriginHeight > 0) {
                        temp.mOriginHeight = DensityUtils.convert(this.host.getSession().getActivity(), temp.mOriginHeight);
                    }
                    // A conversion failure on any single item throws, and the catch drops the
                    // whole preview rather than skipping that item.
                    images.add(temp);
                }
            }
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).previewImages(images, index);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void replyArticle(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject originJson = JsonUtils.parse(params);
            final String key = originJson.getString(StringDecoder.decode(new byte[]{}));
            final BiliComment reply = JsonUtils.parseObject(originJson.getJSONObject(StringDecoder.decode(new byte[]{})).toString(), BiliComment.class);
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).replyToComment(reply, key);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void reportPerformance(String params) {
        // Runs synchronously. It stops unless the WebView is a BaseWebView, because getInterceptor
        // is called on that type; a null WebView also fails isInstance.
        if (isHostMissing() || !BaseWebView.class.isInstance(this.host.getSession().getWebView())) {
            return;
        }
        WebInterceptor interceptor = ((BaseWebView) this.host.getSession().getWebView()).getInterceptor();
        // With no interceptor the performance report is dropped.
        if (interceptor != null) {
            interceptor.getReporter().report(params);
        }
    }

    @JavascriptInterface
    public void searchArticleTag(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject json = JsonUtils.parse(params);
            json.getString(StringDecoder.decode(new byte[]{}));
            // The tag value is passed to openUrl as the URL. A missing tag gives null, which is
            // still posted.
            final String url = json.getString("tag");
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).openUrl(url);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void sendArticleCoin(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject originJson = JsonUtils.parse(params);
            final String key = originJson.getString(StringDecoder.decode(new byte[]{}));
            // A missing amount becomes 0 and is still forwarded, together with the key, which may
            // be null.
            final int coinAmount = originJson.getIntValue(StringDecoder.decode(new byte[]{}));
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).addCoins(coinAmount, key);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void showArticleReply(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject originJson = JsonUtils.parse(params);
            final boolean isShow = originJson.getBooleanValue(StringDecoder.decode(new byte[]{}));
            // pos defaults to 0 when absent, and the flag defaults to false.
            final int deprecatedPos = originJson.getIntValue("pos");
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).onDeprecatedAction(isShow, deprecatedPos);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void showBlackAndReport(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject originJson = JsonUtils.parse(params);
            final String key = originJson.getString(StringDecoder.decode(new byte[]{}));
            // Same nested comment parsing as favoriteArticleReply. Here the comment and key go to
            // showReplyDialog.
            final BiliComment comment = JsonUtils.parseObject(originJson.getJSONObject(StringDecoder.decode(new byte[]{})).toString(), BiliComment.class);
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).showReplyDialog(comment, key);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void showHotReply(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            // getLongValue returns 0 when the field is absent, and that 0 is still posted to
            // openCommentList.
            final long commentId = JsonUtils.parse(params).getLongValue("");
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).openCommentList(commentId);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    /**
     * Overrides the WebJsBridge version so that the whole parsed object goes to the presenter's
     * onJsonCallback. The JSONObject itself is captured by the Runnable, not a copy of its fields.
     */
    @Override
    @JavascriptInterface
    public void showShareWindow(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            final JSONObject json = JsonUtils.parse(params);
            // A null parse result returns before posting, so onJsonCallback never receives null.
            if (json == null) {
                return;
            }
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).onJsonCallback(json);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void showUpSpace(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject json = JsonUtils.parse(params);
            // mid defaults to 0, and name and tab default to null. All three are passed to
            // openReplyPage without checks.
            final long upMid = json.getLongValue("mid");
            final String upName = json.getString("name");
            final String key = json.getString("tab");
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).openReplyPage(upMid, upName, key);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void stepOnArticleReply(String params) {
        if (isHostMissing()) {
            return;
        }
        try {
            JSONObject originJson = JsonUtils.parse(params);
            final String key = originJson.getString(StringDecoder.decode(new byte[]{}));
            final boolean isStep = originJson.getBooleanValue(StringDecoder.decode(new byte[]{}));
            // Parsed like favoriteArticleReply, with the step flag defaulting to false. The call
            // is routed to sendBottomComment.
            final BiliComment comment = JsonUtils.parseObject(originJson.getJSONObject(StringDecoder.decode(new byte[]{})).toString(), BiliComment.class);
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    ((ColumnDetailPresenter) ArticleJsBridge.this.host.getSession().getPresenter()).sendBottomComment(comment, isStep, key);
                }
            });
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }

    @JavascriptInterface
    public void transParamFromH5ToApp(String params) {
        try {
            // Works without a session because it only updates this bridge's own field. If parsing
            // throws, the earlier value of transParam stays in place.
            this.transParam = JsonUtils.parse(params).getIntValue(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
    }
}
