/*
 * Static helpers shared across the app: colour and resource wrappers, toasts, date strings, and
 * building signed API requests. get_api_url, get_api_url_log and get_api_url_log_test stamp the
 * shared ltimestamp and recompute hash (and userhash). getRequestBase and getRequestBaseLog then
 * copy those values into the Key, Userkey and Date headers, so a URL builder must run just before
 * its request builder. changeChannel drives a smart TV over a WebSocket, choosing one of two
 * protocols from stored preferences. It types the channel number as three digit key presses and
 * then enter, and for the first protocol it hands off to changeChannelLG once the TV returns a
 * socket path.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.neovisionaries.ws.client.HostnameUnverifiedException;
import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingViewDialog;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.SmartTvDialog;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.WakeOnLan;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ua.com.crosp.solutions.library.prettytoast.PrettyToast;

public class FdbHelper {

	/**
	 * Per-request user signature from getUserHash, set only by get_api_url_log and
	 * get_api_url_log_test and sent as the Userkey header by getRequestBaseLog.
	 */
	public static String userhash;

	/**
	 * Scales the HSV value component by 0.9 and leaves hue and saturation alone, so a colour with
	 * value 0.5 comes back with value 0.45.
	 */
	public static int getDarkerColor(int paramInt)
	{
		float[] arrayOfFloat = new float[3];
		Color.colorToHSV(paramInt, arrayOfFloat);
		arrayOfFloat[2] = (0.9F * arrayOfFloat[2]);
		return Color.HSVToColor(arrayOfFloat);
	}

	/**
	 * Scales the HSV value by 1.1, so value 0.8 becomes 0.88. A colour already at full value has
	 * no headroom to get brighter.
	 */
	public static int getLighterColor(int paramInt)
	{
		float[] arrayOfFloat = new float[3];
		Color.colorToHSV(paramInt, arrayOfFloat);
		arrayOfFloat[2] = (1.1F * arrayOfFloat[2]);
		return Color.HSVToColor(arrayOfFloat);
	}

	/**
	 * Returns true when any running process with foreground importance lists this package in its
	 * pkgList. Processes at any other importance are skipped by the continue.
	 */
	public static boolean isAppInFront(Context context)
	{
		boolean bool = false;
		// Only processes visible to this app are returned by getRunningAppProcesses, which in
		// practice means this app's own processes.
		Iterator localIterator = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
		while (localIterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo)localIterator.next();
			if (localRunningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				continue;
			}
			for (String str : localRunningAppProcessInfo.pkgList) {
				if (str.equals(context.getPackageName())) {
					bool = true;
				}
			}
		}

		return bool;
	}

	public static void showToastSuccess(Context context, String paramString)
	{
		PrettyToast.showSuccess(context, paramString, "md-done", "", Toast.LENGTH_SHORT);
	}

	public static void showToastError(Context context, String text)
	{
		PrettyToast.showError(context, text, "md-error", "", Toast.LENGTH_SHORT);
	}

	public static void showToastInfo(Context context, String text)
	{
		PrettyToast.showInfo(context, text, "md-info", "", Toast.LENGTH_LONG);
	}

	/**
	 * Picks the theme-aware Context.getColor on API 23 and above, and the deprecated
	 * Resources.getColor below it.
	 */
	public static int getColorWrapper(Context paramContext, int paramInt)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return paramContext.getColor(paramInt);
		}
		return paramContext.getResources().getColor(paramInt);
	}

	public static Drawable getDrawableWrapper(Context paramContext, int paramInt)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return paramContext.getDrawable(paramInt);
		}
		return paramContext.getResources().getDrawable(paramInt);
	}

	/**
	 * FROM_HTML_MODE_LEGACY on API 24 and above gives the same parsing as the one-argument
	 * overload used on older releases.
	 */
	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String paramString)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(paramString, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(paramString);
	}

	/**
	 * The JVM system property fdb.server, when set, overrides the host for this method,
	 * getCestaData and get_api_url_base. Otherwise API 19 and below get the plain-http host and
	 * newer releases get https.
	 */
	public static String getCestaWWW()
	{
		if (System.getProperty("fdb.server") != null) return System.getProperty("fdb.server");
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			return "http://www.tvlisting.example/";
		}
		return "https://www.tvlisting.example/";
	}

	public static String getCestaData()
	{
		// With the override set, image data is expected under the img/ path of that same server
		// instead of a separate host.
		if (System.getProperty("fdb.server") != null) return System.getProperty("fdb.server") + "img/";
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			return "http://img.tvlisting.example/";
		}
		return "https://img.tvlisting.example/";
	}

	public static String replaceHttps(String paramString)
	{
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			return paramString.replace("https://", "http://");
		}
		return paramString;
	}

	public static String get_api_url_base()
	{
		if (System.getProperty("fdb.server") != null) return System.getProperty("fdb.server") + "sslmobileapi/api_v9.6.php";
		return "https://www.tvlisting.example/sslmobileapi/api_v9.6.php";
	}

	public static String getHeaderUseragent()
	{
		return "Android APP";
	}

	/**
	 * Max-age in seconds that the default getRequestBase and getRequestBaseLog hand to
	 * setMaxAgeCacheControl.
	 */
	public static int getMaxAgeControl()
	{
		return 5;
	}

	/**
	 * Maps only the exact bucket constants to names. An in-between density such as 420 dpi falls
	 * to the default and returns "Unknown".
	 */
	public static String getDeviceResolution(Context paramContext)
	{
		int i = paramContext.getResources().getDisplayMetrics().densityDpi;
		switch (i)
		{
			default:
				return "Unknown";
			case DisplayMetrics.DENSITY_LOW:
				return "LDPI";
			case DisplayMetrics.DENSITY_MEDIUM:
				return "MDPI";
			case DisplayMetrics.DENSITY_TV:
				return "TV";
			case DisplayMetrics.DENSITY_HIGH:
				return "HDPI";
			case DisplayMetrics.DENSITY_XHIGH:
				return "XHDPI";
			case DisplayMetrics.DENSITY_XXHIGH:
				return "XXHDPI";
			case DisplayMetrics.DENSITY_XXXHIGH:
				return "XXXHDPI";
		}

	}

	public static String getDeviceScreenLayout(Context paramContext)
	{
		// screenLayout packs several fields, so SCREENLAYOUT_SIZE_MASK isolates the size bits
		// before each comparison.
		if ((paramContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return "LARGE";
		}
		if ((paramContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			return "NORMAL";
		}
		if ((paramContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			return "SMALL";
		}
		if ((paramContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return "XLARGE";
		}
		return "Unknown";
	}

	/**
	 * Common failure handler for network requests. It dismisses the loading view if there is one,
	 * logs the response, error code, body and detail under tag FAN, then shows the generic error
	 * string as a long info toast.
	 */
	public static void error_fan(Context context, LoadingView paramLoadingView, ANError error) {
		if (paramLoadingView != null) {
			paramLoadingView.dismiss();
		}
		if (error.getResponse() != null) {
			Log.e("FAN", error.getResponse().toString());
		}
		Log.e("FAN", String.valueOf(error.getErrorCode()));
		if (error.getErrorBody() != null) {
			Log.e("FAN", error.getErrorBody());
		}
		if (error.getErrorDetail() != null) {
			Log.e("FAN", error.getErrorDetail());
		}
		FdbHelper.showToastInfo(context, context.getResources().getString(R.string.error_fan));
	}

	/**
	 * Same steps as error_fan, for callers that show a LoadingViewDialog instead of a LoadingView.
	 */
	public static void error_fan_dialog(Context context, LoadingViewDialog paramLoadingView, ANError paramANError) {
		if (paramLoadingView != null) {
			paramLoadingView.dismiss();
		}
		if (paramANError.getResponse() != null) {
			Log.e("FAN", paramANError.getResponse().toString());
		}
		Log.e("FAN", String.valueOf(paramANError.getErrorCode()));
		if (paramANError.getErrorBody() != null) {
			Log.e("FAN", paramANError.getErrorBody());
		}
		if (paramANError.getErrorDetail() != null) {
			Log.e("FAN", paramANError.getErrorDetail());
		}
		showToastInfo(context, context.getResources().getString(R.string.error_fan));
	}

	/**
	 * Builds the SharedPreferences file path dataDir/shared_prefs/<name>.xml, so paramString must
	 * be the bare preferences name without the .xml suffix.
	 */
	public static boolean pref_file_exist(Context paramContext, String paramString) {
		File localFile = new File(paramContext.getApplicationInfo().dataDir + "/shared_prefs/" + paramString + ".xml");
		return localFile.exists();
	}

	/**
	 * Returns false both when the file is absent and when File.delete fails.
	 */
	public static boolean pref_file_delete(Context context, String paramString) {
		File localFile = new File(context.getApplicationInfo().dataDir + "/shared_prefs/" + paramString + ".xml");
		if (localFile.exists()) {
			return localFile.delete();
		}
		return false;
	}

	public static String get_sp_file()
	{
		return "fdbapp_prefs.xml";
	}

	public static String get_sp_file_v2()
	{
		return "fdbapp_v2.xml";
	}

	public static String get_sp_pass()
	{
		return "SP_PASSWORD_PLACEHOLDER";
	}

	public static boolean canCache()
	{
		Log.d("cache", "use");
		return true;
	}

	/**
	 * Milliseconds captured by the get_api_url builders. getHeaderTimestamp, getHash and
	 * getUserHash all read it, so the header date and both signatures describe the same instant.
	 */
	protected static long ltimestamp;

	/**
	 * Sent as the user query parameter and mixed into getHash.
	 */
	protected static String user = "android";

	/**
	 * Cache lifetime in hours. getCacheTimePreferences resets it to 8 whenever it lies outside
	 * 1..24.
	 */
	public static long cachetime;

	/**
	 * Converts hours to seconds after clamping. An unset value of 0 becomes 8, giving 28800
	 * seconds, and 24 gives 86400.
	 */
	public static long getCacheTimePreferences()
	{
		if ((cachetime < 1) || (cachetime > 24)) {
			cachetime = 8;
		}
		long val = cachetime * 3600; //seconds
		Log.d("nastaven cachetime", String.valueOf(val));
		return val;
	}

	/**
	 * The mode argument is ignored, so every mode gets the same preference-based lifetime.
	 */
	public static long get_cache_time(String mode)
	{
		return getCacheTimePreferences();
	}

	/**
	 * Formats ltimestamp with English day and month names in the default time zone. If no URL
	 * builder has run yet, ltimestamp is still 0 and the header shows the epoch.
	 */
	public static String getHeaderTimestamp()
	{
		Date date = new Date(ltimestamp);
		@SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		String dateFormatted = formatter.format(date);
		Log.d("timestamps", String.valueOf(ltimestamp / 1000 ) + " | " + dateFormatted);
		return dateFormatted;
	}

	/**
	 * Starts a GET with User-Agent, Date and Key headers, medium priority and a 5-second max-age.
	 * The Key header reads the static hash, so get_api_url must be called first for the same
	 * request.
	 */
	public static ANRequest.GetRequestBuilder getRequestBase(Object tag, String url)
	{
	    ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);
		request
			.addHeaders("User-Agent", getHeaderUseragent())
			.addHeaders("Date", getHeaderTimestamp())
			.addHeaders("Key", hash)
			.setPriority(Priority.MEDIUM)
			.setTag(tag)
			.setMaxAgeCacheControl(getMaxAgeControl(), TimeUnit.SECONDS);

		return request;
	}

	/**
	 * Same builder as the two-argument overload, but the caller chooses the cache max-age in
	 * seconds.
	 */
	public static ANRequest.GetRequestBuilder getRequestBase(Object tag, String url, int cachetimeseconds)
	{
		ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);
		request
				.addHeaders("User-Agent", getHeaderUseragent())
				.addHeaders("Date", getHeaderTimestamp())
				.addHeaders("Key", hash)
				.setPriority(Priority.MEDIUM)
				.setTag(tag)
				.setMaxAgeCacheControl(cachetimeseconds, TimeUnit.SECONDS);

		return request;
	}

	/**
	 * Adds the Userkey header on top of the base headers. userhash is only refreshed by
	 * get_api_url_log or get_api_url_log_test, which must therefore run first.
	 */
	public static ANRequest.GetRequestBuilder getRequestBaseLog(Object tag, String url)
	{
		ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);
		request
			.addHeaders("User-Agent", getHeaderUseragent())
			.addHeaders("Date", getHeaderTimestamp())
			.addHeaders("Key", hash)
			.addHeaders("Userkey", userhash)
				.setPriority(Priority.MEDIUM)
			.setTag(tag)
			.setMaxAgeCacheControl(getMaxAgeControl(), TimeUnit.SECONDS);

		return request;
	}

	/**
	 * Request signature from getHash, recomputed on each URL build and read by all three request
	 * builders.
	 */
	public static String hash;
	/**
	 * akce_url is appended verbatim and must carry its own leading separator. For example,
	 * get_api_url(3, "&id=7") yields the base URL plus ?user=android&akce=3&id=7.
	 */
	public static String get_api_url(int akce, String akce_url)
	{
		ltimestamp = System.currentTimeMillis();
		hash = getHash();
		String url = get_api_url_base()
		+ "?user="+user+""
		+"&akce="+String.valueOf(akce)
		+akce_url;
		return url;
	}

	/**
	 * Signs with the stored email and MD5 password hash set through setEmail and setMD5Heslo, and
	 * URL-encodes the email into the query.
	 */
	public static String get_api_url_log(int akce, String akce_url)
	{
		ltimestamp = System.currentTimeMillis();
		hash = getHash();
		userhash = getUserHash(getEmail(),getMD5Heslo());
		String url = get_api_url_base()
				+ "?user="+user+""
				+"&email="+encodeString(getEmail())
				+"&akce="+String.valueOf(akce)
				+akce_url;
		return url;
	}

	/**
	 * Like get_api_url_log but takes the credentials directly and hashes the plain heslo with md5
	 * here. This lets a login be checked before anything is stored.
	 */
	public static String get_api_url_log_test(int akce, String akce_url, String email, String heslo)
	{
		ltimestamp = System.currentTimeMillis();
		hash = getHash();
		userhash = getUserHash(email,FdbHelper.md5(heslo));
		String url = get_api_url_base()
				+ "?user="+user+""
				+"&email="+encodeString(email)
				+"&akce="+String.valueOf(akce)
				+akce_url;
		return url;
	}

	/**
	 * Encodes for a query string, so "a b@c" becomes "a+b%40c". If UTF-8 is reported as
	 * unsupported, the raw input is returned.
	 */
	@SuppressWarnings("deprecation")
	protected static String encodeString(String data)
	{
		try {
			return URLEncoder.encode(data,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static long getTimestamp()
	{
		return System.currentTimeMillis() / 1000;
	}


	/**
	 * Hex MD5 of the string's bytes in the platform default charset. Returns null only if the MD5
	 * algorithm is unavailable.
	 */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] messageDigest = digest.digest(s.getBytes());
			// The signum 1 keeps the digest positive. BigInteger drops leading zero nibbles, so a
			// digest beginning with byte 0x0a prints one character short.
			BigInteger number = new BigInteger(1, messageDigest);
			String md5 = number.toString(16);

			// Left-pads with zeros to restore the fixed 32-character width that the substring
			// offsets in getHash and getUserHash depend on.
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
			return md5;
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Derives a signature from the current second and user. It concatenates characters 0-8 of
	 * md5_time, 6-14 and 11-19 of md5_user, and 8-16 of md5_time. That gives four 8-character
	 * slices and 32 characters in total, with the two md5_user slices overlapping on 11-14.
	 */
	protected static String getHash()
	{
		String string = String.valueOf(ltimestamp / 1000);
		String md5_time = md5(md5(string) + "SALT_A"+user+"SALT_B");
		String md5_user = md5("SALT_A"+string+"SALT_C" + md5(user));
		return md5_time.substring(0, 8) + md5_user.substring(6, 14) + md5_user.substring(11, 19) + md5_time.substring(8, 16);
	}

    /**
     * Uses the default charset. Base64.DEFAULT also wraps long output and ends it with a newline,
     * which callers must trim if they need a bare token.
     */
    public static String encodeBase64(String data)
	{
		return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Returns an empty string when the key is missing, maps to JSON null, or cannot be read. For
	 * {"a":null}, asking for "a" gives "", and non-string values come back in their string form.
	 */
	public static String getJsonString(JSONObject json, String name)
	{
		String val = "";
		try {
			if (json.has(name)) {
				if (!json.isNull(name)) {
					val = json.getString(name);
				}
			}
			else Log.d("getJsonString neni",name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * "12" gives 12. Null, "x" or "12.5" all raise NumberFormatException and return defaultValue.
	 */
	public static int parseInteger(String val, int defaultValue) {
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static void setEmail(String data) {
		email = data;
	}

	public static void setMD5Heslo(String data) {
		md5heslo = data;
	}

	public static String getEmail() {
		return email;
	}

	public static String getMD5Heslo() {
		return md5heslo;
	}

	/**
	 * Credentials held in memory for get_api_url_log. md5heslo is expected to be already
	 * MD5-hashed, since getUserHash uses it as is.
	 */
	public static String email;
	public static String md5heslo;

	/**
	 * Uses the same slice layout as getHash, with the email in place of user and the stored MD5
	 * value in place of md5(user). It reads the shared ltimestamp, so the URL builder must have
	 * just set it.
	 */
	protected static String getUserHash(String email, String md5heslo)
	{
		String string = String.valueOf(ltimestamp / 1000);
		String md5_time = md5(md5(string) + "SALT_A"+email+"SALT_B");
		String md5_user = md5("SALT_A"+string+"SALT_C" + md5heslo);
		return md5_time.substring(0, 8) + md5_user.substring(6, 14) + md5_user.substring(11, 19) + md5_time.substring(8, 16);
	}

	/**
	 * Compares a dd.MM.yyyy string against today and tomorrow in the device's current date. A
	 * match returns the fixed label "Dnes" or "Zítra", and anything else, including other formats,
	 * comes back unchanged.
	 */
	public static String getDateString(String datum)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();

		String str = sdf.format(date);
		// DAY_OF_YEAR arithmetic on Calendar rolls over month and year ends, so the last day of a
		// year is followed by the first of the next.
		calendar.add(Calendar.DAY_OF_YEAR, +1);
		Date date2 = calendar.getTime();
		String str2 = sdf.format(date2);
		if(datum.equals(str))
			datum = "Dnes";
		else if(datum.equals(str2))
			datum = "Zítra";
		return datum;
	}

	/**
	 * Rewrites dd.MM.yyyy as yyyy-MM-dd. If parsing fails, the exception is swallowed and date
	 * still holds the current moment, so today's date is returned.
	 */
	public static String getYYYYMMDDfromDDMMYYYY(String datum)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		try {
			date = sdf.parse(datum);
		} catch (Exception e) { }

		sdf = new SimpleDateFormat("yyyy-MM-dd");
		calendar.setTime(date);
		String str2 = sdf.format(calendar.getTime());

		return str2;
	}

	public static String getDnesYYYYMMDD() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String str2 = sdf.format(calendar.getTime());
		return str2;
	}

	public static String getDnesDDMMYYYY() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		Calendar calendar = Calendar.getInstance();
		String str2 = sdf.format(calendar.getTime());
		return str2;
	}

	/**
	 * Yesterday in dd.MM.yyyy, the counterpart of getDnesDDMMYYYY one day earlier.
	 */
	public static String getVceraDDMMYYYY() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		Date date2 = calendar.getTime();
		String str2 = sdf.format(date2);
		return str2;
	}

	/**
	 * Hides the soft keyboard via the view's window token, so the view has to be attached to a
	 * window.
	 */
	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Scales by the physical horizontal dpi rather than the density bucket. With xdpi 320, 10 dp
	 * gives round(10 * 320 / 160) = 20 px.
	 */
	public static int dpToPx(int dp, Activity activity) {
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	/**
	 * Builds the pairing register request for the TV. key is spliced unescaped into client-key,
	 * and it is an empty string when no key has been stored yet.
	 */
	public static String getLGregister(String key) {

		String register_message = "{\"type\":\"register\",\"id\":\"register_0\",\"payload\":{" +
				"\"forcePairing\":false,\"pairingType\":\"PROMPT\",\"client-key\": \""+key+"\",\"manifest\":{\"manifestVersion\":1,\"appVersion\":\"1.0\",\"signed\":{\"created\":\"20180219\",\"appId\":\"APP_ID_PLACEHOLDER\",\"vendorId\":\"VENDOR_ID_PLACEHOLDER\",\"localizedAppNames\":{\"\":\"TV Listing App\"},\"localizedVendorNames\":{\"\":\"TV Listing\"},\"serial\":\"SERIAL_PLACEHOLDER\"},\"permissions\":[\"TEST_SECURE\",\"CONTROL_INPUT_TEXT\",\"CONTROL_MOUSE_AND_KEYBOARD\",\"READ_INSTALLED_APPS\",\"READ_LGE_SDX\",\"READ_NOTIFICATIONS\",\"SEARCH\",\"WRITE_SETTINGS\",\"WRITE_NOTIFICATION_ALERT\",\"CONTROL_POWER\",\"READ_UPDATE_INFO\",\"UPDATE_FROM_REMOTE_APP\",\"READ_LGE_TV_INPUT_EVENTS\",\"READ_TV_CURRENT_TIME\",\"LAUNCH\",\"LAUNCH_WEBAPP\",\"APP_TO_APP\",\"CLOSE\",\"TEST_OPEN\",\"TEST_PROTECTED\",\"CONTROL_AUDIO\",\"CONTROL_DISPLAY\",\"CONTROL_INPUT_JOYSTICK\",\"CONTROL_INPUT_MEDIA_RECORDING\",\"CONTROL_INPUT_MEDIA_PLAYBACK\",\"CONTROL_INPUT_TV\",\"CONTROL_POWER\",\"READ_APP_STATUS\",\"READ_CURRENT_CHANNEL\",\"READ_INPUT_DEVICE_LIST\",\"READ_NETWORK_STATE\",\"READ_RUNNING_APPS\",\"READ_TV_CHANNEL_LIST\",\"WRITE_NOTIFICATION_TOAST\",\"READ_POWER_STATE\",\"READ_COUNTRY_INFO\"]}}}";

		return register_message;

	}

	/**
	 * Opens a second socket to the path the TV returned and presses the first three characters of
	 * fastscan as NUM_ buttons, then ENTER. Each send is followed by a 200 ms pause before the
	 * socket is closed. fastscan needs at least three characters.
	 */
	public static void changeChannelLG(String socketPath, String fastscan) {
		final WebSocket mWebSocketMouse;

		try {
			// A 2-second connect timeout bounds the wait. Creating the socket only parses the
			// address, and a bad path logs and returns before any thread starts.
			mWebSocketMouse = new WebSocketFactory().setConnectionTimeout(2000).createSocket(socketPath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("LG socketPath","error: ");
			return;
		}


		// connect() blocks until the handshake finishes, so it runs on its own thread and failures
		// are only logged.
		new Thread(
				new Runnable()
				{
					@Override
					public void run()
					{
						try {
							mWebSocketMouse.connect();
						} catch (final OpeningHandshakeException e) {
							Log.d("LG socketPath","error: OpeningHandshakeException");
						} catch (final HostnameUnverifiedException e) {
							Log.d("LG socketPath","error: HostnameUnverifiedException");
						} catch (final WebSocketException e) {
							Log.d("LG socketPath","error: WebSocketException");
						}
					}
				}
		).start();

		mWebSocketMouse. addListener(new WebSocketAdapter() {
			@Override
			public void onTextMessage(WebSocket websocket, String message) throws Exception {
				Log.d("LG socketPath","message: "+message);
			}

			@Override
			public void onConnected(WebSocket websocket,
									Map<String, List<String>> headers) throws Exception {
				super.onConnected(websocket, headers);
				Log.d("LG socketPath","onConnected: ");

				// The button messages are plain text lines ended by a blank line rather than JSON.
				String send = "type:button\nname:NUM_"+fastscan.substring(0,1)+"\n\n";
				System.out.println(send);
				mWebSocketMouse.sendText(send);

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				send = "type:button\nname:NUM_"+fastscan.substring(1,2)+"\n\n";
				System.out.println(send);
				mWebSocketMouse.sendText(send);


				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				send = "type:button\nname:NUM_"+fastscan.substring(2,3)+"\n\n";
				System.out.println(send);
				mWebSocketMouse.sendText(send);

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				send = "type:button\nname:ENTER\n\n";
				System.out.println(send);
				mWebSocketMouse.sendText(send);

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mWebSocketMouse.sendClose();
			}

		});

	}

	/**
	 * Reads the TV IP and MAC from preferences and zero-pads pos to three digits, so 5 becomes
	 * "005". A value of 1234 gives "1234", of which only the first three characters are sent. The
	 * smarttv preference selects the protocol: 1 uses the port-3000 register flow, and anything
	 * else uses the port-8001 channel.
	 */
	public static void changeChannel(Context context, WebSocket mWebSocketdis, int pos) {

		AppPreferences mFdbPreferences = FdbApplication.mFdbPreferences;
		String tvip = mFdbPreferences.getString("tvip","");
		String tvmac = mFdbPreferences.getString("tvmac","");
		String fastscan = String.format("%03d", pos);

		Log.d("changeChannel","ip: "+tvip);

		// An IP shorter than five characters counts as not configured. The setup dialog is shown
		// instead, which requires context to be an AppCompatActivity.
		if(tvip.length() < 5) {
			FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
			SmartTvDialog mSmartTvDialog = SmartTvDialog.newInstance(true);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(mSmartTvDialog, "smarttvinfo");
			// commitAllowingStateLoss lets the dialog be added even if the activity state has
			// already been saved.
			ft.commitAllowingStateLoss();
			return;
		}

		String url = "";

		// The register flow sends register_message on connect. A registered reply stores the
		// returned client-key in lgkey for later pairing and asks for the pointer input socket.
		// The response to the keymouse request then carries socketPath, which is passed on to
		// changeChannelLG.
		if(mFdbPreferences.getInt("smarttv",0) == 1) {

			Log.d("LG","ip: "+tvip);
			String key = mFdbPreferences.getString("lgkey","");
			String register_message = getLGregister(key);

			String ip = "ws://"+tvip+":3000";

			final WebSocket mWebSocket;

			try {
				mWebSocket = new WebSocketFactory().setConnectionTimeout(2000).createSocket(ip);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("LG","error: ");
				return;
			}


			new Thread(
					new Runnable()
			{
				@Override
				public void run()
				{
					try {
						mWebSocket.connect();
					} catch (final OpeningHandshakeException e) {
						Log.d("LG","error: OpeningHandshakeException");
					} catch (final HostnameUnverifiedException e) {
						Log.d("LG","error: HostnameUnverifiedException");
					} catch (final WebSocketException e) {
						Log.d("LG","error: WebSocketException");
					}
				}
			}
			).start();

			mWebSocket. addListener(new WebSocketAdapter() {
				@Override
				public void onTextMessage(WebSocket websocket, String message) throws Exception {
					Log.d("LG","message: "+message);
					try {
						JSONObject parent_json = new JSONObject(message);
						String type = getJsonString(parent_json,"type");
						String id = getJsonString(parent_json,"id");
						if(type.equalsIgnoreCase("registered")) {

							String client_key = "";
							String payload = getJsonString(parent_json,"payload");
							JSONObject json = new JSONObject(payload);
							client_key = getJsonString(json,"client-key");

							AppPreferences.Editor mFdbEditor = mFdbPreferences.edit();
							mFdbEditor.putString("lgkey", client_key);
							mFdbEditor.apply();

							String send = "{\"id\":\"keymouse\",\"type\":\"request\",\"uri\":\"ssap://com.webos.service.networkinput/getPointerInputSocket\",\"payload\":{}}";
							System.out.println(send);
							mWebSocket.sendText(send); // získá socketPath

							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// This socket is closed right after the request. The keymouse response
							// is handled only if it arrives during the 200 ms pause before the
							// close.
							mWebSocket.sendClose();
						}
						else if(type.equalsIgnoreCase("response"))
						{
							if(id.equalsIgnoreCase("keymouse")) {

								String payload = getJsonString(parent_json,"payload");
								JSONObject json = new JSONObject(payload);
								String socketPath = getJsonString(json,"socketPath");

								System.out.println(socketPath);
								mWebSocket.sendClose();

								// The channel digits are pressed on a separate socket, not on this
								// one.
								changeChannelLG(socketPath,fastscan);
							}
						}
						else if(type.equalsIgnoreCase("error")) {

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onConnected(WebSocket websocket,
										Map<String, List<String>> headers) throws Exception {
					super.onConnected(websocket, headers);
					Log.d("LG","onConnected: ");

					mWebSocket.sendText(register_message);

				}

			});
		}
		else {

			// Connects to the remote-control channel on port 8001. The name parameter is sent as a
			// fixed encoded value.
			url = "ws://"+tvip+":8001/api/v2/channels/samsung.remote.control?name=RkRiLmN6IFRWIHByb2dyYW0=";

			final WebSocket mWebSocket;

			try {
				mWebSocket = new WebSocketFactory().setConnectionTimeout(2000).createSocket(url);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Samsung", "error: ");
				return;
			}

			new Thread(
					new Runnable() {
						@Override
						public void run() {
							try {
								mWebSocket.connect();
							} catch (final OpeningHandshakeException e) {
								Log.d("Samsung", "error: OpeningHandshakeException");
							} catch (final HostnameUnverifiedException e) {
								Log.d("Samsung", "error: HostnameUnverifiedException");
							} catch (final WebSocketException e) {
								Log.d("Samsung", "error: WebSocketException");
								// Wake-on-LAN is tried only when the connect fails with a
								// WebSocketException, fastscan equals KEY_POWER and the stored MAC
								// is longer than ten characters. Any exception from the send is
								// swallowed.
								if (fastscan.equalsIgnoreCase("KEY_POWER") && tvmac.length() > 10) {
									Log.d("wake on lan "+tvmac,tvip);
									try {
										WakeOnLan.sendWakeOnLan(tvip,tvmac);
									} catch (Exception e1) {
									}
								}
							}
						}
					}
			).start();

			mWebSocket.addListener(new WebSocketAdapter() {
				@Override
				public void onTextMessage(WebSocket websocket, String message) throws Exception {
					Log.d("Samsung", "message: " + message);

					try {
						JSONObject parent_json = new JSONObject(message);
						String event = FdbHelper.getJsonString(parent_json, "event");
						// The digit keys are sent only after the ms.channel.connect event, not in
						// onConnected. Each KEY_ digit and the final KEY_ENTER is followed by a
						// 200 ms pause.
						if (event.equalsIgnoreCase("ms.channel.connect")) {
							// zatim jsme neposlali první číslici, tak to uděláme
							String send = "{\"method\": \"ms.remote.control\",\"params\": {\"Cmd\": \"Click\",\"DataOfCmd\": \"KEY_" + fastscan.substring(0, 1) + "\",\"Option\": \"false\",\"TypeOfRemote\": \"SendRemoteKey\"}}";
							System.out.println(send);
							mWebSocket.sendText(send);// pošle keycode

							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							send = "{\"method\": \"ms.remote.control\",\"params\": {\"Cmd\": \"Click\",\"DataOfCmd\": \"KEY_" + fastscan.substring(1, 2) + "\",\"Option\": \"false\",\"TypeOfRemote\": \"SendRemoteKey\"}}";
							System.out.println(send);
							mWebSocket.sendText(send);// pošle keycode

							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							send = "{\"method\": \"ms.remote.control\",\"params\": {\"Cmd\": \"Click\",\"DataOfCmd\": \"KEY_" + fastscan.substring(2, 3) + "\",\"Option\": \"false\",\"TypeOfRemote\": \"SendRemoteKey\"}}";
							System.out.println(send);
							mWebSocket.sendText(send);// pošle keycode

							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							send = "{\"method\": \"ms.remote.control\",\"params\": {\"Cmd\": \"Click\",\"DataOfCmd\": \"KEY_ENTER\",\"Option\": \"false\",\"TypeOfRemote\": \"SendRemoteKey\"}}";
							System.out.println(send);
							mWebSocket.sendText(send);// pošle keycode

							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							mWebSocket.sendClose();
						}
						else if (event.equalsIgnoreCase("ms.channel.clientDisconnect")) {
							mWebSocket.sendClose();
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onConnected(WebSocket websocket,
										Map<String, List<String>> headers) throws Exception {
					super.onConnected(websocket, headers);
					Log.d("Samsung", "onConnected: ");
				}
			});
		}
	}
}
