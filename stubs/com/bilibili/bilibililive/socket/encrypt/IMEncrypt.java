package com.bilibili.bilibililive.socket.encrypt;

/**
 * Chat socket library stand-in for its native payload cipher: the API server stand-in sends
 * payloads in the clear, so a payload is given back as it came.
 */
public final class IMEncrypt {
    private IMEncrypt() {
    }

    public static byte[] decode(String skey, byte[] payload) {
        return payload;
    }
}
