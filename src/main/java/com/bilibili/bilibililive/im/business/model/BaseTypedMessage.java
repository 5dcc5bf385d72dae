package com.bilibili.bilibililive.im.business.model;

public class BaseTypedMessage {
}
