/*
 * Holds a LazyTextPair source together with a long timestamp, both package-visible.
 */
package app.live.ui;

public class TimedSource {
   long timestamp;
   LazyTextPair source;

   public TimedSource(LazyTextPair source, long timestamp) {
      this.source = source;
      this.timestamp = timestamp;
   }
}
