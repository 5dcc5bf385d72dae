package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bilibililive.im.business.message.TextMessage;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.AppNews;
import com.bilibili.bilibililive.im.entity.Conversation;
import com.bilibili.bilibililive.im.entity.Notification;
import com.bilibili.bililive.im.communication.widget.IMTopHint;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat home's list: a top hint row (app news, the network hint or the chat client's state) when one shows,
 * then one row per conversation (its friend's or group's name, and its last message: a text message's text).
 */
public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ConversationClickListener {
        void onConversationClick(Conversation conversation);

        void onConversationLongClick(View row, Conversation conversation, int position);
    }

    public interface HintDismissListener {
        void onHintDismissed();
    }

    private final Context context;
    public List<Conversation> conversations = new ArrayList<>();
    public int headerCount;
    public AppNews bannerView;
    private ConversationClickListener clickListener;
    private HintDismissListener dismissListener;
    private IMTopHint.TopHintListener topHintListener;
    private Notification notification;
    private boolean showNotification;
    private boolean showHeader;
    private boolean topHintEnabled = true;
    private boolean networkHintVisible;

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(ConversationClickListener listener) {
        clickListener = listener;
    }

    public void setDismissListener(HintDismissListener listener) {
        dismissListener = listener;
    }

    public void setTopHintController(IMTopHint.TopHintListener listener) {
        topHintListener = listener;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
        refreshList();
    }

    public void setAppNews(AppNews news) {
        bannerView = news;
        refreshList();
    }

    public void setShowNotification(boolean show) {
        showNotification = show;
    }

    public void setShowHeader(boolean show) {
        showHeader = show;
    }

    public void setTopHintEnabled(boolean enabled) {
        topHintEnabled = enabled;
        refreshList();
    }

    public void setNetworkHintVisible(boolean visible) {
        networkHintVisible = visible;
        refreshList();
    }

    public void setConversations(List<Conversation> list) {
        conversations = new ArrayList<>(list);
        refreshList();
    }

    public int getConversationCount() {
        return conversations.size();
    }

    public boolean isShowConversations() {
        return topHintEnabled;
    }

    /** The hint row shows app news, else the network hint, else that the chat client is signed out. */
    private String hintText() {
        if (!showHeader) {
            return null;
        }
        if (bannerView != null) {
            return bannerView.title;
        }
        if (networkHintVisible) {
            return context.getString(R.string.im_network_hint);
        }
        if (!topHintEnabled) {
            return context.getString(R.string.im_reconnect_hint);
        }
        return null;
    }

    public void refreshList() {
        headerCount = hintText() == null ? 0 : 1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headerCount + conversations.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.im_conversation_list_item, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView name = (TextView) holder.itemView.findViewById(R.id.name);
        TextView message = (TextView) holder.itemView.findViewById(R.id.message);
        if (position < headerCount) {
            name.setText(hintText());
            message.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerView != null) {
                        if (topHintListener != null) {
                            topHintListener.onTopHintDismiss();
                        }
                    } else if (topHintListener != null) {
                        topHintListener.onTopHintClick();
                    }
                }
            });
            return;
        }
        final Conversation conversation = conversations.get(position - headerCount);
        String title;
        if (conversation.getType() == 2 && conversation.getGroup() != null) {
            title = conversation.getGroup().getName();
        } else if (conversation.getFriend() != null) {
            title = conversation.getFriend().getNickName();
        } else {
            title = null;
        }
        name.setText(title == null ? String.valueOf(conversation.getReceiveId()) : title);
        BaseTypedMessage last = conversation.getLastMsg();
        message.setText(last == null ? "" : last instanceof TextMessage ? ((TextMessage) last).getContent().content : last.getContentString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConversationClick(conversation);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onConversationLongClick(v, conversation, holder.getAdapterPosition() - headerCount);
                }
                return true;
            }
        });
    }
}
