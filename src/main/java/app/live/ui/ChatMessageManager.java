/*
 * Manages private-chat rooms and their messages by combining a remote message API with a
 * reference-counted local store. Room lists come from a polling runnable on a handler that reposts
 * itself every 5 seconds. Per-room history comes from HistoryLoader runnables that are delayed on
 * the same handler, and results go out through the event bus or through Task objects. Store access
 * sits between acquire() and release(), and the last release closes the store, stops polling,
 * clears pending loaders and drops the API client. Message reads try the local store first, fall
 * back to the API and cache what it returns, and a placeholder message marks rooms whose history
 * is complete.
 */
package app.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.privateletter.msg.api.BiliChatMessage;
import com.bilibili.bililive.privateletter.msg.api.BiliChatRoom;
import com.bilibili.bililive.privateletter.msg.api.BiliMessageApiService;
import com.bilibili.bililive.privateletter.msg.api.CommonResp;
import com.bilibili.bililive.privateletter.msg.api.SendMsgResp;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * Shared instance comes from getInstance(), which also takes a hold on the store, so each
 * getInstance() call should be matched by one close().
 */
public final class ChatMessageManager implements Closeable {
    // Marker stored after the last message of a room whose history has been fully loaded.
    static BiliChatMessage placeholder;
    /**
     * Every matched occurrence is replaced with "\n" in room last-message text, cached message
     * text and the server's copy of a sent message.
     */
    static final Pattern lineBreakPattern;
    private static final String tag = StringDecoder.decode(new byte[]{});
    /**
     * Created lazily under the class lock in getInstance().
     */
    private static ChatMessageManager instance;
    private BiliMessageApiService apiService;
    private Context context;
    /**
     * Holds at most one pending HistoryLoader per room id. scheduleFetch skips rooms already
     * present, and a loader keeps rescheduling itself only while its room is still here.
     */
    private SimpleMap<String, Runnable> delayedTasks;
    private Executor executor;
    private Handler handler;
    /**
     * Receives room lists from polling, RoomEvent after a setting change, and HistoryEvent after a
     * history batch.
     */
    private final EventBus2 eventBus;
    /**
     * Current polling runnable. Null means polling has ended, and a running pass checks this
     * before reposting itself.
     */
    private Runnable pollTask;
    /**
     * While true, the poll loop does not repost itself and does not post room lists to the event
     * bus.
     */
    private boolean paused;
    // Number of users holding the local store open; see acquire() and release().
    private int openCount;
    private MessageCache store;
    /**
     * Pending result for getRooms(). The poll pass that completes or fails it sets it back to
     * null, so later passes post to the event bus instead.
     */
    private Task<BiliChatRoom[]>.TaskCompletionSource roomsCompleter;
    /**
     * Keyed by room id, by "mid-" plus the target mid, or by "NONE", so concurrent openRoom calls
     * for the same room share one request.
     */
    private SimpleMap<String, Task<BiliChatRoom>.TaskCompletionSource> openRoomCompleters;

    static {
        placeholder = new BiliChatMessage();
        BiliChatMessage message = placeholder;
        // The placeholder has status 0, id 0, cursor 0 and text "fake". Reads compare a room's
        // last stored message with it through equals().
        message.mStatus = 0;
        message.mId = 0L;
        message.mCursor = 0L;
        message.mMessage = "fake";
        lineBreakPattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Uses double-checked creation under the class lock. Every call, including the first, raises
     * the open count, so the store stays open until the matching close().
     */
    public static ChatMessageManager getInstance(Context context) {
        if (instance == null) {
            Class contentSource = ChatMessageManager.class;
            synchronized (contentSource) {
                if (instance == null) {
                    instance = new ChatMessageManager(context);
                }
            }
        }
        ChatMessageManager manager = instance;
        manager.acquire();
        return instance;
    }

    public ChatMessageManager(Context context) {
        // The executor below wraps this same handler, so queued store writes share it with polling
        // and history loaders.
        this.handler = MainHandler.create(2);
        this.openCount = 0;
        this.executor = new HandlerExecutor(this.handler);
        this.delayedTasks = new SimpleMap<>(2);
        this.openRoomCompleters = new SimpleMap<>(4);
        // Keeps the application context rather than the caller's, because the instance outlives
        // any single screen.
        this.context = context.getApplicationContext();
        this.eventBus = SchedulerFactory.create();
    }

    private void replaceMessage(final String roomId, final BiliChatMessage old, final BiliChatMessage update) {
        // Acquiring before queuing keeps the store open until the queued write runs. The release
        // in finally balances it even if the update throws.
        acquire();
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatMessageManager.this.store.updateMessage(roomId, old, update);
                } finally {
                    ChatMessageManager.this.release();
                }
            }
        });
    }

    /**
     * Asynchronous single-message write, used for the end placeholder and for failed sends. It
     * follows the same acquire-then-release-in-the-task pattern.
     */
    private void saveMessage(final String roomId, final BiliChatMessage message) {
        acquire();
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatMessageManager.this.store.saveMessage(roomId, message);
                } finally {
                    ChatMessageManager.this.release();
                }
            }
        });
    }

    /**
     * Reads synchronously on the calling thread, then logs the elapsed time and room id whether or
     * not the read throws.
     */
    private List<BiliChatMessage> loadMessages(String roomId) {
        acquire();
        long t = SystemClock.elapsedRealtime();
        try {
            return this.store.getMessages(roomId);
        } finally {
            ErrorLogger.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), new Object[]{Long.valueOf(SystemClock.elapsedRealtime() - t), roomId});
            release();
        }
    }

    /**
     * Synchronous read from the cursor with direction code 1. getOlderMessages passes 2 for the
     * other direction.
     */
    private List<BiliChatMessage> loadMessagesSince(String roomId, long cursor) {
        acquire();
        try {
            return this.store.queryMessages(roomId, 1, cursor);
        } finally {
            release();
        }
    }

    private void markEnd(String roomId) {
        // Appends the placeholder, so later reads treat the room as complete and skip the network.
        saveMessage(roomId, placeholder);
    }

    @Override
    public void close() {
        // Balances the acquire() done in getInstance().
        release();
    }

    public Map<String, String> getSettings() {
        acquire();
        try {
            // Returns the key-value map kept by the store.
            return this.store.getMessageMap();
        } finally {
            release();
        }
    }

    public Task<Map<String, String>> getSettingsAsync() {
        return Task.call(new Callable() {
            public Map<String, String> compute() throws Exception {
                return ChatMessageManager.this.getSettings();
            }

            @Override
            public Object call() throws Exception {
                return compute();
            }
        });
    }

    /**
     * Looks the client up lazily. release() sets it back to null, and the poll loop and
     * HistoryLoader treat a null client as the signal to stop.
     */
    public final BiliMessageApiService getApi() {
        if (this.apiService == null) {
            this.apiService = ServiceLocator.get(BiliMessageApiService.class);
        }
        return this.apiService;
    }

    public String getSetting(String name) {
        acquire();
        try {
            return this.store.getMessageText(name);
        } finally {
            release();
        }
    }

    /**
     * A null or empty value removes the key; any other value inserts it. Afterwards the single
     * shared RoomEvent is filled with key and value and posted, so its fields are overwritten by
     * the next save.
     */
    public void saveSetting(final String name, final String value) {
        acquire();
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(value)) {
                        ChatMessageManager.this.store.removeMessage(name);
                    } else {
                        ChatMessageManager.this.store.insertPair(name, value);
                    }
                    RoomEvent event = RoomEvent.INSTANCE;
                    event.key = name;
                    event.value = value;
                    ChatMessageManager.this.eventBus.post(event);
                } finally {
                    ChatMessageManager.this.release();
                }
            }
        });
    }

    /**
     * Only a call made while no completer is pending starts polling. Calls made while it is
     * pending share that task until the first poll pass completes it.
     */
    public Task<BiliChatRoom[]> getRooms() {
        if (this.roomsCompleter == null) {
            this.roomsCompleter = Task.createCompletionSource();
            startPolling();
        }
        return this.roomsCompleter.getTask();
    }

    /**
     * Enqueues a room query without a callback; its result is not used here.
     */
    public void refreshRooms() {
        AccountManager accountManager = AccountManager.getInstance(this.context);
        String token = accountManager.getAccessKey();
        getApi().queryRooms(token).enqueue();
    }

    public Task<BiliChatRoom> openRoom(final BiliChatRoom room) {
        final String key;
        // A room that already has both an id and a target mid is returned as a finished task
        // without any request.
        if (!TextUtils.isEmpty(room.mId) && room.mTargetMid != 0) {
            return Task.forResult(room);
        }
        // Examples: id "42" gives key "42"; no id with target mid 7 gives "mid-7"; neither gives
        // "NONE".
        refreshRooms();
        if (!TextUtils.isEmpty(room.mId)) {
            key = room.mId;
        } else {
            if (room.mTargetMid != 0) {
                key = "mid-" + room.mTargetMid;
            } else {
                key = "NONE";
            }
        }
        // A request already pending for this key is reused instead of being sent again.
        if (this.openRoomCompleters.containsKey(key)) {
            ErrorLogger.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + key);
            return this.openRoomCompleters.get(key).getTask();
        }
        ErrorLogger.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + key);
        final Task<BiliChatRoom>.TaskCompletionSource task = Task.createCompletionSource();
        // Each outcome removes the key, so a later call sends a fresh request.
        ApiCallback<BiliChatRoom> callback = new ApiCallback<BiliChatRoom>() {
            @Override
            public void onSuccess(BiliChatRoom result) {
                task.trySetResult(result);
                ChatMessageManager.this.openRoomCompleters.remove(key);
            }

            @Override
            public void onFailure(Throwable t) {
                // A network IOException for a room that has an id resolves with the room as given
                // instead of failing.
                if ((t instanceof IOException) && !TextUtils.isEmpty(room.mId)) {
                    task.trySetResult(room);
                } else {
                    task.trySetError((Exception) t);
                }
                ChatMessageManager.this.openRoomCompleters.remove(key);
            }
        };
        String token = AccountManager.getInstance(this.context).getAccessKey();
        if (!TextUtils.isEmpty(room.mId)) {
            getApi().openRoom(token, room.mId, null).enqueue(callback);
        } else if (room.mTargetMid != 0) {
            getApi().openRoom(token, null, Long.valueOf(room.mTargetMid)).enqueue(callback);
        } else {
            // With neither id nor mid, the task fails at once and no request is sent.
            task.trySetError(new IllegalArgumentException(StringDecoder.decode(new byte[]{})));
        }
        this.openRoomCompleters.put(key, task);
        return task.getTask();
    }

    /**
     * Posts the fetch to the handler. The history list for biliCode is parsed, each last message
     * gets its line breaks converted, and the task gets the array or the exception.
     */
    public Task<BiliChatRoom[]> queryRooms2(final long biliCode) {
        final Task<BiliChatRoom[]>.TaskCompletionSource task = Task.createCompletionSource();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    String token = AccountManager.getInstance(ChatMessageManager.this.context).getAccessKey();
                    List<BiliChatRoom> rooms = (List) ResponseParser2.parse(ChatMessageManager.this.getApi().queryHistoryList(token, biliCode).execute());
                    for (BiliChatRoom room : rooms) {
                        if (!TextUtils.isEmpty(room.mLastMsg)) {
                            room.mLastMsg = ChatMessageManager.lineBreakPattern.matcher(room.mLastMsg).replaceAll("\n");
                        }
                    }
                    if (task != null) {
                        task.trySetResult(rooms.toArray(new BiliChatRoom[rooms.size()]));
                    } else {
                        ChatMessageManager.this.eventBus.post(rooms);
                    }
                } catch (Exception exception) {
                    if (task != null) {
                        task.trySetError(exception);
                    }
                    if (exception instanceof BiliApiException) {
                    }
                }
            }
        };
        this.handler.post(r);
        return task.getTask();
    }

    /**
     * Polling is paused for the whole delete, and the finally block resumes it, which reposts the
     * poll after 5 seconds. The result is true only when the response status is 1; a null response
     * gives false.
     */
    public Task<Boolean> deleteRoom2(final BiliChatRoom room_info) {
        return Task.call(new Callable() {
            public Boolean compute() throws Exception {
                ChatMessageManager.this.pausePolling();
                try {
                    ChatMessageManager.this.refreshRooms();
                    AccountManager accountManager = AccountManager.getInstance(ChatMessageManager.this.context);
                    String token = accountManager.getAccessKey();
                    CommonResp commonResp = ResponseParser2.parse(ChatMessageManager.this.getApi().deleteRoom(token, room_info.mId).execute());
                    return commonResp == null ? Boolean.FALSE : Boolean.valueOf(commonResp.status == 1);
                } finally {
                    ChatMessageManager.this.resumePolling();
                }
            }

            @Override
            public Object call() throws Exception {
                return compute();
            }
        });
    }

    /**
     * True only when the response status is 1; a null parsed response gives false.
     */
    public Task<Boolean> blockUser(final long userId) {
        return Task.call(new Callable() {
            public Boolean compute() throws Exception {
                String token = AccountManager.getInstance(ChatMessageManager.this.context).getAccessKey();
                CommonResp commonResp = ResponseParser2.parse(ChatMessageManager.this.getApi().blockUser(token, userId).execute());
                return commonResp == null ? Boolean.FALSE : Boolean.valueOf(commonResp.status == 1);
            }

            @Override
            public Object call() throws Exception {
                return compute();
            }
        });
    }

    /**
     * Same status rule as blockUser: status 1 is true, and a null response is false.
     */
    public Task<Boolean> unblockUser(final long userId) {
        return Task.call(new Callable() {
            public Boolean compute() throws Exception {
                String token = AccountManager.getInstance(ChatMessageManager.this.context).getAccessKey();
                CommonResp commonResp = ResponseParser2.parse(ChatMessageManager.this.getApi().unblockUser(token, userId).execute());
                return commonResp == null ? Boolean.FALSE : Boolean.valueOf(commonResp.status == 1);
            }

            @Override
            public Object call() throws Exception {
                return compute();
            }
        });
    }

    /**
     * Reads the local store on the executor, then decides in a continuation whether the network is
     * needed. Empty local results fetch from the cursor; a placeholder at the end means the room
     * is complete; fewer than 20 local messages trigger a top-up fetch.
     */
    public Task<List<BiliChatMessage>> getNewerMessages(final String roomId, final long cursor) {
        return Task.call(new Callable() {
            public List<BiliChatMessage> compute() throws Exception {
                return ChatMessageManager.this.loadMessagesSince(roomId, cursor);
            }

            @Override
            public Object call() throws Exception {
                return compute();
            }
        }, this.executor).continueWith(new Continuation() {
            public List<BiliChatMessage> handleMessages(Task<List<BiliChatMessage>> task) throws Exception {
                List<BiliChatMessage> result = task.getResult();
                if (result.isEmpty()) {
                    String token = AccountManager.getInstance(ChatMessageManager.this.context).getAccessKey();
                    result = (List) ResponseParser2.parse(ChatMessageManager.this.getApi().getMessageList(token, roomId, 1, String.valueOf(cursor)).execute());
                    // An empty remote page marks the room as complete, so the next call stops at
                    // the placeholder.
                    if (result.size() <= 0) {
                        ChatMessageManager.this.markEnd(roomId);
                        return result;
                    }
                    ChatMessageManager.this.saveMessages(roomId, result);
                } else {
                    BiliChatMessage lastMessage = result.get(result.size() - 1);
                    if (ChatMessageManager.placeholder.equals(lastMessage)) {
                        // The placeholder is stripped so callers only see real messages.
                        result.remove(lastMessage);
                        return result;
                    }
                    // Example: local [id 5, status 0, cursor 100; id 6, status 2]. Scanning from
                    // the end skips id 6 because its status is not 0, then stops at id 5, so
                    // localCursor is 100. If no entry qualifies, localCursor stays 0.
                    if (result.size() < 20) {
                        long localCursor = 0;
                        int i = result.size() - 1;
                        while (true) {
                            if (i < 0) {
                                break;
                            }
                            BiliChatMessage lastMsg = result.get(i);
                            // localCursor is still 0 here, so this accepts the last entry with
                            // status 0 and a positive id.
                            if (!(lastMsg.mStatus != 0 || lastMsg.mId <= localCursor)) {
                                localCursor = lastMsg.mCursor;
                                break;
                            }
                            i--;
                        }
                        String token = AccountManager.getInstance(ChatMessageManager.this.context).getAccessKey();
                        List<BiliChatMessage> list = (List) ResponseParser2.parse(ChatMessageManager.this.getApi().getMessageList(token, roomId, 1, String.valueOf(localCursor)).execute());
                        // No further messages exist, so the placeholder is stored and the local
                        // list is returned unchanged.
                        if (list.isEmpty()) {
                            ChatMessageManager.this.markEnd(roomId);
                        } else {
                            ChatMessageManager.this.saveMessages(roomId, list);
                            // Fetched messages are cached asynchronously and also appended to the
                            // returned list.
                            result.addAll(list);
                        }
                    }
                }
                return result;
            }

            @Override
            public Object then(Task task) throws Exception {
                return handleMessages(task);
            }
        });
    }

    /**
     * Returns cached messages when there are any, with the placeholder removed. Otherwise it
     * fetches the latest page (null cursor) and caches it if it is non-empty. The continuation
     * runs on Task.BACKGROUND_EXECUTOR.
     */
    public Task<List<BiliChatMessage>> getMessages(final String roomId) {
        return Task.call(new Callable() {
            public List<BiliChatMessage> compute() throws Exception {
                return ChatMessageManager.this.loadMessages(roomId);
            }

            @Override
            public Object call() throws Exception {
                return compute();
            }
        }, this.executor).continueWith(new Continuation() {
            public List<BiliChatMessage> handleMessages(Task<List<BiliChatMessage>> task) throws Exception {
                List<BiliChatMessage> result = task.getResult();
                if (result.isEmpty()) {
                    String token = AccountManager.getInstance(ChatMessageManager.this.context).getAccessKey();
                    List<BiliChatMessage> messages = (List) ResponseParser2.parse(ChatMessageManager.this.getApi().getMessageList(token, roomId, 1, null).execute());
                    if (messages.size() > 0) {
                        ChatMessageManager.this.saveMessages(roomId, messages);
                    }
                    return messages;
                }
                BiliChatMessage endMsg = result.get(result.size() - 1);
                if (ChatMessageManager.placeholder.equals(endMsg)) {
                    result.remove(endMsg);
                    return result;
                }
                return result;
            }

            @Override
            public Object then(Task task) throws Exception {
                return handleMessages(task);
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Local-only read in direction 2 from the cursor, run on the executor; it never calls the
     * network.
     */
    public Task<List<BiliChatMessage>> getOlderMessages(final String roomId, final long cursor) {
        return Task.call(new Callable() {
            public List<BiliChatMessage> compute() throws Exception {
                ChatMessageManager.this.acquire();
                try {
                    return ChatMessageManager.this.store.queryMessages(roomId, 2, cursor);
                } finally {
                    ChatMessageManager.this.release();
                }
            }

            @Override
            public Object call() throws Exception {
                return compute();
            }
        }, this.executor);
    }

    public Task<BiliChatMessage> sendMessage2(final String roomId, final BiliChatMessage info) {
        return Task.call(new Callable() {
            public BiliChatMessage compute() throws Exception {
                BiliChatMessage result;
                // Hold back the room's pending fetch while the message is being sent.
                Runnable redoTask = ChatMessageManager.this.delayedTasks.get(roomId);
                if (redoTask != null) {
                    ChatMessageManager.this.handler.removeCallbacks(redoTask);
                }
                SendMsgResp resp;
                try {
                    String message = info.mMessage;
                    // Code 10 is '\n'. The loop copies the text between newlines and appends an
                    // empty string in place of each one, so "a\nb" is sent as "ab".
                    if (message.indexOf(10) >= 0) {
                        char[] chars = new char[message.length()];
                        message.getChars(0, message.length(), chars, 0);
                        StringBuilder buf = new StringBuilder(chars.length);
                        int pos = 0;
                        for (int i = 0; i < chars.length; i++) {
                            if (chars[i] == '\n') {
                                if (i > pos) {
                                    buf.append(chars, pos, i - pos);
                                }
                                buf.append("");
                                pos = i + 1;
                            }
                        }
                        if (pos < chars.length) {
                            buf.append(chars, pos, chars.length - pos);
                        }
                        message = buf.toString();
                    }
                    String token = AccountManager.getInstance(ChatMessageManager.this.context).getAccessKey();
                    resp = ResponseParser2.parse(ChatMessageManager.this.getApi().sendMessage(token, roomId, message).execute());
                } catch (Exception e) {
                    // Status 2 is stored on the local copy before the exception is rethrown to the
                    // task.
                    info.mStatus = 2;
                    ChatMessageManager.this.saveMessage(roomId, info);
                    if (redoTask != null) {
                        ChatMessageManager.this.handler.postDelayed(redoTask, 500L);
                    }
                    throw e;
                }
                // A null response or a status other than 1 keeps the local message with status 2.
                // Success uses the server's message with line breaks converted, and the store then
                // swaps the local message for that result.
                if (resp == null || resp.status != 1) {
                    info.mStatus = 2;
                    result = info;
                } else {
                    result = resp.msg;
                    result.mMessage = ChatMessageManager.lineBreakPattern.matcher(result.mMessage).replaceAll("\n");
                }
                ChatMessageManager.this.replaceMessage(roomId, info, result);
                if (redoTask != null) {
                    ChatMessageManager.this.handler.postDelayed(redoTask, 500L);
                }
                return result;
            }

            @Override
            public Object call() throws Exception {
                return compute();
            }
        });
    }

    /**
     * Asynchronous cacheMessages, holding the store open until the queued write has run.
     */
    public void saveMessages(final String roomId, final List<BiliChatMessage> messages) {
        acquire();
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatMessageManager.this.cacheMessages(roomId, messages);
                } finally {
                    ChatMessageManager.this.release();
                }
            }
        });
    }

    /**
     * Runs synchronously and needs the store to be open. It edits the given objects in place: null
     * text becomes "" and any other text has its line breaks converted.
     */
    public void cacheMessages(String roomId, List<BiliChatMessage> messages) {
        for (BiliChatMessage message : messages) {
            if (message.mMessage == null) {
                message.mMessage = "";
            } else {
                message.mMessage = lineBreakPattern.matcher(message.mMessage).replaceAll("\n");
            }
        }
        this.store.saveMessages(roomId, messages);
    }

    /**
     * Builds a new runnable and posts it immediately. Each pass fetches rooms, converts their last
     * messages, and then either completes the pending getRooms() task or posts the list. A
     * BiliApiException ends the loop; other errors only fail the pending task and the loop retries
     * in 5 seconds.
     */
    public void startPolling() {
        this.paused = false;
        this.pollTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    AccountManager accountManager = AccountManager.getInstance(ChatMessageManager.this.context);
                    String token = accountManager.getAccessKey();
                    List<BiliChatRoom> rooms = (List) ResponseParser2.parse(ChatMessageManager.this.getApi().queryRooms(token).execute());
                    for (BiliChatRoom room : rooms) {
                        if (!TextUtils.isEmpty(room.mLastMsg)) {
                            room.mLastMsg = ChatMessageManager.lineBreakPattern.matcher(room.mLastMsg).replaceAll("\n");
                        }
                    }
                    if (ChatMessageManager.this.roomsCompleter == null) {
                        if (ChatMessageManager.this.paused) {
                            return;
                        } else {
                            ChatMessageManager.this.eventBus.post(rooms);
                        }
                    } else {
                        ChatMessageManager.this.roomsCompleter.trySetResult(rooms.toArray(new BiliChatRoom[rooms.size()]));
                        ChatMessageManager.this.roomsCompleter = null;
                    }
                } catch (Exception exception) {
                    if (ChatMessageManager.this.roomsCompleter != null) {
                        ChatMessageManager.this.roomsCompleter.trySetError(exception);
                        ChatMessageManager.this.roomsCompleter = null;
                    }
                    if (exception instanceof BiliApiException) {
                        ChatMessageManager.this.pollTask = null;
                        return;
                    }
                }
                // A released manager (null client) or stopPolling() (null pollTask) ends the loop
                // here.
                if (!ChatMessageManager.this.paused && (ChatMessageManager.this.apiService == null || ChatMessageManager.this.pollTask == null)) {
                    ChatMessageManager.this.pollTask = null;
                    return;
                }
                if (!ChatMessageManager.this.paused) {
                    ChatMessageManager.this.handler.postDelayed(this, 5000L);
                }
            }
        };
        this.handler.post(this.pollTask);
    }

    /**
     * Safe to call repeatedly. It unposts the pending pass and sets the flag that stops a running
     * pass from reposting itself.
     */
    public void pausePolling() {
        if (!this.paused) {
            if (this.pollTask != null) {
                this.handler.removeCallbacks(this.pollTask);
            }
            this.paused = true;
        }
    }

    /**
     * Reposts after 5 seconds rather than immediately, and only if it was actually paused.
     */
    public void resumePolling() {
        if (this.paused) {
            this.paused = false;
            if (this.pollTask != null) {
                this.handler.postDelayed(this.pollTask, 5000L);
            }
        }
    }

    public void stopPolling() {
        // Nulling pollTask also makes a pass that is already running exit at its reschedule check.
        if (this.pollTask != null) {
            this.handler.removeCallbacks(this.pollTask);
            this.pollTask = null;
        }
    }

    /**
     * Removes and unposts the loader registered under this key, which ends that room's history
     * loop. It does nothing if none is registered.
     */
    public void cancelSend(String roomCursor) {
        if (this.delayedTasks.get(roomCursor) == null) {
            return;
        }
        Runnable redoTask = this.delayedTasks.remove(roomCursor);
        this.handler.removeCallbacks(redoTask);
    }

    /**
     * Registers at most one loader per room; its first run is 500 ms later. A cursor of 0 or less
     * becomes -1, which makes the loader start from the local store.
     */
    public void scheduleFetch(String roomId, long cursor) {
        if (this.delayedTasks.get(roomId) != null) {
            return;
        }
        HistoryLoader historyTask = new HistoryLoader();
        historyTask.roomId = roomId;
        if (cursor <= 0) {
            cursor = -1;
        }
        historyTask.cursor = cursor;
        this.delayedTasks.put(roomId, historyTask);
        this.handler.postDelayed(historyTask, 500L);
    }

    // Opens the local store on first use and counts the holders.
    public void acquire() {
        // The count changes under the instance lock. The store is opened outside the lock on the
        // first hold after a close.
        synchronized (this) {
            this.openCount++;
        }
        if (this.store == null) {
            this.store = new MessageCache(this.context);
        }
    }

    // When the last holder lets go, closes the store and drops polling, pending fetches and the API client.
    public void release() {
        // Decrements under the lock, and only the step that reaches exactly 0 tears down. Example:
        // two getInstance() calls and one close() leave the count at 1 and the store open.
        boolean close;
        synchronized (this) {
            int i = this.openCount - 1;
            this.openCount = i;
            close = i == 0;
        }
        if (close) {
            this.paused = false;
            if (!this.store.isClosed()) {
                this.store.close();
                this.store = null;
            }
            stopPolling();
            this.delayedTasks.clear();
            this.apiService = null;
        }
    }

    /**
     * Repeating per-room history loader. Each run fetches one page in direction 2 from cursor,
     * moves cursor to the first message's cursor, caches the page and posts HistoryEvent. While
     * the room stays registered and the client exists, it reposts after 1 s for full pages of 20
     * or more and after 3 s otherwise.
     */
    class HistoryLoader implements Runnable {
        String roomId = null;
        long cursor = -1;

        /**
         * The messages must be non-empty because get(0) supplies the next cursor. The shared event
         * keeps the previous cursor, and the log line shows both cursors.
         */
        private void deliver(List<BiliChatMessage> messages) {
            ChatMessageManager.this.acquire();
            HistoryEvent event = HistoryEvent.INSTANCE;
            event.roomId = this.roomId;
            event.cursor = this.cursor;
            try {
                this.cursor = messages.get(0).mCursor;
                ChatMessageManager.this.cacheMessages(this.roomId, messages);
            } finally {
                ChatMessageManager.this.release();
            }
            ErrorLogger.info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + this.roomId + StringDecoder.decode(new byte[]{}) + event.cursor + StringDecoder.decode(new byte[]{}) + this.cursor);
            ChatMessageManager.this.eventBus.post(HistoryEvent.INSTANCE);
        }

        @Override
        public void run() {
            if (this.roomId != null) {
                List<BiliChatMessage> messages = Collections.emptyList();
                // Only runs on the first pass: it finds a starting cursor from the local store or
                // the latest page.
                if (this.cursor <= 0) {
                    List<BiliChatMessage> localMsgs = ChatMessageManager.this.loadMessages(this.roomId);
                    // A null store means the last hold was released during the read, so the loader
                    // stops.
                    if (ChatMessageManager.this.store == null) {
                        return;
                    }
                    BiliChatMessage message = null;
                    int i = 0;
                    int size = localMsgs.size();
                    while (true) {
                        if (i >= size) {
                            break;
                        }
                        message = localMsgs.get(i);
                        if (message.mId <= 0) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    // message stays null only when the local list is empty. Otherwise the cursor
                    // comes from the first local message.
                    if (message == null) {
                        try {
                            String token = AccountManager.getInstance(ChatMessageManager.this.context).getAccessKey();
                            messages = (List) ResponseParser2.parse(ChatMessageManager.this.getApi().getMessageList(token, this.roomId, 1, null).execute());
                        } catch (Exception e) {
                            // A BiliApiException unregisters the room and stops. Other errors
                            // leave the list empty and fall through to rescheduling.
                            if (e instanceof BiliApiException) {
                                ChatMessageManager.this.delayedTasks.remove(this.roomId);
                                return;
                            }
                        }
                    } else {
                        this.cursor = localMsgs.get(0).mCursor;
                    }
                }
                // Runs when a positive cursor exists and nothing has been fetched yet, to page
                // further in direction 2.
                if (messages.isEmpty() && this.cursor > 0) {
                    try {
                        String token = AccountManager.getInstance(ChatMessageManager.this.context).getAccessKey();
                        messages = (List) ResponseParser2.parse(ChatMessageManager.this.getApi().getMessageList(token, this.roomId, 2, String.valueOf(this.cursor)).execute());
                    } catch (Exception e) {
                        if (e instanceof BiliApiException) {
                            ChatMessageManager.this.delayedTasks.remove(this.roomId);
                            return;
                        }
                    }
                }
                if (!messages.isEmpty()) {
                    try {
                        deliver(messages);
                    } catch (Exception exception) {
                        // Logs the client, the number of pending loaders and the stack trace, then
                        // stops without unregistering the room.
                        ErrorLogger.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), new Object[]{ChatMessageManager.this.apiService, Integer.valueOf(ChatMessageManager.this.delayedTasks.size()), Log.getStackTraceString(exception)});
                        return;
                    }
                }
                // Continues only while the manager is active and the room is still registered;
                // cancelSend or release() ends the loop.
                if (ChatMessageManager.this.apiService != null && ChatMessageManager.this.delayedTasks.indexOf(this.roomId) >= 0) {
                    if (messages.size() >= 20) {
                        ErrorLogger.info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        ChatMessageManager.this.handler.postDelayed(this, 1000L);
                        return;
                    } else {
                        ErrorLogger.info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        ChatMessageManager.this.handler.postDelayed(this, 3000L);
                        return;
                    }
                }
                // Unregisters the room so a later scheduleFetch can start a new loader.
                ChatMessageManager.this.delayedTasks.remove(this.roomId);
            }
        }
    }
}
