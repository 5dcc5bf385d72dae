/*
 * Uploads one local file as a multipart request together with two text fields, the device's
 * elapsed realtime and its wall-clock time, then reads a single string out of the JSON reply's
 * data object. A non-empty result comes only from a reply whose code is 0 and that has a data
 * object. An empty reply or a non-zero code raises LiveBiliApiException. A null or unsuccessful
 * response ends in an empty string, as does a BiliApiParseException, which is reported first.
 */
package app.live.ui;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bilibililive.api.exceptions.LiveBiliApiException;
import com.bilibili.okretro.BiliApiParseException;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;

public class FileUploader {

    private static final Long ONE_MEGABYTE = 1048576L;

    public static String uploadFile(Context context, File file) throws IOException, LiveBiliApiException {
        FileBody body = FileBody.fromFile(MediaType.parse(StringDecoder.decode(new byte[]{})), file);
        MultipartForm.Part multipartBodyPart = MultipartForm.Part.create(StringDecoder.decode(new byte[]{}), file.getName(), body);
        FileBody elapsedTime = FileBody.fromString(MediaType.parse(StringDecoder.decode(new byte[]{})),
                String.valueOf(SystemClock.elapsedRealtime()));
        FileBody timeStamp = FileBody.fromString(MediaType.parse(StringDecoder.decode(new byte[]{})),
                String.valueOf(System.currentTimeMillis()));
        ApiResponse2 response = null;

        try {
            // An IOException from this call is not caught here and reaches the caller, as the
            // method signature declares.
            response = ApiClient.getService().upload(elapsedTime, timeStamp, multipartBodyPart);
            if (response != null && response.isSuccessful()) {
                JSONObject jsonObject = (JSONObject) response.body();
                if (jsonObject == null || jsonObject.toString().equals("")) {
                    throw new LiveBiliApiException(StringDecoder.decode(new byte[]{}));
                }
                int code = jsonObject.getIntValue("code");
                if (code == 0 && jsonObject.getJSONObject("data") != null) {
                    return jsonObject.getJSONObject("data").getString(StringDecoder.decode(new byte[]{}));
                }
                throw new LiveBiliApiException(StringDecoder.decode(new byte[]{}));
            }
        } catch (BiliApiParseException e) {
            ErrorReporter.report(e);
        }

        return "";

    }


}
