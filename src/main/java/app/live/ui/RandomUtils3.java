package app.live.ui;

import java.util.Random;

/**
 * Random numbers in a range, and random ids.
 */
public class RandomUtils3 {
    private static final Random random = new Random();

    /** A random int from min (inclusive) to max (exclusive). */
    public static int nextInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min);
    }

    public static int nextId() {
        return random.nextInt(Integer.MAX_VALUE);
    }
}
