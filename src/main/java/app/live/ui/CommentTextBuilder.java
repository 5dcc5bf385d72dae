/*
 * Turns comment text into styled text in which emoticon codes are drawn as remote images, and
 * keeps the emoticon catalogue behind it in static state. loadEmoticons fetches the packs over
 * HTTP in the background, falls back to a local file when that fails, and saves a good result to
 * that file. cacheEmoticons then fills emoticonUrls with each name-to-URL pair and emoticonPacks
 * with the packs to list. buildSpannedText looks up each pattern match in emoticonUrls, so text
 * built before the catalogue loads keeps its codes as plain text. Results holding at least one
 * image go into a 20-entry LRU cache and are reused only while no image span needs a rebuild.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.live.core.api.BiliComment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.support.v4.util.LruCache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CommentTextBuilder {
    public static final String commentKeyPrefix;
    public static final String defaultEmoticonKey;
    public static final String defaultEmoticonUrl;
    /**
     * Matches emoticon codes in comment text; the same pattern drives both image substitution and
     * bracket replacement.
     */
    protected static final Pattern emoticonPattern;
    /**
     * Holds only non-hidden packs that have emoticons. The list object is never replaced, only
     * cleared and refilled, so a reference returned by getEmoticonPacks sees later loads.
     */
    protected static List<EmoticonPack> emoticonPacks;
    /**
     * Maps each emoticon name to its image URL across all packs with emoticons, hidden packs
     * included. A name seen twice keeps the URL from the later pack.
     */
    protected static Map<String, String> emoticonUrls;
    /**
     * Keyed by the caller's key, or by the text's hash code when no key is given; holds at most 20
     * entries.
     */
    protected static LruCache<String, SpannedString> spanCache;
    /**
     * Stops loadEmoticons from starting a second fetch and is cleared at the end of the
     * continuation.
     */
    private static boolean loading;

    public CommentTextBuilder() {
    }

    private static int dipToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5, truncated to 138
        // px.
        return (int) ((0.5F + dp * context.getResources().getDisplayMetrics().density));
    }

    protected static SpannedString getCachedSpanned(CharSequence text, String key) {
        SpannedString result = null;
        // When a key is given, the text is not part of the lookup, so the same key returns the
        // same cached result whatever text is passed.
        SpannedString cached = spanCache.get(getCacheKey(text, key));
        if (cached != null) {
            UrlImageSpan[] spans = cached.getSpans(0, cached.length(), UrlImageSpan.class);
            // only a cached copy whose image spans are all still usable is reused
            if (spans != null && spans.length != 0) {
                UrlImageSpan[] allSpans = spans;
                int count = spans.length;

                for (int i = 0; i < count; ++i) {
                    UrlImageSpan span = allSpans[i];
                    // One span that needs a rebuild discards the whole entry and returns null, so
                    // the caller builds the text again. An entry with no image spans also returns
                    // null.
                    if (span.needsRebuild()) {
                        return result;
                    }
                }

                result = cached;
            }
        }

        return result;
    }

    public static CharSequence formatComment(Context context, BiliComment comment) {
        // Uses the comment's id with a prefix as the cache key, so the same comment reuses its
        // rendering.
        return getSpannedText(context, comment.getMsg(), commentKeyPrefix + comment.mRpId);
    }

    public static CharSequence getSpannedText(Context context, CharSequence text, String key) {
        SpannedString spanned = getCachedSpanned(text, key);
        if (spanned != null) {
            // A cache hit is logged with its key and text before returning.
            ErrorReporter2.d(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}) + key + StringDecoder.decode(new byte[]{}) + text + "");
            return spanned;
        } else {
            return buildSpannedText(context, text, key);
        }
    }

    public static String getDisplayText(Context context, CharSequence text) {
        // An active account gets the text unchanged; otherwise each emoticon code is shown as
        // bracketed text.
        return AccountManager.getInstance(context).isActive() ? String.valueOf(text) : bracketEmoticons(text);
    }

    private static String getEmoticonImageUrl(Context context, String url) {
        // Asks for a resized image of 50 dp by 50 dp; both dimensions use the same value.
        int size = dipToPx(context, 50);
        int width = dipToPx(context, 50);
        return ImageRequestFactory.getInstance().buildUrl(ImageResizer.ImageResizeBuilder.create(url, size, width, true));
    }

    @NonNull
    protected static String bracketEmoticons(CharSequence text) {
        StringBuilder builder = new StringBuilder(text);
        // Matches run against the original text while the edits go into a copy of the same length,
        // so match offsets stay valid. For a match covering offsets 3 to 8, the characters at 3
        // and 7 become the brackets and the rest stays. The end > 0 check skips the closing
        // bracket for an empty match at offset 0.
        Matcher m = emoticonPattern.matcher(text);

        while (m.find()) {
            builder.setCharAt(m.start(), '【');
            int end = m.end();
            if (end > 0) {
                builder.setCharAt(end - 1, '】');
            }
        }

        return builder.toString();
    }

    public static List<EmoticonPack> getEmoticonPacks() {
        // When the list is empty, a background load starts and the same list is returned at once,
        // possibly still empty. It fills in when the load finishes.
        if (emoticonPacks.isEmpty()) {
            loadEmoticons(AppContextHolder.getApplication());
        }

        return emoticonPacks;
    }

    public static void loadEmoticons(final Context context) {
        // A call made while a fetch is still running returns without doing anything.
        if (!loading) {
            loading = true;
            Task<List<EmoticonPack>> task = fetchEmoticonPacks();
            task.continueWith(new Continuation<List<EmoticonPack>, Void>() {
                @Override
                public Void then(Task<List<EmoticonPack>> task) throws Exception {
                    List packs;
                    // A faulted, unfinished or null result falls back to the copy saved on disk; a
                    // good network result overwrites that copy before it is used.
                    if (task.isFaulted() || !task.isCompleted() || task.getResult() == null) {
                        packs = CommentTextBuilder.readEmoticons(context);
                    } else {
                        packs = (List) task.getResult();
                        CommentTextBuilder.saveEmoticons(packs, context);
                    }

                    // A null or empty list leaves the current catalogue in place instead of
                    // clearing it.
                    if (packs != null && packs.size() > 0) {
                        CommentTextBuilder.cacheEmoticons(packs);
                    }

                    CommentTextBuilder.loading = false;
                    return null;
                }
            });
        }

    }

    @NonNull
    private static SpannedString buildSpannedText(Context context, CharSequence text, String key) {
        SpannedString result;
        if (text != null && text.length() != 0) {
            // Matching runs on the normalized string, while the cache key below is built from the
            // original text.
            String pureText = ByteUtils.normalize(text.toString());
            Matcher matcher = emoticonPattern.matcher(pureText);
            SpannableStringBuilder builder = new SpannableStringBuilder(pureText);
            boolean emoticonFound = false;

            while (matcher.find()) {
                // Codes with no URL in the catalogue stay as plain text and do not count as found.
                String url = emoticonUrls.get(matcher.group(0));
                if (!TextUtils.isEmpty(url)) {
                    emoticonFound = true;
                    UrlImageSpan emoticonSpan = new UrlImageSpan(getEmoticonImageUrl(context, url), context.getResources().getDrawable(2131231118));
                    int padding = dipToPx(context, 6);
                    // The 6 dp padding gives 3 dp on the left and right, 6 dp on top and none at
                    // the bottom; the image itself is 36 dp square.
                    emoticonSpan.setPadding(padding / 2, padding, padding / 2, 0);
                    emoticonSpan.setSize(dipToPx(context, 36), dipToPx(context, 36));
                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the image covers exactly the matched
                    // code and does not grow when text is inserted at its edges.
                    builder.setSpan(emoticonSpan, matcher.start(), matcher.end(), 33);
                }
            }

            result = new SpannedString(builder);
            // Only results with at least one image are cached; plain-text results are rebuilt on
            // every call.
            if (emoticonFound) {
                spanCache.put(getCacheKey(text, key), result);
            }
        } else {
            // Null or empty input gives an empty result that is never cached.
            result = new SpannedString("");
        }

        return result;
    }

    static Task<List<EmoticonPack>> fetchEmoticonPacks() {
        return Task.callInBackground(new Callable<List<EmoticonPack>>() {
            @Override
            public List<EmoticonPack> call() throws Exception {
                // Each fetch builds a new client with 6-second connect and read timeouts.
                OkHttpClient client = NetworkConfig.newClientBuilder().connectTimeout(6L, TimeUnit.SECONDS).readTimeout(6L, TimeUnit.SECONDS).build();
                Request.Builder builder = (new Request.Builder())
                        .url(StringDecoder.decode(new byte[]{}))
                        .addHeader(StringDecoder.decode(new byte[]{}), AppInfo.headerValue());
                Request request;
                if (!(builder instanceof Request.Builder)) {
                    request = builder.build();
                } else {
                    request = HttpMonitor.build(builder);
                }
                Call call;
                if (!(client instanceof OkHttpClient)) {
                    call = client.newCall(request);
                } else {
                    call = HttpMonitor.newCall(client, request);
                }
                // The call is synchronous and runs on the background thread of callInBackground.
                Response response = call.execute();

                ArrayList output;
                try {
                    // Each failure throws and faults the task: a status other than 200, a nonzero
                    // code field, a missing data array or malformed JSON. loadEmoticons then falls
                    // back to the saved file.
                    if (response.code() != 200) {
                        throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
                    }

                    JSONObject root = JsonUtils.parseObject(response.body().string());
                    if (root.getIntValue("code") != 0) {
                        throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
                    }

                    JSONArray data = root.getJSONArray("data");
                    if (data == null) {
                        throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
                    }

                    output = new ArrayList();

                    for (int i = 0; i < data.size(); ++i) {
                        // Packs without emoticons are dropped here and again in cacheEmoticons.
                        EmoticonPack pack = data.getObject(i, EmoticonPack.class);
                        if (pack.hasEmoticons()) {
                            output.add(pack);
                        }
                    }
                } catch (JSONException ignored) {
                    throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
                } finally {
                    // The response is closed on every path, including the throws above.
                    response.close();
                }

                return output;
            }
        });
    }

    @NonNull
    private static String getCacheKey(CharSequence text, String key) {
        if (TextUtils.isEmpty(key)) {
            // With no key, the text's hash code is used, so equal strings share one entry.
            key = String.valueOf(text.hashCode());
        }

        return key;
    }

    private static void cacheEmoticons(List<EmoticonPack> packs) {
        // Both collections are cleared before refilling, so the catalogue reflects only the list
        // passed in.
        emoticonUrls.clear();
        emoticonPacks.clear();
        Iterator packIterator = packs.iterator();

        while (packIterator.hasNext()) {
            EmoticonPack pack = (EmoticonPack) packIterator.next();
            if (pack.hasEmoticons()) {
                Iterator emoticonIterator = pack.emoticons.iterator();

                while (emoticonIterator.hasNext()) {
                    EmoticonPack.Emoticon emoticon = (EmoticonPack.Emoticon) emoticonIterator.next();
                    emoticonUrls.put(emoticon.emoticonName, emoticon.url);
                }

                // Hidden packs still add their emoticons to emoticonUrls, so their codes render in
                // text, but the packs are not offered in emoticonPacks.
                if (!pack.isHidden()) {
                    emoticonPacks.add(pack);
                }
            }
        }

    }

    @WorkerThread
    private static void saveEmoticons(List<EmoticonPack> packs, Context context) {
        FileOutputStream output = null;

        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file. I/O and JSON
            // errors are reported and not rethrown.
            output = context.openFileOutput(StringDecoder.decode(new byte[]{}), 0);
            String json = JsonUtils.toJsonString(packs);
            IoUtils.write(json, output);
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        } finally {
            IoUtils.closeQuietly(output);
        }

    }

    @Nullable
    @WorkerThread
    private static List<EmoticonPack> readEmoticons(Context context) {
        FileInputStream fin = null;

        List packs;
        try {
            fin = context.openFileInput(StringDecoder.decode(new byte[]{}));
            String json = IoUtils.readString(fin);
            // Returns null on any read or parse error, which loadEmoticons treats the same as an
            // empty result.
            packs = JsonUtils.parseArray(json, EmoticonPack.class);
        } catch (IOException e) {
            ErrorReporter.report(e);
            return null;
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return null;
        } finally {
            IoUtils.closeQuietly(fin);
        }

        return packs;
    }

    static {
        // The JSON settings for both model classes are registered before any field below is set,
        // and so before any parse or save in this class.
        JsonParseFeatures.getInstance().register(EmoticonPack.class, 1, true, false, true, true);
        JsonSerializeFeatures.getInstance().register(EmoticonPack.class, 1, true, false, true, true);
        JsonParseFeatures.getInstance().register(EmoticonPack.Emoticon.class, 1, true, false, true, true);
        JsonSerializeFeatures.getInstance().register(EmoticonPack.Emoticon.class, 1, true, false, true, true);
        commentKeyPrefix = StringDecoder.decode(new byte[]{});
        defaultEmoticonKey = StringDecoder.decode(new byte[]{});
        defaultEmoticonUrl = StringDecoder.decode(new byte[]{});
        emoticonPattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
        emoticonPacks = new ArrayList();
        emoticonUrls = new HashMap();
        spanCache = new LruCache(20);
        loading = false;
    }
}
