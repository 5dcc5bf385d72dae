/*
 * Static helpers that look up AttentionService through ServiceLocator and enqueue one request
 * each, handing the caller's callback to enqueue so the result arrives there. Follow, unfollow and
 * block all go through changeRelation and differ only in the action code they pass: 1, 5 and 6.
 */
package app.live.ui;

import com.bilibili.bililive.im.contacts.Attention;
import com.bilibili.bililive.im.contacts.AttentionList;
import com.bilibili.bililive.im.contacts.AttentionService;

public class AttentionRequests {
    public static void follow(String accessKey, long uid, int reid, ApiCallback4<Void> callback) {

        ServiceLocator.getService(AttentionService.class).changeRelation(accessKey, uid, 1, reid).enqueue(callback);
    }

    public static void queryRelation(String accessKey, long uid, ApiCallback4<Attention> callback) {

        ServiceLocator.getService(AttentionService.class).getRelation(accessKey, uid).enqueue(callback);
    }

    public static void queryFollowings(String accessKey, long uid, final int page, ApiCallback4<AttentionList> callback) {


        // Pages are fixed at 20 entries. The page index is passed through unchanged and the last
        // argument is always null.
        ServiceLocator.getService(AttentionService.class).getFollowings(accessKey, uid, page, 20, null).enqueue(callback);
    }

    public static void queryFans(String accessKey, long uid, final int page, ApiCallback4<AttentionList> callback) {
        // Same paging as queryFollowings: 20 per page and a null last argument.
        ServiceLocator.getService(AttentionService.class).getFans(accessKey, uid, page, 20, null).enqueue(callback);
    }

    public static void unfollow(String accessKey, long uid, int reid, ApiCallback4<Void> callback) {

        ServiceLocator.getService(AttentionService.class).changeRelation(accessKey, uid, 5, reid).enqueue(callback);
    }

    public static void block(String accessKey, long uid, int reid, ApiCallback4<Void> callback) {

        ServiceLocator.getService(AttentionService.class).changeRelation(accessKey, uid, 6, reid).enqueue(callback);
    }
}
