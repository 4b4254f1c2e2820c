/*
 * A four-way directional pad view. It inflates a pad layout into itself and judges each touch by
 * whether its horizontal or vertical offset from the view centre is larger. It then highlights the
 * chosen arrow and reports presses to a listener. The touch listener only posts down and cancel
 * messages to a Handler. The Handler turns them into an immediate short press, a first long press
 * after 500 ms, repeated long presses at the request interval, and a matching release callback.
 * The centre is set in onLayout, so direction checks rely on layout having run, and the context
 * passed in must be an Activity.
 */
package com.brirolor.tplinkcamera.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirolor.tplinkcamera.R;
import com.brirolor.tplinkcamera.common.TPUtils;

/**
 * 摇杆
 */
public class JoyStick extends FrameLayout {

    private static final String TAG = JoyStick.class.getSimpleName();

    /**
     * 控制方向
     */
    public enum Direction {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    private static final int DEFAULT_REQUEST_INTERVAL = 1000;
    private static final float DEFAULT_ALPHA = 0.5F;
    private static final int DEFAULT_JOYSTICK_WIDTH = 188;
    private static final int DEFAULT_JOYSTICK_HEIGHT = 188;
    private static final boolean DEFAULT_JOYSTICK_MOVE = false;

    /**
     * Milliseconds a direction must be held before the first long press fires; releasing or
     * changing direction sooner reports a short press up.
     */
    private static final int MAX_SHORT_PRESS_TIME = 500;

    /**
     * Set from the inflate call, which returns this view itself because the layout is attached to
     * it.
     */
    private FrameLayout mTouchPad;

    /**
     * Pad alpha while idle; a touch raises it to 1.0 and resetJoyStick restores this value.
     */
    private float mAlpha;

    // 触摸屏的宽度和高度
    private int mTouchPadWidth;

    private int mTouchPadHeight;

    // 圆形摇杆的宽度和高度
    private int mJoyStickWidth;

    private int mJoyStickHeight;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * view, and all press timing happens there.
     */
    private Handler mJoyStickHandler;

    private RelativeLayout mJoyStick;

    // 触摸是的方向指示背景
    private ImageView mUpBg;

    private ImageView mDownBg;

    private ImageView mLeftBg;

    private ImageView mRightBg;

    // 手指按下的X和Y坐标
    private int mCurrentX;

    private int mCurrentY;

    // 圆形摇杆的圆心X和Y坐标
    private int mCenterX;

    /**
     * Centre of the whole view, recomputed on each layout as half the measured size: a 400 by 300
     * view has centre (200, 150). The pad's gravity offset does not move it.
     */
    private int mCenterY;

    /**
     * Direction of the current touch, null between touches; it is the value the cancel messages
     * report.
     */
    private Direction mDirection;

    // 长按发送请求的发送周期
    private int mRequestInterval;

    private IDirectionEventListener mIDirectionEvent;

    // 居中
    public final static int GRAVITY_CENTER = 0;
    // 按钮较高
    public final static int GRAVITY_HIGH = 1;

    private int mGravity = GRAVITY_CENTER;


    public JoyStick(Context context) {
        super(context);
        customizeView(context, null);
    }

    public JoyStick(Context context, AttributeSet attrs) {
        super(context, attrs);
        customizeView(context, attrs);
    }

    public JoyStick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        customizeView(context, attrs);
    }

    /**
     * Any value other than GRAVITY_HIGH lays the pad out centred. Resetting also clears the
     * current direction and the highlights.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        resetJoyStick();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mTouchPadWidth = getMeasuredWidth();
        mTouchPadHeight = getMeasuredHeight();
        mCenterX = mTouchPadWidth / 2;
        mCenterY = mTouchPadHeight / 2;
    }

    /**
     * 客户化视图资源
     */
    private void customizeView(Context context, AttributeSet attrs) {

        // Null when built from code, so the defaults apply; otherwise each missing attribute falls
        // back to the same default. Width and height are read as plain numbers in dp.
        if (attrs == null) {

            mRequestInterval = DEFAULT_REQUEST_INTERVAL;
            mAlpha = DEFAULT_ALPHA;
            mJoyStickWidth = DEFAULT_JOYSTICK_WIDTH;
            mJoyStickHeight = DEFAULT_JOYSTICK_HEIGHT;
        }
        else {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JoyStick);
            mRequestInterval = typedArray.getInt(R.styleable.JoyStick_requestInterval, DEFAULT_REQUEST_INTERVAL);
            mAlpha = typedArray.getFloat(R.styleable.JoyStick_alpha, DEFAULT_ALPHA);
            mJoyStickWidth = typedArray.getInt(R.styleable.JoyStick_joystickWidth, DEFAULT_JOYSTICK_WIDTH);
            mJoyStickHeight = typedArray.getInt(R.styleable.JoyStick_joystickHeight, DEFAULT_JOYSTICK_HEIGHT);
            typedArray.recycle();
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels and truncates: 188 dp at density 2.0 becomes 376 px, and at 1.5
        // becomes 282 px.
        mJoyStickWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mJoyStickWidth, metrics);
        mJoyStickHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mJoyStickHeight, metrics);

        mJoyStickHandler = new JoyStickHandler();

        setClickable(true);

        // Casting the context means a non-Activity context throws ClassCastException here.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        mTouchPad = (FrameLayout) inflater.inflate(R.layout.view_joystick, this, true);
        mJoyStick = (RelativeLayout) mTouchPad.findViewById(R.id.joystick_pad);
        mUpBg = (ImageView) mTouchPad.findViewById(R.id.joystick_up_press);
        mDownBg = (ImageView) mTouchPad.findViewById(R.id.joystick_down_press);
        mLeftBg = (ImageView) mTouchPad.findViewById(R.id.joystick_left_press);
        mRightBg = (ImageView) mTouchPad.findViewById(R.id.joystick_right_press);
        // Applies the idle alpha, disabled state, size and hidden highlights before the first
        // touch.
        resetJoyStick();

        mTouchPad.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    // No break: ACTION_DOWN runs on into ACTION_MOVE, so the first touch point
                    // also picks a direction.
                    case MotionEvent.ACTION_DOWN:
                        mJoyStick.setAlpha(1.0f);
                        mJoyStick.setEnabled(true);

                    case MotionEvent.ACTION_MOVE:
                        mCurrentX = (int) event.getX();
                        mCurrentY = (int) event.getY();
                        Direction direction;

                        // The larger absolute offset decides the axis, and a tie goes to the
                        // vertical axis. With centre (200, 150), a touch at (260, 120) has offsets
                        // 60 and -30, giving RIGHT. A touch at (230, 190) has 30 and 40, giving
                        // DOWN, and a touch on the centre itself gives UP.
                        if (Math.abs((double) (mCurrentX - mCenterX)) > Math.abs((double) (mCurrentY - mCenterY))) {

                            if ((mCurrentX - mCenterX) > 0) {
                                direction = Direction.RIGHT;
                            }
                            else {
                                direction = Direction.LEFT;
                            }
                        }
                        else {

                            if ((mCurrentY - mCenterY) > 0) {
                                direction = Direction.DOWN;
                            }
                            else {
                                direction = Direction.UP;
                            }
                        }

                        // Acts only when the direction changes, so moves within one direction send
                        // nothing and the long-press repeat keeps running.
                        if (mDirection != direction) {

                            // Cancel is queued before down on the same handler. The old
                            // direction's pending long press is therefore removed, and its release
                            // reported, before the new direction's short press. On the first touch
                            // mDirection is null and no long press is pending, so this cancel
                            // reports nothing.
                            Message cancelMsg = Message.obtain(mJoyStickHandler, JoyStickHandler.MSG_CANCEL, mDirection);
                            mJoyStickHandler.sendMessage(cancelMsg);
                            Message downMsg = Message.obtain(mJoyStickHandler, JoyStickHandler.MSG_DOWN, direction);
                            mJoyStickHandler.sendMessage(downMsg);

                            mDirection = direction;
                            mUpBg.setVisibility(View.GONE);
                            mDownBg.setVisibility(View.GONE);
                            mLeftBg.setVisibility(View.GONE);
                            mRightBg.setVisibility(View.GONE);

                            switch (mDirection) {

                                case UP:
                                    mUpBg.setVisibility(View.VISIBLE);
                                    break;

                                case DOWN:
                                    mDownBg.setVisibility(View.VISIBLE);
                                    break;

                                case LEFT:
                                    mLeftBg.setVisibility(View.VISIBLE);
                                    break;

                                case RIGHT:
                                    mRightBg.setVisibility(View.VISIBLE);
                                    break;

                                default:
                                    break;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Reports release of the direction in force; resetJoyStick then sets it to
                        // null.
                        Message upMsg = Message.obtain(mJoyStickHandler, JoyStickHandler.MSG_CANCEL, mDirection);
                        mJoyStickHandler.sendMessage(upMsg);

                        resetJoyStick();
                        break;

                    default:
                        break;
                }
                mTouchPad.invalidate();
                // Returning true consumes every event, which keeps later move and up events coming
                // to this listener.
                return true;
            }
        });
    }

    public void setIDirectionEventListener(IDirectionEventListener iDirectionEvent) {
        mIDirectionEvent = iDirectionEvent;
    }

    /**
     * 摇杆居中
     */
    private void resetJoyStick() {

        // Cleared so the next touch always counts as a direction change.
        mDirection = null;

        // 按钮较高时上移 20dp
        int gravityOffset;
        if(mGravity == GRAVITY_HIGH){
            gravityOffset = TPUtils.dp2px(20, getContext());
        }else{
            gravityOffset = 0;
        }
        // Fresh layout params on each call, so the += adds the offset once rather than piling it
        // up over repeated resets.
        LayoutParams layoutParams = new LayoutParams(mJoyStickWidth, mJoyStickHeight);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin += gravityOffset;
        mJoyStick.setLayoutParams(layoutParams);
        mJoyStick.setAlpha(mAlpha);
        mJoyStick.setEnabled(false);

        mUpBg.setVisibility(View.GONE);
        mDownBg.setVisibility(View.GONE);
        mLeftBg.setVisibility(View.GONE);
        mRightBg.setVisibility(View.GONE);
    }

    /**
     * Turns down and cancel messages into listener callbacks. Each message carries its direction
     * in obj, so callbacks report the direction that was pressed even after mDirection moves on.
     */
    private class JoyStickHandler extends Handler {

        private static final int MSG_DOWN = 0;          // 按下事件

        private static final int MSG_CANCEL = 1;        // 取消事件

        private static final int MSG_FIRST_LONG_PRESS = 2;  // 第一次长按事件

        private static final int MSG_NEXT_LONG_PRESS = 3;   // 后续长按事件

        /**
         * Set by a cancel and cleared by the next down; long-press messages do nothing while it is
         * set.
         */
        private boolean mCanceled = false;  // 取消标志

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_DOWN:
                    mCanceled = false;
                    if (mIDirectionEvent != null) mIDirectionEvent.onShortPress((Direction) msg.obj);
                    sendMessageDelayed(Message.obtain(this, MSG_FIRST_LONG_PRESS, msg.obj), MAX_SHORT_PRESS_TIME);
                    break;

                case MSG_CANCEL:
                    // Which message is still queued shows how long the press lasted. Take the
                    // default 1000 ms interval: if released at 300 ms, the first long press is
                    // still pending, so onShortPressUp fires. If held until 1700 ms, onLongPress
                    // fired at 500 and 1500 and the next one waits for 2500, so onLongPressUp
                    // fires.
                    if (hasMessages(MSG_FIRST_LONG_PRESS)) {

                        removeMessages(MSG_FIRST_LONG_PRESS);
                        if (mIDirectionEvent != null) mIDirectionEvent.onShortPressUp((Direction) msg.obj);
                    }

                    if (hasMessages(MSG_NEXT_LONG_PRESS)) {

                        removeMessages(MSG_NEXT_LONG_PRESS);
                        if (mIDirectionEvent != null) mIDirectionEvent.onLongPressUp((Direction) msg.obj);
                    }

                    mCanceled = true;
                    break;

                // Both long-press kinds share this path: report, then schedule the next repeat,
                // which continues until a cancel removes it.
                case MSG_FIRST_LONG_PRESS:

                case MSG_NEXT_LONG_PRESS:
                    if (!mCanceled) {

                        if (mIDirectionEvent != null)
                            mIDirectionEvent.onLongPress((Direction) msg.obj);
                        sendMessageDelayed(Message.obtain(this, MSG_NEXT_LONG_PRESS, msg.obj), mRequestInterval);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * For one direction the calls arrive as onShortPress, then either onShortPressUp, or one or
     * more onLongPress followed by onLongPressUp.
     */
    public interface IDirectionEventListener {

        void onShortPress(Direction direction);

        void onLongPress(Direction direction);

        void onLongPressUp(Direction direction);

        void onShortPressUp(Direction direction);
    }
}
