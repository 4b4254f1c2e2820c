/*
 * Works like the plain temporary-password dialog, but the user picks an end time instead of a
 * duration. The constructor loads the "temporaryPassword" property and keeps the parsed password
 * unless it has expired. initViews and initListeners then choose between a read-only view with a
 * cancel button and a create view. For an existing password, the end time shown is derived from
 * its begin time plus its stored minutes. On add, the end time is checked to be after the begin
 * time and no more than 30 years later. The gap is then converted to minutes before the bean goes
 * to TempPwCallBack.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 描述：门锁临时密码弹框，可选择结束时间
 */
public class TempPasswordYingHuaDialog extends CommonDialog implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	private ImageView imvBeginTimeDown;
	private ImageView imvEndTimeDown;
	private TextView tvPassword;
	private TextView tvEffectTime;
	private TextView tvEndTime;
	private Spinner spinnerCount;
	private TextView tvCount;
	private Button btnCancelPsw;
	private Button btnAddPsw;

	private List<String> mCountStringList = new ArrayList<>();
	private List<Integer> mCountIntList = new ArrayList<>();
	private ArrayAdapter<String> mCountAdapter;
	private List<Integer> mEffectiveTimeFloatList = new ArrayList<>();

	private TempPwCallBack tempPwCallBack;

	private Property tempPswProperty;//临时密码属性
	private DoorLockTempPsw mDoorLockTempPsw;//临时密码实体
	private DeviceSchema mDeviceSchema;
	/**
	 * When the begin field still shows this text at add time, the current time is stored instead.
	 */
	private String textBegin = "立即生效";

	public TempPasswordYingHuaDialog(Context context, DeviceSchema schema, TempPwCallBack tempPwCallBack) {
		super(context);
		this.mDeviceSchema = schema;
		this.tempPwCallBack = tempPwCallBack;
		for (Property property : schema.getProperties()) {//find temp psw : 查找临时密码字段
			// The last matching property wins; with no match, tempPswProperty stays null.
			if (property.getName().equals("temporaryPassword")) {
				tempPswProperty = property;
			}
		}
		//初始化临时密码
		if (!TextUtils.isEmpty(String.valueOf(tempPswProperty.getValue()))) {
			mDoorLockTempPsw = DoorLockTempPswUtil.pswContentToBeanV2(String.valueOf(tempPswProperty.getValue()));
			if (mDoorLockTempPsw != null) {
				// An expired password is treated as absent, so the create view is shown.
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
		return R.layout.dialog_temp_password_yinghua;
	}

	@Override
	protected void initViews(View rootLayout) {
		this.imvBeginTimeDown = (ImageView) findViewById(R.id.imvBeginTimeDown);
		imvEndTimeDown = (ImageView) findViewById(R.id.imvEndTimeDown);
		this.tvPassword = (TextView) findViewById(R.id.tvPassword);
		tvEffectTime = (TextView) findViewById(R.id.tvEffectTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		spinnerCount = (Spinner) findViewById(R.id.spinnerCount);
		this.tvCount = (TextView) findViewById(R.id.tvCount);
		btnCancelPsw = (Button) findViewById(R.id.btnCancelPsw);
		btnAddPsw = (Button) findViewById(R.id.btnAddPsw);

		//初始化界面
		if (mDoorLockTempPsw != null) {
			tvPassword.setText(mDoorLockTempPsw.getTempPwd());
			tvEffectTime.setText(mDoorLockTempPsw.getBeginTime());
			// Stored minutes become milliseconds, and the 1000L keeps the product a long: 90
			// minutes gives 5,400,000 ms, so a begin time of 08:00 shows an end time of 09:30.
			long effectiveTime = mDoorLockTempPsw.getEffectiveTime() * 60 * 1000L;//获取生效时长，转毫秒
			long currentTime = TimeUtil.stringToyyyy_MM_dd_HH_mm(mDoorLockTempPsw.getBeginTime()).getTime();
			String endTime = TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date(currentTime + effectiveTime));
			tvEndTime.setText(endTime);
			tvCount.setText(String.valueOf(mDoorLockTempPsw.getCount()));
			tvCount.setVisibility(View.VISIBLE);
			spinnerCount.setVisibility(View.GONE);
			btnAddPsw.setVisibility(View.GONE);
			findViewById(R.id.imvRefresh).setVisibility(View.GONE);
			imvBeginTimeDown.setVisibility(View.GONE);
			imvEndTimeDown.setVisibility(View.GONE);
		} else {
			tvEffectTime.setText(textBegin);
			// The default end time is exactly 24 hours after now.
			String tomorrowNowTime = TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L));
			tvEndTime.setText(tomorrowNowTime);
			tvCount.setVisibility(View.GONE);
			btnCancelPsw.setVisibility(View.GONE);
			btnAddPsw.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_btn_bg_white_bottom));//设置无圆角按钮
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
			findViewById(R.id.vgEndTime).setOnClickListener(this);
			btnAddPsw.setOnClickListener(this);
		} else {
			btnCancelPsw.setOnClickListener(this);
		}
	}

	private void refreshPsw() {
		//生成随机密码
		String pswRule = tempPswProperty.getValue().toString();
		int pswLength;
		if (!pswRule.isEmpty()) {// 规则不为空，有规则
			// A value made only of '|' characters splits to an empty array and falls back to 8
			// digits.
			String[] splits = pswRule.split("\\|");
			if (splits.length > 0) {
				pswLength = splits[0].length();
			} else {
				pswLength = 8;//无规则，密码长度默认为8位
			}
		} else {
			pswLength = PropertyUtil.getPswLength(mDeviceSchema.getDevType());
		}
		// a is in [1, 10); multiplying by 10^(n-1) and truncating gives an n-digit number with a
		// non-zero first digit, e.g. n=4 and a=2.5 gives 2500.
		double a = (new SecureRandom().nextDouble() * 9 + 1);// 1——10的随机数
		double b = Math.pow(10, pswLength - 1);
		int tempPassword = (int) (a * b);// 位数为pswLength
		tvPassword.setText(String.valueOf(tempPassword));
	}

	private void initSpinner() {
		// The choices are 1 to 5, then 10, 20, 50, 100, 500 and 1000 uses.
		mCountIntList.add(1);
		mCountIntList.add(2);
		mCountIntList.add(3);
		mCountIntList.add(4);
		mCountIntList.add(5);
		mCountIntList.add(10);
		mCountIntList.add(20);
		mCountIntList.add(50);
		mCountIntList.add(100);
		mCountIntList.add(500);
		mCountIntList.add(1000);
		mCountStringList.clear();
		// Labels are built from the values, so index i in both lists always refers to the same
		// count.
		for (int i : mCountIntList) {
			mCountStringList.add(i + "次");
		}
		mCountAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, mCountStringList);
		spinnerCount.setAdapter(mCountAdapter);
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
					// Zero-padding gives a fixed year-month-day hour:minute text, e.g. month 3,
					// 9:05 becomes "-03-... 09:05".
					StringBuilder sb = new StringBuilder().append(year).append("-").append(month < 10 ? "0" + month : month).append("-").append(day < 10 ? "0" + day : day).append(" ").append(hour < 10 ? "0" + hour : hour).append(":").append(
							minute < 10 ? "0" + minute : minute);
					tvEffectTime.setText(sb.toString());
				}
			});
			dialog.show();
		} else if (id == R.id.vgEndTime) {//选择结束时间
			SelectTimeDialog dialog1 = new SelectTimeDialog(getContext(), true, new OnSelectTimeListener() {
				@Override
				public void onSelected(int year, int month, int day, int hour, int minute) {
					// Uses the same padded format as the begin time, so both strings parse the
					// same way in the add handler.
					String stringBuilder = new StringBuilder().append(year).append("-").append(month < 10 ? "0" + month : month).append("-").append(day < 10 ? "0" + day : day).append(" ").append(hour < 10 ? "0" + hour : hour).append(":").append(
							minute < 10 ? "0" + minute : minute).toString();
					tvEndTime.setText(stringBuilder);
				}
			});
			dialog1.show();
		} else if (id == R.id.btnCancelPsw) {// 取消密码
			setPsw(null);
		} else if (id == R.id.btnAddPsw) {//添加密码
			DoorLockTempPsw pswBean = mDoorLockTempPsw == null ? new DoorLockTempPsw() : mDoorLockTempPsw;
			pswBean.setTempPwd(tvPassword.getText().toString());
			String beginTimeStr = tvEffectTime.getText().toString();
			// The current time replaces the "立即生效" marker so that a real timestamp can be parsed
			// and stored.
			beginTimeStr = beginTimeStr.equals(textBegin) ? TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date()) : beginTimeStr;
			long beginTime = TimeUtil.stringToyyyy_MM_dd_HH_mm(beginTimeStr).getTime();
			pswBean.setBeginTime(beginTimeStr);//设置开始时间
			long endTime = TimeUtil.stringToyyyy_MM_dd_HH_mm(tvEndTime.getText().toString()).getTime();
			// An equal or earlier end time is rejected; returning here skips the callback and
			// leaves the dialog open so the user can correct it.
			if (endTime <= beginTime) {
				showShort("错误：结束时间必须大于开始时间");
				return;
			}
			long effectTimeMillis = (endTime - beginTime);
			// Adding 30 calendar years handles leap days, and it also caps the minute count at
			// about 15.8 million, well inside int range for the cast below.
			Calendar limitCalendar = Calendar.getInstance();
			limitCalendar.setTimeInMillis(beginTime);
			limitCalendar.add(Calendar.YEAR, 30);
			if (endTime > limitCalendar.getTimeInMillis()) {
				showShort("错误：结束时间和开始时间间隔不能超过30年");
				return;
			}
			// Milliseconds become whole minutes by truncation: a one-day span of 86,400,000 ms
			// gives 1440.
			pswBean.setEffectiveTime((int) (effectTimeMillis / 60 / 1000));//设置有效时长
			pswBean.setCount(getCount());
			setPsw(pswBean);
		}
	}

	private int getCount() {
		// Reads the value at the selected spinner index, so it depends on initSpinner having
		// filled mCountIntList.
		return mDoorLockTempPsw == null ? mCountIntList.get(spinnerCount.getSelectedItemPosition()) : mDoorLockTempPsw.getCount();
	}

	private void setPsw(DoorLockTempPsw pswBean) {
		if (pswBean == null) {
			// A null argument signals that the current password should be cancelled.
			tempPwCallBack.onEditedTempPw(null);
		} else {
			tempPwCallBack.onEditedTempPw(pswBean);
		}
	}
}
