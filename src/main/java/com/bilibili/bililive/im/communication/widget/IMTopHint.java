package com.bilibili.bililive.im.communication.widget;

/** The chat home's top hint row. */
public class IMTopHint {
    public interface TopHintListener {
        void onTopHintClick();

        void onTopHintDismiss();
    }
}
