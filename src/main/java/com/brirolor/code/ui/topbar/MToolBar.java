/*
 * A custom title bar that inflates its own layout into itself, then styles it from the mtb_ XML
 * attributes. The constructor finds each child view and keeps it in a field, reads every attribute
 * before recycling the TypedArray, then applies the status bar spacing, the title and the
 * gradient. The getters hand those child views to callers for listeners and changes. initTitle and
 * initBackground are protected, so a subclass can change how the title and background are applied.
 */
package com.brirolor.code.ui.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.code.R;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.utils.StatusBarUtil;

/**
 * The pages' title bar: room for the see-through status bar, then a back button, a title with an
 * icon, and on the right an image or text button and a second button, over a left-to-right
 * colour gradient (AppGlobal's theme colour by default). Set from XML with the mtb_ attributes.
 */
public class MToolBar extends LinearLayout {

    protected View v_statusBar;
    protected Toolbar toolbar;
    protected ImageView iv_left;
    protected TextView tv_title;
    protected ImageView iv_titleIcon;
    protected View fl_right;
    protected ImageView iv_right;
    protected TextView tv_right;
    protected ImageView iv_rightSecond;

    public MToolBar(Context context) {
        this(context, null);
    }

    public MToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation stacks the status bar placeholder above the toolbar row.
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this bar, and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.code_layout_mtoolbar, this, true);
        v_statusBar = findViewById(R.id.mtb_v_statusBar);
        toolbar = (Toolbar) findViewById(R.id.mtb_toolbar);
        iv_left = (ImageView) findViewById(R.id.mtb_iv_left);
        tv_title = (TextView) findViewById(R.id.mtb_tv_title);
        iv_titleIcon = (ImageView) findViewById(R.id.mtb_iv_titleIcon);
        fl_right = findViewById(R.id.mtb_fl_right);
        iv_right = (ImageView) findViewById(R.id.mtb_iv_right);
        tv_right = (TextView) findViewById(R.id.mtb_tv_right);
        iv_rightSecond = (ImageView) findViewById(R.id.mtb_iv_rightSecond);

        // A theme colour of 0 counts as unset, and the code_toolbar_start resource colour is used
        // instead.
        int themeColor = AppGlobal.getThemeColor() != 0 ? AppGlobal.getThemeColor()
                : getResources().getColor(R.color.code_toolbar_start);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MToolBar);
        String title = a.getString(R.styleable.MToolBar_mtb_title);
        int titleColor = a.getColor(R.styleable.MToolBar_mtb_titleColor, getResources().getColor(R.color.code_toolbar_title));
        int marginTop = a.getDimensionPixelSize(R.styleable.MToolBar_mtb_titleMarginTop, 0);
        int marginBottom = a.getDimensionPixelSize(R.styleable.MToolBar_mtb_titleMarginBottom, 0);
        // getDimension returns pixels, which is why initTitle sets the size with COMPLEX_UNIT_PX.
        float textSize = a.getDimension(R.styleable.MToolBar_mtb_titleSize,
                getResources().getDimension(R.dimen.code_toolbar_title_size));
        // Without mtb_startColor the gradient starts at the theme colour.
        int startColor = a.getColor(R.styleable.MToolBar_mtb_startColor, themeColor);
        // Without mtb_endColor the end colour equals the start colour, so the gradient is one flat
        // colour.
        int endColor = a.getColor(R.styleable.MToolBar_mtb_endColor, startColor);
        // The left icon always gets an image, the back arrow by default, while the icons set
        // through setImage keep the layout's own image when their attribute is missing.
        iv_left.setImageResource(a.getResourceId(R.styleable.MToolBar_mtb_leftIcon, R.drawable.code_ic_back));
        setImage(iv_titleIcon, a, R.styleable.MToolBar_mtb_titleIcon);
        setImage(iv_right, a, R.styleable.MToolBar_mtb_rightIcon);
        setImage(iv_rightSecond, a, R.styleable.MToolBar_mtb_rightSecondIcon);
        String rightText = a.getString(R.styleable.MToolBar_mtb_rightText);
        boolean showStatusBar = a.getBoolean(R.styleable.MToolBar_mtb_showStatusBar, true);
        // Recycling must come after the last read from the TypedArray; any read after this point
        // is invalid.
        a.recycle();

        tv_right.setText(rightText);
        if (showStatusBar) {
            // The placeholder takes the system status bar height, so the toolbar sits just below
            // the status bar.
            StatusBarUtil.setViewStatusBarHeight(v_statusBar, context);
        } else {
            hideStatusBar();
        }
        initTitle(title, titleColor, marginTop, marginBottom, textSize);
        initBackground(startColor, endColor);
    }

    private static void setImage(ImageView view, TypedArray a, int index) {
        // A resource id of 0 means the attribute was not given, and the view is left unchanged.
        int resId = a.getResourceId(index, 0);
        if (resId != 0) {
            view.setImageResource(resId);
        }
    }

    protected void initTitle(String title, int titleColor, int textMarginTop, int textMarginBottom, float textSize) {
        tv_title.setText(title);
        tv_title.setTextColor(titleColor);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The margin attributes are applied as top and bottom padding, and the existing left and
        // right padding is kept.
        tv_title.setPadding(tv_title.getPaddingLeft(), textMarginTop, tv_title.getPaddingRight(), textMarginBottom);
    }

    protected void initBackground(int leftStartColor, int rightEndColor) {
        // The gradient runs from left to right and replaces any earlier background.
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{leftStartColor, rightEndColor}));
    }

    public void setBgColor(int color) {
        // Replaces the gradient with a single colour.
        setBackgroundColor(color);
    }

    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    /** the bar without the room for the status bar */
    public void hideStatusBar() {
        // GONE rather than INVISIBLE, so the placeholder takes no height.
        v_statusBar.setVisibility(GONE);
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    public ImageView getLeftBtn() {
        return iv_left;
    }

    /**
     * Returns the same view as getTitleTv.
     */
    public TextView getTitle() {
        return tv_title;
    }

    public TextView getTitleTv() {
        return tv_title;
    }

    public ImageView getTitleIcon() {
        return iv_titleIcon;
    }

    /** the right button: its image and its text are getRightImageView() and getRightTextView() */
    public View getRightBtn() {
        // Returns the container that holds the right image and text, which is where a click
        // listener for the right button goes.
        return fl_right;
    }

    public ImageView getRightImageView() {
        return iv_right;
    }

    public TextView getRightTextView() {
        return tv_right;
    }

    public ImageView getRightSecondBtn() {
        return iv_rightSecond;
    }
}
