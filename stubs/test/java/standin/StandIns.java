/*
 * Test helper (stands in for the network the app would reach): starts the open-API stand-in and the
 * backend stand-in, and gives the OkGo replacement an OkHttpClient that sends every request whose host
 * is not loopback to the backend stand-in, keeping path, query and the asked-for host (Host header).
 * A host put in `unreachable` fails as if its name did not resolve.
 */
package standin;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class StandIns {
    public final OpenApiServer openApi;
    public final BackendServer backend;
    /** Hosts whose requests fail with UnknownHostException (e.g. "admin.domain-a.example"). */
    public final Set<String> unreachable = ConcurrentHashMap.newKeySet();

    private StandIns(OpenApiServer openApi, BackendServer backend) {
        this.openApi = openApi;
        this.backend = backend;
    }

    public static StandIns start() throws IOException {
        OpenApiServer openApi = new OpenApiServer();
        StandIns s = new StandIns(openApi, new BackendServer(openApi));
        HttpUrl to = HttpUrl.get(s.backend.url());
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request r = chain.request();
            String host = r.url().host();
            if (host.equals("127.0.0.1") || host.equals("localhost")) return chain.proceed(r);
            if (s.unreachable.contains(host)) throw new UnknownHostException(host);
            HttpUrl url = r.url().newBuilder().scheme("http").host(to.host()).port(to.port()).build();
            return chain.proceed(r.newBuilder().url(url).header("Host", host).build());
        }).build());
        return s;
    }

    /** Idles the main looper until the condition holds (real HTTP answers arrive from other threads); at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Text of the latest toast (utilcode's ToastUtils shows it in a custom view), or null. */
    public static String lastToast() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return ((android.widget.TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    public void stop() {
        backend.stop();
        openApi.stop();
    }
}
