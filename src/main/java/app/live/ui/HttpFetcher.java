/*
 * Performs one GET for a ResolveRequest and fills a ResolveResult with the status code, the
 * decoded body bytes or the exception met. execute creates the result from the request's result
 * type. It then runs open, applyTimeouts, applyHeaders and readResponse, in that order, on a fresh
 * single-use fetcher. Each later step does nothing once the connection is null, so a failed open
 * leaves the result holding only its exception. A certificate error on a forced secure request
 * leads to a rebuilt request with a rewritten URL, executed the same way.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class HttpFetcher {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private URL url;
    private String method;
    private HttpURLConnection connection;

    private HttpFetcher() {

    }

    /**
     * Returns a copy of the request with part of its URL replaced only when all three hold:
     * certificate error, forceRefresh and secure. Otherwise it returns null, which ends the retry.
     */
    private static ResolveRequest buildRedirectRequest(ResolveResult handler, ResolveRequest request) {
        if (handler.isCertificateError() && request.isForceRefresh() && request.isSecure()) {
            ResolveRequest.Builder builder = request.toBuilder();
            builder.setUrl(request.getUrl().replace(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
            return builder.build();
        } else {
            return null;
        }
    }

    @NonNull
    public static ResolveResult execute(ResolveRequest request) {
        ResolveResult result = null;
        try {
            // The result type needs an accessible no-argument constructor; any reflection failure
            // is reported and answered with an empty anonymous result, without touching the
            // network.
            result = (ResolveResult) request.getResultType().newInstance();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        if (result == null) {
            result = newEmptyHandler();
            return result;
        }

        HttpFetcher f = new HttpFetcher();
        f.open(result, request, "GET");
        f.applyTimeouts(request);
        f.applyHeaders(request);
        f.readResponse(result);

        ResolveRequest redirect = buildRedirectRequest(result, request);
        if (redirect != null) {
            // The rewritten request keeps forceRefresh, and setUrl recomputes secure from the new
            // URL, so retries continue only while buildRedirectRequest still returns non-null.
            return execute(redirect);
        }
        return result;
    }

    private void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private void readResponse(ResolveResult result) {
        if (connection == null) {
            return;
        }

        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            // The code is stored before getInputStream, which throws for error statuses, so the
            // result keeps the status even when the body read fails.
            result.setCode(connection.getResponseCode());
            is = connection.getInputStream();
            String encoding = connection.getContentEncoding();
            if (!TextUtils.isEmpty(encoding)) {
                // One named encoding is read as raw deflate data (Inflater with nowrap, so no zlib
                // header) and gzip goes through GZIPInputStream; any other encoding is read
                // unchanged.
                if (encoding.equalsIgnoreCase(StringDecoder.decode(new byte[]{}))) {
                    is = new InflaterInputStream(is, new Inflater(true));
                } else if (encoding.equalsIgnoreCase("gzip")) {
                    is = new GZIPInputStream(is);
                }
            }

            baos = new ByteArrayOutputStream();
            byte[] tmp = new byte[2048];
            int l;
            // Each read returns at most 2048 bytes until -1, so a 5000-byte body needs at least
            // three reads (2048 + 2048 + 904).
            while ((l = is.read(tmp, 0, tmp.length)) != -1) {
                baos.write(tmp, 0, l);
            }
            baos.flush();
            result.setData(baos.toByteArray());
        } catch (IOException e) {
            ErrorReporter.report(e);
            result.setException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
            // Disconnecting in finally releases the connection whether or not reading succeeded,
            // and leaves this fetcher unusable for a second request.
            disconnect();
        }
    }

    private void open(ResolveResult handler, ResolveRequest request, String method) {
        try {
            if (connection != null) {
                disconnect();
            }
            // A relative request URL is resolved against the API host, while an absolute one
            // replaces it, as java.net.URL's two-argument constructor does.
            url = new URL(new URL(ServiceLocator.apiHost()), request.getFullUrl());
            this.method = method;
            connection = UrlConnectionFactory.open(url);
            connection.setDoInput(true);
            connection.setRequestMethod(this.method);
            // Redirect following set here is later overridden by applyTimeouts with the request's
            // own setting.
            connection.setInstanceFollowRedirects(true);
        } catch (Exception e) {
            ErrorReporter.report(e);
            handler.setException(e);
            disconnect();
        }
    }

    private static ResolveResult newEmptyHandler() {
        return new ResolveResult() {
        };
    }

    private void applyTimeouts(ResolveRequest request) {
        if (connection == null) {
            return;
        }
        connection.setInstanceFollowRedirects(request.isFollowRedirects());
        connection.setReadTimeout(request.getConnectTimeout());
        connection.setConnectTimeout(request.getReadTimeout());
    }

    private void applyHeaders(ResolveRequest request) {
        if (connection != null) {
            Map<String, String> headers = request.getHeaders();
            if (headers.size() > 0) {
                for (String headerName : headers.keySet()) {
                    connection.setRequestProperty(headerName, headers.get(headerName));
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (connection != null) {
            Log.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            disconnect();
        }
        super.finalize();
    }

}
