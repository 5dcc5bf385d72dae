/*
 * Sends blocking HTTP requests for the start and the finish of a multipart upload, then
 * pull-parses each XML reply into a result object. Each method adds one header carrying
 * headerValue and builds both the request and the call through HttpInstrumentation. Initiation
 * runs on the shared long-timeout client and completion on the short-timeout one. A non-success
 * status, a missing body or any exception gives null, and exceptions are reported to ErrorReporter
 * first. Because call.execute blocks, these methods belong off the main thread.
 */
package app.live.ui;

import com.bilibili.bilibililive.bililivefollowing.api.entity.CompleteMultipartUploadResult;
import com.bilibili.bilibililive.bililivefollowing.api.entity.InitiateMultipartUploadResult;

import com.bonree.agent.android.instrumentation.HttpInstrumentation;

import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OssMultipartUtil {
   public static InitiateMultipartUploadResult initiateMultipartUpload(String url, String headerValue) {
      try {
         // The empty CacheControl makes OkHttp drop any Cache-Control header; the added header's
         // name comes from StringDecoder.
         Request.Builder builder = new Request.Builder()
                 .url(url)
                 .cacheControl(new CacheControl.Builder().build())
                 .addHeader(StringDecoder.decode(new byte[]{}), headerValue);
         // request building and calls go through the network monitor
         Request request;
         // builder is always a non-null Request.Builder here, so the request is always built
         // through HttpInstrumentation.
         if (!(builder instanceof Request.Builder)) {
            request = builder.build();
         } else {
            request = HttpInstrumentation.build(builder);
         }
         OkHttpClient client = HttpClientHolder.getLongTimeoutClient();
         Call call;
         // The client from HttpClientHolder is likewise always an OkHttpClient, so the call is
         // created through HttpInstrumentation.
         if (!(client instanceof OkHttpClient)) {
            call = client.newCall(request);
         } else {
            call = HttpInstrumentation.newCall(client, request);
         }
         Response response = call.execute();
         // Any status outside 200 to 299 ends the upload start with null.
         if (!response.isSuccessful()) {
            return null;
         }

         ResponseBody body = response.body();
         if (body == null) {
            return null;
         }

         InputStream is = body.byteStream();
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         XmlPullParser xmlPullParser = factory.newPullParser();
         // The charset name passed to the parser also comes from StringDecoder.
         xmlPullParser.setInput(is, StringDecoder.decode(new byte[]{}));

         InitiateMultipartUploadResult initiateMultipartUploadResult = new InitiateMultipartUploadResult();
         int eventType = xmlPullParser.getEventType();
         String name;
         // Walks every parse event, checking only start tags. nextText consumes an element's text
         // up to its end tag before next() moves on. If a tag repeats, the last value wins.
         while(eventType != XmlPullParser.END_DOCUMENT) {
            switch(eventType) {
               case XmlPullParser.START_TAG:
                  name = xmlPullParser.getName();
                  // Tag names are matched exactly and case-sensitively against the decoded names
                  // and "Key"; any other tag is ignored.
                  if (name.equals(StringDecoder.decode(new byte[]{}))) {
                     initiateMultipartUploadResult.Bucket = xmlPullParser.nextText();
                  } else if (name.equals("Key")) {
                     initiateMultipartUploadResult.Key = xmlPullParser.nextText();
                  } else if (name.equals(StringDecoder.decode(new byte[]{}))) {
                     initiateMultipartUploadResult.UploadId = xmlPullParser.nextText();
                  }
                  break;
               default:
            }

            eventType = xmlPullParser.next();
         }

         // Fields whose tags never appeared keep whatever values the new result object started
         // with.
         return initiateMultipartUploadResult;
      } catch (Exception e) {
         ErrorReporter.report(e);
         return null;
      }
   }

   public static CompleteMultipartUploadResult completeMultipartUpload(String url, String headerValue) {
      try {
         Request.Builder builder = new Request.Builder()
                 .url(url)
                 .cacheControl(new CacheControl.Builder().build())
                 .addHeader(StringDecoder.decode(new byte[]{}), headerValue);
         // request building and calls go through the network monitor
         Request request;
         if (!(builder instanceof Request.Builder)) {
            request = builder.build();
         } else {
            request = HttpInstrumentation.build(builder);
         }

         // Completion uses the 9-second client, not the 30-second one used to start the upload.
         OkHttpClient client = HttpClientHolder.getShortTimeoutClient();
         Call call;
         if (!(client instanceof OkHttpClient)) {
            call = client.newCall(request);
         } else {
            call = HttpInstrumentation.newCall(client, request);
         }
         Response response = call.execute();
         if (!response.isSuccessful()) {
            return null;
         }

         ResponseBody body = response.body();
         if (body == null) {
            return null;
         }

         InputStream is = body.byteStream();
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         XmlPullParser xmlPullParser = factory.newPullParser();
         xmlPullParser.setInput(is, StringDecoder.decode(new byte[]{}));

         CompleteMultipartUploadResult completeMultipartUploadResult = new CompleteMultipartUploadResult();
         int eventType = xmlPullParser.getEventType();
         String name;
         // Uses the same parse loop as the initiation reply to fill Location, Bucket, Key and
         // ETag; the tag names for the first two come from StringDecoder.
         while(eventType != XmlPullParser.END_DOCUMENT) {
            switch(eventType) {
               case XmlPullParser.START_TAG:
                  name = xmlPullParser.getName();
                  if (name.equals(StringDecoder.decode(new byte[]{}))) {
                     completeMultipartUploadResult.Location = xmlPullParser.nextText();
                  } else if (name.equals(StringDecoder.decode(new byte[]{}))) {
                     completeMultipartUploadResult.Bucket = xmlPullParser.nextText();
                  } else if (name.equals("Key")) {
                     completeMultipartUploadResult.Key = xmlPullParser.nextText();
                  } else if (name.equals("ETag")) {
                     completeMultipartUploadResult.ETag = xmlPullParser.nextText();
                  }
                  break;
               default:
            }

            eventType = xmlPullParser.next();
         }

         return completeMultipartUploadResult;
      } catch (Exception e) {
         ErrorReporter.report(e);
         return null;
      }
   }
}
