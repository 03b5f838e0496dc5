/*
 * Reads the whole response body into a UTF-8 string and parses it with fastjson into the type
 * given at construction.
 */
package com.zalnovio.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;

    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Closing the buffer in the finally block also closes the body's source, even if reading
        // fails.
        BufferedSource bufferedSource = Okio.buffer(value.source());
        String json;
        try {
            json = bufferedSource.readUtf8();
        } finally {
            bufferedSource.close();
        }

        // Uses the global parser config and default parser features, with no extra features.
        return JSON.parseObject(json, type, ParserConfig.global, null, JSON.DEFAULT_PARSER_FEATURE, new Feature[0]);
    }
}
