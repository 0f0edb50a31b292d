/*
 * Keeps the running Application in a static field, and builds on first request one OkHttp client
 * and one Retrofit instance on top of it. The guest and the authenticated service interfaces are
 * both created from that same Retrofit, so they share the address, converters and header
 * interceptor. getApplication returns null until onCreate has run.
 */
package it.melvaro.claim.mobile;

import android.app.Application;

import com.google.gson.GsonBuilder;

import it.melvaro.citrus_saniinveneto.R;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceGuestClaim;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit services of the fund's server. The address is the url_server resource; the
 * session token that login returned goes with every call, in the X-Auth-Token header.
 */
public class CitrusApplication extends Application {

    private static CitrusApplication application;

    private OkHttpClient httpClient;
    private Retrofit retrofit;
    private RestServiceGuestClaim guestRestService;
    private RestServiceClaim restService;

    public static CitrusApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /** The server's base address, ending with '/'; the system property fund.server.url overrides it. */
    public String getServerUrl() {
        // The property is read on each call, but Retrofit takes the address only once, when it is
        // first built, so setting the property later does not move existing services.
        return System.getProperty("fund.server.url", getString(R.string.url_server));
    }

    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String token = CitrusUserInfo.getInstance().getToken();
                        if (token != null) {
                            request = request.newBuilder().header("X-Auth-Token", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return httpClient;
    }

    private Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getServerUrl())
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("dd/MM/yyyy").create()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public void initRetrofitGuestServices() {
        // Each call creates a new guest service from the shared Retrofit and replaces the previous
        // one.
        guestRestService = getRetrofit().create(RestServiceGuestClaim.class);
    }

    public RestServiceGuestClaim getClaimMobileGuestRestService() {
        if (guestRestService == null) {
            initRetrofitGuestServices();
        }
        return guestRestService;
    }

    public RestServiceClaim getClaimMobileRestService() {
        if (restService == null) {
            restService = getRetrofit().create(RestServiceClaim.class);
        }
        return restService;
    }
}
