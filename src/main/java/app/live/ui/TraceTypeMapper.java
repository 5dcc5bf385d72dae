package app.live.ui;

/** The trace type of a card: its original (base) dynamic type as text. */
public final class TraceTypeMapper {

    private TraceTypeMapper() {
    }

    public static String map(int originalType) {
        return String.valueOf(originalType);
    }

    public static String mapType(int originalType) {
        return map(originalType);
    }

    public static String toTraceType(int originalType) {
        return map(originalType);
    }
}
