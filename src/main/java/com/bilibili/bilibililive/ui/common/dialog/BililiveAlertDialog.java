package com.bilibili.bilibililive.ui.common.dialog;

public interface BililiveAlertDialog {
}
