/*
 * Exercises library classes one at a time without Android. It covers Retrofit with
 * FastJsonConverterFactory and RxCallAdapterFactory against a loopback HttpServer, RxCallAdapter's
 * choice of thread, MoneyJsonCodec and JsonSerializer as fastjson codecs, DefiningClassLoader, and
 * ReactiveUtils' request counters. Each test builds its own server or configuration, so none
 * depends on another's state.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.sun.net.httpserver.HttpServer;
import com.zalnovio.sdk.util.fastjson.FastJsonConverterFactory;

import org.javamoney.moneta.Money;
import org.junit.Test;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.api.RxCallAdapterFactory;
import app.json.JsonSerializer;
import app.loader.DefiningClassLoader;
import app.money.json.MoneyJsonCodec;
import app.reactive.ReactiveUtils;
import app.rx.adapter.HttpException;
import app.rx.adapter.Result;
import app.rx.adapter.RxCallAdapter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import springfox.documentation.spring.web.json.Json;

public class LibraryPiecesTest {

    /**
     * Public fields let fastjson read and write it without accessors; its compiled class file is
     * also read back as bytes by the class-loader test.
     */
    public static class Bean {
        public String name;
        public int level;
    }

    /**
     * body returns the bean, result wraps the response in Result, missing posts to a path the
     * server answers with 404, and call returns a plain Call to be adapted by hand.
     */
    interface Echo {
        @POST("echo")
        Observable<Bean> body(@Body Bean bean);

        @POST("echo")
        Observable<Result<Bean>> result(@Body Bean bean);

        @POST("missing")
        Observable<Bean> missing(@Body Bean bean);

        @POST("echo")
        retrofit2.Call<Bean> call(@Body Bean bean);
    }

    @Test
    public void converters_and_call_adapter_carry_a_bean_to_a_loopback_server_and_back() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the request body with 200 on /echo; any other path gets 404 and, through the
        // length of -1, no body.
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean echo = exchange.getRequestURI().getPath().equals("/echo");
            exchange.sendResponseHeaders(echo ? 200 : 404, echo ? body.length : -1);
            if (echo) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Retrofit requires the base URL to end in a slash so relative paths such as echo
            // resolve under it.
            Echo echo = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(new RxCallAdapterFactory())
                    .build().create(Echo.class);
            Bean bean = new Bean();
            bean.name = "gem";
            bean.level = 3;

            assertEquals(3, echo.body(bean).blockingFirst().level);
            // A 200 yields a Result that carries the response and no error.
            Result<Bean> result = echo.result(bean).blockingFirst();
            assertEquals("gem", result.response().body().name);
            assertEquals(null, result.error());
            // For a plain Observable the 404 reaches blockingFirst as an HttpException whose
            // message begins with the status.
            RuntimeException error = assertThrows(RuntimeException.class, () -> echo.missing(bean).blockingFirst());
            assertTrue(error instanceof HttpException);
            assertTrue(error.getMessage().startsWith("HTTP 404"));

            String caller = Thread.currentThread().getName();
            // One adapter is given Schedulers.single and the other a null scheduler with its third
            // flag true; each must deliver on a thread other than the caller's.
            for (RxCallAdapter<Bean> adapter : java.util.List.of(
                    new RxCallAdapter<Bean>(Bean.class, Schedulers.single(), false, false, true, false, false, false, false),
                    new RxCallAdapter<Bean>(Bean.class, null, true, false, true, false, false, false, false))) {
                @SuppressWarnings("unchecked")
                Observable<Bean> adapted = (Observable<Bean>) adapter.adapt(echo.call(bean));
                // map runs on the thread that emits, so its thread name shows where the call ran.
                assertNotEquals(caller, adapted.map(b -> Thread.currentThread().getName()).blockingFirst());
            }
        } finally {
            // stop(0) shuts the server without a grace period, in finally so it also runs when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void money_codec_round_trips_a_money_and_refuses_an_unsupported_number() {
        // The codec is registered on private configs, so fastjson's shared configs stay untouched.
        SerializeConfig serializeConfig = new SerializeConfig();
        serializeConfig.put(Money.class, MoneyJsonCodec.INSTANCE);
        ParserConfig parserConfig = new ParserConfig();
        parserConfig.putDeserializer(Money.class, MoneyJsonCodec.INSTANCE);

        String json = JSON.toJSONString(Money.of(12.5, "USD"), serializeConfig);
        // The written form holds numberStripped and the currency as a plain code string.
        assertEquals("{\"numberStripped\":12.5,\"currency\":\"USD\"}", json);
        assertEquals(Money.of(12.5, "USD"), JSON.parseObject(json, Money.class, parserConfig));
        // Reading also accepts the currency as an object with currencyCode.
        assertEquals(Money.of(7, "EUR"), JSON.parseObject("{\"numberStripped\":7,\"currency\":{\"currencyCode\":\"EUR\"}}", Money.class, parserConfig));
        // The number 12345678901234 is refused, and the root cause, found by unwrapping causes,
        // must be UnsupportedOperationException.
        Throwable refused = assertThrows(RuntimeException.class,
                () -> JSON.parseObject("{\"numberStripped\":12345678901234,\"currency\":\"USD\"}", Money.class, parserConfig));
        while (refused.getCause() != null) refused = refused.getCause();
        assertTrue(refused instanceof UnsupportedOperationException);
    }

    @Test
    public void json_serializer_writes_a_springfox_json_raw() {
        SerializeConfig config = new SerializeConfig();
        config.put(Json.class, JsonSerializer.INSTANCE);
        // The Json's raw string is written as a JSON value in place, not quoted as a string.
        assertEquals("{\"doc\":{\"a\":1}}", JSON.toJSONString(Collections.singletonMap("doc", new Json("{\"a\":1}")), config));
    }

    @Test
    public void defining_class_loader_hands_out_fastjson_defines_from_bytes_and_tells_external_classes() throws Exception {
        DefiningClassLoader loader = new DefiningClassLoader();
        // A class the loader can already reach comes back as the very same Class object.
        assertSame(JSON.class, loader.loadClass(JSON.class.getName(), false));

        byte[] bytes;
        try (InputStream in = getClass().getResourceAsStream("LibraryPiecesTest$Bean.class")) {
            bytes = in.readAllBytes();
        }
        // Defining the same name from bytes gives a new class, distinct from the one the
        // application loader holds.
        Class<?> defined = loader.defineClassFromBytes(Bean.class.getName(), bytes, 0, bytes.length);
        assertNotSame(Bean.class, defined);
        // isExternalClass is false for the loader's own classes and for String, and true for a
        // class that another DefiningClassLoader defined.
        assertFalse(loader.isExternalClass(defined));
        assertFalse(loader.isExternalClass(String.class));
        DefiningClassLoader other = new DefiningClassLoader();
        assertTrue(loader.isExternalClass(other.defineClassFromBytes(Bean.class.getName(), bytes, 0, bytes.length)));
        // Bytes that are not a class file raise ClassFormatError.
        assertThrows(ClassFormatError.class, () -> loader.defineClassFromBytes("x.Broken", new byte[] {1, 2, 3}, 0, 3));
    }

    @Test
    public void reactive_utils_cap_an_add_and_report_a_subtract_below_zero() {
        AtomicLong requested = new AtomicLong(Long.MAX_VALUE - 1);
        // Long.MAX_VALUE - 1 plus 5 would overflow, so the add returns the old value and stores
        // Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE - 1, ReactiveUtils.getAndAddCapped(requested, 5));
        assertEquals(Long.MAX_VALUE, requested.get());

        AtomicReference<Throwable> reported = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // The IllegalStateException for going below zero reaches the current thread's uncaught
        // handler rather than being thrown, so a recorder is swapped in and the old handler is
        // restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> reported.set(e));
        try {
            // 5 minus 7 yields 0, not -2.
            assertEquals(0, ReactiveUtils.subtractRequested(new AtomicLong(5), 7));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        assertTrue(reported.get() instanceof IllegalStateException);
    }
}
