/*
 * Shows a row of payment-type options inflated from a layout and keeps at most one of them
 * selected, like a radio group. Every child of the row shares one click handler, which selects the
 * tapped child, locks it, frees the others and reports a code string for its position to the
 * registered listener.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welmelor.app.R;

public class PayType extends FrameLayout implements View.OnClickListener {
	private LinearLayout ll_type;
	private OnPayTypeClickListener mListener;

	public interface OnPayTypeClickListener {
		void onPayTypeClick(String type);
	}

	public PayType(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private Context context;

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_pay_type, null);
		ll_type = (LinearLayout) view.findViewById(R.id.ll_pay_type);
		for (int i = 0; i < ll_type.getChildCount(); i++) {
			ll_type.getChildAt(i).setOnClickListener(this);
		}
		addView(view);
	}

	@Override
	public void onClick(View v) {
		// Making the chosen child unclickable stops a repeat tap from reporting the same type
		// again; it becomes clickable once another child is picked.
		v.setSelected(true);
		v.setClickable(false);
		for (int i = 0; i < ll_type.getChildCount(); i++) {
			if (ll_type.getChildAt(i) != v) {
				ll_type.getChildAt(i).setSelected(false);
				ll_type.getChildAt(i).setClickable(true);
			} else {
				if (mListener != null) {
					mListener.onPayTypeClick(getPayType(i));
				}
			}
		}
	}

	public void setPayTypeClickListener(OnPayTypeClickListener listener) {
		mListener = listener;
		// Clicking the first child right away makes it the default selection and reports its code
		// as soon as a listener is set.
		ll_type.getChildAt(0).performClick();
	}

	/**
	 * Maps a child index to its code: 0 gives "2", 1 gives "3", and any other index gives null.
	 */
	private String getPayType(int type) {
		if (type == 0) {
			return "2";
		} else if (type == 1) {
			return "3";
		}
		return null;
	}

}
