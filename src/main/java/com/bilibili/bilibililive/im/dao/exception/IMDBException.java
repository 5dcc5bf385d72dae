package com.bilibili.bilibililive.im.dao.exception;

/** A chat database step that can't be done (no group to send to, ...). */
public class IMDBException extends Exception {
    public IMDBException(String message) {
        super(message);
    }
}
