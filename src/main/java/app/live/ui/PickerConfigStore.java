package app.live.ui;

import com.bilibili.boxing.model.config.PickerConfig;

/** Holds the media picker's current settings, set by the picker screen that opens. */
public class PickerConfigStore {
    private static final PickerConfigStore INSTANCE = new PickerConfigStore();

    private PickerConfig config;

    public static PickerConfigStore getInstance() {
        return INSTANCE;
    }

    public PickerConfig getConfig() {
        return config;
    }

    public void setConfig(PickerConfig config) {
        this.config = config;
    }
}
