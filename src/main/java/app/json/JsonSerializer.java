/*
 * A fastjson ObjectSerializer for springfox Json values: write casts the object to Json and writes
 * its value() string straight into the output, with no quoting or escaping, so that string must
 * already be valid JSON.
 */
package app.json;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonSerializer implements ObjectSerializer {
    public static final JsonSerializer INSTANCE = new JsonSerializer();
 
    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName,
                          Type fieldType, int features) throws IOException {
 
        Json json = (Json) object;
        serializer.out.write(json.value());
    }
}
