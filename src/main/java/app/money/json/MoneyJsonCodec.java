package app.money.json;

import a.e_2;

import e.t_2;

import f.e1_2;
import f.f1_2;
import f.j0_2;
import f.u0_2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.money.Monetary;

import org.javamoney.moneta.Money;

public class MoneyJsonCodec implements u0_2, t_2 {

    public static final MoneyJsonCodec INSTANCE = new MoneyJsonCodec();

    @Override
    public void a(j0_2 serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        // A null value is written through serializer.f() and nothing else.
        if (object == null) {
            serializer.f();
            return;
        }
        Money money = (Money) object;
        e1_2 out = serializer.j_4;

        BigDecimal number = money.getNumberStripped();
        out.write('{');
        out.a("numberStripped");
        if (number == null) {
            out.write("null");
        } else {
            // Plain notation is used only for scales in [-100, 100). For example, 1E+200 has scale
            // -200 and stays "1E+200" instead of becoming 201 digits.
            int val = number.scale();
            out.write(out.a(f1_2.WriteBigDecimalAsPlain) && val >= -100 && val < 100 ? number.toPlainString() : number.toString());
        }

        out.a(',', "currency", money.getCurrency().getCurrencyCode());

        out.write('}');
    }

    @Override
    public <T> T a(d.a_2 parser, Type type, Object fieldName) {
        e_2 jsonObject = parser.f();
        Object currencyJson = jsonObject.get("currency");
        String currencyCode;
        // Currency is read either as an object with a currencyCode field or as a plain code
        // string.
        if(currencyJson instanceof e_2){
            Object tempV = ((e_2) currencyJson).get("currencyCode");
            currencyCode = tempV != null ? tempV.toString() : null;
        }else if(currencyJson instanceof String){
            currencyCode = (String) currencyJson;
        }else{
            currencyCode = null;
        }

        Object numberObject = jsonObject.get("numberStripped");
        // Only these number types are accepted. A Long, a Double or a missing number ends in
        // UnsupportedOperationException.
        if(numberObject instanceof BigDecimal
                || numberObject instanceof Integer
                || numberObject instanceof BigInteger){
            return (T) Money.of((Number) numberObject, Monetary.getCurrency(currencyCode));
        }

        throw new UnsupportedOperationException();
    }

    @Override
    public int b() {
        return 0;
    }
}
