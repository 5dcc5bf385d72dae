/*
 * Does the same hand-written JSON conversion as CommentListParser, but maps the data object to a
 * comment list that also carries its root comment. This is the type used by the reply-detail
 * request. The has-more flag again comes from comparing the requested page with the reported page
 * total.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.live.core.api.BiliCommentListWithRoot;
import com.bilibili.okretro.GeneralResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

public class CommentListWithRootParser implements ResponseParser<GeneralResponse<BiliCommentListWithRoot>> {

    /**
     * This is the page that was requested, as passed in by getReplyList2.
     */
    private int page;

    public CommentListWithRootParser(int page) {
        this.page = page;
    }

    @NonNull
    @Override
    public GeneralResponse<BiliCommentListWithRoot> convert(ResponseBody body) throws IOException {
        // The whole body is read into memory, and an IOException propagates to the caller.
        String s = ByteUtils.asString(body.bytes());
        JSONObject jo = JsonUtils.parseObject(s);
        GeneralResponse<BiliCommentListWithRoot> response = new GeneralResponse<>();
        response.code = jo.getIntValue("code");
        response.message = jo.getString(StringDecoder.decode(new byte[]{}));
        response.ttl = jo.getIntValue("ttl");
        JSONObject jo1 = jo.getJSONObject("data");
        // When the data key is absent, response.data is left unset.
        if (null != jo1) {
            BiliCommentListWithRoot data = jo1.toJavaObject(BiliCommentListWithRoot.class);
            // For example, page 1 of 3 gives true, and page 3 of 3 gives false.
            data.mHasMoreData = (page < data.getPageTotalNum());
            response.data = data;
        }

        return response;
    }
}
