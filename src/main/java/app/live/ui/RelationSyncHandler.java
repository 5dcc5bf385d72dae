/*
 * Applies one relation sync reply from the chat server. Each synced user is saved together with
 * its relation; after that, the reply's sequence number is stored for the account and the state
 * machine is told that the sync has finished.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.im.entity.User;
import com.bilibili.bilibililive.im.protobuf.RspRelationSync;

/** Keeps the relations the chat server synced (fans, followed users, friends) in the chat database. */
public class RelationSyncHandler {
    private final Context context;
    private final RspRelationSync sync;
    private final ImStateMachine stateMachine;

    public RelationSyncHandler(Context context, RspRelationSync sync, ImStateMachine stateMachine) {
        this.context = context;
        this.sync = sync;
        this.stateMachine = stateMachine;
    }

    public void execute() {
        // A null reply returns early, so neither the stored seqno nor the state machine is
        // touched.
        if (sync == null) {
            return;
        }
        if (sync.users != null) {
            for (RspRelationSync.RelationUser item : sync.users) {
                User user = new User(item.uid, item.nick_name, item.face);
                user.setVipLevel(item.vip_level);
                GroupRepository2.saveUser(user, item.relation);
            }
        }
        AccountStore.from(context).setRelationSeqno(sync.relation_seqno);
        stateMachine.onRelationsSynced();
    }
}
