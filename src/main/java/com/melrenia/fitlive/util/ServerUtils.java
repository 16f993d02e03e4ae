/*
 * Builds JSON request bodies for the backend by joining field values into a string, passing each
 * value through quote so it becomes a valid JSON string literal. Each body is parsed into a
 * JSONObject held in a static field and posted to SERVER_URL through HttpClient, with a listener
 * built on BaseRequest's shared listener and error listener. All requests share appContext:
 * changeNickname replaces it with the caller's application context, and the other request methods
 * use whatever value it holds. The class also shows centered toasts, warns when offline, maps the
 * device locale to an integer language code, reads version and manifest metadata, labels the
 * connection type and formats floats.
 */
package com.melrenia.fitlive.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.dialog.AlertDialogBuilder;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUtils {

	protected static final String TAG = "BengXinUtils";
	/** Backend address; the system property fitlive.server overrides it. */
	public static String SERVER_URL = System.getProperty("fitlive.server", "http://www.server.example:8089/zh");

	private static String appKey = "YOUR_APP_ID";
	private static JSONObject requestObject;
	private static JSONObject tipRequest;// 请求温馨提示内容
	/**
	 * Taken from BaseApplication when the class loads; changeNickname overwrites it, and every
	 * request method posts with it.
	 */
	private static Context appContext = BaseApplication.getAppContext();
	private static JSONObject nicknameRequest;// 修改用户昵称

	/**
	 * Each request field is overwritten by the next call of its method; when parsing throws, the
	 * exception is only printed and the field keeps its earlier value.
	 */
	private static JSONObject pendingRequest;// 同步sport运动数据

	private static JSONObject heartRateSmsRequest;// 运动后心率异常发送短信

	private static JSONObject submitRequest;// 提交健康数据
	private static String cachedUid;
	private static String cachedSecret;

	public static void changeNickname(final Context context, final String nickname, final Dialog dialog,
			final TextView nicknameView) {
		appContext = context.getApplicationContext();
		// A missing uid falls back to "", which quote sends as an empty JSON string.
		String  UID = PrefsUtil.getString(context, "uid", "");
		// Keys are left unquoted, which org.json's lenient parser accepts; the nickname is escaped
		// by JSONObject.quote, so a"b is sent as "a\"b".
		String requestStr = "{c:\"ctl000001\",m:\"uU\",data:{c_uid:" + quote(UID) + ",c_name:" + JSONObject.quote(nickname) + "}}";
		try {
			nicknameRequest = new JSONObject(requestStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listener receives both the application context and the caller's context, plus the
		// dialog and the view that shows the nickname.
		HttpClient.post(appContext, SERVER_URL, "", nicknameRequest,
				new NicknameListener(appContext, BaseRequest.listener, BaseRequest.errorListener, context, nickname, nicknameView, dialog));
	}

	public static void uploadSportData(String mode_cde, String start_tm, String end_tm, String data_a00101,
			String data_a00102, String data_a00103, String data_a00104, String data_a00107, String data_a00108,
			String address, String frequency, String lat, String lng, String data_p001, String data_p002,
			String data_p003, String data_p004, String data_p005, String data_p006, String data_p007) {

		// The uid is read through appContext, so this needs a usable context from class loading or
		// from an earlier changeNickname call.
		String uid = PrefsUtil.getString(appContext, "uid", "");
		// mData holds one record with eight item codes, where a00105 and a00106 are fixed to "0";
		// pData holds one record with seven point values, reuses end_tm as c_data_tm and sends
		// city, country, county and province as empty strings.
		String requestStr = "{c:\"ctl000004\",m:\"uD\",data:{mData:[{c_uid:" + quote(uid) + ",c_mode_cde:" + quote(mode_cde)
				+ ",c_start_tm:" + quote(start_tm) + ",c_end_tm:" + quote(end_tm) + ",c_type:\"0\",data_array:[{c_item_cde:\"a00101\",c_value:" + quote(data_a00101)
				+ "},{c_item_cde:\"a00102\",c_value:" + quote(data_a00102) + "},{c_item_cde:\"a00103\",c_value:"
				+ quote(data_a00103) + "},{c_item_cde:\"a00104\",c_value:" + quote(data_a00104)
				+ "},{c_item_cde:\"a00105\",c_value:\"0\"},{c_item_cde:\"a00106\",c_value:\"0\"},{c_item_cde:\"a00107\",c_value:" + quote(data_a00107)
				+ "},{c_item_cde:\"a00108\",c_value:" + quote(data_a00108) + "}]}],pData:["
				+ "{c_uid:" + quote(uid) + ",c_mode_cde:" + quote(mode_cde) + ",c_address:" + quote(address)
				+ ",c_city:\"\",c_country:\"\",c_county:\"\",c_data_tm:" + quote(end_tm) + ",c_frequency:"
				+ quote(frequency) + ","
				+ "c_lat:" + quote(lat) + ",c_lng:" + quote(lng) + ",c_province:\"\",data_array:["
				+ "{c_point_cde:\"p001\",c_value:"
				+ quote(data_p001) + "},{c_point_cde:\"p002\",c_value:" + quote(data_p002) + "},"
				+ "{c_point_cde:\"p003\",c_value:" + quote(data_p003) + "},{c_point_cde:\"p004\",c_value:"
				+ quote(data_p004) + "},{c_point_cde:\"p005\",c_value:" + quote(data_p005) + "},"
				+ "{c_point_cde:\"p006\",c_value:" + quote(data_p006) + "},{c_point_cde:\"p007\",c_value:"
				+ quote(data_p007) + "}]}]}}";
		try {
			pendingRequest = new JSONObject(requestStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(appContext, SERVER_URL, "", pendingRequest,
				new UploadSportListener(appContext, BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * Unlike the nickname and sport uploads, the uid comes from the caller here instead of from
	 * PrefsUtil.
	 */
	public static void uploadHeartRate(String uid, String heartRate) {
		String requestStr = "{c:\"ctl000015\",m:\"eC\",data:{c_uid:" + quote(uid) + ",heartRate:" + quote(heartRate) + "}}";

		try {
			heartRateSmsRequest = new JSONObject(requestStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(appContext, SERVER_URL, "", heartRateSmsRequest,
				new HeartRateSmsListener(appContext, BaseRequest.listener, BaseRequest.errorListener));
	}

	public static String heartRate = "0";
	public static String distance = "0";
	public static String motion = "0";
	public static String sleepTime = "0";
	public static String temperature = "0";
	public static String ultraviolet = "0";

	public static void submitHealthData(String uid, String c_date, String c_distance, String c_motion, String c_sleep,
			String c_step, String c_temperature, String c_totalscore, String c_ultraviolet, String c_calorie,
			String sleep_original, String sleep_alltime, String sleep_top_heartrate) {

		// data is an array of two objects: the day's summary fields, then a second object with the
		// same uid and an empty data array.
		String requestStr = "{c:\"ctl000016\",m:\"hpi\",data:[{c_uid:" + quote(uid) + ",c_date:" + quote(c_date) + ",c_distance:" + quote(c_distance) + ",c_motion:"
				+ quote(c_motion) + ",c_sleep:" + quote(c_sleep) + ",c_step:" + quote(c_step) + ",c_temperature:"
				+ quote(c_temperature) + ",c_totalscore:" + quote(c_totalscore) + "," + "c_ultraviolet:" + quote(c_ultraviolet)
				+ ",c_calorie:" + quote(c_calorie) + ",c_sleep_original:" + quote(sleep_original) + ",c_sleep_alltime:"
				+ quote(sleep_alltime) + ",c_sleep_top_heartrate:" + quote(sleep_top_heartrate) + "}," +

				"{c_uid:" + quote(uid) + ",data:[]}]}";

		try {
			submitRequest = new JSONObject(requestStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(appContext, SERVER_URL, "", submitRequest,
				new SubmitListener(appContext, BaseRequest.listener, BaseRequest.errorListener));
	}

	public static void showToastRes(Context context, int res) {
		Toast toast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
		// Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
		// the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void checkNetworkAndWarn(Context context) {
		// The alert appears only when NetworkUtils reports no connection; its positive button gets
		// a NoOpClickListener.
		if (!NetworkUtils.isConnected(context)) {
			new AlertDialogBuilder(context).create().setMessage(R.string.net_worse_try_again)
					.setPositiveButton(R.string.dialog_yes, new NoOpClickListener()).show();
		}
	}

	public static void requestTip(String type, TextView tipView) {
		// 获取温馨提示
		String requestStr = "{c:\"ctl000001\",m:\"gTip\",data:{type:" + quote(type) + "}}";
		try {
			tipRequest = new JSONObject(requestStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the other requests, this one passes TAG as the third argument to HttpClient.post.
		HttpClient.post(appContext, SERVER_URL, TAG, tipRequest,
				new TipListener(appContext, BaseRequest.listener, BaseRequest.errorListener, tipView, type));
	}

	public static boolean isChinaLocale(Context context) {
		Locale currentLocale = context.getResources().getConfiguration().locale;
		String strlanguage = currentLocale.getLanguage();
		// The country is lowercased so "CN" matches; a zh_CN locale gives true, while zh_TW or
		// en_CN gives false.
		String strlCountry = currentLocale.getCountry().toLowerCase();
		System.out.println("当前语言类型 = " + strlanguage + "地区 = " + strlCountry);
		if (strlanguage.endsWith("zh") && strlCountry.endsWith("cn")) {
			return true;
		}
		return false;
	}

	public static boolean isChineseLanguage(Context context) {
		Locale currentLocale = context.getResources().getConfiguration().locale;
		String strlanguage = currentLocale.getLanguage();

		if (strlanguage.endsWith("zh")) {
			return true;
		}
		return false;
	}

	public static int getLanguageCode(Context context) {
		Locale currentLocale = context.getResources().getConfiguration().locale;
		String strlanguage = currentLocale.getLanguage();
		// Worked codes: en gives 0, zh_CN gives 1, zh_HK gives 2, ja gives 3; any language not
		// listed, such as nl, falls through to 0, the same value as English.
		if (strlanguage.endsWith("en")) {
			return 0;
		} else if (strlanguage.endsWith("zh")) { // 中文有两个地区：香港繁体中文，和中国的大陆简体中文
			if (isChinaLocale(context)) {
				return 1;
			} else {
				return 2;
			}
		} else if (strlanguage.endsWith("zh")) {
			return 1;
		} else if (strlanguage.endsWith("ja")) {
			return 3;
		} else if (strlanguage.endsWith("fr")) {
			return 4;
		} else if (strlanguage.endsWith("de")) {
			return 5;
		} else if (strlanguage.endsWith("it")) {
			return 6;
		} else if (strlanguage.endsWith("es")) {
			return 7;
		} else if (strlanguage.endsWith("ru")) {
			return 8;
		} else if (strlanguage.endsWith("pt")) {
			return 9;
		} else if (strlanguage.endsWith("ms")) {
			return 10;
		} else if (strlanguage.endsWith("ko")) {
			return 11;
		} else if (strlanguage.endsWith("pl")) {
			return 12;
		}

		return 0;
	}

	public static String getAppVersionName(Context context) {
		try {
			// Flags of 0 request only the basic package info; any exception is printed and null is
			// returned.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getNetworkType(Context context) {

		String strNetworkType = "";

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		// With no active or connected network the method returns "", and connection types other
		// than Wi-Fi and mobile also return "".
		if (networkInfo != null && networkInfo.isConnected()) {

			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

				strNetworkType = "WIFI";

			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

				// The subtype name is the starting label, so mobile subtypes not listed below keep
				// the name the system reports.
				strNetworkType = networkInfo.getSubtypeName();

				Log.e("cocos2d-x", "Network getSubtypeName : " + strNetworkType);

				// TD-SCDMA networkType is 17

				int networkType = networkInfo.getSubtype();

				switch (networkType) {

				case TelephonyManager.NETWORK_TYPE_GPRS:

				case TelephonyManager.NETWORK_TYPE_EDGE:

				case TelephonyManager.NETWORK_TYPE_CDMA:

				case TelephonyManager.NETWORK_TYPE_1xRTT:

				case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by
															// 11

					strNetworkType = "2G";

					break;

				case TelephonyManager.NETWORK_TYPE_UMTS:

				case TelephonyManager.NETWORK_TYPE_EVDO_0:

				case TelephonyManager.NETWORK_TYPE_EVDO_A:

				case TelephonyManager.NETWORK_TYPE_HSDPA:

				case TelephonyManager.NETWORK_TYPE_HSUPA:

				case TelephonyManager.NETWORK_TYPE_HSPA:

				case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by
															// 12

				case TelephonyManager.NETWORK_TYPE_EHRPD: // api<11 : replace by
															// 14

				case TelephonyManager.NETWORK_TYPE_HSPAP: // api<13 : replace by
															// 15

					strNetworkType = "3G";

					break;

				case TelephonyManager.NETWORK_TYPE_LTE: // api<11 : replace by
														// 13

					strNetworkType = "4G";

					break;

				// Subtypes not listed keep their reported name, unless it is TD-SCDMA, WCDMA or
				// CDMA2000 in any letter case, which are relabelled "3G".
				default:

					// 中国移动 联通 电信 三种3G制式

					if (strNetworkType.equalsIgnoreCase("TD-SCDMA")

							|| strNetworkType.equalsIgnoreCase("WCDMA")

							|| strNetworkType.equalsIgnoreCase("CDMA2000")) {

						strNetworkType = "3G";

					}

					break;

				}

				Log.e("cocos2d-x", "Network getSubtype : " + Integer.valueOf(networkType).toString());

			}

		}

		Log.e("cocos2d-x", "Network Type : " + strNetworkType);

		return strNetworkType;

	}

	public static String getMetaData(final Context context, final String key) {

		// Returns null for a null context or key, when the manifest has no metadata bundle, or
		// when the key is absent or not a string value.
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				return ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;

	}

	private static String quote(String value) {
		// String.valueOf turns a null argument into the text "null", so it is sent as the JSON
		// string "null" rather than JSON null; the result includes the surrounding quotes.
		return JSONObject.quote(String.valueOf(value));
	}

	public static String formatFloat(int digit, float value) {
		// The format uses the default locale's symbols, so the decimal separator can be a comma on
		// some devices.
		DecimalFormat format = new DecimalFormat();
		// With no minimum fraction digits, trailing zeros are dropped, so 3.0f prints as "3".
		format.setMaximumFractionDigits(digit);
		// A grouping size of 0 turns off thousands separators, so 12345.5f prints as "12345.5".
		format.setGroupingSize(0);
		// FLOOR rounds toward negative infinity instead of to the nearest value: with digit 1,
		// 2.99f gives "2.9" and -2.91f gives "-3".
		format.setRoundingMode(RoundingMode.FLOOR);
		return format.format(value);
	}

}
