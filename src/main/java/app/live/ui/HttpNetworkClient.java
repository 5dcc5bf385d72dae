/*
 * Implements the network client with a connectivity check and a request that sends parameters as a
 * form-encoded body. isNetworkAvailable reads the active network through ConnectivityManager and
 * reports true when that state can't be read, while an aborted signal makes it return false. post
 * opens a new connection per attempt, writes the encoded parameters, reads the whole response into
 * memory, and retries only on EOFException. Server errors in the 5xx range surface as
 * ServiceUnavailableException; other I/O errors propagate to the caller.
 */
package app.live.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.bilibili.lib.kamigakusi.exceptions.ServiceUnavailableException;
import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@Instrumented
public class HttpNetworkClient implements NetworkClient {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{});
    private static boolean skipNetworkCheck = false;

    /**
     * A null signal counts as not aborted, and any exception thrown by the signal is logged and
     * also treated as not aborted.
     */
    private boolean isAborted(AbortSignal abortSignal) {
        if (abortSignal != null) {
            try {
                return abortSignal.isAborted();
            } catch (Exception e) {
                Logger2.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
            }
        }
        return false;
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1 and returns every byte read; it
     * leaves the stream open, so the caller closes it.
     */
    private static byte[] readFully(InputStream pInputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

            int len;
            while ((len = pInputStream.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, len);
            }

            output.flush();

        return output.toByteArray();
    }

    @Override
    public boolean isNetworkAvailable(Context context, AbortSignal abortSignal) {
        // Returns false at once when the signal reports an abort, before ConnectivityManager is
        // consulted.
        if ((!skipNetworkCheck) && !isAborted(abortSignal)) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
                NetworkInfo networkinfo = cm.getActiveNetworkInfo();
                // When there is no active network info, the network is reported as available.
                if (networkinfo == null) {
                    Logger2.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    return true;
                }
                boolean connectedOrConnecting = networkinfo.isConnectedOrConnecting();
                String tag = StringDecoder.decode(new byte[]{});
                StringBuilder message = new StringBuilder().append(StringDecoder.decode(new byte[]{}));
                Logger2.verbose(tag, message.append(connectedOrConnecting ? "are" : StringDecoder.decode(new byte[]{})).append(StringDecoder.decode(new byte[]{})).toString());
                return connectedOrConnecting;
            } catch (SecurityException e) {
                Logger2.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                return true;
            }
        }
        return false;
    }

    @Override
    public byte[] post(String url, Map<String, Object> params, SSLSocketFactory factory) throws ServiceUnavailableException, IOException {
        Logger2.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + url);
        byte[] data = null;
        int retryCount = 0;
        boolean notDone = true;
        // 遇到 EOFException 时最多重试 3 次
        while (retryCount < 3 && notDone) {
            HttpURLConnection connection = null;
            BufferedOutputStream bos = null;
            OutputStream os = null;
            InputStream is = null;
            try {
                connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
                if (factory != null && connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                }
                // Connecting waits up to 2 seconds and each read up to 10 seconds; a timeout
                // raises an IOException that is not retried.
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(10000);
                // With null params no body is written and the connection keeps its default GET
                // method.
                if (params != null) {
                    Uri.Builder builder = new Uri.Builder();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // Each value is turned into text with toString, so params must not hold
                        // null values; Uri.Builder percent-encodes keys and values.
                        builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                    }
                    String encodedQuery = builder.build().getEncodedQuery();
                    // The encoded query holds only ASCII characters, so its byte count equals the
                    // UTF-8 bytes written below and the fixed length stays exact.
                    connection.setFixedLengthStreamingMode(encodedQuery.getBytes().length);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    os = connection.getOutputStream();
                    bos = new BufferedOutputStream(os);
                    bos.write(encodedQuery.getBytes("UTF-8"));
                    bos.flush();
                    // Streams are closed and nulled on success so the finally block does not close
                    // them a second time.
                    bos.close();
                    bos = null;
                    os.close();
                    os = null;
                }
                is = connection.getInputStream();
                data = readFully(is);
                is.close();
                is = null;
                notDone = false;
            } catch (EOFException eofe) {
                Logger2.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                retryCount++;
            } catch (IOException ioe) {
                // A response code of 500 through 599 becomes ServiceUnavailableException carrying
                // one response header value; any other failure is rethrown unchanged and ends the
                // loop.
                if (connection != null && connection.getResponseCode() >= 500 && connection.getResponseCode() <= 599) {
                    throw new ServiceUnavailableException(StringDecoder.decode(new byte[]{}), connection.getHeaderField(StringDecoder.decode(new byte[]{})));
                }
                throw ioe;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                // Each attempt disconnects its own connection, whether it succeeded, failed or
                // will be retried.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // retryCount reaches 3 only when every attempt ended with EOFException, and data is then
        // still null.
        if (retryCount >= 3) {
            Logger2.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        return data;
    }
}
