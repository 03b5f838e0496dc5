/*
 * JSON helpers built on fastjson. toJson serializes with a private config in which both date
 * classes use JSONLibDataFormatSerializer. The parsing methods catch every exception, log it
 * through LogTool.e and return a fallback: an empty list from toList and toListKeyMap, and null
 * from toMap and toObj.
 */
package com.zalnovio.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;

import com.zalnovio.sdk.util.LogTool;

import com.alibaba.fastjson.serializer.JSONLibDataFormatSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * FastJson 工具类
 */
public class FastJsonUtils {

    /**
     * A private config rather than the global one, so the date serializers registered here affect
     * only toJson.
     */
    private static final SerializeConfig config = new SerializeConfig(8192, false);
    static {
        // 为两种日期类型注册同一种序列化器
        config.put(java.util.Date.class, new JSONLibDataFormatSerializer());
        // java.sql.Date gets its own entry alongside java.util.Date, so both are serialized the
        // same way.
        config.put(java.sql.Date.class, new JSONLibDataFormatSerializer());
    }

    /**
     * 将Object转化为Json字符串
     * @param obj 要转化的对象
     * @return 转化后的Json字符串
     */
    public static String toJson(Object obj) {
        // Uses the private config with fastjson's default generate features.
        return JSON.toJSONString(obj, config, new SerializeFilter[]{null}
            , null, JSON.DEFAULT_GENERATE_FEATURE);
    }

    /**
     * 将Json字符串转化为List
     * @param listStr 要转的的json字符串
     * @param cls 转化的目标类型
     * @return 转化后的List
     */
    public static <T> List<T> toList(String listStr, Class<T> cls) {
        // Starts as an empty list so a parse failure returns an empty list rather than null.
        List<T> list = new ArrayList<>();
        try {
            list = JSON.parseArray(listStr, cls);
        }catch (Exception e){
            LogTool.e("json字符串转List失败！" + listStr, e);
        }
        return list;
    }

    /**
     * 将Json字符串转化为List<Map<>>
     * @param listStr 要转的的json字符串
     * @return 转化后的List，失败时为空List
     */
    public static List<Map<String, Object>> toListKeyMap(String listStr) {
        List<Map<String, Object>> list = new ArrayList<>();
        try {
            // The anonymous TypeReference subclass keeps the full generic type List<Map<String,
            // Object>>, which a plain Class object cannot express.
            list = JSON.parseObject(listStr, new TypeReference<List<Map<String, Object>>>() {}.getType(),
                    ParserConfig.global, null, JSON.DEFAULT_PARSER_FEATURE, new Feature[0]);
        }catch (Exception e){
            LogTool.e("json字符串转map失败", e);
        }
        return list;
    }

    /**
     * 将Json字符串转化为Map
     * @param mapStr 要转的json字符串
     * @return 转化后的Map，失败时为null
     */
    public static Map toMap(String mapStr) {
        // Stays null when parsing fails.
        Map map = null;
        try {
            map = JSON.parseObject(mapStr, Map.class);
        } catch (Exception e) {
            LogTool.e("json字符串转换失败！" +  mapStr, e);
        }
        return map;
    }

    /**
     * 将Json字符串转化为Object
     * @param jsonStr 要转的json字符串
     * @param cls 转化的目标类型
     * @return 转化后的对象，失败时为null
     */
    public static <T>T  toObj(String jsonStr,Class<T> cls) {
        // Stays null when parsing fails, so callers must check the result for null.
        T restoreObjct = null;
        try {
            restoreObjct =  JSON.parseObject(jsonStr, cls);
        } catch (Exception e) {
            LogTool.e("json字符串转换失败！" + jsonStr, e);
        }

        return restoreObjct;
    }

}
