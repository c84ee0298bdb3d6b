/*
 * Start runner (not a test: surefire's name patterns skip it): starts the stand-ins, launches the app under
 * Robolectric as the launcher would (ACTION_MAIN + CATEGORY_LAUNCHER resolved from the manifest), lets it run
 * until the domain lookup has finished and prints what the screen shows; if the consent dialog is up it taps
 * 同意 and prints the screen again.   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydenex.cloudphonebaseapp.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandIns s = StandIns.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo ai = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(ai.packageName, ai.name);
        System.out.println("launcher starts " + ai.name);
        Activity a = Robolectric.buildActivity(Class.forName(ai.name).asSubclass(Activity.class), launch).setup().get();
        StandIns.idleUntil(() -> ShadowDialog.getLatestDialog() != null || ((WebView) a.findViewById(R.id.tbsWebView)).getUrl() != null);
        for (BackendServer.Call c : s.backend.calls) System.out.println("backend got: " + c.host + c.path);
        print(a);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("\n-- tap 同意 --");
            d.findViewById(R.id.tvAgree).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            print(a);
        }
        s.stop();
    }

    private static void print(Activity a) {
        System.out.println("screen: " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
        texts(a.getWindow().getDecorView());
        System.out.println("  WebView url: " + ((WebView) a.findViewById(R.id.tbsWebView)).getUrl());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("dialog:");
            texts(d.getWindow().getDecorView());
        }
    }

    private static void texts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) System.out.println("  [" + ((TextView) v).getText() + "]");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }
}
