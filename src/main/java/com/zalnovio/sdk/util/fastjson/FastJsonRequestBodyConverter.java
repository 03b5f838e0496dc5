/*
 * Serializes any value to JSON with fastjson's global serialize config and wraps the UTF-8 bytes
 * in an OkHttp RequestBody. The body is labelled application/json with charset UTF-8.
 */
package com.zalnovio.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.IOUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * JSON 请求体的类型.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value){
        // 使用全局序列化配置将对象写为 UTF-8 字节
        SerializeFilter[] filters = new SerializeFilter[0];
        // Starts with fastjson's default generate features and no extra ones.
        SerializeWriter out = new SerializeWriter(null, JSON.DEFAULT_GENERATE_FEATURE, new SerializerFeature[0]);
        byte[] bytes;
        try {
            JSONSerializer serializer = new JSONSerializer(out, SerializeConfig.globalInstance);
            // The filter array is empty, so no filter is added and the output depends only on
            // SerializeConfig.globalInstance.
            if (filters != null) {
                for (SerializeFilter filter : filters) {
                    serializer.addFilter(filter);
                }
            }
            serializer.write(value);
            // The bytes are copied out before the finally block closes the writer and releases its
            // buffer.
            bytes = out.toBytes(IOUtils.UTF8);
        } finally {
            out.close();
        }
        return RequestBody.create(MEDIA_TYPE, bytes);
    }
}
