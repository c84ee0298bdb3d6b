/*
 * Positions one ImageView on the content frame by setting its x and y. moveTo is the single place
 * that moves the ball, and it keeps floatballX/floatballY in step. The layout listener, the touch
 * handler and the delayed hideHalf all go through it. Any pending hideHalf is cancelled on each
 * touch-down and rescheduled after each release. Sizes come from the ball's parent, so positioning
 * needs show to have attached the view first.
 */
package com.smart.floatball;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 悬浮球：加在 activity 内容区（android.R.id.content）之上的一个图标。
 * 首次布局时按 cfg 的 gravity/offsetY 定位；手指拖动，松手贴到较近的左/右边；
 * 点击回调 OnFloatBallClickListener；hideHalfLater 时停下 3 秒后半隐藏到边外，再次按下时完整露出。
 * floatballX/floatballY 始终是球在内容区中的当前位置（px），用于下次启动恢复。
 */
public class FloatBallManager {
    private static final long HIDE_HALF_DELAY = 3000;

    public int floatballX;
    public int floatballY;

    private final Activity activity;
    private final FloatBallCfg cfg;
    private final ImageView ball;
    private OnFloatBallClickListener listener;
    /**
     * Pushes half the ball past the nearer edge. With size 100 and parent width 1080, x becomes
     * -50 on the left half or 1030 on the right half.
     */
    private final Runnable hideHalf = new Runnable() {
        @Override
        public void run() {
            int half = cfg.mSize / 2;
            moveTo(floatballX < parentWidth() / 2 ? -half : parentWidth() - half, floatballY);
        }
    };

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    public FloatBallManager(Activity activity, FloatBallCfg cfg) {
        this.activity = activity;
        this.cfg = cfg;
        ball = new ImageView(activity);
        ball.setImageDrawable(cfg.mIcon);
        ball.setOnTouchListener(new Dragger());
        ball.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFloatBallClick();
            }
        });
        // 第一次随内容区布局时按 gravity 定位
        ball.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Removed first so the gravity placement happens on the first layout only, and
                // later layouts keep the dragged position.
                ball.removeOnLayoutChangeListener(this);
                boolean left = cfg.mGravity == FloatBallCfg.Gravity.LEFT_TOP || cfg.mGravity == FloatBallCfg.Gravity.LEFT_CENTER;
                boolean center = cfg.mGravity == FloatBallCfg.Gravity.LEFT_CENTER || cfg.mGravity == FloatBallCfg.Gravity.RIGHT_CENTER;
                int x = left ? 0 : parentWidth() - cfg.mSize;
                // For RIGHT_CENTER with a 1080x1920 parent, size 100 and offsetY 40, the result is
                // x = 980 and y = (1920-100)/2 + 40 = 950.
                int y = (center ? (parentHeight() - cfg.mSize) / 2 : 0) + cfg.mOffsetY;
                moveTo(x, y);
                hideHalfLater();
            }
        });
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Adding the view only while it is detached lets show be called again after hide without
        // adding the view twice.
        if (ball.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(ball, new FrameLayout.LayoutParams(cfg.mSize, cfg.mSize));
        }
        ball.setVisibility(View.VISIBLE);
    }

    public void hide() {
        ball.setVisibility(View.GONE);
    }

    private int parentWidth() {
        return ((View) ball.getParent()).getWidth();
    }

    private int parentHeight() {
        return ((View) ball.getParent()).getHeight();
    }

    private void moveTo(int x, int y) {
        ball.setX(x);
        ball.setY(y);
        floatballX = x;
        floatballY = y;
    }

    private void hideHalfLater() {
        // Cancels any earlier pending run, so at most one delay is active at a time.
        ball.removeCallbacks(hideHalf);
        if (cfg.mHideHalfLater) {
            ball.postDelayed(hideHalf, HIDE_HALF_DELAY);
        }
    }

    /** 拖动：超过 touchSlop 才算拖，松手贴边；否则当作点击 */
    private class Dragger implements View.OnTouchListener {
        private final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        private float downX;
        private float downY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a pending half-hide so it cannot shift the ball during the touch.
                    ball.removeCallbacks(hideHalf);
                    // 半隐藏时先完整露出
                    moveTo(nearEdgeX(), floatballY);
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // The gesture stays a possible click until the finger passes touchSlop on
                    // either axis. Once dragging is set, it stays set until the next ACTION_DOWN.
                    if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        break;
                    }
                    dragging = true;
                    // downX/downY advance only by how far the ball actually moved. Each MOVE
                    // therefore applies just the new finger motion. When the ball is clamped at an
                    // edge, the finger must return to where clamping began before the ball moves
                    // again.
                    int x = Math.max(0, Math.min(parentWidth() - cfg.mSize, floatballX + (int) dx));
                    int y = Math.max(0, Math.min(parentHeight() - cfg.mSize, floatballY + (int) dy));
                    downX += x - floatballX;
                    downY += y - floatballY;
                    moveTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        moveTo(nearEdgeX(), floatballY);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    hideHalfLater();
                    break;
            }
            return true;
        }

        private int nearEdgeX() {
            // Compares the ball's centre with the parent's midline. With width 1080 and size 100,
            // x = 480 gives a centre of 530 < 540, so the ball snaps to 0.
            return floatballX + cfg.mSize / 2 < parentWidth() / 2 ? 0 : parentWidth() - cfg.mSize;
        }
    }
}
