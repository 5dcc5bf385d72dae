package com.bilibili.bilibililive.uibase.widget;

public class ForegroundRelativeLayout {
}
