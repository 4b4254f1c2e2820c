/*
 * Shows a door lock's temporary password in a dialog and lets the user create a new one or cancel
 * the current one. The constructor finds the schema property named "temporaryPassword" and parses
 * its value into mDoorLockTempPsw, dropping it when its status is LOSE_EFFICACY. initViews and
 * initListeners both branch on that field. With an active password the dialog shows read-only
 * values and wires only the cancel button. Otherwise it generates a random numeric password, fills
 * both spinners, and wires refresh, begin time and add. Every click path ends in setPsw, which
 * hands a filled bean, or null for cancel, to TempPwCallBack.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.code.utils.TimeUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.DoorLockTempPsw;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.enums.DoorPswStatus;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.ui.selecttimedialog.OnSelectTimeListener;
import com.brirolor.smarthome.ui.selecttimedialog.SelectTimeDialog;
import com.brirolor.smarthome.util.DoorLockTempPswUtil;
import com.brirolor.smarthome.util.PropertyUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：门锁临时密码弹框
 */
public class TempPasswordDialog extends CommonDialog implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	private ImageView imvTimeDown;
	private TextView tvPassword;
	private TextView tvEffectTime;
	private Spinner spinnerCount;
	private TextView tvCount;
	private Spinner spinnerEffectiveTime;
	private TextView tvEffectiveTime;
	private Button btnCancelPsw;
	private Button btnAddPsw;

	/**
	 * The label list and the value list are parallel: the spinner position picks the label at
	 * index i and getCount reads the value at the same index.
	 */
	private List<String> mCountStringList = new ArrayList<>();
	private List<Integer> mCountIntList = new ArrayList<>();
	private ArrayAdapter<String> mCountAdapter;
	private List<String> mEffectiveTimeList = new ArrayList<>();
	private List<Integer> mEffectiveTimeFloatList = new ArrayList<>();
	private ArrayAdapter mEffectiveTimeAdapter;

	private TempPwCallBack tempPwCallBack;

	private Property tempPswProperty;//临时密码属性
	private DoorLockTempPsw mDoorLockTempPsw;//临时密码实体
	private DeviceSchema mDeviceSchema;
	/**
	 * Also used as a marker: if the begin field still shows this text when adding, onClick stores
	 * the current time instead.
	 */
	private String textBegin = "立即生效";

	public TempPasswordDialog(Context context, DeviceSchema schema, TempPwCallBack tempPwCallBack) {
		super(context);
		this.mDeviceSchema = schema;
		this.tempPwCallBack = tempPwCallBack;
		// If several properties share this name, the last one wins; if none matches,
		// tempPswProperty stays null.
		for (Property property : schema.getProperties()) {//find temp psw : 查找临时密码字段
			if (property.getName().equals("temporaryPassword"))
				tempPswProperty = property;
		}
		//初始化临时密码
		if (!TextUtils.isEmpty(String.valueOf(tempPswProperty.getValue()))) {
			mDoorLockTempPsw = DoorLockTempPswUtil.pswContentToBeanV2(String.valueOf(tempPswProperty.getValue()));
			if (mDoorLockTempPsw != null) {
				// An expired password counts as no password, so the dialog opens in create mode.
				if (mDoorLockTempPsw.getStatus() == DoorPswStatus.LOSE_EFFICACY.getKey())
					mDoorLockTempPsw = null;
			}
		}
	}

	@Override
	protected String setTitle() {
		return "临时密码";
	}

	@Override
	protected Object setRootLayout() {
		return R.layout.dialog_temp_password;
	}

	@Override
	protected void initViews(View rootLayout) {
		this.imvTimeDown = (ImageView) findViewById(R.id.imvTimeDown);
		this.tvPassword = (TextView) findViewById(R.id.tvPassword);
		tvEffectTime = (TextView) findViewById(R.id.tvEffectTime);
		spinnerCount = (Spinner) findViewById(R.id.spinnerCount);
		this.tvCount = (TextView) findViewById(R.id.tvCount);
		spinnerEffectiveTime = (Spinner) findViewById(R.id.spinnerEffectiveTime);
		this.tvEffectiveTime = (TextView) findViewById(R.id.tvEffectiveTime);
		btnCancelPsw = (Button) findViewById(R.id.btnCancelPsw);
		btnAddPsw = (Button) findViewById(R.id.btnAddPsw);

		//初始化界面
		if (mDoorLockTempPsw != null) {
			tvPassword.setText(mDoorLockTempPsw.getTempPwd());
			tvEffectTime.setText(mDoorLockTempPsw.getBeginTime());
			tvCount.setText(String.valueOf(mDoorLockTempPsw.getCount()));
			tvCount.setVisibility(View.VISIBLE);
			spinnerCount.setVisibility(View.GONE);
			// Stored minutes are divided by 60f so half hours survive: 90 gives "1.5小时" and 30
			// gives "0.5小时".
			tvEffectiveTime.setText(String.valueOf(mDoorLockTempPsw.getEffectiveTime() / 60f) + "小时");
			tvEffectiveTime.setVisibility(View.VISIBLE);
			spinnerEffectiveTime.setVisibility(View.GONE);
			btnAddPsw.setVisibility(View.GONE);
			btnCancelPsw.setBackground(getContext().getResources().getDrawable(R.drawable.selector_btn_bg_white_bottom));//设置无圆角按钮
			findViewById(R.id.imvRefresh).setVisibility(View.GONE);
			imvTimeDown.setVisibility(View.GONE);
		} else {
			tvEffectTime.setText(textBegin);
			tvCount.setVisibility(View.GONE);
			tvEffectiveTime.setVisibility(View.GONE);
			btnCancelPsw.setVisibility(View.GONE);
			btnAddPsw.setBackground(getContext().getResources().getDrawable(R.drawable.selector_btn_bg_white_bottom));//设置无圆角按钮
			//初始化密码
			refreshPsw();
			//初始化spinner
			initSpinner();
		}
	}

	@Override
	protected void initListeners(View rootLayout) {
		if (mDoorLockTempPsw == null) {
			findViewById(R.id.imvRefresh).setOnClickListener(this);
			findViewById(R.id.vgBeginTime).setOnClickListener(this);
			btnAddPsw.setOnClickListener(this);
		} else {
			btnCancelPsw.setOnClickListener(this);
		}
	}

	/**
	 * The digit count comes from the length of the first '|'-separated segment of the property
	 * value, or from the device-type default when the value is empty.
	 */
	private void refreshPsw() {
		//生成随机密码
		String pswRule = tempPswProperty.getValue().toString();
		int pswLength;
		if (!pswRule.isEmpty()) {// 规则不为空，有规则
			String[] splits = pswRule.split("\\|");
			// A value made only of separators, such as "||", splits to an empty array and takes
			// the 8-digit default.
			if (splits.length > 0) {
				pswLength = splits[0].length();
			} else {
				pswLength = 8;//无规则，密码长度默认为8位
			}
		} else {
			pswLength = PropertyUtil.getPswLength(mDeviceSchema.getDevType());
		}
		// a lies in [1, 10), so a times 10^(n-1), truncated to int, has exactly n digits with a
		// non-zero first digit; for n=6 and a=3.72 the result is 372000.
		double a = (new SecureRandom().nextDouble() * 9 + 1);// 1——10的随机数
		double b = Math.pow(10, pswLength - 1);
		int tempPassword = (int) (a * b);// 位数为pswLength
		tvPassword.setText(String.valueOf(tempPassword));
	}

	private void initSpinner() {
		mCountStringList.add("1次");
		mCountStringList.add("2次");
		mCountStringList.add("3次");
		mCountStringList.add("4次");
		mCountStringList.add("5次");
		mCountIntList.add(1);
		mCountIntList.add(2);
		mCountIntList.add(3);
		mCountIntList.add(4);
		mCountIntList.add(5);
		// Each row uses item_spinner_dialog, with the label placed in its tv_name view.
		mCountAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, mCountStringList);
		spinnerCount.setAdapter(mCountAdapter);

		mEffectiveTimeList.add("30分钟");
		mEffectiveTimeList.add("1小时");
		mEffectiveTimeList.add("2小时");
		mEffectiveTimeList.add("3小时");
		mEffectiveTimeList.add("4小时");
		mEffectiveTimeFloatList.add(30);
		mEffectiveTimeFloatList.add(60);
		mEffectiveTimeFloatList.add(120);
		mEffectiveTimeFloatList.add(180);
		mEffectiveTimeFloatList.add(240);
		mEffectiveTimeAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, mEffectiveTimeList);
		spinnerEffectiveTime.setAdapter(mEffectiveTimeAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imvRefresh) {
			refreshPsw();
		} else if (id == R.id.vgBeginTime) {//选择开始时间
			SelectTimeDialog dialog = new SelectTimeDialog(getContext(), true, new OnSelectTimeListener() {
				@Override
				public void onSelected(int year, int month, int day, int hour, int minute) {
					// Month, day, hour and minute are zero-padded, so month 3, day 7, 9:05 gives
					// "-03-07 09:05"; this keeps the stored begin time in one fixed year-month-day
					// hour:minute shape.
					StringBuilder sb = new StringBuilder().append(year).append("-").append(month < 10 ? "0" + month : month).append("-").append(day < 10 ? "0" + day : day).append(" ").append(hour < 10 ? "0" + hour : hour).append(":").append(
							minute < 10 ? "0" + minute : minute);
					tvEffectTime.setText(sb.toString());
				}
			});
			dialog.show();
		} else if (id == R.id.btnCancelPsw) {// 取消密码
			// Passing null tells the callback the password is to be cancelled.
			setPsw(null);
		} else if (id == R.id.btnAddPsw) {//添加密码
			// initListeners wires this button only when mDoorLockTempPsw is null, so in practice a
			// fresh bean is built from the spinner values.
			DoorLockTempPsw pswBean = mDoorLockTempPsw == null ? new DoorLockTempPsw() : mDoorLockTempPsw;
			pswBean.setTempPwd(tvPassword.getText().toString());
			String beginTime = tvEffectTime.getText().toString();
			pswBean.setBeginTime(beginTime.equals(textBegin) ? TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date()) : beginTime);
			pswBean.setEffectiveTime(mDoorLockTempPsw != null ? mDoorLockTempPsw.getEffectiveTime() : mEffectiveTimeFloatList.get(spinnerEffectiveTime.getSelectedItemPosition()));
			pswBean.setCount(getCount());
			setPsw(pswBean);
		}
	}

	private int getCount() {
		// Reads the value at the selected spinner index, so it relies on initSpinner having filled
		// mCountIntList.
		return mDoorLockTempPsw == null ? mCountIntList.get(spinnerCount.getSelectedItemPosition()) : mDoorLockTempPsw.getCount();
	}

	private void setPsw(DoorLockTempPsw pswBean) {
		if (pswBean == null) {
			tempPwCallBack.onEditedTempPw(null);
		} else {
			tempPwCallBack.onEditedTempPw(pswBean);
		}
	}
}
