/*
 * Test helper (stands in for the device's threading): under Robolectric (a plain JVM) Retrofit picks its Java
 * platform and calls back on OkHttp's threads; on a device it calls back on the main thread. This shadow gives
 * Retrofit the main-thread executor, so callbacks queue on the main looper as on a device. Use with
 * @Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2").
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
