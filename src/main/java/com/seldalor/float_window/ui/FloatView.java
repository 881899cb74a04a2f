/*
 * Shows a draggable 40dp icon as its own window through WindowManager. After a drag it snaps the
 * icon to the nearer screen edge, and two seconds after it settles it slides the icon half
 * off-screen and switches to a tucked image. Touch events drive the flow: a press restores the
 * full icon, a move shifts mWindowLayoutParams, and a release either reports a click or animates
 * to an edge, after which halfHidden and handleAnimationEnd finish the cycle. The layout params,
 * imageIndex, isRight and isHalf are shared by the touch code, both animators and the delayed
 * Handler callbacks. Position changes reach the screen only through updatePosition, which does
 * nothing until show attaches the view.
 */
package com.seldalor.float_window.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.seldalor.base_api.float_window.FloatImageBean;
import com.seldalor.common_utils.DimensionUtil;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.NotchUtil;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.constants.ResConstants;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Image view that is its own window, so its position lives in mWindowLayoutParams rather than in a
 * parent layout. The image shown comes from one of several four-entry arrays, chosen by
 * mFloatState and indexed by imageIndex.
 */
public class FloatView extends ImageView {

    /**
     * Window position and size. x and y are written by touch moves, both animators and
     * setTranslationXUpdate, and take effect on screen only while the view is attached.
     */
    private WindowManager.LayoutParams mWindowLayoutParams;
    private WindowManager mWindowManager;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Guards addView and removeView so that repeated show or hide calls do not add or remove the
     * view twice.
     */
    private boolean isAttachWindow;
    /**
     * Raw screen coordinates of the last applied touch point. They are reset on each applied move,
     * so dx and dy are deltas since the previous move, not since the press.
     */
    private int downX, downY;
    private int scaledTouchSlop;
    private ValueAnimator valueAnimator, halfAnimator;
    private Handler mHandler;
    /**
     * isHalf becomes true once the icon is tucked half off-screen and is cleared by a tap. isMoved
     * records whether the current gesture has passed the touch slop.
     */
    private boolean isHalf, isMoved;

    private OnFloatListener mOnMoveListener;
    private FloatState mFloatState;

    /**
     * Each drawable array holds four entries in the order left expanded, left tucked, right
     * expanded, right tucked, matching the values imageIndex takes.
     */
    private String[] DEFAULT_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_float_button_show, ResConstants.dlhm_tail_l, ResConstants.dlhm_uc_float_button_show_right, ResConstants.dlhm_tail_r};

    private String[] RED_POINT_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_float_button_show_left_red, ResConstants.dlhm_tail_red_l, ResConstants.dlhm_uc_float_button_show_right_red, ResConstants.dlhm_tail_red_r};

    private String[] RED_PACKET_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_red_packet_2, ResConstants.dlhm_uc_red_packet_2_l, ResConstants.dlhm_uc_red_packet_2, ResConstants.dlhm_uc_red_packet_2_r};

    private String[] DEFAULT_PACKET_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_default_packet, ResConstants.dlhm_uc_default_packet, ResConstants.dlhm_uc_default_packet,
                    ResConstants.dlhm_uc_default_packet};

    private String[] DEFAULT_IM_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_im_show, ResConstants.dlhm_uc_im_hide, ResConstants.dlhm_uc_im_show, ResConstants.dlhm_uc_im_hide};

    private String[] DEFAULT_MAIL_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_mail_show, ResConstants.dlhm_uc_mail_hide, ResConstants.dlhm_uc_mail_show, ResConstants.dlhm_uc_mail_hide};

    //红包雨有红点
    private String[] RED_PACKET_POINT_DRAWABLES =
            new String[]{ResConstants.dlhm_uc_red_packet_point_1_l, ResConstants.dlhm_uc_red_packet_point_l,
                    ResConstants.dlhm_uc_red_packet_point_1_r, ResConstants.dlhm_uc_red_packet_point_r};

    private FloatImageBean mFloatImageBean;
    /**
     * File paths for NET_WORK images, filled by setFloatImage in the same index order. A null
     * entry makes setDrawable fall back to DEFAULT_PACKET_DRAWABLES.
     */
    private String[] SDCARD_IMAGE_DEFAULT_PATH = new String[4];

    private String[] SDCARD_IMAGE_RED_POINT_PATH = new String[4];
    private Rect mRect;
    /**
     * Set by halfHidden according to which half of the screen the icon is in. When true,
     * setTranslationXUpdate pins the icon to the right edge.
     */
    private boolean isRight = false;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    public void setOnFloatListener(OnFloatListener onMoveListener) {
        mOnMoveListener = onMoveListener;
    }

    private void init(Context context) {
        mHandler = new Handler();
        mFloatState = FloatState.DEFAULT;
        HmLogUtils.e("init state:" + mFloatState);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // The window is a fixed 40dp square whatever the drawable, and FIT_XY stretches each image
        // to fill it.
        mWindowLayoutParams.height = DimensionUtil.dp2px(getContext(), 40);
        mWindowLayoutParams.width = DimensionUtil.dp2px(getContext(), 40);
        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL pass touches outside the icon to the windows
        // behind it. FLAG_LAYOUT_NO_LIMITS lets x go negative or past the screen width, which the
        // half-hidden position needs.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        setScaleType(ScaleType.FIT_XY);
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.START;
        mWindowLayoutParams.x = 0;
        // Starting height: a landscape screen uses a fifth of its height when a notch is reported
        // and a third otherwise, and portrait uses half. For example, a 1080 by 1920 portrait
        // screen starts the icon at x 0, y 960.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        if (width > height) {
            if (NotchUtil.hasNotchInScreen(getContext())) {
                mWindowLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 5;
            } else {
                mWindowLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;
            }
        } else {
            mWindowLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        }

        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press cancels the pending half-hide animation and any delayed Handler
                // callback, so the icon stays fully shown while it is touched.
                if (halfAnimator != null) {
                    halfAnimator.cancel();
                }
                mHandler.removeCallbacksAndMessages(null);
                // Steps a tucked image (index 1 or 3) back to the expanded image on the same side
                // (0 or 2).
                if (imageIndex != 0 && imageIndex != 2) {
                    imageIndex--;
                }
                setDrawable();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // Pulls the icon fully on-screen: x becomes 0, or the screen width minus the
                // measured width when isRight is set.
                setTranslationXUpdate(0);
                callOnDown();
                break;
            case MotionEvent.ACTION_MOVE:
                int left = (int) event.getRawX();
                int top = (int) event.getRawY();
                int dx = left - downX;
                int dy = top - downY;
                // Once the slop is exceeded the gesture counts as a drag, and isMoved lets every
                // later move through unfiltered. With a slop of 24, a first move of 10 pixels is
                // ignored, while one of 30 shifts x by 30.
                if (Math.abs(dx) > scaledTouchSlop || Math.abs(dy) > scaledTouchSlop || isMoved) {
                    downX = left;
                    downY = top;
                    mWindowLayoutParams.x += dx;
                    mWindowLayoutParams.y += dy;
                    updatePosition();
                    callOnMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                callOnUp();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 显示图标
     */
    public void show() {
        if (!isAttachWindow) {
            isAttachWindow = true;
            mWindowManager.addView(this, mWindowLayoutParams);
            setTranslationXUpdate(0);
            // Steps imageIndex back by one unless it is already 0, then draws that image.
            if (imageIndex != 0) {
                imageIndex--;
            }
            setDrawable();
            // halfHidden is posted rather than called, so it runs later on the main thread instead
            // of inside show; it starts the two-second countdown to tucking.
            post(new Runnable() {
                @Override
                public void run() {
                    halfHidden();
                }
            });
        }
    }


    /**
     * The argument is used only on the left side; on the right, x is derived from the screen width
     * and the measured width.
     */
    protected void setTranslationXUpdate(int translationX) {
        if (isRight) {
            mWindowLayoutParams.x = mDisplayMetrics.widthPixels - getMeasuredWidth();
        } else {
            mWindowLayoutParams.x = translationX;
        }
        updatePosition();
    }

    /**
     * 隐藏图标
     */
    public void hide() {
        // Cancels both animators and every pending Handler callback before detaching, so no queued
        // tuck runs against a removed view.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (halfAnimator != null) {
            halfAnimator.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (isAttachWindow) {
            isAttachWindow = false;
            mWindowManager.removeView(this);
        }
    }

    /**
     * Returns one shared Rect, refreshed on each call, holding the icon's screen bounds from the
     * layout x and y plus the measured size. A caller that keeps the Rect will see later
     * refreshes.
     */
    public Rect getRect() {
        if (mRect == null) {
            mRect = new Rect();
        }
        mRect.left = mWindowLayoutParams.x;
        mRect.right = mWindowLayoutParams.x + getMeasuredWidth();
        mRect.top = mWindowLayoutParams.y;
        mRect.bottom = mWindowLayoutParams.y + getMeasuredHeight();
        return mRect;
    }

    /**
     * Changes made to mWindowLayoutParams while detached are kept, and addView in show applies
     * them.
     */
    private void updatePosition() {
        if (isAttachWindow) {
            mWindowManager.updateViewLayout(this, mWindowLayoutParams);
        }
    }

    private void callOnDown() {
        if (mOnMoveListener != null) {
            mOnMoveListener.onDown();
        }
        isMoved = false;
    }

    private void callOnMove() {
        OnFloatListener listener = mOnMoveListener;
        if (listener != null) {
            listener.onMove();
        }
        isMoved = true;
    }

    private void callOnUp() {
        int endX = 0;
        if (mOnMoveListener != null) {
            mOnMoveListener.onUp();
        }
        // A gesture that never passed the slop is treated as a tap.
        if (!isMoved) {
            //非移动并且没有隐藏时才允许点击
            if (mOnMoveListener != null && !isHalf) {
                mOnMoveListener.onClick();
            }
            isHalf = false;
            halfHidden();
            return;
        }
        // Snaps by comparing the icon's left x with half the screen width. On a 1080-pixel screen
        // with a 120-pixel icon, x 600 exceeds 540, so the icon animates to 960 with imageIndex 2,
        // while x 500 animates to 0 with index 0.
        if (mWindowLayoutParams.x > mDisplayMetrics.widthPixels >> 1) {
            endX = mDisplayMetrics.widthPixels - getMeasuredWidth();
            imageIndex = 2;
        } else {
            imageIndex = 0;
        }
        setDrawable();
        valueAnimator = ValueAnimator.ofInt(mWindowLayoutParams.x, endX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWindowLayoutParams.x = (int) animation.getAnimatedValue();
                updatePosition();
            }
        });
        // Once the snap finishes, halfHidden schedules the tuck.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                halfHidden();
            }
        });
        valueAnimator.start();
    }

    /**
     * 半隐藏
     */
    private void halfHidden() {
        // The target leaves half the icon visible. For a 120-pixel icon on a 1080-pixel screen,
        // the target is -60 on the left or 1020 on the right.
        int endX = -getMeasuredWidth() / 2;
        isRight = false;
        if (mWindowLayoutParams.x > mDisplayMetrics.widthPixels >> 1) {
            isRight = true;
            endX += mDisplayMetrics.widthPixels;
        }
        HmLogUtils.d("检查动画是否被关闭： " + checkCloseAnimator());
        // A duration scale of zero shrinks the start delay and duration to nothing. In that case a
        // Handler callback delayed two seconds jumps straight to the tucked position and image
        // instead of animating.
        if (checkCloseAnimator()) {
            final int finalEndX = endX;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleAnimationEnd();
                    mWindowLayoutParams.x = finalEndX;
                    updatePosition();
                }
            }, 2000);
            return;
        }
        // The animation starts from the view's translationX on the left, or from the right edge on
        // the right.
        int param = (int) getTranslationX();
        if (isRight) {
            param = mDisplayMetrics.widthPixels - getMeasuredWidth();
        }
        halfAnimator = ValueAnimator.ofInt(param, endX);
        halfAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWindowLayoutParams.x = (int) animation.getAnimatedValue();
                updatePosition();
            }
        });
        // Cancelling an animator also calls onAnimationEnd, so this flag keeps a tuck cancelled by
        // a press or by hide from switching to the tucked image. Each animator gets a new listener
        // with a fresh flag.
        halfAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean isCancel;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCancel) return;
                handleAnimationEnd();
            }
        });
        // The two-second delay keeps the icon fully visible after it settles, before it starts to
        // slide.
        halfAnimator.setStartDelay(2000);
        halfAnimator.start();
    }

    /**
     * Selects the entry of the current drawable array: 0 and 1 for the left side, 2 and 3 for the
     * right, with odd values being tucked images.
     */
    private int imageIndex;

    /**
     * Marks the icon as tucked and moves from the expanded image to the tucked one on the same
     * side. The clamp keeps the index within the four-entry arrays.
     */
    private void handleAnimationEnd() {
        HmLogUtils.d("onAnimationEnd==>" + imageIndex);
        isHalf = true;
        imageIndex++;
        if (imageIndex >= 4) {
            imageIndex = 3;
        }
        setDrawable();
    }

    /**
     * Only NET_WORK loads from files. It uses a path only when the path is set and the file
     * exists, and otherwise the DEFAULT_PACKET_DRAWABLES name at the same index. Every other state
     * maps to a resource array.
     */
    private void setDrawable() {
        HmLogUtils.d("show imageIndex==>" + imageIndex);
        //原有本地一套图标
        if (mFloatState == FloatState.DEFAULT) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.RED_POINT) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), RED_POINT_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.RED_PACKET) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), RED_PACKET_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.NET_WORK) {
            if (SDCARD_IMAGE_DEFAULT_PATH[imageIndex] != null) {
                File file = new File(SDCARD_IMAGE_DEFAULT_PATH[imageIndex]);
                if (file.exists()) {
                    setImageURI(Uri.fromFile(file));
                } else {
                    setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_PACKET_DRAWABLES[imageIndex]));
                }
            } else {
                setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_PACKET_DRAWABLES[imageIndex]));
            }
        } else if (mFloatState == FloatState.IM) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_IM_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.MAIL) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_MAIL_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.LOCAL_IMAGE) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), DEFAULT_PACKET_DRAWABLES[imageIndex]));
        } else if (mFloatState == FloatState.RED_PACKET_POINT) {
            setImageResource(ResourceUtils.getDrawableId(getContext(), RED_PACKET_POINT_DRAWABLES[imageIndex]));
        }
    }

    /**
     * Replaces the names used by LOCAL_IMAGE and by the NET_WORK fallback. The array needs at
     * least four entries, because setDrawable indexes up to 3.
     */
    public void setLocalImage(String[] val) {
        DEFAULT_PACKET_DRAWABLES = val;
    }

    public enum FloatState {
        DEFAULT, RED_POINT, RED_PACKET, NET_WORK, LOCAL_IMAGE, IM, MAIL, RED_PACKET_POINT
    }

    /**
     * Setting the current state again does nothing; a new state redraws at the current imageIndex.
     */
    public void setFloatState(FloatState state) {
        if (state == mFloatState) return;
        mFloatState = state;
        setDrawable();
    }

    public FloatState getFloatState() {
        return mFloatState;
    }

    /**
     * Builds each path as rootDirPath, a slash, and the name from getMd5WithPath. fib must be
     * non-null, since its getters are called directly.
     */
    public void setFloatImage(String rootDirPath, FloatImageBean fib) {
        mFloatImageBean = fib;
        setFloatState(FloatState.NET_WORK);
        //缓存浮标4种状态图标
        SDCARD_IMAGE_DEFAULT_PATH[0] = rootDirPath + "/" + getMd5WithPath(rootDirPath, fib.getLeft_expand());
        SDCARD_IMAGE_DEFAULT_PATH[1] = rootDirPath + "/" + getMd5WithPath(rootDirPath, fib.getLeft_stop());
        SDCARD_IMAGE_DEFAULT_PATH[2] = rootDirPath + "/" + getMd5WithPath(rootDirPath, fib.getRight_expand());
        SDCARD_IMAGE_DEFAULT_PATH[3] = rootDirPath + "/" + getMd5WithPath(rootDirPath, fib.getRight_stop());
        //缓存浮标4种状态图标的小红点图标
        SDCARD_IMAGE_RED_POINT_PATH[0] = rootDirPath + "/" + getMd5WithPath(rootDirPath, fib.getLeft_expand_red_point());
        SDCARD_IMAGE_RED_POINT_PATH[1] = rootDirPath + "/" + getMd5WithPath(rootDirPath, fib.getLeft_stop_red_point());
        SDCARD_IMAGE_RED_POINT_PATH[2] = rootDirPath + "/" + getMd5WithPath(rootDirPath, fib.getRight_expand_red_point());
        SDCARD_IMAGE_RED_POINT_PATH[3] = rootDirPath + "/" + getMd5WithPath(rootDirPath, fib.getRight_stop_red_point());
    }

    /**
     * Cached images are stored under rootDirPath with the MD5 of their source as the file name.
     * Returns that name when such a file exists; for an empty name or a missing file, it returns
     * the current value of SDCARD_IMAGE_DEFAULT_PATH[0].
     */
    private String getMd5WithPath(String rootDirPath, String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return SDCARD_IMAGE_DEFAULT_PATH[0];
        }
        String md5 = EncryptUtil.md5(pathName);
        File file = new File(rootDirPath + "/" + md5);
        if (!file.exists()) {
            return SDCARD_IMAGE_DEFAULT_PATH[0];
        } else {
            return md5;
        }
    }

    /**
     * Callbacks fired from onTouchEvent: onDown on each press, onMove for each applied drag step,
     * and onUp on release or cancel. After onUp, onClick fires for a tap on an expanded icon.
     */
    public interface OnFloatListener {

        void onDown();

        void onUp();

        void onMove();

        void onClick();
    }

    /**
     * Reads ValueAnimator's private static sDurationScale by reflection. If the field cannot be
     * read, the stack trace is printed and false is returned, so the animated path is used.
     */
    private boolean checkCloseAnimator() {
        try {
            Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            if (field.getFloat(null) == 0.0f) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
