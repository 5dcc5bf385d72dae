package com.bilibili.boxing.model.config;

/**
 * Stand-in for the image picker library's settings (not served by any registry): the picking mode, a switch
 * the program turns on with k(), and whether a picked image is cropped (off unless set). Members are named as
 * the program calls them.
 */
public class PickerConfig {
    public enum Mode {
        MULTI_IMG
    }

    private final Mode mode;
    private boolean switchedOn;
    private boolean crop;

    public PickerConfig(Mode mode) {
        this.mode = mode;
    }

    public PickerConfig k() {
        switchedOn = true;
        return this;
    }


    public boolean isCrop() {
        return crop;
    }
}
