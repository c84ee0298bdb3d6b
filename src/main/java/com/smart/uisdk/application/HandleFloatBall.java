/*
 * Builds FloatBallManager instances for an activity from a size in dp, an icon and a placement.
 * Every overload converts the size to pixels with DensityUtil.dip2px, resolves the icon through
 * getIcon, wraps both in a FloatBallCfg and passes that to a new FloatBallManager. The overload
 * that takes both a gravity and autoHideLaterEdge first looks for an x/y position stored in the
 * float-ball settings group. It falls back to the given gravity only when that pair is not fully
 * stored.
 */
package com.smart.uisdk.application;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.smart.floatball.DensityUtil;
import com.smart.floatball.FloatBallCfg;
import com.smart.floatball.FloatBallCfg.Gravity;
import com.smart.floatball.FloatBallManager;
import com.smart.floatball.Util;
import com.smart.uisdk.R;
import com.smart.uisdk.utils.DataKit;
import com.smart.uisdk.utils.LogKit;
import com.smart.uisdk.utils.ScreenKit;

public class HandleFloatBall {

    /**
     * Caller chooses the gravity, while the last config flag is fixed to true.
     */
    public static FloatBallManager createFloatBall(Activity activity,int size,int icon_resId,Gravity gravityDire){
        int ballSize = DensityUtil.dip2px(activity,size);
        Drawable floatDra = getIcon(activity, icon_resId);
        FloatBallCfg ballCfg = new FloatBallCfg(ballSize, floatDra, gravityDire, true);
        return new FloatBallManager(activity, ballCfg);
    }

    public static FloatBallManager createFloatBall(Activity activity,int size,int icon_resId,Gravity gravityDire,boolean autoHideLaterEdge){
        int ballSize = DensityUtil.dip2px(activity,size);
        Drawable floatDra = getIcon(activity,icon_resId);
        // Both reads default to null, which is how a position that was never stored is detected.
        Integer floatBall_x = DataKit.getConf(activity, R.string.group_floatBall_settings, R.string.floatBall_x, null);
        Integer floatBall_y = DataKit.getConf(activity, R.string.group_floatBall_settings, R.string.floatBall_y, null);
        LogKit.d("FloatBall","FloatBall start location x ={} ,y = {}", floatBall_x, floatBall_y);
        FloatBallCfg ballCfg;
        if (floatBall_x != null && floatBall_y != null) {
            if (floatBall_x == 0 && floatBall_y == 0) {
                // 保存的位置为0 默认左边居中
                ballCfg = new FloatBallCfg(ballSize, floatDra, Gravity.LEFT_CENTER);
            } else {
                // 获取当前屏幕宽度
                int width = ScreenKit.width(activity, 0);
                // 按所在半屏决定靠左或靠右
                Gravity gravity;
                // Example: with a width of 1080, a stored x of 300 is below 540 and gives
                // LEFT_TOP, while 800 gives RIGHT_TOP.
                if (floatBall_x < width / 2) {
                    gravity = Gravity.LEFT_TOP;
                } else {
                    gravity = Gravity.RIGHT_TOP;
                }
                // Only y goes into the config; x served solely to pick the left or right side.
                ballCfg = new FloatBallCfg(ballSize, floatDra, gravity, floatBall_y, true);
            }
        } else {
            ballCfg = new FloatBallCfg(ballSize, floatDra, gravityDire, autoHideLaterEdge);
        }
        return new FloatBallManager(activity, ballCfg);
    }


    /**
     * Placement is always LEFT_CENTER here; only the edge flag is chosen by the caller.
     */
    public static FloatBallManager createFloatBall(Activity activity,int size,int icon_resId,boolean autoHideLaterEdge){
        int ballSize = DensityUtil.dip2px(activity,size);
        Drawable floatDra = getIcon(activity,icon_resId);
        FloatBallCfg ballCfg = new FloatBallCfg(ballSize, floatDra, Gravity.LEFT_CENTER, autoHideLaterEdge);
        return new FloatBallManager(activity, ballCfg);
    }

    public static FloatBallManager createFloatBall(Activity activity,int icon_resId,Gravity gravityDire,boolean autoHideLaterEdge){
        // Same 45 dp default size as the no-argument overload.
        int ballSize = DensityUtil.dip2px(activity,45);
        Drawable floatDra = getIcon(activity,icon_resId);
        FloatBallCfg ballCfg = new FloatBallCfg(ballSize, floatDra, gravityDire, autoHideLaterEdge);
        return new FloatBallManager(activity, ballCfg);
    }

    /**
     * All defaults: 45 dp, the bundled icon (id 0), LEFT_CENTER, and additionally
     * setHideHalfLater(true).
     */
    public static FloatBallManager createFloatBall(Activity activity) {
        int ballSize = DensityUtil.dip2px(activity, 45);
        Drawable floatDra = getIcon(activity,0);
        FloatBallCfg ballCfg = new FloatBallCfg(ballSize, floatDra, Gravity.LEFT_CENTER, true);
        ballCfg.setHideHalfLater(true);
        return new FloatBallManager(activity, ballCfg);
    }
    private static Drawable getIcon(Activity activity,int icon_resId) {
        // 0 is never a valid Android resource id, so it serves as the marker for the bundled asset
        // image.
        if (icon_resId == 0)
            return Util.getdrawble("image/ic_floatball.png", activity);
        // Any other id goes through Resources.getDrawable with the activity theme, which throws
        // Resources.NotFoundException for an unknown id.
        return activity.getResources().getDrawable(icon_resId, activity.getTheme());
    }
}
