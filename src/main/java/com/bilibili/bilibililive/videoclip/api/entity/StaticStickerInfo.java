package com.bilibili.bilibililive.videoclip.api.entity;

public class StaticStickerInfo {
}
