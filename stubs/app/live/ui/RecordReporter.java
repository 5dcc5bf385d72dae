package app.live.ui;

import com.bilibili.ad.commercial.BaseRecord;

/**
 * Ad SDK stand-in (ad services are not rebuilt): the ad event reporter; it stamps a record with its time and sends nothing.
 */
class RecordReporter extends AdReporter {

    RecordReporter(AdRecordManager manager) {
        super(manager);
    }

    @Override
    RecordCache createCache() {
        return new RecordCache(manager.getContext());
    }

    @Override
    void fillRecord(BaseRecord record) {
        record.ts = String.valueOf(System.currentTimeMillis());
    }
}
