/*
 * Builds ad tracking records from caller arguments and hands each one to a reporter, which does
 * its work on a handler thread. Every track method fills a Record, MMARecord or ContentRecord with
 * a fixed type string and passes it to dispatch. dispatch picks the reporter from the record's
 * runtime class and posts that reporter's fill step on handler number 1, 2 or 3. Reporters are
 * created lazily there, or all at once by init, and receive this manager so they can reach the
 * host through getContext and getHost. scheduleFlush queues a delayed flush on each of the same
 * three numbers.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bilibili.ad.commercial.BaseRecord;
import com.bilibili.ad.commercial.ContentRecord;
import com.bilibili.ad.commercial.MMARecord;
import com.bilibili.ad.commercial.Record;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The casts to T in the track methods are unchecked, so T does not limit which record kinds reach
 * dispatch.
 */
class AdRecordManager<T extends BaseRecord> {
    private AdHost host;
    /**
     * Set only by init and read only by isReady; dispatch and the track methods do not check it.
     */
    private AtomicBoolean ready;
    private MmaReporter mmaReporter;
    private RecordReporter recordReporter;
    private ContentReporter contentReporter;

    AdRecordManager(AdHost host) {
        this.host = host;
        this.ready = new AtomicBoolean(false);
    }

    /**
     * Routes by runtime class: Record goes to handler 1, MMARecord to 2 and ContentRecord to 3. A
     * missing reporter is created here on the calling thread before the post, so the runnable
     * never reads a null field. A record of any other class matches no branch and is dropped
     * without notice.
     */
    private void dispatch(final T record) {
        if (record instanceof Record) {
            if (this.recordReporter == null) {
                this.recordReporter = new RecordReporter(this);
            }

            HandlerPool.post(1, new Runnable() {
                @Override
                public void run() {
                    recordReporter.fillRecord((Record)record);
                }
            });
        } else if (record instanceof MMARecord) {
            if (this.mmaReporter == null) {
                this.mmaReporter = new MmaReporter(this);
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mmaReporter.fillMacros((MMARecord) record);
                }
            };

            // Direct records go to a separate thread
            if (((MMARecord) record).isDirect) {
                MainHandler.runOnThread(2, runnable);
            } else {
                HandlerPool.post(2, runnable);
            }
        } else if (record instanceof ContentRecord) {
            if (this.contentReporter == null) {
                contentReporter = new ContentReporter(this);
            }
            HandlerPool.post(3, new Runnable() {
                @Override
                public void run() {
                    contentReporter.fillDeviceInfo((ContentRecord) record);
                }
            });
        }
    }

    /**
     * Replaces any reporters that dispatch already created with fresh instances, then marks the
     * manager ready. scheduleFlush dereferences all three reporter fields, so init, or an earlier
     * dispatch of each record kind, must come first.
     */
    public void init() {
        recordReporter = new RecordReporter(this);
        mmaReporter = new MmaReporter(this);
        contentReporter = new ContentReporter(this);
        ready.set(true);
    }

    /**
     * Builds a fixed type "0" Record with isAd 1, zero ids, serverType -1 and empty adCb and ip;
     * only from changes from call to call.
     */
    void trackFrom(String from) {
        Record record = new Record();
        record.isAd = 1L;
        record.adCb = "";
        record.event = StringDecoder.decode(new byte[]{});
        record.srcId = 0L;
        record.idx = 0L;
        record.ip = "";
        record.type = "0";
        record.serverType = -1L;
        record.resourceId = 0L;
        record.id = 0L;
        record.from = from;
        dispatch((T) record);
    }

    /**
     * Type "3" with isDirect left at its default. The url is stored as given, and its macros are
     * filled later on handler 2.
     */
    void trackMma(@NonNull String url, long srcId, String ip, String requestId) {
        MMARecord record = new MMARecord();
        record.url = url;
        record.ip = ip;
        record.srcId = srcId;
        record.type = "3";
        record.requestId = requestId;
        dispatch((T) record);
    }

    /**
     * The general type "0" record, with the event name supplied by the caller; isAd true is stored
     * as 1 and false as 0.
     */
    void trackEvent(String event, boolean isAd, String adCb, long srcId, long idx, String ip, long serverType, long resourceId, long id) {
        Record record = new Record();
        record.isAd = isAd ? 1L : 0L;
        record.adCb = adCb;
        record.event = event;
        record.srcId = srcId;
        record.idx = idx;
        record.ip = ip;
        record.type = "0";
        record.serverType = serverType;
        record.resourceId = resourceId;
        record.id = id;
        dispatch((T) record);
    }

    /**
     * Same fields as trackEvent, but the event is fixed to "show" and the type is "1".
     */
    void trackShow(boolean isAd, String adCb, long srcId, long idx, String ip, long serverType, long resourceId, long id) {
        Record record = new Record();
        record.isAd = isAd ? 1L : 0L;
        record.adCb = adCb;
        record.event = "show";
        record.srcId = srcId;
        record.idx = idx;
        record.ip = ip;
        record.type = "1";
        record.serverType = serverType;
        record.resourceId = resourceId;
        record.id = id;
        dispatch((T) record);
    }

    /**
     * Type "4". When isDirect is true, dispatch runs the fill step through MainHandler instead of
     * the pool, and MmaReporter.sendRecord returns without making a network request for it.
     */
    void trackDirect(boolean isDirect, @NonNull String url, long srcId, String ip, String requestId) {
        MMARecord record = new MMARecord();
        record.url = url;
        record.isDirect = isDirect;
        record.ip = ip;
        record.srcId = srcId;
        record.type = "4";
        record.requestId = requestId;
        dispatch((T) record);
    }

    /**
     * Type "2" Record whose event string is set internally rather than passed in.
     */
    void trackClick(boolean isAd, String adCb, long srcId, long idx, String ip, long serverType, long resourceId, long id) {
        Record record = new Record();
        record.isAd = isAd ? 1L : 0L;
        record.adCb = adCb;
        record.event = StringDecoder.decode(new byte[]{});
        record.srcId = srcId;
        record.idx = idx;
        record.ip = ip;
        record.type = "2";
        record.serverType = serverType;
        record.resourceId = resourceId;
        record.id = id;
        dispatch((T) record);
    }

    public boolean isReady() {
        return this.ready.get();
    }

    /**
     * Posts one flush per handler number, each due 60000 ms (one minute) later. Every call queues
     * another three, so calling this twice queues two flushes per reporter.
     */
    void scheduleFlush() {
        HandlerPool.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                recordReporter.flushPending();
            }
        }, 60000L);
        HandlerPool.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                mmaReporter.flushPending();
            }
        }, 60000L);
        HandlerPool.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                contentReporter.flushPending();
            }
        }, 60000L);
    }

    /**
     * Same as trackEvent, except that the event string is fixed here instead of coming from the
     * caller.
     */
    void trackLog(boolean isAd, String adCb, long srcId, long idx, String ip, long serverType, long resourceId, long id) {
        Record record = new Record();
        record.isAd = isAd ? 1L : 0L;
        record.adCb = adCb;
        record.event = StringDecoder.decode(new byte[]{});
        record.srcId = srcId;
        record.idx = idx;
        record.ip = ip;
        record.type = "0";

        record.serverType = serverType;
        record.resourceId = resourceId;
        record.id = id;

        dispatch((T) record);
    }

    /**
     * Returns null when the manager was built without a host; MmaReporter passes this value to
     * RecordCache and to MacroReplacer as it is.
     */
    public Context getContext() {
        return host == null ? null : host.getContext();
    }

    /**
     * Content version of trackShow: the same fields and type "1", but a ContentRecord, so dispatch
     * sends it to ContentReporter on handler 3.
     */
    void trackContentShow(boolean isAd, String adCb, long srcId, long idx, String ip, long serverType, long resourceId,
                          long id) {
        ContentRecord record = new ContentRecord();
        record.isAd = isAd ? 1L : 0L;
        record.adCb = adCb;
        record.event = "show";
        record.srcId = srcId;
        record.idx = idx;
        record.ip = ip;
        record.type = "1";
        record.serverType = serverType;
        record.resourceId = resourceId;
        record.id = id;
        dispatch((T) record);
    }

    public AdHost getHost() {
        return  host;
    }

    /**
     * ContentRecord with type "2" and an event string set internally; it goes to handler 3.
     */
    void trackContentClick(boolean isAd, String adCb, long srcId, long idx, String ip, long serverType, long resourceId,
                          long id) {
        ContentRecord record = new ContentRecord();
        record.isAd = isAd ? 1L : 0L;
        record.adCb = adCb;
        record.event = StringDecoder.decode(new byte[]{});
        record.srcId = srcId;
        record.idx = idx;
        record.ip = ip;
        record.type = "2";
        record.serverType = serverType;
        record.resourceId = resourceId;
        record.id = id;
        dispatch((T) record);
    }

    /**
     * ContentRecord with type "0" and an event string set internally; it goes to handler 3.
     */
    void trackContentLog(boolean isAd, String adCb, long srcId, long idx, String ip, long serverType, long resourceId,
                           long id) {
        ContentRecord record = new ContentRecord();
        record.isAd = isAd ? 1L : 0;
        record.adCb = adCb;
        record.event = StringDecoder.decode(new byte[]{});
        record.srcId = srcId;
        record.idx = idx;
        record.ip = ip;
        record.type = "0";
        record.serverType = serverType;
        record.resourceId = resourceId;
        record.id = id;
        dispatch((T) record);
    }
}
