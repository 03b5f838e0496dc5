/*
 * Declares the SDK server's endpoints as a Retrofit interface. Every call posts a body built by
 * the FastJson converter, either from a string map or from an event or attribution bean. Each
 * returns an Observable that callers schedule with RxSchedulers and observe with a ReportCallback.
 */
package app.api;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.AdjustData;
import com.zalnovio.sdk.bean.CheckVersionBean;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.OrderResultBean;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.fastjson.FastJsonConverterFactory;

import java.util.Map;

import app.callback.ReportResult;
import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SDK server's calls; its one instance is built on Constants.SERVER_URL.
 */
public interface AliasApi {

    static AliasApi getApi() {
        return Holder.API;
    }

    @POST("api/config")
    Observable<SdkConfigBean> getConfig(@Body Map<String, String> params);

    @POST("api/login")
    Observable<LoginResultBean> login(@Body Map<String, String> params);

    @POST("api/checkVersion")
    Observable<CheckVersionBean> checkVersion(@Body Map<String, String> params);

    @POST("api/logout")
    Observable<ReportResult> logout(@Body Map<String, String> params);

    @POST("api/setAlias")
    Observable<ReportResult> setAlias(@Body Map<String, String> params);

    @POST("api/createOrder")
    Observable<OrderResultBean> createOrder(@Body Map<String, String> params);

    @POST("api/payNotify")
    Observable<ReportResult> googlePayNotifyServer(@Body Map<String, String> params);

    @POST("api/events")
    Observable<ReportResult> events(@Body EventData events);

    @POST("api/attribution")
    Observable<ReportResult> attribution(@Body AdjustData data);

    /**
     * Keeping the instance in a nested class defers the Retrofit build until getApi first reads
     * API. JVM class initialization runs that build only once, even when several threads ask at
     * the same time.
     */
    final class Holder {
        static final AliasApi API = new Retrofit.Builder()
                .baseUrl(Constants.SERVER_URL)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(new RxCallAdapterFactory())
                .build()
                .create(AliasApi.class);
    }
}
