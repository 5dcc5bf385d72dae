package com.bilibili.music.app.domain;

/** The server answered without the data that was asked for. */
public class NullResponseDataException extends Exception {
}
