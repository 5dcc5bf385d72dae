package com.bilibili.bilibililive.im.entity;

/** The content of a card that a chat message shares (a live room, a video, a photo...). */
public interface ICardInfo {
}
