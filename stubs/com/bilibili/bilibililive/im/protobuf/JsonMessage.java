package com.bilibili.bilibililive.im.protobuf;

import com.alibaba.fastjson.JSON;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Chat server protocol stand-in (the chat server can't be had): the base of its messages. A message
 * travels as one protobuf field (tag 1) holding its JSON, so that the API server stand-in can answer
 * with plain JSON files; ADAPTER reads and writes that form.
 */
public abstract class JsonMessage<M extends JsonMessage<M>> extends Message<M, JsonMessage.NoBuilder<M>> {

    protected JsonMessage(ProtoAdapter<M> adapter) {
        super(adapter, ByteString.EMPTY);
    }

    @Override
    public Message.Builder<M, NoBuilder<M>> newBuilder() {
        return new NoBuilder<>();
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /** Messages here are made from JSON, not built. */
    public static final class NoBuilder<M extends JsonMessage<M>> extends Message.Builder<M, NoBuilder<M>> {
        @Override
        public M build() {
            throw new UnsupportedOperationException("made from JSON");
        }
    }

    /** Reads and writes a message as field 1 holding its JSON. */
    public static final class JsonAdapter<M> extends ProtoAdapter<M> {
        private final Class<M> type;

        public JsonAdapter(Class<M> type) {
            super(FieldEncoding.LENGTH_DELIMITED, type);
            this.type = type;
        }

        @Override
        public int encodedSize(M value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, JSON.toJSONString(value));
        }

        @Override
        public void encode(ProtoWriter writer, M value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, JSON.toJSONString(value));
        }

        @Override
        public M decode(ProtoReader reader) throws IOException {
            String json = null;
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                if (tag == 1) {
                    json = ProtoAdapter.STRING.decode(reader);
                } else {
                    reader.skip();
                }
            }
            reader.endMessage(token);
            return json == null ? null : JSON.parseObject(json, type);
        }

        /** A message from the JSON the server answered. */
        public M fromJson(String json) {
            return JSON.parseObject(json, type);
        }
    }
}
