/*
 * A single shared instance builds and shows a pay-method dialog, and posts every choice as a
 * PayWayEvent on the default EventBus. init sets three flags that decide whether the WeChat row
 * and the bottom confirm area appear, and whether taps only mark a method or also close the
 * dialog. Call init before show; otherwise the flags stay false. The two indicator image fields
 * are overwritten on every show, so isSelected reads the dialog that was shown most recently.
 */
package com.cymenia.cloudparking.ui.viewutli;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.eventbus.event.PayWayEvent;

import org.greenrobot.eventbus.EventBus;

public class PayWayDialogSelect {

    public boolean isShowWXPay;
    public boolean isShowBottomPay;
    public boolean isShowSelected;

    private ImageView iv_wxpay_selected;
    private ImageView iv_alipay_selected;


    /**
     * Holder-class singleton: the instance is created when PersistentManagerHolder is first
     * loaded, which happens on the first call to get.
     */
    public static PayWayDialogSelect get() {
        return PersistentManagerHolder.holder;
    }

    public void init(boolean isShowWXPay, boolean isShowBottomPay, boolean isShowSelected) {
        this.isShowWXPay = isShowWXPay;
        this.isShowBottomPay = isShowBottomPay;
        this.isShowSelected = isShowSelected;
    }

    /**
     * The context must be an Activity, because it is cast to one to read the display size.
     */
    public void show(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);//实例化dialog的构造器
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_pay_way_select, null);//获取想要的布局文件
        final TextView tv_Close = v.findViewById(R.id.pay_way_close);
        TextView tv_wechat = v.findViewById(R.id.pay_way_wechat);
        tv_wechat.setVisibility(this.isShowWXPay ? View.VISIBLE : View.GONE);
        RelativeLayout layout_go_to_pay = v.findViewById(R.id.layout_go_to_pay);
        layout_go_to_pay.setVisibility(isShowBottomPay ? View.VISIBLE : View.GONE);
        Button btn_confirm = layout_go_to_pay.findViewById(R.id.btn_bg_confirm);
        iv_wxpay_selected = v.findViewById(R.id.iv_wxpay_selected);
        iv_alipay_selected = v.findViewById(R.id.iv_alipay_selected);

        TextView tv_ali = v.findViewById(R.id.pay_way_ali);

        // The dialog cannot be cancelled, so Back and outside taps do not close it. Only the close
        // area, a tap on a method in dismiss mode, or a confirm with a selection closes it.
        final Dialog dialog = builder.setCancelable(false).create();//对话框对象

        // The dialog is shown before its window gets the content view and width, so these window
        // settings apply to the dialog that is already showing.
        dialog.show();//显示对话框

        Window window = dialog.getWindow();//给对话框设置属性
        window.setContentView(v);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_lock_dialog_bg));
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // The dialog width is 85% of the display width; for example, 1080 px gives 918.
        params.width = (int) (display.getWidth() * 0.85);
        window.setAttributes(params);

        tv_Close.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // This closes only on a lift inside the strip between width minus total right
                    // padding and width minus right padding, which is the area of a right-side
                    // compound drawable. For example, with width 300, total right padding 60 and
                    // right padding 12, x must lie between 240 and 288.
                    boolean isInnerWidth = event.getX() > (tv_Close.getWidth() - tv_Close.getTotalPaddingRight()) && (event.getX() < (tv_Close.getWidth() - tv_Close.getPaddingRight()));
                    if (isInnerWidth) {
                        dialog.dismiss();
                    }
                }
                // Returning true consumes every touch event, including touches that fall outside
                // the strip.
                return true;
            }
        });
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PayWayEvent(CPConfig.PAY_TYPE_WECHAT));
                // The event is always posted first. In select mode (the bottom pay area is shown
                // and isShowSelected is true), the tap only moves the mark to WeChat. Otherwise
                // the dialog closes.
                if (isShowBottomPay && isShowSelected) {
                    if (iv_wxpay_selected.getVisibility() != View.VISIBLE) {
                        iv_wxpay_selected.setVisibility(View.VISIBLE);
                        iv_alipay_selected.setVisibility(View.GONE);
                    }
                }else {
                    dialog.dismiss();
                }


            }
        });
        tv_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PayWayEvent(CPConfig.PAY_TYPE_ALI));
                if (isShowBottomPay && isShowSelected) {
                    if (iv_alipay_selected.getVisibility() != View.VISIBLE) {
                        iv_alipay_selected.setVisibility(View.VISIBLE);
                        iv_wxpay_selected.setVisibility(View.GONE);
                    }


                }else {
                    dialog.dismiss();
                }

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries whether a method is marked. With nothing marked the dialog
                // stays open, and the receiver gets false.
                EventBus.getDefault().post(new PayWayEvent(CPConfig.CONFIRM_TO_PAY,isSelected()));
                if (isSelected()) {
                    dialog.dismiss();
                }
            }
        });

    }


    /**
     * The selection state comes only from the two indicators' visibility. Before any tap, it
     * depends on their initial visibility in the layout.
     */
    private boolean isSelected(){
        if (iv_alipay_selected.getVisibility() == View.VISIBLE ||
            iv_wxpay_selected.getVisibility() == View.VISIBLE){
            return true;
        }else{
            return false;
        }
    }

    private static final class PersistentManagerHolder {
        private static PayWayDialogSelect holder = new PayWayDialogSelect();
    }


}
