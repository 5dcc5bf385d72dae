/*
 * Builds two shared OkHttp clients lazily from NetworkConfig's builder. One has 30-second connect,
 * read and write timeouts, and the other has 9-second timeouts. Both use double-checked locking on
 * the class. The volatile field lets callers skip the lock once the client is set, and the second
 * null check inside the lock stops two threads from each building a client.
 */
package app.live.ui;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
   private static volatile OkHttpClient longTimeoutClient;
   private static volatile OkHttpClient shortTimeoutClient;

   public static OkHttpClient getLongTimeoutClient() {
      if (longTimeoutClient == null) {
         synchronized (HttpClientHolder.class) {
            if (longTimeoutClient == null) {
               OkHttpClient.Builder builder = NetworkConfig.newBuilder();
               builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
               builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
               builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);

               builder.interceptors().addAll(new ArrayList(5));
               builder.networkInterceptors().addAll(new ArrayList(5));

               // The field is assigned only after every setting has been applied, so other threads
               // reading the volatile field never see a half-configured client.
               longTimeoutClient = builder.build();
            }
         }
      }

      return longTimeoutClient;
   }

   public static OkHttpClient getShortTimeoutClient() {
      if (shortTimeoutClient == null) {
         synchronized (HttpClientHolder.class) {
            if (shortTimeoutClient == null) {
               OkHttpClient.Builder builder = NetworkConfig.newBuilder();
               builder.connectTimeout(9000L, TimeUnit.MILLISECONDS);
               builder.readTimeout(9000L, TimeUnit.MILLISECONDS);
               builder.writeTimeout(9000L, TimeUnit.MILLISECONDS);
               shortTimeoutClient = builder.build();
            }
         }
      }

      return shortTimeoutClient;
   }
}
