package app.live.ui;

/** Hands on a message the chat server pushed, as it came (the stand-in server sends it complete). */
public class MessageConverter<T> {
    private final T message;

    public MessageConverter(T message) {
        this.message = message;
    }

    public T convert() {
        return message;
    }
}
