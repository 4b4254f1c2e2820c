/*
 * A top bar view that inflates a shared layout and holds a back button, a search button, a "my"
 * button, a right-hand text button, a title and an editable text box. The title and the text box
 * share one slot: showing either one makes the other INVISIBLE, so the slot keeps its space.
 * showSearchBox switches the bar to search mode by combining the single-control methods. One click
 * listener serves all four buttons.
 */
package com.cymenia.cloudparking.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;

public class TopBar extends RelativeLayout {

    private TextView mTxtTitle;
    private ImageButton mImgBtnBack;
    private ImageButton mImgBtnSearch;
    private ClearEditText mEdt;
    private ImageButton mImgBtnMy;
    private Button mRightBtn;

    /**
     * Both constructors take an AttributeSet, so the view is built from XML, and each one runs
     * initView.
     */
    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with no parent and then added as a child, so the layout_*
        // attributes on the root of the inflated layout are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.include_cp_topbar, null);
        mTxtTitle = getViewbyId(v, R.id.txt_topBar_title);
        mImgBtnBack = getViewbyId(v, R.id.imgBtn_topBar_back);
        mImgBtnSearch = getViewbyId(v, R.id.imgBtn_topBar_search);
        mEdt = getViewbyId(v, R.id.edt_topBar);
        mImgBtnMy = getViewbyId(v, R.id.imgBtn_topBar_my);
        mRightBtn = getViewbyId(v, R.id.btn_topBar_right);
        addView(v);
    }

    /**
     * The generic return type lets callers assign the result to any View subtype without a cast.
     */
    private <T extends View> T getViewbyId(View v, int id) {
        return v.findViewById(id);
    }

    //===============================公共方法区
    public void showBtnBack(){
        mImgBtnBack.setVisibility(View.VISIBLE);
    }

    public void hideBtnBack(){
        mImgBtnBack.setVisibility(View.GONE);
    }

    /**
     * Setting the title also hides the text box, so switching from search mode back to a title
     * needs only this call.
     */
    public void showTitle(Context context, int res){
        mTxtTitle.setText(res);
        mEdt.setVisibility(View.INVISIBLE);
        mTxtTitle.setVisibility(View.VISIBLE);
    }

    public void showTitle(Context context, String str){
        mTxtTitle.setText(str);
        mEdt.setVisibility(View.INVISIBLE);
        mTxtTitle.setVisibility(View.VISIBLE);
    }

    public void hideTitle(){
        mTxtTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Search mode hides the title, the search button and the "my" button, shows the text box, and
     * relabels the right button with the search string. The back button stays as it was.
     */
    public void showSearchBox(){
        this.hideTitle();
        this.hideBtnSearch();
        this.hideBtnMy();
        this.showEdt();
        this.showRightBtn(R.string.search);
    }

    public void showEdt(){
        mTxtTitle.setVisibility(View.INVISIBLE);
        mEdt.setVisibility(View.VISIBLE);
    }

    public void hideEdt(){
        mEdt.setVisibility(View.INVISIBLE);
    }

    public void showBtnSearch(){
        mImgBtnSearch.setVisibility(View.VISIBLE);
    }

    public void hideBtnSearch(){
        mImgBtnSearch.setVisibility(View.GONE);
    }

    public void showBtnMy(){
        mImgBtnMy.setVisibility(View.VISIBLE);
    }

    public void hideBtnMy(){
        mImgBtnMy.setVisibility(View.GONE);
    }

    public void showRightBtn(int resId){
        mRightBtn.setText(resId);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * This hides mRightBtn, the same button that showRightBtn shows.
     */
    public void hideBtnConfirm(){
        mRightBtn.setVisibility(View.GONE);
    }

    public String getEdtText(){
        // Leading and trailing whitespace is trimmed, so text made only of spaces is returned as
        // an empty string.
        return mEdt.getText().toString().trim();
    }

    /**
     * The caller must tell the buttons apart by view id. The title and the text box get no
     * listener here.
     */
    public void setOnclickListener(OnClickListener listener){
        mImgBtnBack.setOnClickListener(listener);
        mImgBtnSearch.setOnClickListener(listener);
        mImgBtnMy.setOnClickListener(listener);
        mRightBtn.setOnClickListener(listener);
    }
}
