package com.bilibili.bililive.painting.edit.widget;

public class SelectableTagFlowLayout {
}
