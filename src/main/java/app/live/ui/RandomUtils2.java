/*
 * Random helpers. randomFloat scales Math.random(), so 0.5 between 2 and 5 gives 3.5.
 * nextRandomInt shares one lazily created Random, which it reseeds from the clock on every
 * hundredth call.
 */
package app.live.ui;

import java.util.Random;

/**
 * 随机数生成Utils
 */
public class RandomUtils2 {

    private static Random random;
    private static int callCount;

    public static double randomFloat(float min, float max) {
        return min + Math.random() * (max - min);
    }

    public static int nextRandomInt() {
        if (random == null) {
            random = new Random();
        }
        callCount++;
        if (callCount >= 100) {
            random.setSeed(System.currentTimeMillis());
            callCount = 0;
        }
        return random.nextInt();
    }
}
