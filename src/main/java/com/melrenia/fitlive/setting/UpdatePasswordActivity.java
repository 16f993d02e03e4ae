/*
 * Screen for changing the account password. onCreate registers the activity with AppManager, binds
 * the views and routes the back and OK clicks to onClick. onClick checks the three inputs and
 * opens a confirmation dialog only if every check passes. uploadNewPassword builds the JSON
 * request from the uid and the checked password and posts it under this class's tag. onStop
 * cancels whatever is still queued under that tag.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends Activity implements View.OnClickListener {

	/**
	 * Used both to tag the posted request and to cancel it in onStop, so the two calls must keep
	 * using this same value.
	 */
	private static final String tag = "UpdatePasswordActivity";
	EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	private Context context;
	private String oldPassword, confirmPassword;
	/**
	 * Set in onClick and read later by uploadNewPassword, so the upload sends the value captured
	 * at the last OK tap that passed every check, not what the field holds now.
	 */
	String newPassword;
	/**
	 * Holds the request body built by uploadNewPassword, replaced on each call.
	 */
	private JSONObject obj;
	public ImageView backButton;
	private Button okButton;
	private TextView titleText;
	private CheckBox oldPasswordCheck, newPasswordCheck, confirmPasswordCheck;
	
	AppManager activityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_psw);
		this.context = this;
		this.activityManager=AppManager.getInstance();
		// Registering here lets the back handlers in onClick close this screen through the same
		// manager.
		this.activityManager.addActivity(this);
		this.initViews();
		this.initPlaceholder();
		this.backButton.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
	}

	private void initViews() {
		this.backButton = (ImageView) findViewById(R.id.iv_update_pass_back);
		this.titleText = (TextView) findViewById(R.id.public_head_title);
		this.titleText.setText(getString(R.string.modefy_password));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		this.oldPasswordEdit = (EditText) findViewById(R.id.mine_modefine_number_old);
		this.newPasswordEdit = (EditText) findViewById(R.id.mine_modefine_number_new);
		this.confirmPasswordEdit = (EditText) findViewById(R.id.mine_modefine_number_newagain);

		this.okButton = (Button) findViewById(R.id.bt_mine_modefy_pasw_ok);
		
		this.oldPasswordCheck = (CheckBox) findViewById(R.id.cb_update_pass_old);
		this.newPasswordCheck = (CheckBox) findViewById(R.id.cb_update_pass_new);
		this.confirmPasswordCheck = (CheckBox) findViewById(R.id.cb_update_pass_again);
		
		// Each checkbox gets its own listener object, built with this activity.
		this.oldPasswordCheck.setOnCheckedChangeListener(new OldPasswordVisibilityListener(this));
		this.newPasswordCheck.setOnCheckedChangeListener(new NewPasswordVisibilityListener(this));
		this.confirmPasswordCheck.setOnCheckedChangeListener(new ConfirmPasswordVisibilityListener(this));
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		// 弹出确认对话框
		case R.id.bt_mine_modefy_pasw_ok:
			// Inputs are trimmed first, so leading and trailing spaces are neither checked nor
			// sent.
			this.oldPassword = oldPasswordEdit.getText().toString().trim();
			this.newPassword = newPasswordEdit.getText().toString().trim();
			this.confirmPassword = confirmPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(oldPassword)) {
				Toast.makeText(context, R.string.input_old_pass, Toast.LENGTH_SHORT).show();
				return;
			} else if (!PrefsUtil.passwordMatches(context, oldPassword)) {
				Toast.makeText(context, R.string.old_password_wrong, Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(newPassword)) {
				Toast.makeText(context, R.string.new_password_null, Toast.LENGTH_SHORT).show();
				return;
			} else if (newPassword.length() < 6 || newPassword.length() > 20) {
				Toast.makeText(context, R.string.password_size_wrong, Toast.LENGTH_SHORT).show();
				return;
			} else if (!newPassword.equals(confirmPassword)) {
				Toast.makeText(context, R.string.password_not_same, Toast.LENGTH_SHORT).show();
				return;
			} else if (newPassword.equals(oldPassword)) {
				Toast.makeText(context, R.string.password_old_to_new, Toast.LENGTH_SHORT).show();
				return;
			}

			// Reached only when all six checks pass; the dialog adds one more step before anything
			// is sent.
			showConfirmDialog();
			break;
		// The header back button and the screen's own back icon both close the activity through
		// AppManager.
		case R.id.public_head_back:
			activityManager.finishActivity(this);
			break;
		case R.id.iv_update_pass_back:
			activityManager.finishActivity(this);
			break;
			
		default:
			break;
		}
	}
	
	
	void showConfirmDialog(){
		// The dialog is built on the activity context so that it is shown over this screen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);//设置对话框显示在当前activity中
		dialog.setTitle(getString(R.string.dialog_prompt));
		dialog.setMessage(getString(R.string.is_change_password));
		dialog.setPositiveButton(getString(R.string.dialog_yes), new PasswordDialogConfirmListener(this));
		dialog.setNegativeButton(getString(R.string.dialog_no), new PasswordDialogCancelListener(this));
		dialog.show();
	}
	
	void uploadNewPassword(){
		try {
			// 用 JSONObject 构建请求，避免密码中的特殊字符破坏数据
			JSONObject data = new JSONObject();
			// If no uid is stored, an empty string is sent in its place.
			data.put("c_uid", PrefsUtil.getString(context, "uid", ""));
			data.put("c_password", newPassword);
			obj = new JSONObject();
			obj.put("c", "ctl000001");
			obj.put("m", "uPWD");
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request is tagged so that onStop can cancel it if the user leaves before it
		// completes.
		HttpClient.post(context, ServerUtils.SERVER_URL, tag, obj,
				new UpdatePasswordSaveCallback(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	private void initPlaceholder() {

	}
	
	@Override
	protected void onStop() {// 取消请求队列
		super.onStop();
		// The queue is checked for null first, because cancelAll is called on it directly.
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(tag);
		}
	}

}
