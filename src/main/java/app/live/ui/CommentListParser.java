/*
 * Turns a comment-list response body into a GeneralResponse by reading the JSON by hand. It copies
 * the code, message and ttl fields, then maps the data object to a comment list. It sets that
 * list's has-more flag by comparing the page this parser was built with against the reported page
 * total.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.okretro.GeneralResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

public class CommentListParser implements ResponseParser<GeneralResponse<BiliCommentList>> {

    /**
     * This is the page that was requested. CommentRequests passes the same value it sends to the
     * server.
     */
    private int page;

    public CommentListParser(int page) {
        this.page = page;
    }

    @NonNull
    @Override
    public GeneralResponse<BiliCommentList> convert(ResponseBody body) throws IOException {
        // body.bytes() reads the whole body into memory. Any IOException from it propagates to the
        // caller.
        String s = ByteUtils.asString(body.bytes());
        JSONObject jo = JsonUtils.parseObject(s);
        GeneralResponse<BiliCommentList> response = new GeneralResponse<>();
        response.code = jo.getIntValue("code");
        response.message = jo.getString(StringDecoder.decode(new byte[]{}));
        response.ttl = jo.getIntValue("ttl");
        JSONObject jo1 = jo.getJSONObject("data");
        // When the data key is missing or null, response.data is left unset.
        if (null != jo1) {
            BiliCommentList data = jo1.toJavaObject(BiliCommentList.class);
            // For example, page 2 of 5 total pages gives true, while page 5 of 5 gives false.
            data.mHasMoreData = (page < data.getPageTotalNum());
            response.data = data;
        }

        return response;
    }
}
