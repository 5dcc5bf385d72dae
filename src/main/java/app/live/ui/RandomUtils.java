/*
 * Returns random ints below bound from one shared, lazily created Random, reseeded from the wall
 * clock on every hundredth call.
 */
package app.live.ui;

import java.util.Random;

/**
 * 每调用 100 次用当前时间重新设置 seed
 *
 */
public class RandomUtils {

    private static Random random;
    private static int counter;

    public static int nextRandom(int bound) {
        if (random == null) random = new Random();
        ++counter;
        if (counter >= 100) {
            random.setSeed(System.currentTimeMillis());
            counter = 0;
        }
        // bound must be positive, or nextInt throws IllegalArgumentException.
        int n = random.nextInt(bound);
        return n;
    }
}
