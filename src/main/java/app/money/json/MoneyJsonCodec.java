/*
 * Lets fastjson write a javamoney Money as an object holding "numberStripped" and "currency", and
 * read it back. Reading accepts the currency either as a plain code string or as a nested object
 * with "currencyCode". INSTANCE is a shared instance that can be registered for both writing and
 * reading.
 */
package app.money.json;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.money.Monetary;

import org.javamoney.moneta.Money;

public class MoneyJsonCodec implements ObjectSerializer, ObjectDeserializer {

    public static final MoneyJsonCodec INSTANCE = new MoneyJsonCodec();

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        // A null value is written through serializer.writeNull() and nothing else.
        if (object == null) {
            serializer.writeNull();
            return;
        }
        Money money = (Money) object;
        SerializeWriter out = serializer.out;

        // The amount without trailing zeros, so 10.50 becomes 10.5 and 100 can become 1E+2 with
        // scale -2.
        BigDecimal number = money.getNumberStripped();
        out.write('{');
        out.writeFieldName("numberStripped");
        if (number == null) {
            out.write("null");
        } else {
            int scale = number.scale();
            // With WriteBigDecimalAsPlain on, 1E+2 is written as 100; a scale outside -100 to 99,
            // or the feature off, keeps the toString form, such as 1E+2.
            out.write(out.isEnabled(SerializerFeature.WriteBigDecimalAsPlain) && scale >= -100 && scale < 100 ? number.toPlainString() : number.toString());
        }

        // Writes the separating comma and then "currency":"EUR", using the ISO code.
        out.writeFieldValue(',', "currency", money.getCurrency().getCurrencyCode());

        out.write('}');
    }

    @Override
    public <T> T deserialze(com.alibaba.fastjson.parser.DefaultJSONParser parser, Type type, Object fieldName) {
        JSONObject jsonObject = parser.parseObject();
        Object currencyJson = jsonObject.get("currency");
        String currencyCode;
        if(currencyJson instanceof JSONObject){
            Object code = ((JSONObject) currencyJson).get("currencyCode");
            currencyCode = code != null ? code.toString() : null;
        }else if(currencyJson instanceof String){
            currencyCode = (String) currencyJson;
        }else{
            currencyCode = null;
        }

        Object numberObject = jsonObject.get("numberStripped");
        // Only BigDecimal, Integer and BigInteger amounts are accepted; any other type, such as
        // Long or a missing field, ends in UnsupportedOperationException.
        if(numberObject instanceof BigDecimal
                || numberObject instanceof Integer
                || numberObject instanceof BigInteger){
            // An unknown currency code makes Monetary.getCurrency throw.
            return (T) Money.of((Number) numberObject, Monetary.getCurrency(currencyCode));
        }

        throw new UnsupportedOperationException();
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }
}
