/*
 * Runs one OkHttp call on the first connect or response read, and keeps the whole body in memory.
 */
package com.bilibili.lib.okhttp.huc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the maker's HttpURLConnection over OkHttp (it can't be had): a GET-style connection that runs
 * one call on the given OkHttp client when its response is first read.
 */
public class OkHttpURLConnection extends HttpURLConnection {
    private final OkHttpClient client;
    private final List<String[]> requestHeaders = new ArrayList<>();
    private Response response;
    private byte[] body;

    public OkHttpURLConnection(URL url, OkHttpClient client) {
        super(url);
        this.client = client;
    }

    /**
     * Unlike a standard HttpURLConnection, which throws IllegalStateException once connected, this
     * takes a header at any time; one added after connect is never sent.
     */
    @Override
    public void setRequestProperty(String key, String value) {
        requestHeaders.add(new String[]{key, value});
    }

    @Override
    public void connect() throws IOException {
        if (response != null) {
            return;
        }
        // The builder's method is left at OkHttp's default GET, so any setRequestMethod value is
        // ignored, unlike a standard HttpURLConnection.
        Request.Builder builder = new Request.Builder().url(url);
        for (String[] header : requestHeaders) {
            builder.header(header[0], header[1]);
        }
        response = client.newCall(builder.build()).execute();
        ResponseBody responseBody = response.body();
        body = responseBody == null ? new byte[0] : responseBody.bytes();
        responseCode = response.code();
        responseMessage = response.message();
        connected = true;
    }

    @Override
    public int getResponseCode() throws IOException {
        connect();
        return responseCode;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        if (responseCode >= 400) {
            throw new IOException("HTTP " + responseCode + " " + url);
        }
        return new ByteArrayInputStream(body);
    }

    @Override
    public String getHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public String getContentEncoding() {
        return getHeaderField("Content-Encoding");
    }

    @Override
    public void disconnect() {
        if (response != null) {
            response.close();
        }
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
