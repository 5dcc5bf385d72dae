package app.live.ui;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Marks a call: either with the request it stands for (as its tag), or with the type its body is
 * read into, parsing the body as that type.
 */
public class RequestTagger implements ResponseParser<Object> {
    private final Type responseType;
    private final Object tag;

    public RequestTagger(Type responseType) {
        this.responseType = responseType;
        this.tag = null;
    }

    public RequestTagger(Object tag) {
        this.responseType = null;
        this.tag = tag;
    }

    @Override
    public Object convert(ResponseBody body) throws IOException {
        String text = body.string();
        return responseType == null ? JSON.parse(text) : JSON.parseObject(text, responseType);
    }

    @Override
    public String toString() {
        return String.valueOf(tag != null ? tag : responseType);
    }
}
