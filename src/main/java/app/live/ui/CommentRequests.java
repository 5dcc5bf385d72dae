/*
 * Builds request parameter maps for the comment endpoints and enqueues them through the service
 * from ServiceLocator. Optional parameters are added only when they carry a value: a non-empty
 * access key, a non-negative sort, and a positive root, parent or dialog. The paged list and reply
 * requests attach a parser built with the same page number, so the parsed result knows whether
 * more pages follow. The jump and send requests use the service's default parsing.
 */
package app.live.ui;

import android.text.TextUtils;

import com.bilibili.app.live.core.api.BiliCommentApiService;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.live.core.api.BiliCommentListWithRoot;
import com.bilibili.app.live.core.api.CommentAddResult;
import com.bilibili.okretro.GeneralResponse;

public class CommentRequests {
    /**
     * 得到评论列表
     */
    public static void getCommentList2(String accessKey, long oid, int type, int sort, int root, boolean preloading, int page, final ApiCallback4<BiliCommentList> callback) {
        ParamMap2 param = new ParamMap2();
        // With an empty or null access key the request is sent without the key parameter.
        if (!TextUtils.isEmpty(accessKey)) {
            param.put(StringDecoder.decode(new byte[]{}), accessKey);
        }
        param.put("", String.valueOf(oid));
        param.put("type", String.valueOf(type));
        // A negative sort, for example -1, leaves the sort parameter out entirely.
        if (sort >= 0) {
            param.put("sort", String.valueOf(sort));
        }
        // root is an int here but a long in getReplyList2. A value of 0 or less omits the
        // parameter.
        if (root > 0) {
            param.put("root", String.valueOf(root));
        }
        if (preloading) {
            param.put(StringDecoder.decode(new byte[]{}), "1");
        }
        param.put("", String.valueOf(page));
        param.put("", "20");
        param.put("plat", "2");

        BiliCommentApiService service = ServiceLocator.create(BiliCommentApiService.class);
        // The parser receives the same page, so it can compare it with the reported page total.
        service.getCommentList(param).setParser(new CommentListParser(page)).enqueue(callback);
    }

    /**
     * get the comment list by jump
    * */
    public static void getCommentListByJump2(String accessKey, long oid, int type, long parent, int next, int ps, final ApiCallback4<BiliCommentList> callback) {
        ParamMap2 param = new ParamMap2();
        if (!TextUtils.isEmpty(accessKey)) {
            param.put(StringDecoder.decode(new byte[]{}), accessKey);
        }
        param.put("", String.valueOf(oid));
        param.put("type", String.valueOf(type));
        // The parent id is sent under rpid, and only when it is positive.
        if (parent > 0) {
            param.put("rpid", String.valueOf(parent));
        }
        param.put("", String.valueOf(next));
        param.put("", String.valueOf(ps));

        BiliCommentApiService service = ServiceLocator.create(BiliCommentApiService.class);
        // No custom parser is set here, so the has-more flag is not computed by the parsers in
        // this package.
        service.getCommentListByJump(param).enqueue(callback);
    }

    /**
     * 得到评论回复详情页
     */
    public static void getReplyList2(String accessKey, long oid, int type, long root, int page, final ApiCallback4<BiliCommentListWithRoot> callback) {
        ParamMap2 param = new ParamMap2();
        if (!TextUtils.isEmpty(accessKey)) {
            param.put(StringDecoder.decode(new byte[]{}), accessKey);
        }
        param.put("", String.valueOf(oid));
        param.put("type", String.valueOf(type));
        if (root > 0) {
            param.put("root", String.valueOf(root));
        }
        param.put("", String.valueOf(page));
        param.put("", "20");
        param.put("plat", "2");

        BiliCommentApiService service = ServiceLocator.create(BiliCommentApiService.class);
        // CommentListWithRootParser is built with this page, so the reply result gets its has-more
        // flag.
        service.getReplyList(param).setParser(new CommentListWithRootParser(page)).enqueue(callback);
    }

    /**
     * 发送一条评论
     */
    public static void sendComment2(String accessKey, String message, String code, long oid, int type, long root, long dialog, String piclist, int toast, ApiCallback3<GeneralResponse<CommentAddResult>> callback) {
        ParamMap2 param = new ParamMap2();
        if (!TextUtils.isEmpty(accessKey)) {
            param.put(StringDecoder.decode(new byte[]{}), accessKey);
        }
        param.put(StringDecoder.decode(new byte[]{}), message);
        param.put("", String.valueOf(oid));
        param.put("type", String.valueOf(type));
        param.put("plat", "2");
        // The toast argument is always sent, as a string, under the from key.
        param.put("from", String.valueOf(toast));

        // root and dialog are each added only when positive, so 0 omits them.
        if (root > 0) {
            param.put("root", String.valueOf(root));
        }
        if (dialog > 0) {
            param.put(StringDecoder.decode(new byte[]{}), String.valueOf(dialog));
        }
        if (!TextUtils.isEmpty(piclist)) {
            param.put("", piclist);
        }
        // The code parameter is added only when it is non-empty.
        if (!TextUtils.isEmpty(code)) {
            param.put("code", code);
        }

        BiliCommentApiService service = ServiceLocator.create(BiliCommentApiService.class);
        // The callback is typed on the full GeneralResponse rather than on its data, so the caller
        // sees the code and message itself.
        service.sendComment(param).enqueue(callback);
    }
}
