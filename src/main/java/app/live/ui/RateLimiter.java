/*
 * Static counter that lets tryAcquire succeed for the first maxCount calls and never resets.
 */
package app.live.ui;

class RateLimiter {

  private static int maxCount;
  private static int count;

  static void setMaxCount(int countLimit, double timeLimit) {
    // Takes the lower limit, time rounded up: (5, 2.5) gives 3.
    maxCount = (countLimit < timeLimit) ? countLimit : (int) Math.ceil(timeLimit);
  }

  static boolean tryAcquire() {
    count++;
    return count <= maxCount;
  }

}
