/*
 * Lets Retrofit methods return RxJava Observables by choosing, for each declared return type, the
 * flags passed to the project's RxCallAdapter.
 */
package app.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.rx.adapter.Result;
import app.rx.adapter.RxCallAdapter;
import io.reactivex.Observable;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Hands out the project's RxCallAdapter for Observable calls: Observable&lt;Response&lt;T&gt;&gt;
 * emits responses, Observable&lt;Result&lt;T&gt;&gt; results, any other Observable&lt;T&gt; bodies.
 */
public class RxCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the type, so Retrofit
        // tries the next registered factory.
        if (getRawType(returnType) != Observable.class) return null;
        // Precondition: Observable is declared with a type argument, as every AliasApi method is.
        Type item = getParameterUpperBound(0, (ParameterizedType) returnType);
        Class<?> raw = getRawType(item);
        boolean isResult = raw == Result.class;
        if (isResult || raw == Response.class) {
            // For Observable<Response<Foo>> or Observable<Result<Foo>>, body is Foo, the type the
            // converter decodes. isResult tells the adapter which of the two wrappers to emit.
            Type body = getParameterUpperBound(0, (ParameterizedType) item);
            return new RxCallAdapter<>(body, null, false, isResult, false, false, false, false, false);
        }
        return new RxCallAdapter<>(item, null, false, false, true, false, false, false, false);
    }
}
