package app.json;

import f.j0_2;
import f.u0_2;

import java.io.IOException;
import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

/**
 * Stateless, so the one shared INSTANCE can be used for every field.
 */
public class JsonSerializer implements u0_2 {
    public static final JsonSerializer INSTANCE = new JsonSerializer();
 
    @Override
    public void serialize(j0_2 serializer, Object object, Object fieldName,
                          Type fieldType, int features) throws IOException {
 
        // Writes value() unquoted, as raw JSON; an object that is not a Json throws
        // ClassCastException.
        Json json = (Json) object;
        serializer.j_4.write(json.value());
    }
}
