package com.facebook.imagepipeline.memory;

/** Stand-in for the image library's pooled bytes (the library is not on the class path): an image's encoded bytes. */
public class PooledByteBuffer {
    final byte[] bytes;

    public PooledByteBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }

    public byte read(int offset) {
        return bytes[offset];
    }
}
