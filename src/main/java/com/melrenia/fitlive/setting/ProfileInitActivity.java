/*
 * Collects a new user's nickname, sex, birthday, height, weight and PAR level through bottom-sheet
 * style dialogs, then posts them to the server and stores blood-pressure calibration values
 * locally. Every row click goes to onClick, which opens a dialog. Each dialog's cancel and OK
 * buttons also come back to onClick, which copies the chosen value into its summary row. Height
 * and weight are held in centimetres and kilograms, and the metric/imperial toggle only changes
 * how they are shown and which picker range is offered. The complete button submits only when all
 * six values are non-empty.
 */
package com.melrenia.fitlive.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.ui.wheelview.WheelView;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息填写
 */
public class ProfileInitActivity extends Activity implements View.OnClickListener {

	private Context context;
	/**
	 * Holds the unit choice and receives the calibration values chosen in submitProfile; it is
	 * read each time a dialog opens or its OK is pressed, so a unit switch takes effect on the
	 * next dialog.
	 */
	SettingsStore userSettings;

	// 正文控件
	private TextView nameView;// 昵称
	private TextView sexView;// 性别
	private TextView birthdayView;// 生日
	private TextView heightView;// 身高
	private TextView weightView;// 体重
	private TextView parView;// PAR水平
	
	// 头部控件
	private LinearLayout backLayout;
	private TextView titleView;
	private LinearLayout containerLayout;
	
	private String nickName;// 昵称
	/**
	 * Level index as a string, matching positions in parStateLabels; it starts at "2", the same
	 * fallback indexOfParState returns, so the completion check never fails on it.
	 */
	private String parState = "2";// PAR Stage
	/**
	 * Stays null until the sex dialog is first opened, which forces it to "0" or "1".
	 */
	String sexId;//性别
	String birthdayValue;//生日

	/**
	 * Held in centimetres: the imperial label is computed from it with cmToInches, and
	 * submitProfile sends it unchanged.
	 */
	String heightValue;//身高
	/**
	 * Held in kilograms: the imperial label is computed from it with kgToPounds, and submitProfile
	 * sends it unchanged.
	 */
	String weightValue;//体重
	// 弹出框
	private WindowManager windowManager;
	/**
	 * Single slot for whichever dialog was opened last; each show method replaces it, and the
	 * cancel/OK cases in onClick close whatever it holds.
	 */
	private Dialog dialog;
	private Display display;
	TextView sexCancel;
	TextView sexOk;

	/**
	 * Label order fixes the level numbers: position i here is level i in indexOfParState and in
	 * submitProfile's calibration table.
	 */
	int[] parStateLabels = {R.string.user_par_state0,R.string.user_par_state1,R.string.user_par_state2,R.string.user_par_state3,R.string.user_par_state4};

	private EditText nickNameEdit;
	private TextView nickNameCancel;
	private TextView nickNameOk;
	private WheelView parWheel;
	private TextView parCancel;
	private TextView parOk;
	private String uid;
	private JSONObject jsonBody;
        private TextView unitKgText,unitLbText;
	/**
	 * Parsed birthday parts with a 1-based month, refreshed each time the birthday dialog opens.
	 */
	int birthYear;
	int birthMonth;
	int birthDay;
	private DeviceInfo profileDataManager;
	private AppManager appNavigator;
	/**
	 * Keeps "0" unless the launching intent carries a non-empty EXTRA_TYPE.
	 */
	String intentType = "0";
	public static final String EXTRA_TYPE = "intent_type";
	public static final String EXTRA_NAME = "intent_name";
	protected static final String TAG = "ProfileInitActivity";
	
	/**
	 * Builds the settings stores, registers with AppManager, reads the saved uid and wires the
	 * views; initViews must run before readIntentExtras and setUnit because both write into the
	 * views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_init);
		
		context = this;
		userSettings = new SettingsStore(this);
		profileDataManager = new DeviceInfo(this);
		appNavigator = AppManager.getInstance();
		appNavigator.addActivity(this);
		// Empty string when no uid is saved; this value is sent as c_uid on submit.
		uid = PrefsUtil.getString(context, "uid", "");
		
		//	初始化view
		initViews();
		
		//	获取意图
		readIntentExtras();
		
		findViewById(R.id.rl_profile_par).setOnClickListener(this);
		findViewById(R.id.rl_profile_init_height).setOnClickListener(this);
		findViewById(R.id.rl_profile_init_weight).setOnClickListener(this);
		findViewById(R.id.rl_profile_init_birthday).setOnClickListener(this);
		findViewById(R.id.rl_profile_init_sex).setOnClickListener(this);
                // Applies the saved unit to the toggle; no height or weight is set yet, so only
                // the toggle style changes here.
                setUnit(userSettings.isMetric());
	}
	
	/**
	 * Looks up the summary rows and header, and sends the name row, complete button and both unit
	 * toggles to onClick.
	 */
	private void initViews(){
		// 已设置 控件
		parView = (TextView) findViewById(R.id.tv_profile_init_par);
		birthdayView = (TextView) findViewById(R.id.tv_profile_init_birthday);
		heightView = (TextView) findViewById(R.id.tv_profile_init_height);
		weightView = (TextView) findViewById(R.id.tv_profile_init_weight);
		sexView = (TextView) findViewById(R.id.tv_profile_init_sex);
		nameView = (TextView) findViewById(R.id.tv_profile_int_name);
		
		// 头部
		backLayout = (LinearLayout) findViewById(R.id.public_head_back);
		// Hidden, though its click listener is still set below.
		backLayout.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.personal_settings));
		findViewById(R.id.public_head_back).setOnClickListener(this);
                findViewById(R.id.rl_profile_int_name).setOnClickListener(this);
		findViewById(R.id.button_complete).setOnClickListener(this);
	
                unitKgText = (TextView)findViewById(R.id.text_unit_gongzhi);  
                unitLbText = (TextView)findViewById(R.id.text_unit_yingzhi);  
                unitKgText.setOnClickListener(this);
                unitLbText.setOnClickListener(this);
	}
	
	/**
	 * Null or empty extras leave the defaults; a name extra fills both nickName and the name row,
	 * so it counts toward completion without opening the nickname dialog.
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.getString(EXTRA_TYPE) != null && !extras.getString(EXTRA_TYPE).equals("")) {
			intentType = extras.getString(EXTRA_TYPE);
		}

		if (extras != null && extras.getString(EXTRA_NAME) != null && !extras.getString(EXTRA_NAME).equals("")) {
			nickName = extras.getString(EXTRA_NAME);
			System.out.println("第三方登录 = UserName = "+nickName);
			nameView.setText(nickName);
		}
	}
	
	/**
	 * Single dispatcher for the screen rows, the unit toggles and every dialog button, since each
	 * dialog registers this activity as its listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
                        // Either toggle persists the choice through setUnit and relabels any
                        // height and weight already shown.
                        case R.id.text_unit_yingzhi:
                             setUnit(false);    
                                break;
                        case R.id.text_unit_gongzhi:
                            setUnit(true);
				break;
			//	昵称编辑
                        case R.id.rl_profile_int_name:
                            // 个人信息  昵称
                            showNickNameDialog();
                                break;
			//	身高编辑
			case R.id.rl_profile_init_height:
				//	对话框
				showHeightDialog();
				break;
			//	体重编辑
			case R.id.rl_profile_init_weight:
				//	对话框
				showWeightDialog();
				break;
			//	生日编辑
			case R.id.rl_profile_init_birthday:
				//	对话框
				showBirthdayDialog();
				break;
			//	性别编辑
			case R.id.rl_profile_init_sex:
				//	对话框
				showSexDialog();
				break;
			//	par编辑
			case R.id.rl_profile_par:
				//	对话框
				showParDialog();
				break;
			//	头部 完成按钮
                    case R.id.button_complete:
			// Both complete ids fall through to the same check.
			case R.id.public_complete:
				System.out.println("输出001 = birthdayValue = "+birthdayValue);
				System.out.println("输出001 = heightValue = "+heightValue);
				System.out.println("输出001 = weightValue = "+weightValue);
				System.out.println("输出001 = nickName = "+nickName);
				System.out.println("输出001 = par_state = "+parState);
				System.out.println("输出001 = sexID = "+sexId);
				// Height, weight, birthday and sex get a default as soon as their dialog is
				// opened, even if it is then cancelled, so opening each of those dialogs once and
				// entering a nickname is enough to pass.
				if (birthdayValue != null && !birthdayValue.equals("") && heightValue != null && !heightValue.equals("")
						&& weightValue != null && !weightValue.equals("") && nickName != null && !nickName.equals("")
						&& parState != null && !parState.equals("") && sexId != null && !sexId.equals("")) {

					submitProfile(uid, nickName, heightValue, weightValue, birthdayValue, sexId, parState);
					
				} else {
					Toast.makeText(this, getString(R.string.user_par_erroe1), Toast.LENGTH_SHORT).show();

				}
                            break;
			//	展示生日,取消按钮
			case R.id.tv_birthday_cancel:
				dialog.cancel();
				break;
			//	展示生日,完成按钮
			case R.id.tv_birthday_ok:
				// Checks the value last left in birthdayValue; on failure the dialog stays open so
				// another date can be picked.
				if (DateUtils.isValidBirthday(birthdayValue)) {
					birthdayView.setText(birthdayValue);
					dialog.cancel();
				} else {
					Toast.makeText(this, getString(R.string.birthday_error), Toast.LENGTH_SHORT).show();

				}
				break;
			//	展示身高dialog,取消按钮
			case R.id.tv_height_cancel:
				dialog.cancel();
				break;
			//	展示身高dialog,完成按钮
			case R.id.tv_height_ok:
				// Only the label is converted; heightValue stays in centimetres.
				if (userSettings.isMetric()) {
					heightView.setText(heightValue + getString(R.string.centimeter));
				} else {
					heightView.setText(CodeUtils.cmToInches(heightValue) + getString(R.string.unit_in));
				}
				dialog.cancel();
				System.out.println("输出001 = heightValue = "+heightValue);
				break;
			//	展示姓名dialog,取消按钮
			case R.id.tv_nick_name_cancel:
				dialog.dismiss();
				break;
			//	展示姓名dialog,完成按钮
			case R.id.tv_nick_name_ok:
				// Whitespace-only input is rejected and the dialog stays open; an accepted name is
				// stored trimmed.
				if (TextUtils.isEmpty(nickNameEdit.getText().toString().trim())) {
					Toast.makeText(context, R.string.nick_name_not_bull, Toast.LENGTH_SHORT).show();

				} else {
					nickName = nickNameEdit.getText().toString().trim();
					nameView.setText(nickName);
					dialog.dismiss();
				}
				System.out.println("输出001 = nickName = "+nickName);
				break;
			//	展示parWheel的取消按钮
			case R.id.tv_par_cancel:
				dialog.dismiss();
				break;
			//	展示parWheel的完成按钮
			case R.id.tv_par_ok:
				// Maps the wheel's centred label back to its position in parStateLabels, e.g. the
				// third label gives "2".
				parState = indexOfParState(parStateLabels,(String) parWheel.getCenterItem());
				parView.setText((String) parWheel.getCenterItem());
				System.out.println("输出001 = par_state = "+parState);
				dialog.dismiss();
				break;
			//	性别dialog取消按钮
			case R.id.tv_sex_cancel:
				dialog.cancel();
				break;
			//	性别dialog完成按钮
			case R.id.tv_sex_ok:
				// sexId is non-null here because showSexDialog assigns it before this button
				// exists; "0" shows the boy label and any other value the girl label.
				if (sexId.equals("0")) {
					sexView.setText(R.string.boy);
				} else {
					sexView.setText(R.string.girl);
				}
				dialog.cancel();
				System.out.println("输出001 = sexID = "+sexId);
				break;
			//	体重Dialog取消按钮
			case R.id.tv_weight_cancel:
				dialog.cancel();
				break;
			//	体重dialog完成按钮
			case R.id.tv_weight_ok:
				// Only the label is converted; weightValue stays in kilograms.
				if (userSettings.isMetric()) {
					// 公制
					weightView.setText(weightValue + getString(R.string.kg));
				} else {
					// 英制
					weightView.setText(CodeUtils.kgToPounds(weightValue, (Context) this) + getString(R.string.unit_lb));
				}
				System.out.println("输出001 = weightValue = "+weightValue);
				dialog.cancel();
				break;
			//	返回按钮
			case R.id.public_head_back:
				// Reachable only through the hidden header button.
				appNavigator.finishActivity(this);
                            break;
		
		default:
			break;
		}
	}

	// --------------------------------------------昵称对话框-------------------------------------------
	/**
	 * 初始化名称设置弹出框
	 */
	private void showNickNameDialog() {
		// Inflates the nickname sheet into a fresh Dialog kept in dialog, pre-fills the edit box
		// with the current nickName, and leaves OK and cancel to onClick.
		View nickNameView = this.getLayoutInflater().inflate(R.layout.dialog_nickname, null);

		dialog = new Dialog(context, R.style.shareStyle);

		dialog.setContentView(nickNameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();  
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); //添加动画  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; // 新位置X坐标  
        // Placement block repeated in each show method: x 0, y the full display height, full
        // width, height wrapped to content.
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标  
        lp.width = LayoutParams.MATCH_PARENT; // 宽度  
        lp.height = LayoutParams.WRAP_CONTENT; // 高度  
        
        
        nickNameCancel = (TextView) nickNameView.findViewById(R.id.tv_nick_name_cancel);
		nickNameOk = (TextView) nickNameView.findViewById(R.id.tv_nick_name_ok);
		nickNameCancel.setOnClickListener(this);
		nickNameOk.setOnClickListener(this);
		
		nickNameEdit = (EditText) nickNameView.findViewById(R.id.et_nick_name);
		nickNameEdit.setText(nickName);
		
		dialog.show();
	}
	
	// --------------------------------------------性别对话框-------------------------------------------
	/**
	 * 展示性别设置dialog
	 */
	private void showSexDialog() {
		// Makes sure sexId holds "0" or "1" before the sheet shows: an empty value becomes "1"
		// with the girl icon lit.
		View sexView  = this.getLayoutInflater().inflate(R.layout.dialog_sex, null);

		dialog = new Dialog(context, R.style.shareStyle);

		dialog.setContentView(sexView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();  
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); //添加动画  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; // 新位置X坐标  
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标  
        lp.width = LayoutParams.MATCH_PARENT; // 宽度  
        lp.height = LayoutParams.WRAP_CONTENT; // 高度  
        
		sexCancel = (TextView) sexView.findViewById(R.id.tv_sex_cancel);
		sexOk = (TextView) sexView.findViewById(R.id.tv_sex_ok);
		ImageView boyImageView = (ImageView) sexView.findViewById(R.id.iv_boy_dialog);
		ImageView girlImageView = (ImageView) sexView.findViewById(R.id.iv_girl_dialog);

		// 默认为女
		if (TextUtils.isEmpty(sexId)) {
			boyImageView.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
			girlImageView.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
			// 默认为女性
			sexId = "1";
		} else {
			if (sexId.equals( "0")) {
				// 显示男
				boyImageView.setBackgroundResource(R.drawable.my_icon_sex_nan_on);
				girlImageView.setBackgroundResource(R.drawable.my_icon_sex_nv_off);
				sexId = "0";
				
			} else if (sexId.equals("1")) {
				// 显示女
				boyImageView.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
				girlImageView.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
				sexId = "1";
			}
		}

		boyImageView.setOnClickListener(new SexMaleClickListener(this, boyImageView, girlImageView));
		girlImageView.setOnClickListener(new SexFemaleClickListener(this, boyImageView, girlImageView));

		// 监听取消和完成按钮
		sexCancel.setOnClickListener(this);
		sexOk.setOnClickListener(this);
		
		// Applies the edited placement attributes before showing; a tap outside cancels the sheet.
		dialog.onWindowAttributesChanged(lp);  
		dialog.setCanceledOnTouchOutside(true); 
		
		dialog.show();
		
	}
	

	/**
	 * 生日时间设置
	 */
	private void showBirthdayDialog() {
		// Seeds birthdayValue with a fixed default only when it is empty, then parses it into
		// birthYear, birthMonth and birthDay to initialise the DatePicker.
		View birthdayView = this.getLayoutInflater().inflate(R.layout.dialog_birthday, null);

		dialog = new Dialog(context, R.style.shareStyle);

		dialog.setContentView(birthdayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();  
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); //添加动画  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; // 新位置X坐标  
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标  
        lp.width = LayoutParams.MATCH_PARENT; // 宽度  
        lp.height = LayoutParams.WRAP_CONTENT; // 高度  
        
		
		TextView birthdayCancel = (TextView) birthdayView.findViewById(R.id.tv_birthday_cancel);
		TextView birthdayOk = (TextView) birthdayView.findViewById(R.id.tv_birthday_ok);
		DatePicker picker = (DatePicker) birthdayView.findViewById(R.id.dp_birthday);

		// 初始化空间值 (only until a birthday has been picked, so reopening keeps the choice)
		if (TextUtils.isEmpty(birthdayValue)) birthdayValue = "1993-10-07";
		
		if (!TextUtils.isEmpty(birthdayValue)) {
			if (birthdayValue.contains("-")) {
				// Integer.parseInt drops leading zeros, so the value is rebuilt without them: a
				// month stored as "07" comes back as "7".
				birthYear = Integer.parseInt(birthdayValue.split("-")[0]);
				birthMonth = Integer.parseInt(birthdayValue.split("-")[1]);
				birthDay = Integer.parseInt(birthdayValue.split("-")[2]);
				birthdayValue = birthYear + "-" + birthMonth + "-" + birthDay;
				// DatePicker months are zero-based, hence birthMonth - 1; the change listener is
				// given this activity.
				picker.init(birthYear, birthMonth - 1, birthDay, new BirthdayDateChangeListener(this));
			} else {
				birthYear = Integer.parseInt(birthdayValue.split(".")[0]);
				birthMonth = Integer.parseInt(birthdayValue.split(".")[1]);
				birthDay = Integer.parseInt(birthdayValue.split(".")[2]);
				birthdayValue = birthYear + "-" + birthMonth + "-" + birthDay;
				picker.init(birthYear, birthMonth - 1, birthDay, new BirthdayDateChangeListener(this));
			}
		} else {
			birthdayValue = DateUtils.getToday();
		}
		birthdayCancel.setOnClickListener(this);
		birthdayOk.setOnClickListener(this);
		
		dialog.onWindowAttributesChanged(lp);  
		dialog.setCanceledOnTouchOutside(true); 
		
		dialog.show();
	}
	

	/**
	 * showWeightDialog展示体重设置
	 */
	@SuppressLint("InflateParams")
	private void showWeightDialog() {
		System.out.println("公制问题222 = " +userSettings.isMetric());
		// Opens the weight picker in the current unit; the picker always lists whole numbers as
		// strings, so index i means range start plus i.
		View weightview = this.getLayoutInflater().inflate(R.layout.dialog_weight, null);

		dialog = new Dialog(context, R.style.shareStyle);

		dialog.setContentView(weightview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();  
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); //添加动画  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; // 新位置X坐标  
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标  
        lp.width = LayoutParams.MATCH_PARENT; // 宽度  
        lp.height = LayoutParams.WRAP_CONTENT; // 高度  
        
		TextView weightCancel = (TextView) weightview.findViewById(R.id.tv_weight_cancel);
		TextView weightOk = (TextView) weightview.findViewById(R.id.tv_weight_ok);
		PickerView mPickerView = (PickerView) weightview.findViewById(R.id.pv_weight);
		TextView weightUnitTextView = (TextView) weightview.findViewById(R.id.tv_weigh_unit_dialog);
		// 监听取消和完成按钮
		weightCancel.setOnClickListener(this);
		weightOk.setOnClickListener(this);

		List<String> listData = new ArrayList<String>();

		// 根据英制/公制设置相应的数值
		if (userSettings.isMetric()) {
			// ------------------------------公制-------------------------------------

			weightUnitTextView.setText(getString(R.string.kg));

			// 公制体重范围为20-250
			for (int i = 20; i < 251; i++) {
				listData.add(i + "");
			}

			// A stored weight from 20 to 250 kg selects index value − 20, e.g. 65 gives 45;
			// otherwise index 45 is shown and weightValue is set to "65" so it matches the picker.
			if (!TextUtils.isEmpty(weightValue) && (Integer.valueOf(weightValue) >= 20) && Integer.valueOf(weightValue) <= 250) {
				mPickerView.setData(listData, ((int) Float.parseFloat(weightValue) - 20));
			} else {
				mPickerView.setData(listData, 45);
				weightValue = "65";
			}

			// 开启选择监听事件
			mPickerView.setOnSelectListener(new WeightSelectListener(this));

		} else {
			// -----------------------------英制-------------------------------------
			// 将设置项内容设置为英制单位
			weightUnitTextView.setText(getString(R.string.unit_lb));

			// 英制体重范围为44-552
			for (int i = 44; i < 553; i++) {
				listData.add(i + "");
			}
		
			System.out.println("公制 weightValue2= "+weightValue);
			// The stored kilograms are converted for the 44–552 lb range check and for the index;
			// a missing or out-of-range value selects index 99, which shows 143, and resets
			// weightValue to 65 kg.
			if (!TextUtils.isEmpty(weightValue) && (CodeUtils.kgToPounds(weightValue, (Context) this) >= 44)
					&& (CodeUtils.kgToPounds(weightValue, (Context) this) <= 552)) {
				mPickerView.setData(listData, (CodeUtils.kgToPounds(weightValue, (Context) this) - 44));
			} else {

				mPickerView.setData(listData, 99);
				weightValue = "65";
			}

			// 开启选择监听事件
			mPickerView.setOnSelectListener(new ProfileInitMetricPicker(this));
		}

		dialog.onWindowAttributesChanged(lp);  
		dialog.setCanceledOnTouchOutside(true); 
		
		dialog.show();
		
	}


	/**
	 * Maps the PAR level to a systolic/diastolic calibration pair, saves the pair and level in
	 * userSettings, then posts the profile; a level outside "0" to "4" leaves both values empty
	 * and saves nothing.
	 */
	private void submitProfile(final String uid, final String username, final String height, final String weight,
			final String birthday, final String sex, final String level) {
		String blood_pre = "";
		String pul_pre = "";
		// Level pairs, 0 to 4: 90/55, 100/65, 120/70, 140/80, 160/90.
		if (level.equals("0")) {
			blood_pre = String.valueOf(90);
			pul_pre = String.valueOf(55);

			// 保存到本地
			userSettings.setCalibrationSystolic(90);
			userSettings.setCalibrationDiastolic(55);
			userSettings.setBloodPressureLevel(0);
		} else if (level.equals("1")) {
			blood_pre = String.valueOf(100);
			pul_pre = String.valueOf(65);
			
			// 保存到本地
			userSettings.setCalibrationSystolic(100);
			userSettings.setCalibrationDiastolic(65);
			userSettings.setBloodPressureLevel(1);
		} else if (level.equals("2")) {

			blood_pre = String.valueOf(120);
			pul_pre = String.valueOf(70);
			
			// 保存到本地
			userSettings.setCalibrationSystolic(120);
			userSettings.setCalibrationDiastolic(70);
			userSettings.setBloodPressureLevel(2);
		} else if (level.equals("3")) {

			blood_pre = String.valueOf(140);
			pul_pre = String.valueOf(80);
			
			// 保存到本地
			userSettings.setCalibrationSystolic(140);
			userSettings.setCalibrationDiastolic(80);
			userSettings.setBloodPressureLevel(3);
		} else if (level.equals("4")) {

			blood_pre = String.valueOf(160);
			pul_pre = String.valueOf(90);

			// 保存到本地
			userSettings.setCalibrationSystolic(160);
			userSettings.setCalibrationDiastolic(90);
			userSettings.setBloodPressureLevel(4);
		}

		// Keys are unquoted, which the org.json parser accepts. uid and username pass through
		// JSONObject.quote, which escapes them; the other values go between quotes as they are,
		// and c_calibration_heart is always empty.
		String paramData = "{c:\"ctl000001\",m:\"uU\",data:{c_uid:" + JSONObject.quote(uid) + ",c_name:" + JSONObject.quote(username) + ",c_height:\""
				+ height + "\",c_weight:\"" + weight + "\",c_birthday:\"" + birthday + "\",c_sex:\"" + sex + "\",c_blood_pressure_level:\"" + level
				+ "\",c_calibration_heart:\"\",c_calibration_systolic:\"" + blood_pre + "\",c_calibration_diastolic:\"" + pul_pre + "\"}}";

		// If parsing throws, the exception is only printed and jsonBody keeps its previous value,
		// null before any successful parse.
		try {
			jsonBody = new JSONObject(paramData);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sends both the raw string and the parsed object; the callback gets this activity and the
		// submitted values.
		HttpClient.post(context, ServerUtils.SERVER_URL, paramData, jsonBody, new ProfileInitSaveCallback(this,context, BaseRequest.listener, BaseRequest.errorListener,username,birthday,height,weight,sex,level));
	}

	/**
	 * 展示身高dialog
	 */
	private void showHeightDialog() {
		System.out.println("公制问题111 = " +userSettings.isMetric());
		// Opens the height picker in the current unit, with entries as whole-number strings so
		// index i means range start plus i.
		View heightview = this.getLayoutInflater().inflate(R.layout.dialog_height, null);

		dialog = new Dialog(context, R.style.shareStyle);

		dialog.setContentView(heightview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();  
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); //添加动画  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; // 新位置X坐标  
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标  
        lp.width = LayoutParams.MATCH_PARENT; // 宽度  
        lp.height = LayoutParams.WRAP_CONTENT; // 高度  
        
		TextView heightCancel = (TextView) heightview.findViewById(R.id.tv_height_cancel);
		TextView heightOk = (TextView) heightview.findViewById(R.id.tv_height_ok);
		PickerView mPickerView = (PickerView) heightview.findViewById(R.id.pv_height);
		TextView heightUnit = (TextView) heightview.findViewById(R.id.tv_height_unit_dialog);
		List<String> listData = new ArrayList<String>();
		// 监听取消和完成按钮
		heightCancel.setOnClickListener(this);
		heightOk.setOnClickListener(this);

		// 根据英制/公制设置相应的数值
		if (userSettings.isMetric()) {
			// ------------------------------公制-------------------------------------
			// 更改设置项内容的单位为公制
			heightUnit.setText(getString(R.string.centimeter));

			// 公制身高的选择范围(70-250)
			for (int i = 70; i < 251; i++) {
				listData.add(i + "");
			}
			// The metric list runs 70 to 250 cm, but a stored height is kept only when strictly
			// between them, e.g. 175 gives index 105; otherwise index 100 (170 cm) is shown and
			// heightValue is reset to "170".
			if (!TextUtils.isEmpty(heightValue) && (Integer.valueOf(heightValue) > 70) && (Integer.valueOf(heightValue) < 250)) {
				mPickerView.setData(listData, ((int) Float.parseFloat(heightValue) - 70));
			} else {
				heightValue = "170";
				mPickerView.setData(listData, 100);
				
				System.out.println("个人信息 身高 = heightValue = "+heightValue);

			}

			// 开启选择监听事件
			mPickerView.setOnSelectListener(new ProfileInitTextPicker(this));

		} else {
			// ------------------------------英制-------------------------------------
			// 将设置项内容设置为英制单位
			heightUnit.setText(getString(R.string.unit_in));

			// 英制身高范围为28-100
			for (int i = 28; i < 101; i++) {
				listData.add(i + "");
			}
			// The stored centimetres are converted for the 28–100 in range check and index; the
			// fallback index 40 shows 68 while heightValue is reset to 170 cm.
			if (!TextUtils.isEmpty(heightValue) && (CodeUtils.cmToInches(heightValue) >= 28) && CodeUtils.cmToInches(heightValue) <= 100) {
				mPickerView.setData(listData, (CodeUtils.cmToInches(heightValue) - 28));
			} else {
				heightValue = "170";
				mPickerView.setData(listData, 40);
				
				System.out.println("个人信息 身高 = heightValue = "+heightValue);

			}

			// 开启选择监听事件
			mPickerView.setOnSelectListener(new ProfileInitUnitPicker(this));
		}
		
		dialog.onWindowAttributesChanged(lp);  
		dialog.setCanceledOnTouchOutside(true); 
		
		dialog.show();
		
	}
	// --------------------------------------------PAR对话框-------------------------------------------

	private String indexOfParState(int[] arry,String par){
		// Compares par with each label resource in order and returns the first matching position
		// as a string, or "2" when none matches.
		int index = 2;
		for (int i = 0; i < arry.length; i++) {
			if (par.equals(getString(arry[i]))) {
				index = i;
				break;
			}
		}
		return String.valueOf(index);
	}
	
	/**
	 * 初始化PAR设置弹出框
	 */
	private void showParDialog() {
		// Fills the wheel with the five labels in parStateLabels order each time it opens; OK
		// reads whichever item is centred.
		View parView = this.getLayoutInflater().inflate(R.layout.dialog_par, null);

		dialog = new Dialog(context, R.style.shareStyle);

		dialog.setContentView(parView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();  
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); //添加动画  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; // 新位置X坐标  
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标  
        lp.width = LayoutParams.MATCH_PARENT; // 宽度  
        lp.height = LayoutParams.WRAP_CONTENT; // 高度  
        
		parCancel = (TextView) parView.findViewById(R.id.tv_par_cancel);
		parOk = (TextView) parView.findViewById(R.id.tv_par_ok);
		parCancel.setOnClickListener(this);
		parOk.setOnClickListener(this);

		parWheel = (WheelView) parView.findViewById(R.id.wheel);

		for (int i = 0; i < parStateLabels.length; i++) {
			parWheel.addItem(getString(parStateLabels[i]));
		}
		
		dialog.show();
	}

    /**
     * Cancels queued requests tagged "ProfileInitActivity", the same text as TAG, once the screen
     * stops.
     */
    @Override
    protected void onStop() {
    	super.onStop();
        if(BaseApplication.getRequestQueue()!=null){
        	BaseApplication.getRequestQueue().cancelAll("ProfileInitActivity");
        }
    }
    
	/**
	 * Back returns false without reaching the superclass handler; all other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
        
    /**
     * Persists the choice in both stores (DeviceInfo gets 1 for metric, 0 for imperial), restyles
     * the toggle, and rewrites the height and weight rows from the stored metric values; an empty
     * value leaves its row untouched.
     */
    void setUnit(boolean value) {
		userSettings.setMetric(value);
		if(value){
			profileDataManager.setUnitSystem(1);
			 updateUnitStyle(unitKgText,unitLbText,1);
			if (!TextUtils.isEmpty(heightValue)) {
				heightView.setText(heightValue + getString(R.string.centimeter));
			}
			
			if (!TextUtils.isEmpty(weightValue)) {
				weightView.setText(weightValue + getString(R.string.kg));
			}
			
		}else{
			profileDataManager.setUnitSystem(0);
			 updateUnitStyle(unitKgText,unitLbText,0);
			if (!TextUtils.isEmpty(heightValue)) {
				heightView.setText(CodeUtils.cmToInches(heightValue) + getString(R.string.unit_in));
			}
			
			if (!TextUtils.isEmpty(weightValue)) {
				weightView.setText(CodeUtils.kgToPounds(weightValue, (Context) this) + getString(R.string.unit_lb));
			}
		}
        
}

    /**
     * Value 1 lights the left (kilogram) segment and any other value lights the right one; the lit
     * segment takes the colour resource named off and the unlit one the colour named on.
     */
    void updateUnitStyle(TextView unitKgView,TextView unitLbView, int value) {
    if(value ==1){
         //公制
         unitKgView.setBackgroundResource(R.drawable.my_unit_left_on);
         unitKgView.setTextColor(getResources().getColor(R.color.my_unit_color_off));
         unitLbView.setBackgroundResource(R.drawable.my_unit_right_off);
         unitLbView.setTextColor(getResources().getColor(R.color.my_unit_color_on));

    }else{
         //英制
         unitKgView.setBackgroundResource( R.drawable.my_unit_left_off);
         unitKgView.setTextColor(getResources().getColor(R.color.my_unit_color_on));
         unitLbView.setBackgroundResource( R.drawable.my_unit_right_on);
         unitLbView.setTextColor(getResources().getColor(R.color.my_unit_color_off));

     }
}
    
}
