/*
 * Draws a draggable floating ball inside a parent layout and can tuck it, half-transparent,
 * against the nearest side edge. The constructor preloads three images, measures the screen and
 * adds the view. Touches then move the ball through its margins: a tap goes to the config's click
 * listener, and a drag ends in a short slide to the side where the finger lifted. The shared flags
 * touching and dragged decide what updateBall draws. A posted task sets dragged after five idle
 * seconds, so the ball snaps to an edge.
 */
package app.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.aw.bumptech.glide.Glide;
import com.aw.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aw.bumptech.glide.request.RequestOptions;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.DeviceUtil;

public class FloatBall implements View.OnTouchListener {
    public static class Config {
        public final Activity activity;
        public ViewGroup parent;
        public View.OnClickListener clickListener;
        public final int width;
        public final int height;

        public Config(Activity activity) {
            this.activity = activity;
            // Size scales a 50 dp base by sizePercent, read when the Config is built. With 50 dp
            // at 150 px and sizePercent 80, each side is 150 * 80 / 100 = 120 px.
            this.width = DensityUtil.dip2px(50.0F) * sizePercent / 100;
            this.height = DensityUtil.dip2px(50.0F) * sizePercent / 100;
        }

    }

    public static volatile int topOffsetDp = 75;
    public static volatile String expandedImageUrl = "";
    public static volatile String ballImageUrl = "";
    public static volatile String collapsedImageUrl = "";
    public static boolean autoHideEnabled = true;
    public static boolean optionFlag;
    public static volatile int sizePercent;

    public final Activity activity;
    public ImageView ballImage;
    public ViewGroup.MarginLayoutParams layoutParams;
    public int downRawX, downRawY;
    public int touchOffsetX, touchOffsetY;
    public int screenWidth, screenHeight;
    public int touchSlop;
    /**
     * touching is true from the down event until the gesture settles. dragged marks the tucked
     * state. clickCandidate stays true while the finger has not moved past touchSlop.
     */
    public boolean touching, dragged, clickCandidate;

    public int maxTopMargin, rightEdgeMargin;
    public final Config config;

    // 5秒无操作后贴边半隐藏
    public final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            // The task does nothing while a gesture is in progress or the ball is already tucked.
            if (autoHideEnabled) {
                if (!dragged && !touching) {
                    dragged = true;
                    updateBall();
                }
            }
        }
    };

    public FloatBall(final Config config) {
        this.config = config;
        this.activity = config.activity;
        // Order matters: createBall reads screenWidth and screenHeight, so the screen must be
        // measured first.
        initResources();
        measureScreen();
        createBall();
    }

    public final void createBall() {
        ballImage = new ImageView(activity);
        config.parent.addView(ballImage);
        // This runs before layoutParams exists. It works only because dragged is still false, so
        // updateBall takes the branch that never reads the margins.
        updateBall();
        ballImage.setOnTouchListener(this);
        ViewCompat.setElevation(ballImage, 64);
        if (config.parent instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(config.width, config.height);
        } else if (config.parent instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(config.width, config.height);
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(config.width, config.height);
        }
        rightEdgeMargin = screenWidth - config.width;
        layoutParams.width = config.width;
        layoutParams.height = config.height;
        layoutParams.leftMargin = 0;
        maxTopMargin = screenHeight;
        // Centres the ball vertically and pushes it down by topOffsetDp. With a 2000 px screen, a
        // 120 px ball and 75 dp at 225 px, topMargin is 1000 - 60 + 225 = 1165.
        layoutParams.topMargin = maxTopMargin / 2 - layoutParams.height / 2 + DensityUtil.dip2px(topOffsetDp);
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        ballImage.setLayoutParams(layoutParams);

        scheduleAutoHide();
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                touchOffsetX = rawX - layoutParams.leftMargin;
                touchOffsetY = rawY - layoutParams.topMargin;
                touching = true;
                clickCandidate = true;
                dragged = false;
                updateBall();
                break;
            case MotionEvent.ACTION_MOVE:
                final int dx = rawX - downRawX;
                final int dy = rawY - downRawY;
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    clickCandidate = false;
                }
                int leftMargin = rawX - touchOffsetX;
                int halfWidth = layoutParams.width / 2;
                // Pushing the ball more than half past either side marks it as tucked, so the
                // release ends with it snapped to an edge and faded.
                if (leftMargin < -halfWidth || leftMargin > screenWidth - halfWidth) {
                    dragged = true;
                }
                // Clamps the left margin between minus half a width and screenWidth minus half a
                // width. With 1080 px and a 120 px ball that is -60 to 1020, so at most half the
                // ball leaves the screen.
                layoutParams.leftMargin = leftMargin > -layoutParams.width / 2 ? Math.min(leftMargin, rightEdgeMargin + halfWidth) : -layoutParams.width / 2;
                // The bottom bound subtracts the width, which equals the height because Config
                // sets both from the same formula.
                layoutParams.topMargin = rawY - touchOffsetY <= 0 ? 0 : Math.min(rawY - touchOffsetY, maxTopMargin - layoutParams.width);
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
                ballImage.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                if (clickCandidate) {
                    touching = false;
                    scheduleAutoHide();
                    final View.OnClickListener clickListener = config.clickListener;
                    if (clickListener != null) clickListener.onClick(ballImage);
                } else {
                    final Animation animation = new Animation() {
                        @Override
                        public void applyTransformation(final float interpolatedTime, final Transformation t) {
                            int leftMargin = layoutParams.leftMargin;
                            // The target edge is chosen by where the finger lifted, not by where
                            // the ball sits.
                            if (rawX < screenWidth / 2) {
                                // Each frame moves a fraction of the gap left from the current
                                // margin, not from the start. From 400 px, time 0.5 gives 200,
                                // then time 0.75 gives 50, and time 1 lands exactly on the edge.
                                layoutParams.leftMargin = (int) (leftMargin - leftMargin * interpolatedTime);
                            } else {
                                layoutParams.leftMargin = (int) (leftMargin + (rightEdgeMargin - leftMargin) * interpolatedTime);
                            }
                            ballImage.setLayoutParams(layoutParams);
                        }
                    };
                    animation.setDuration(150);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(final Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animation animation) {
                            // touching stays true through the slide, so the idle task and
                            // scheduleAutoHide wait until the ball is at rest.
                            touching = false;
                            updateBall();
                        }

                        @Override
                        public void onAnimationRepeat(final Animation animation) {
                        }
                    });
                    ballImage.startAnimation(animation);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                updateBall();
                break;
        }
        ballImage.getRootView().invalidate();
        // Returning true consumes every event, so the view's own click handling never runs. Taps
        // reach the listener only through the up branch above.
        return true;
    }

    public final void initResources() {
        // Preloading into Glide's disk cache lets later image swaps on tuck and untuck come from
        // the cache.
        loadImage(ballImageUrl);
        loadImage(expandedImageUrl);
        loadImage(collapsedImageUrl);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @SuppressWarnings("deprecation")
    public void measureScreen() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // On a destroyed activity the method returns before storing anything, so the sizes keep
        // their earlier values, which are zero on first use.
        if (ContextUtil.isDestroy(activity)) return;
        int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        // The navigation-bar height is added to the width in landscape and to the height
        // otherwise.
        if (Constants.IS_LANDSCAPE) {
            point.x += navigationBarHeight;
        } else {
            point.y += navigationBarHeight;
        }
        screenWidth = point.x;
        screenHeight = point.y;
    }

    public final void loadImage(final String url) {
        Glide.with(activity).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).preload();
    }

    public void setBallVisibility(final int visibility) {
        if (ballImage != null) ballImage.setVisibility(visibility);
    }

    public void updateBall() {
        // When tucked, the ball snaps to whichever half holds its left margin. It switches to that
        // side's image at 0.65 alpha, and FIT_START or FIT_END pins the picture toward that edge.
        if (dragged && autoHideEnabled) {
            if (layoutParams.leftMargin <= screenWidth / 2) {
                layoutParams.leftMargin = 0;
                loadBallImage(true, ImageView.ScaleType.FIT_START);
            } else {
                layoutParams.leftMargin = rightEdgeMargin;
                loadBallImage(false, ImageView.ScaleType.FIT_END);
            }
            ballImage.setLayoutParams(layoutParams);
        } else {
            if (ballImage != null && !ContextUtil.isDestroy(activity)) {
                ballImage.setAlpha(1F);
                Glide.with(activity).load(ballImageUrl).into(ballImage);
            }
            scheduleAutoHide();
        }
    }

    public final void loadBallImage(final boolean leftSide, final ImageView.ScaleType scaleType) {
        if (ballImage == null) return;
        if (ContextUtil.isDestroy(activity)) return;
        ballImage.setAlpha(0.65F);
        Glide.with(activity).load(leftSide ? expandedImageUrl : collapsedImageUrl).into(ballImage);
        ballImage.setScaleType(scaleType);
    }

    public void scheduleAutoHide() {
        if (autoHideEnabled && !dragged && !touching && ballImage != null) {
            // Removing the pending task first keeps at most one post queued, so each call restarts
            // the five-second wait instead of stacking runs.
            ballImage.removeCallbacks(autoHideTask);
            ballImage.postDelayed(autoHideTask, 5000);
        }
    }
}
