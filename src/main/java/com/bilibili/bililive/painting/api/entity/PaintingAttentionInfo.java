package com.bilibili.bililive.painting.api.entity;

public class PaintingAttentionInfo {
}
