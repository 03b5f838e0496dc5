/*
 * Retrofit converter factory that gives every request body and response body to fastjson. The
 * request side ignores the type and annotations and always returns a new
 * FastJsonRequestBodyConverter. The response side passes the declared type to
 * FastJsonResponseBodyConverter. Neither method returns null, so Retrofit never asks a
 * later-registered factory to convert a body.
 */
package com.zalnovio.sdk.util.fastjson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {
    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    /**
     * Returns a {@link Converter} to {@link RequestBody}. This is used to create converters for types used to describe
     * request bodies.
     *
     * @param type                     method 声明的 类属性
     * @param parameterAnnotations     method 声明类属性的 注解
     * @param methodAnnotations        method 注解
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                    Annotation[] methodAnnotations, Retrofit retrofit) {
        // Created without the type; the request converter works out how to serialize from the
        // runtime value.
        return new FastJsonRequestBodyConverter<>();
    }

    /**
     * Returns a {@link Converter} from {@link ResponseBody}. This is used to create converters for response types such as {@code
     * SimpleResponse} from a {@code Call<SimpleResponse>} declaration.
     *
     * @param type        method 的 返回参数类型
     * @param annotations method 与 参数 的 注解
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The declared return type is needed because fastjson has to know the target class or
        // generic type to parse into.
        return new FastJsonResponseBodyConverter<>(type);
    }
}
