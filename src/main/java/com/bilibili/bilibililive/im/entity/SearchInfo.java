package com.bilibili.bilibililive.im.entity;

/** The result of a chat search, handed to the search callbacks. */
public class SearchInfo {
}
