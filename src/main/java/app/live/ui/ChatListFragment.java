/*
 * Shows one chat room's messages in a reversed vertical list, so adapter position 0 (the newest
 * message) sits at the bottom of the screen. Messages live in MessageGroup sections, newest
 * section first; a new section starts when neighbouring messages are more than 60 seconds apart,
 * and each non-empty section adds one time row after its messages. The fragment loads the first
 * page once the activity exists, appends pages on pull-to-refresh, merges history events and
 * inserts sent messages as pending until the server copy replaces them. Two cursors drive paging:
 * lastLoadedCursor for the next page and latestCursor for the newest message.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.text.util.Linkify.TransformFilter;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.privateletter.msg.api.BiliChatMessage;
import com.bilibili.bililive.privateletter.msg.api.BiliChatRoom;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatListFragment extends BaseSwipeRecyclerViewFragment implements NamedPage {

	/**
	 * Fixed name string returned by _getName for this page.
	 */
	private static final String CLASS_NAME = "com.bilibili.bililive.privateletter.msg.ChatListFragment";
	@Override
	public String _getName()
	{
		try
		{
			return CLASS_NAME;
		}
		catch(Exception e)
		{

		}
		return null;
	}
    /**
     * Created in onCreate and attached in onRecyclerViewCreated, so onCreate must run first.
     */
    private MessageAdapter adapter;
    /**
     * Set in onCreate and set to null in onDestroy; every loader, send and fetch call goes through
     * it.
     */
    private ChatMessageManager chatManager;
    /**
     * Read from the fragment arguments, then replaced by the room object that openRoom returns.
     */
    private BiliChatRoom chatRoom;
    /**
     * Cursor of the oldest confirmed message loaded so far (status 0, positive id); it is -1 when
     * the first load is empty.
     */
    private long lastLoadedCursor;
    /**
     * Cursor of the newest message; onSendMessage increments it to give pending messages a
     * provisional cursor.
     */
    private long latestCursor;
    /**
     * True only while the last page had at least 20 messages and a positive cursor; it enables
     * pull-to-refresh.
     */
    private boolean hasMore = true;

    public ChatListFragment()
    {
    }

    /**
     * Smooth-scrolls after the next frame or message-queue turn, so rows added just before the
     * call are laid out first.
     */
    private void scrollToPosition(final int position)
    {
        final RecyclerView recyclerView = getRecyclerView();
        // No view exists before creation or after teardown, so the scroll is silently dropped.
        if (recyclerView == null)
        {
            return;
        }
        class SmoothScroll
            implements Runnable
        {

            public void run()
            {
                recyclerView.smoothScrollToPosition(position);
            }

        }

        Runnable scroll = new SmoothScroll();
        // postOnAnimation needs API 16; older devices fall back to a plain post.
        if (Build.VERSION.SDK_INT >= 16)
        {
            recyclerView.postOnAnimation(scroll);
            return;
        } else
        {
            recyclerView.post(scroll);
            return;
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle bundle)
    {
        // Orientation 1 is vertical, and reverseLayout true puts adapter position 0 at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 1, true);
        // Lets the layout manager recycle its children when the list is detached from the window.
        layoutManager.setRecycleChildrenOnDetach(true);
        // Only this widget subclass reports size changes, so the listener is installed just for
        // it.
        if (recyclerView instanceof tv.danmaku.bili.widget.RecyclerView)
        {
            class SizeChangedListener
                implements tv.danmaku.bili.widget.RecyclerView.OnSizeChangedListener
            {

                public void onSizeChanged(final RecyclerView view, int width, int height, int oldWidth, int oldHeight)
                {

                    // Only height changes matter, and only when rows exist; width-only changes or
                    // an empty list do nothing.
                    if (height != oldHeight && view.getChildCount() > 0)
                    {
                        // keep the newest message in view when the list is resized
                        class ScrollToNewest
                            implements Runnable
                        {

                            public void run()
                            {
                                // Checked again after the delay because rows may have changed; it
                                // skips the scroll when position 0 is already the first attached
                                // child.
                                if (view.getChildCount() > 0 && view.getChildLayoutPosition(view.getChildAt(0)) != 0)
                                {
                                    view.smoothScrollToPosition(0);
                                }
                            }

                        }

                        Runnable scroll = new ScrollToNewest();
                        if (Build.VERSION.SDK_INT < 16)
                        {
                            // The 100 ms delay gives the resized list time to lay out before
                            // scrolling to the newest row.
                            view.postDelayed(scroll, 100L);
                            return;
                        } else
                        {
                            view.postOnAnimationDelayed(scroll, 100L);
                            return;
                        }
                    } else
                    {
                        return;
                    }
                }

            }

            ((tv.danmaku.bili.widget.RecyclerView)recyclerView).setOnSizeChangedListener(new SizeChangedListener());
        }
        // The adapter must already exist here, which onCreate ensures.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shared holder for message bubbles: it shows the avatar, linkifies the text, opens a route on
     * avatar taps and copies the text on long press.
     */
    abstract static class Bubble extends BaseHolder implements NamedPage
    {

        private static final String CLASS_NAME = "com.bilibili.bililive.privateletter.msg.ChatListFragment$Bubble";
        @Override
        public String _getName()
        {
            try
            {
                return CLASS_NAME;
            }
            catch(Exception e)
            {

            }
            return null;
        }
		ImageView avatarView;
		TextView messageView;
        /**
         * Flag 2 is Pattern.CASE_INSENSITIVE; every bubble shares this compiled pattern.
         */
        static Pattern linkPattern = Pattern.compile(StringDecoder.decode(new byte[]{}), 2);
        /**
         * Builds each link target from a fixed prefix plus capture group 1 of linkPattern's match.
         */
        static final TransformFilter linkFilter = new TransformFilter(){

            public String transformUrl(Matcher matcher, String s)
            {
                return StringDecoder.decode(new byte[]{}) + matcher.group(1);
            }

        };


        public Bubble(View view)
        {
            super(view);
            messageView = (TextView)view.findViewById(2131300122);
            avatarView = (ImageView)view.findViewById(R.id.avatar_view);
            // The avatar's tag holds the sender id set in bind; a route opens only when that tag
            // is a Long.
            avatarView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, ChatListFragment.class);
                    Object tag = view.getTag();
                    if(tag instanceof Long)
                    {
                        Router3.getInstance().from((Context)view.getContext()).withLong("mid", ((Long)tag).longValue()).open(StringDecoder.decode(new byte[]{}));
                    }
                    // Analytics reporting sits in its own try so a reporting failure cannot break
                    // the click.
                    try
                    {
                        AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
                        return;
                    }
                    catch(Exception e)
                    {

                    }

                }
            });
            messageView.setOnLongClickListener(new android.view.View.OnLongClickListener() {

                // Copies the whole bubble text to the clipboard and shows a toast; returning true
                // consumes the press, so no click follows.
                public boolean onLongClick(View view)
                {
                    ClickTracker.onLongClick(view);
                    ClipboardUtils.copyText(view.getContext(), ((TextView)view).getText().toString());
                    ToastUtils.show(view.getContext().getApplicationContext(), view.getContext().getString(2131690805));
                    return true;
                }

            });
        }
        @Override
        public void bind(Object obj)
        {
            // Other item types are ignored, so a holder given a non-message item keeps its
            // previous content.
            if(obj instanceof BiliChatMessage)
            {
                ImageLoader2.getInstance().displayUri(((BiliChatMessage)obj).mAvatar, avatarView);
                avatarView.setTag(Long.valueOf(((BiliChatMessage)obj).mMid));
                SpannableString spannable = SpannableString.valueOf(((BiliChatMessage)obj).mMessage);
                // The non-short-circuit | makes both Linkify passes run, so custom links and web
                // URLs are both added even when the first pass finds something.
                if(!(Linkify.addLinks(spannable, linkPattern, null, null, linkFilter) | Linkify.addLinks(spannable, Patterns.WEB_URL, null)))
                {
                    // With no links found, plain text is shown and the movement method is cleared,
                    // so a reused holder drops link handling from its last message.
                    messageView.setText(((BiliChatMessage)obj).mMessage);
                    messageView.setMovementMethod(null);
                    return;
                }
                MovementMethod movementMethod = MovementHelper.getInstance();
                // Sets the shared link movement method only when it differs, which avoids
                // resetting it on every rebind.
                if(movementMethod != messageView.getMovementMethod())
                {
                    messageView.setMovementMethod(movementMethod);
                }
                messageView.setText(spannable);
            }
        }
    }

    /**
     * Bubble for messages from the other user (view type 1).
     */
    static class LeftBubble extends Bubble implements NamedPage
    {

        private static final String CLASS_NAME = "com.bilibili.bililive.privateletter.msg.ChatListFragment$BubbleL";
        @Override
        public String _getName()
        {
            try
            {
                return CLASS_NAME;
            }
            catch(Exception e)
            {

            }
            return null;
        }

        public LeftBubble(ViewGroup parent)
        {
            super(LayoutInflater.from(parent.getContext()).inflate(2131427717, parent, false));
            // In night mode the bubble background is tinted with a colour resource.
            if(ThemeHelper.isNightMode())
            {
                messageView.setBackgroundDrawable(ColorUtils3.tintDrawable(messageView.getContext(), messageView.getBackground(), 2131100289));
            }
        }
    }

    /**
     * Common base for every row holder, including time rows, so createBubble has one return type.
     */
    abstract static class BaseHolder extends SectionAdapter.SectionHolder
    {

        public BaseHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Bubble for the user's own confirmed messages (view type 2).
     */
    static class RightBubble extends Bubble implements NamedPage
    {
        private static final String CLASS_NAME = "com.bilibili.bililive.privateletter.msg.ChatListFragment$BubbleR";
        @Override
        public String _getName()
        {
            try
            {
                return CLASS_NAME;
            }
            catch(Exception e)
            {

            }
            return null;
        }
        public RightBubble(ViewGroup parent)
        {
            super(LayoutInflater.from(parent.getContext()).inflate(2131427718, parent, false));
        }
    }

    /**
     * Bubble for the user's own failed messages (view type 4); tapping it hands the message to the
     * host activity.
     */
    static class RightFailedBubble extends Bubble implements NamedPage
    {
        private static final String CLASS_NAME = "com.bilibili.bililive.privateletter.msg.ChatListFragment$BubbleRF";

        @Override
        public String _getName()
        {
            try
            {
                return CLASS_NAME;
            }
            catch(Exception e)
            {

            }
            return null;
        }
        @Override
        public void bind(Object obj)
        {
            // Stores the message on the row before binding so the click listener can pass it on.
            itemView.setTag(obj);
            super.bind(obj);
        }


        public RightFailedBubble(ViewGroup parent)
        {
            super(LayoutInflater.from(parent.getContext()).inflate(2131427719, parent, false));
            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, ChatListFragment.class);
                    // Resolves the Activity behind the view's context; if it is not an
                    // ActivityHost2, the tap does nothing.
                    Activity activity = ColorUtils3.getActivity(view.getContext());
                    if(activity instanceof ActivityHost2)
                    {
                        ((ActivityHost2)activity).getDelegate().onTagClick(view.getTag());
                    }
                }
            });
        }

    }

    /**
     * Bubble for the user's own messages still being sent (view type 3, status 1).
     */
    static class RightPendingBubble extends Bubble implements NamedPage
    {

        private static final String CLASS_NAME = "com.bilibili.bililive.privateletter.msg.ChatListFragment$BubbleRP";
        public RightPendingBubble(ViewGroup parent)
        {
            super(LayoutInflater.from(parent.getContext()).inflate(2131427720, parent, false));
        }
        @Override
        public String _getName()
        {
            try
            {
                return CLASS_NAME;
            }
            catch(Exception e)
            {

            }
            return null;
        }

    }

    /**
     * Adapter that keeps messages in MessageGroup sections, newest first, and regroups them by the
     * 60-second rule as pages arrive from either end.
     */
    static class MessageAdapter extends SectionAdapter
    {

        /**
         * View types come from MessageGroup.getItemViewType: 0 time row, 1 other user, 2 sent, 3
         * pending, 4 failed; any other value gives null.
         */
        public BaseHolder createBubble(ViewGroup parent, int viewType)
        {
            switch(viewType)
            {
                case 0:
                    return new TimeHolder(parent);
                case 1:
                    return new LeftBubble(parent);
                case 2:
                    return new RightBubble(parent);
                case 3:
                    return new RightPendingBubble(parent);
                case 4:
                    return new RightFailedBubble(parent);
                default:
                    return null;
            }
        }

        /**
         * The list is newest-first, so its last entry holds the oldest cursor. Stored messages
         * with a cursor at or above that point are dropped and the list is prepended in their
         * place, which avoids duplicates.
         */
        public void mergeMessages(long lastCursor, List<BiliChatMessage> list)
        {
            if (!list.isEmpty())
            {
                int size = list.size();
                long oldestCursor = list.get(size - 1).mCursor;
                // Skipped only for a single message whose cursor equals lastCursor. Example:
                // lastCursor 50 and one message with cursor 50 means nothing new, so nothing
                // changes.
                if (lastCursor != oldestCursor || size != 1)
                {
                    int count = getSectionCount();
                    if (count > 0)
                    {
                        int i;
                        for (i = count - 1; i >= 0; i--)
                        {
                            MessageGroup group = (MessageGroup)getSection(i);
                            // An empty group produces a warning log and is left as it is.
                            if (group.getItemCount() == 0)
                            {
                                Log.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                            } else if (group.getFirstMessage().mCursor >= oldestCursor)
                            {
                                for (int j = 0; j < group.messages.size(); j++)
                                {
                                    if (group.messages.get(j).mCursor >= oldestCursor)
                                    {
                                        group.messages.remove(j);
                                        // Steps the index back after each removal so the element
                                        // that shifts into slot j is still checked.
                                        j--;
                                    }
                                }
                            }
                        }
                        int j = i;
                        while (true)
                        {
                            int k = j - 1;
                            if (j <= 0)
                            {
                                break;
                            }
                            removeSection(getSection(k));
                            j = k;
                        }
                    }
                    prependMessages(list);
                    return;
                }
            }
        }

        /**
         * A new message goes to the top of section 0 when it is within 60 seconds of that
         * section's newest message; otherwise a new section 0 is opened. Example: newest at 100000
         * ms and new at 170000 ms gives a gap of 70000, so a new section.
         */
        public void addMessage(BiliChatMessage message)
        {
            MessageGroup group;
            if(getSectionCount() > 0)
            {
                group = (MessageGroup)getSection(0);
                long l;
                if(group.messages.isEmpty())
                {
                    // An empty group compares against 0, so any send time above 60000 ms opens a
                    // fresh section.
                    l = 0L;
                } else
                {
                    l = group.messages.get(0).mSendTime;
                }
                if(message.mSendTime - l > 60000L)
                {
                    group = new MessageGroup();
                    insertSection(0, group);
                }
            } else
            {
                group = new MessageGroup();
                insertSection(0, group);
            }
            group.prependMessage(message);
            notifyDataChanged();
        }

        /**
         * Replaces the first message that matches either id or has the same text as the new
         * message, then refreshes only that row.
         */
        public void replaceMessage(BiliChatMessage oldMessage, BiliChatMessage newMessage)
        {
            int i = getSectionCount();
            if(i == 0)
            {
                return;
            }
            for(int j = 0; j < i; j++)
            {
                MessageGroup group = (MessageGroup)getSection(j);
                if(group.getItemCount() != 0)
                {
                    int k = group.messages.size();
                    for(int l = 0; l < k; l++)
                    {
                        BiliChatMessage current = group.messages.get(l);
                        // Matching on text as well finds the pending copy even when its id differs
                        // from both ids given.
                        if(current.mId != newMessage.mId && current.mId != oldMessage.mId && !current.mMessage.equals(newMessage.mMessage))
                        {
                            continue;
                        }
                        group.messages.set(l, newMessage);
                        // Adapter position is the section's offset plus the index inside the
                        // section.
                        notifyItemChanged(group.getOffset() + l);
                        return;
                    }

                }
            }

        }

        /**
         * Rebuilds every section from a newest-first list. Example with send times 120000, 100000
         * and 30000 ms: the first opens a group, 100000 joins it (20000 ms gap), and 30000 starts
         * a new group (70000 ms gap).
         */
        public void setMessages(List<BiliChatMessage> list)
        {
            clearSections();
            MessageGroup group = new MessageGroup();
            for(Iterator<BiliChatMessage> iterator = list.iterator(); iterator.hasNext();)
            {
                BiliChatMessage message = iterator.next();
                long lastSendTime = group.getLastSendTime();
                // A negative last send time means the group is still empty, so the message always
                // joins it.
                if(lastSendTime < 0L || lastSendTime - message.mSendTime <= 60000L)
                {
                    group.appendMessage(message);
                } else
                {
                    addSection(group);
                    MessageGroup nextGroup = new MessageGroup();
                    nextGroup.appendMessage(message);
                    group = nextGroup;
                }
            }

            // The final group is added even when the list is empty, which leaves one empty section
            // that shows no rows.
            addSection(group);
            notifyDataChanged();
        }


        /**
         * Removes the first message whose id matches, searching from the newest section.
         */
        public void removeMessage(BiliChatMessage message)
        {
            int i = getSectionCount();
            if(i == 0)
            {
                return;
            }
            for(int j = 0; j < i; j++)
            {
                MessageGroup group = (MessageGroup)getSection(j);
                if(group.getItemCount() != 0)
                {
                    int k = group.messages.size();
                    for(int l = 0; l < k; l++)
                    {
                        if(group.messages.get(l).mId == message.mId)
                        {
                            group.messages.remove(l);
                            return;
                        }
                    }

                }
            }

            notifyDataChanged();
        }

        /**
         * Walks the newest-first list from its oldest entry up, putting each message at the top of
         * section 0 and opening a new section 0 when it is more than 60 seconds newer than that
         * section's first message.
         */
        public void prependMessages(List<BiliChatMessage> list)
        {
            int i = getSectionCount();
            MessageGroup current = null;
            MessageGroup group;
            if(i > 0)
            {
                group = (MessageGroup)getSection(0);
            } else
            {
                // With no sections, group starts as null, so the first message always creates a
                // section.
                group = current;
            }
            for(int j = -1 + list.size(); j >= 0; j--)
            {
                BiliChatMessage message = list.get(j);
                // A non-empty group whose newest message is within 60 seconds takes the message;
                // an existing empty group also takes it.
                if(group == null || !group.messages.isEmpty() && message.mSendTime - group.getFirstMessage().mSendTime > 60000L)
                {
                    current = new MessageGroup();
                    insertSection(0, current);
                    current.prependMessage(message);
                } else
                {
                    current = group;
                    group.prependMessage(message);
                }
                group = current;
            }

            notifyDataChanged();
        }

        /**
         * Adds older messages at the bottom of the last section, opening a new last section when a
         * message is more than 60 seconds older than that section's oldest one.
         */
        public void appendMessages(List<BiliChatMessage> list)
        {
            int i = getSectionCount();
            MessageGroup group;
            if(i > 0)
            {
                group = (MessageGroup)getSection(i - 1);
            } else
            {
                group = new MessageGroup();
                addSection(group);
            }
            for(Iterator<BiliChatMessage> iterator = list.iterator(); iterator.hasNext();)
            {
                BiliChatMessage message = iterator.next();
                long l = group.getLastSendTime();
                // A negative value marks an empty group, which takes the message without a time
                // check.
                if(l >= 0L && l - message.mSendTime > 60000L)
                {
                    MessageGroup nextGroup = new MessageGroup();
                    addSection(nextGroup);
                    nextGroup.appendMessage(message);
                    group = nextGroup;
                } else
                {
                    group.appendMessage(message);
                }
            }

            notifyDataChanged();
        }

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createBubble(parent, viewType);
		}
        
    }

    /**
     * One time-grouped run of messages, stored newest first, followed by a single time row.
     */
    static class MessageGroup extends Section
    {

        /**
         * Starts as the shared immutable empty list and becomes an ArrayList on the first add.
         */
        List<BiliChatMessage> messages;

        @Override
        public Object getItem(int i)
        {
            // After conversion, an index equal to messages.size() is the time row and yields the
            // group's oldest send time.
            i = toMessageIndex(i);
            if(i < messages.size())
            {
                return messages.get(i);
            } else
            {
                return Long.valueOf(getLastSendTime());
            }
        }

        @Override
        public int getItemCount()
        {
            // An empty group shows no rows at all, not even a lone time row.
            if(messages.isEmpty())
            {
                return 0;
            } else
            {
                return messages.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int i)
        {
            i = toMessageIndex(i);
            if(i == messages.size())
            {
                return 0;//time
            }
            BiliChatMessage message = messages.get(i);
            // Own messages map by status: 1 is pending (3), 2 is failed (4), and any other status
            // is sent (2).
            if(message.mIsMe == 1)
            {
                if(message.mStatus == 1)
                {
                    return 3;
                }
                return message.mStatus != 2 ? 2 : 4;
            } else
            {
                return 1;
            }
        }

        @Override
        public long getItemId(int i)
        {
            i = toMessageIndex(i);
            if(i == messages.size())
            {
                // The time row's stable id is the group's oldest send time.
                return getLastSendTime();
            } else
            {
                return messages.get(i).mId;
            }
        }

        /**
         * Messages are newest first, so the last entry is the oldest; -1 means the group is empty.
         */
        long getLastSendTime()
        {
            if(messages.isEmpty())
            {
                return -1L;
            } else
            {
                return messages.get(messages.size() - 1).mSendTime;
            }
        }

        void appendMessage(BiliChatMessage message)
        {
            // The shared empty list cannot be modified, so it is swapped for a real list first.
            if(messages == Collections.EMPTY_LIST)
            {
                messages = new ArrayList<>(4);
            }
            messages.add(message);
        }

        void prependMessage(BiliChatMessage message)
        {
            if(messages == Collections.EMPTY_LIST)
            {
                messages = new ArrayList<>(4);
                messages.add(message);
                return;
            } else
            {
                messages.add(0, message);
                return;
            }
        }

        /**
         * Returns the newest message, or null for an empty group.
         */
        BiliChatMessage getFirstMessage()
        {
            if(getItemCount() == 0)
            {
                return null;
            } else
            {
                return messages.get(0);
            }
        }

        MessageGroup()
        {
            messages = Collections.emptyList();
        }
    }

    /**
     * Row that shows a group's send time.
     */
    static class TimeHolder extends BaseHolder implements NamedPage
    {
		private static final String CLASS_NAME = "com.bilibili.bililive.privateletter.msg.ChatListFragment$TimeText";
		@Override
		public String _getName()
		{
			try
			{
				return CLASS_NAME;
			}
			catch(Exception e)
			{

			}
			return null;
		}
        /**
         * Field initialisers run after super() returns, so itemView is already set; the inflated
         * layout's root must be a TextView.
         */
        TextView timeView = (TextView)itemView;

        @Override
        public void bind(Object obj)
        {
            if(obj instanceof Long)
            {
                // The bound item is the group's oldest send time, as given by
                // MessageGroup.getItem.
                String s = TimeFormatter3.formatChatTime((Long)obj);
                timeView.setText(s);
            }
        }

        public TimeHolder(ViewGroup parent)
        {
            super(LayoutInflater.from(parent.getContext()).inflate(2131427721, parent, false));
        }
    }

	/**
	 * Pull-to-refresh: loads a page from lastLoadedCursor and adds it at the end of the list,
	 * which the reversed layout draws at the top.
	 */
	@Override
	public void markRefreshStart()
	{
		super.markRefreshStart();
		chatManager.getNewerMessages(chatRoom.mId, lastLoadedCursor).continueWith(new Continuation<List<BiliChatMessage>, Void>() {
			@Override
			public Void then(Task<List<BiliChatMessage>> task) throws Exception {
				stopRefreshing();
				// On failure or cancel only the spinner stops; hasMore and the refresh switch stay
				// as they were.
				if (task.isFaulted() || task.isCancelled()) return null;

				List<BiliChatMessage> list = task.getResult();
				if (!list.isEmpty()) {
					// Scans from the oldest end for the last confirmed message (status 0, positive
					// id), skipping pending or local entries.
					for (int index = list.size() - 1; index >= 0; --index) {
						BiliChatMessage message = list.get(index);
						if (message.mStatus == 0 && message.mId > 0) {
							lastLoadedCursor = message.mCursor;
							break;
						}
					}
					hasMore = lastLoadedCursor > 0 && list.size() >= 20;
					if (!list.isEmpty()) {
						// Captures the count before the append, so scrolling goes to the first
						// newly added row.
						final int messageIndex = adapter.getTotalCount();
						final RecyclerView.ItemAnimator animator = getRecyclerView().getItemAnimator();
						// Item animation is turned off for the bulk append and turned back on in a
						// later post, after the new rows are laid out.
						getRecyclerView().setItemAnimator(null);
						adapter.appendMessages(list);
						scrollToPosition(messageIndex);
						getRecyclerView().post(new Runnable() {
							@Override
							public void run() {
								getRecyclerView().setItemAnimator(animator);
							}
						});
					}
				} else {
					hasMore = false;
				}

				getRefreshLayout().setEnabled(hasMore);
				return null;
			}
		}, ExecutorProvider.getUiExecutor());
	}

	@Override
	public void onActivityCreated(Bundle bundle)
	{
		super.onActivityCreated(bundle);
		// Opens the room, then loads its messages, and on the UI executor fills the list and sets
		// both cursors.
		chatManager.openRoom(chatRoom).continueWithTask(new Continuation<BiliChatRoom, Task<List<BiliChatMessage>>>() {
			@Override
			public Task<List<BiliChatMessage>> then(Task<BiliChatRoom> task) throws Exception {
				// openRoom may return a different room object; the result replaces the one from
				// the arguments.
				if (chatRoom != task.getResult())
					chatRoom = task.getResult();
				return chatManager.getMessages(chatRoom.mId);
			}
		}).continueWithResult(new Continuation<List<BiliChatMessage>, Void>() {
			@Override
			public Void then(Task<List<BiliChatMessage>> task) throws Exception {
				List<BiliChatMessage> list = task.getResult();
				adapter.setMessages(list);
				if (!list.isEmpty()) {
					for (int index = list.size() - 1; index >= 0; --index) {
						BiliChatMessage message = list.get(index);
						if (message.mStatus == 0 && message.mId > 0) {
							lastLoadedCursor = message.mCursor;
							break;
						}
					}
					// The list is newest first, so entry 0 gives the newest cursor, which seeds
					// the scheduled fetch.
					latestCursor = list.get(0).mCursor;
					chatManager.scheduleFetch(chatRoom.mId, latestCursor);
				} else {
					// An empty room sets both cursors to -1, which makes hasMore false and
					// disables refresh.
					lastLoadedCursor = latestCursor = -1;
				}
				hasMore = lastLoadedCursor > 0 && list.size() >= 20;
				if (lastLoadedCursor > 0) {
					// Scrolls to the newest message only when a confirmed message was loaded.
					scrollToPosition(0);
				}
				getRefreshLayout().setEnabled(hasMore);
				return null;
			}
		}, ExecutorProvider.getUiExecutor());
	}

	@Override
	public void onCreate(@Nullable Bundle bundle)
	{
		super.onCreate(bundle);
		adapter = new MessageAdapter();
		// Stable ids come from MessageGroup.getItemId: message ids, or the oldest send time for
		// time rows.
		adapter.setHasStableIds(true);

		// The room must be in the arguments; getArguments() is used without a null check.
		chatRoom = getArguments().getParcelable(StringDecoder.decode(new byte[]{}));
		chatManager = ChatMessageManager.getInstance(getApplicationContext());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the manager and clears the field, so no manager call is valid after onDestroy.
		chatManager.release();
		chatManager = null;
	}

	/**
	 * Handles history updates for this room only; events for other rooms are ignored.
	 */
	@BusSubscribe
	public void onEventMessagesUpdate(HistoryEvent historyEvent)
	{
		if(!(TextUtils.equals(chatRoom.mId, historyEvent.roomId)))
			return;
		chatManager.getOlderMessages(chatRoom.mId, historyEvent.cursor).continueWithResult(new Continuation<List<BiliChatMessage>, Void>() {

			@Override
			public Void then(Task<List<BiliChatMessage>> task) throws Exception {
				// The isFaulted check comes first, so getResult is never read from a failed task.
				if (!task.isFaulted() && !task.getResult().isEmpty())
				{
					List<BiliChatMessage> list = task.getResult();
					// Merges the page against the previous latestCursor, then moves latestCursor
					// to the page's newest entry.
					adapter.mergeMessages(latestCursor, list);
					latestCursor = list.get(0).mCursor;
					scrollToPosition(0);
					return null;
				}
				return null;
			}
		}, ExecutorProvider.getUiExecutor());
	}

	/**
	 * Shows an outgoing message as pending at once, then sends it and updates it in place when the
	 * result arrives.
	 */
	@Subscribe
	public void onSendMessage(final BiliChatMessage chatMessage)
	{
		// A negative id marks a local copy made earlier, as on a resend: the old row is removed
		// and the send time is renewed.
		if(chatMessage.mId < 0L)
		{
			adapter.removeMessage(chatMessage);
			chatMessage.mSendTime = System.currentTimeMillis();
		} else
		{
			// A fresh message gets a negative id derived from its send time, which marks it as
			// local until the server copy replaces it.
			chatMessage.mId = -chatMessage.mSendTime;
		}
		chatMessage.mStatus = 1;
		// Provisional cursor one past the newest: latestCursor 41 gives this message cursor 42.
		latestCursor = 1L + latestCursor;
		chatMessage.mCursor = latestCursor;
		adapter.addMessage(chatMessage);
		scrollToPosition(0);
		chatManager.sendMessage2(chatRoom.mId, chatMessage).continueWith(new Continuation<BiliChatMessage, Void>() {
			public Void then(Task<BiliChatMessage> task)
				throws Exception
			{
				// On failure the message is marked failed (status 2), so its row rebinds as the
				// failed bubble.
				if(task.isFaulted())
				{
					chatMessage.mStatus = 2;
					adapter.notifyLastItemChanged();
					String s = "";
					Exception exception = task.getError();
					// Only API errors and IOExceptions show a toast; any other error leaves the
					// message text empty.
					if(exception instanceof BiliApiException)
					{
						s = exception.getMessage();
						ToastUtils.show(getContext(), s);
					} else
					if(exception instanceof IOException)
					{
						s = getString(2131691267);
						ToastUtils.show(getContext(), s);
					}
					String params[] = new String[4];
					params[0] = StringDecoder.decode(new byte[]{});
					// Marks a failed send in the report; the success branch uses "1".
					params[1] = "2";
					params[2] = StringDecoder.decode(new byte[]{});
					params[3] = s;
					AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), params);
				} else
				{
					BiliChatMessage sentMessage = task.getResult();
					// The pending copy is replaced by the server's message, whose cursor becomes
					// the new latestCursor.
					adapter.replaceMessage(chatMessage, sentMessage);
					latestCursor = sentMessage.mCursor;
					String params[] = new String[2];
					params[0] = StringDecoder.decode(new byte[]{});
					params[1] = "1";
					AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), params);
				}
				return null;
			}
		}, ExecutorProvider.getUiExecutor());
	}

	/**
	 * Same pending-then-send flow as onSendMessage, for messages delivered through the
	 * BusSubscribe handler.
	 */
	@BusSubscribe
	public void onEventSendMessage(final BiliChatMessage chatMessage)
	{
		// A negative id means a resend of a local copy: the old row is removed and the send time
		// is renewed.
		if(chatMessage.mId < 0L)
		{
			adapter.removeMessage(chatMessage);
			chatMessage.mSendTime = System.currentTimeMillis();
		} else
		{
			// A new message gets a negative id from its send time until the server copy replaces
			// it.
			chatMessage.mId = -chatMessage.mSendTime;
		}
		chatMessage.mStatus = 1;
		// Gives the pending message the next provisional cursor after the newest.
		latestCursor = 1L + latestCursor;
		chatMessage.mCursor = latestCursor;
		adapter.addMessage(chatMessage);
		scrollToPosition(0);
		chatManager.sendMessage2(chatRoom.mId, chatMessage).continueWith(new Continuation<BiliChatMessage, Void>() {
			public Void then(Task<BiliChatMessage> task)
				throws Exception
			{
				// A failed send sets status 2, shows a toast for API or IO errors and reports the
				// failure.
				if(task.isFaulted())
				{
					chatMessage.mStatus = 2;
					adapter.notifyLastItemChanged();
					String s = "";
					Exception exception = task.getError();
					if(exception instanceof BiliApiException)
					{
						s = exception.getMessage();
						ToastUtils.show(getContext(), s);
					} else
					if(exception instanceof IOException)
					{
						s = getString(2131691267);
						ToastUtils.show(getContext(), s);
					}
					String params[] = new String[4];
					params[0] = StringDecoder.decode(new byte[]{});
					params[1] = "2";
					params[2] = StringDecoder.decode(new byte[]{});
					params[3] = s;
					AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), params);
				} else
				{
					// A successful send replaces the pending row with the server message and takes
					// its cursor.
					BiliChatMessage sentMessage = task.getResult();
					adapter.replaceMessage(chatMessage, sentMessage);
					latestCursor = sentMessage.mCursor;
					String params[] = new String[2];
					params[0] = StringDecoder.decode(new byte[]{});
					params[1] = "1";
					AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), params);
				}
				return null;
			}
		}, ExecutorProvider.getUiExecutor());
	}

	/**
	 * Unregisters both buses and cancels pending sends, so events reach this fragment only while
	 * it is resumed.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		chatManager.cancelSend(chatRoom.mId);
		SchedulerFactory.getInstance().unregister(this);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Registers with both buses and asks for a fetch with cursor -1; onPause reverses the
	 * registration.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		SchedulerFactory.getInstance().register(this);
		EventBus.getDefault().register(this);
		chatManager.scheduleFetch(chatRoom.mId, -1L);
	}
}
