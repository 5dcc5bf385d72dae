package app.live.ui;

public class PooledByteBufferInputStream {
}
