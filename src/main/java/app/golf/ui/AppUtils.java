/*
 * Static helpers for the golf app's Android client, holding no state of their own beyond one
 * server URL. Sign-in runs loginUser, then Parse's becomeInBackground, then onLoginComplete, which
 * stores the session through SessionPrefs so that getLoginToken and isLoggedIn can read it later.
 * Course images live in a folder chain that is built one step at a time: app data folder, then
 * course_image, then the course id, then the version. createDownloadMarker leaves a count file in
 * the version folder, hasDownloadedImages checks that count against the files present, and
 * deleteCourseImages removes the whole chain for one course. encryptFile and decryptBitmap derive
 * the same AES key from the same string, so a file decodes only with the key it was written with.
 * The remaining methods are standalone helpers for intents, bitmaps, formatting, the keyboard,
 * shortcuts and notifications.
 */
package app.golf.ui;

import tw.com.welnenix.android.feature.scoreinput.ScoreInputActivity;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import analytics.Analytics;
import api.ApiConstants;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import event.EventMessage;
import config.ServiceKeys;
import lombok.SneakyThrows;
import state.AppState;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.CheckForceStatus;
import tw.com.welnenix.android.infrastructure.notification.SyncSubscriptionService;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo;

/**
 * Every member is static and the class keeps no mutable fields, so callers can use it from any
 * screen without setup.
 */
public class AppUtils {

    // 伺服器位址來自設定 ServiceKeys.SERVER_ROOT
    private static final String FORCE_CHECK_URL =
            ServiceKeys.SERVER_ROOT + "api/appMinimumValidVersion";


    /**
     * Returns an app-specific deep link when the package com.facebook.katana is installed, and
     * otherwise a plain ACTION_VIEW of the url. Any exception, not only a missing package, falls
     * back to the plain link, so the caller always receives a usable intent.
     */
    public static Intent createFacebookIntent(PackageManager packageManager, String url) {
        try {

            // The PackageInfo is discarded. The call serves only as an existence test, because it
            // throws NameNotFoundException when the package is not installed.
            packageManager.getPackageInfo("com.facebook.katana", 0);

            //如果沒報錯就會繼續執行下面語句
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://facewebmodal/f?href=" + url));

        } catch (PackageManager.NameNotFoundException e) {
            //沒有安裝臉書應用與是用瀏覽器打開臉書分享頁面
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
            //出現其它的問題時，使用瀏覽器打開
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }


    /**
     * True only when a session token is stored and the current user has a phone number or an
     * email, so an anonymous Parse user never counts as logged in.
     */
    public static boolean isLoggedIn() {
        String token = getLoginToken();
        boolean isAnonymous = AppUtils.isAnonymousUser();

        return !(token == null || isAnonymous);

    }

    /**
     * Returns the session saved by saveUserInfo during onLoginComplete. It returns null when there
     * is no current user or when that user has neither a phone number nor an email.
     */
    public static String getLoginToken() {
        ParseUser parseUser = ParseUser.getCurrentUser();
        if (parseUser == null) {
            return null;
        }

        if (isAnonymous(parseUser)) {
            return null;
        } else {
            return SessionPrefs.getUserSession();
        }
    }

    public static boolean isAnonymousUser() {
        return isAnonymous(ParseUser.getCurrentUser());
    }

    /**
     * The cast requires the current user to be a UserModel. One contact field is enough for a real
     * account; both must be null for the user to count as anonymous.
     */
    private static boolean isAnonymous(ParseUser parseUser) {

        UserModel userModel = (UserModel) parseUser;
        String phoneNumber = userModel.getPhoneNumber();
        String email = userModel.getEmail();

        return (phoneNumber == null && email == null);
    }

    /**
     * Opens the store page for this app's own package, using openPlayStore and its web fallback.
     */
    public static void rateApp(final Activity activity) {

        AppUtils.openPlayStore(activity, activity.getPackageName());
    }

    /**
     * The style caps every image at the width of the page and keeps its aspect ratio through the
     * auto height. bodyHtml is inserted as-is between the body tags.
     */
    public static String wrapHtml(String bodyHtml) {

        String html = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>"
                + bodyHtml + "</body></html>";

        return html;
    }

    /**
     * Reads a whole asset as UTF-8 text. It returns null when opening or reading throws an
     * IOException.
     */
    public static String readAssetText(Context context, String fileName) {

        String fileContent = null;
        // 獲取assets資源管理器
        AssetManager assetManager = context.getAssets();

        //通過管理器開啟文件並讀取
        try {
            InputStream inputStream = assetManager.open(fileName);
            if (inputStream == null) {
                return null;
            }
            // The buffer is sized from available() and filled by a single read, so the result
            // holds only the bytes that this one call returned.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            fileContent = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileContent;

    }

    /**
     * Opens the SMS composer for one number with the text prefilled in the sms_body extra, plays a
     * slide-up transition, and logs an analytics event.
     */
    public static void sendSms(Activity activity, String smsNumber, String smsText) {

        Uri uri = Uri.parse("smsto:" + smsNumber);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", smsText);
        activity.startActivity(smsIntent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);

        Analytics.logEvent(activity.getApplication(), "Edit Player And Send SMS");
    }

    /**
     * Joins the numbers with ";" into a single smsto URI, so one message is addressed to all of
     * them. For example, ["0912", "0933"] becomes "smsto:0912;0933". Unlike sendSms, this method
     * logs no analytics event.
     */
    public static void sendSmsToMany(Activity activity, ArrayList<String> smsList, String smsText) {

        String smsTo = TextUtils.join(";", smsList);

        Uri uri = Uri.parse("smsto:" + smsTo);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", smsText);
        activity.startActivity(smsIntent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
    }

    /**
     * Scales the source so that it covers the whole target, then centers it and lets the canvas
     * clip the overflow. Example: a 400x200 source into a 100x100 target gives xScale 0.25 and
     * yScale 0.5, so the scale is 0.5 and the scaled image is 200x100. The target rect is (-50, 0,
     * 150, 100), so only the middle 100 columns are drawn. The output keeps the source's pixel
     * config.
     */
    public static Bitmap centerCropBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        float right = left + scaledWidth;
        float bottom = top + scaledHeight;
        RectF targetRect = new RectF(left, top, right, bottom);

        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(scaledBitmap);
        // A null source rect draws the entire bitmap stretched into targetRect. Negative offsets
        // place part of it outside the canvas, where it is cut off.
        canvas.drawBitmap(bitmap, null, targetRect, null);

        return scaledBitmap;
    }

    /**
     * Repeats the math of centerCropBitmap and returns {left, top}, so both methods must change
     * together. On the axis that set the scale the offset is 0, up to float rounding. On the other
     * axis it is negative; for 400x200 into 100x100 the result is {-50, 0}.
     */
    public static float[] getCropOffsets(Bitmap bitmap, int newWidth, int newHeight) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Offsets of the scaled image inside the target frame
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
        float[] offsets = {left, top};

        return offsets;
    }

    /**
     * Tries the market scheme first. When no installed app handles that scheme, it opens the same
     * store page over http instead.
     */
    public static void openPlayStore(Activity activity, String appPackageName) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Draws an opaque circle, then draws the bitmap with SRC_IN, so source pixels survive only
     * inside the circle. The output is always ARGB_8888 so that the corners can be transparent.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {

        //建立圖片畫布
        Bitmap circleBitmap = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //原始圖片遮罩尺寸
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        //目的圖形遮罩尺寸
        Rect desRect = rect;

        //建立畫布
        Canvas canvas = new Canvas(circleBitmap);

        //畫圓圖
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Integer halves set the circle, and the radius is the shorter half, so the circle touches
        // the nearer pair of edges. Example: 300x200 gives center (150, 100) and radius 100, and
        // the left and right strips end up transparent.
        int xCenter = bitmap.getWidth() / 2;
        int yCenter = bitmap.getHeight() / 2;
        int radius = Math.min(xCenter, yCenter);
        canvas.drawCircle(
                xCenter, yCenter, radius, paint);

        //重繪原圖
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // rect and desRect are the same object, so the source is copied 1:1 at the origin and only
        // the transfer mode changes which pixels remain.
        canvas.drawBitmap(bitmap, rect, desRect, paint);

        return circleBitmap;
    }

    /**
     * Returns null for a null input. Otherwise it returns a new, filtered bitmap sized to hold the
     * rotated image; for example, a 400x300 source turned 90 degrees comes out as 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        if (bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    // 依 EXIF 方向取得需要旋轉的角度
    public static int getExifRotation(String imagePath) {
        // Converts the EXIF orientation tag into clockwise degrees for rotateBitmap. Mirrored
        // orientations, the normal orientation, a missing tag and a failed read all leave the
        // result at 0.
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * Builds the path <app data folder>/course_image without creating it. It returns null when the
     * app data folder does not exist.
     */
    public static File getCourseImageRoot(Context context) {

        if (AppUtils.getAppDataDirectory(context).exists()) {
            return new File(AppUtils.getAppDataDirectory(context), "course_image");
        } else {
            return null;
        }
    }

    /**
     * Returns only a path inside the app cache and does not create the folder; saveBitmapToCache
     * creates it when needed. A null context gives null.
     */
    public static File getCacheSubdirectory(Context context, String folderName) {

        if (context == null) {
            return null;
        }

        return new File(context.getCacheDir(), folderName);
    }

    /**
     * Points at the app's folder inside the shared public Movies directory. Nothing is created
     * here.
     */
    public static File getPublicMoviesDirectory() {

        File publicRootDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES
        );

        return new File(publicRootDirectory, "TeeApp");
    }

    /**
     * Unlike getPublicMoviesDirectory, this uses the app-specific external Movies folder and
     * creates both it and the app subfolder when they are missing.
     */
    public static File getMoviesAppDirectory(Context context) {

        File rootDirectory = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (rootDirectory != null && !rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }

        File appDirectory = new File(rootDirectory, "TeeApp");
        if (!appDirectory.exists())
            appDirectory.mkdirs();

        return appDirectory;
    }

    /**
     * Compares only the language's display name, as rendered in the device locale. Both
     * Traditional and Simplified Chinese therefore give "zhTW". Any unmatched language, such as
     * French, and a null context also fall back to "zhTW".
     */
    public static String getLanguageCode(Context context) {
        String languageCode = "zhTW";
        if (context != null) {
            String languageString = Locale.getDefault().getDisplayLanguage();
            if (languageString.equals(Locale.CHINESE.getDisplayLanguage())) {
                languageCode = "zhTW";
            } else if (languageString.equals(Locale.JAPANESE.getDisplayLanguage())) {
                languageCode = "jaJP";
            } else if (languageString.equals(Locale.ENGLISH.getDisplayLanguage())) {
                languageCode = "enUS";
            }
        }

        return languageCode;
    }

    /**
     * The downloaded version is stored as the name of a subfolder inside the course folder. This
     * returns the first directory that listFiles reports, and returns null when the course folder
     * or any subfolder is missing.
     */
    public static String getDownloadedVersion(Context context, String courseObjectId) {

        File imageParentFolder = AppUtils.getCourseImageDirectory(context, courseObjectId);
        if (imageParentFolder == null) {
            return null;
        }

        if (imageParentFolder.exists()) {
            File[] files = imageParentFolder.listFiles();
            for (File file: files) {
                if (file.isDirectory()) {
                    return file.getName();
                }
            }

            return null;

        } else {
            return null;
        }
    }

    /**
     * Checks only the active network's connected state. A null context, a missing
     * ConnectivityManager or no active network all give false.
     */
    public static boolean isNetworkConnected(Context context) {

        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());

    }

    /**
     * Any location mode other than OFF counts as enabled, whatever accuracy it uses. A missing
     * setting leaves the result false.
     */
    public static boolean isLocationEnabled(Context context) {

        boolean isEnabled = false;
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                isEnabled = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            // 找不到設定時視為未開啟
        }

        return isEnabled;
    }

    /**
     * Uses the currency format for Locale.TRADITIONAL_CHINESE and lowers the minimum fraction
     * digits to 0, so whole amounts are not padded with decimal zeros.
     */
    public static String formatCurrency(int number) {

        NumberFormat formatter = NumberFormat.getCurrencyInstance(
                Locale.TRADITIONAL_CHINESE
        );
        formatter.setMinimumFractionDigits(0);
        return formatter.format(number);
    }

    /**
     * fractionType sets the maximum number of decimals, from 0 to 3; any other value behaves like
     * 1. The "#" patterns drop trailing zeros and have no required integer digit. With type 2,
     * 3.10 gives "3.1"; with type 1, 7.0 gives "7" and 0.5 gives ".5".
     */
    public static String formatDecimal(double number, int fractionType) {
        DecimalFormat decimalFormat;
        switch (fractionType) {
            case 0:
                decimalFormat = new DecimalFormat("#");
                break;

            case 1:
                decimalFormat = new DecimalFormat("#.#");
                break;

            case 2:
                decimalFormat = new DecimalFormat("#.##");
                break;

            case 3:
                decimalFormat = new DecimalFormat("#.###");
                break;

            default:
                decimalFormat = new DecimalFormat("#.#");
                break;
        }

        return decimalFormat.format(number);
    }

    /**
     * This is the display density factor: pixels per dp, where 1.0 is the 160 dpi baseline.
     */
    public static float getDensity(Context context) {

        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by the density; for example, 16 dp at density 2.0 gives 32 px. A null context
     * gives 0.
     */
    public static float dpToPx(Context context, float dp) {
        if (context != null){

            return dp * getDensity(context);

        } else {
            return 0;
        }

    }

    /**
     * Comes from the resource display metrics in the current orientation, which can be smaller
     * than the real size that getScreenSize reports. A null context or null resources give 0.
     */
    public static int getScreenWidth(Context context) {

        if (context == null || context.getResources() == null) {
            return 0;
        }

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {

        if (context == null || context.getResources() == null) {
            return 0;
        }

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * getRealSize fills outSize with the full display size. When no WindowManager is available,
     * the method returns (0, 0).
     */
    public static Point getScreenSize(Context context) {

        Point outSize = new Point(0,0);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return outSize;
        }

        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(outSize); // (int width, int height)

        return outSize;
    }

    public static boolean isNumeric(String str) {
        // The whole string must match: an optional leading minus, then digits, then an optional
        // fractional part with at least one digit. "-12" and "3.5" pass, while "+5", ".5", "5."
        // and "1e3" fail. str must not be null.
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Never returns null despite the boxed type. Null, "-", empty, non-numeric text, decimals such
     * as "3.5" and values beyond the int range such as "99999999999" all give 0, because
     * Integer.valueOf throws on the last two kinds.
     */
    public static Integer parseInteger(String value) {

        if (value != null && !value.equals("-") && !value.isEmpty() && isNumeric(value)) {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                // 小數等無法轉成整數時回傳 0
            }
        }

        return 0;
    }

    /**
     * Drops a zero hour together with the separator after it, assuming the separator is at index
     * 2. "00:45:12" becomes "45:12", while "01:45:12", null and strings shorter than two
     * characters come back unchanged.
     */
    public static String simplifyTime(String teeShotTime) {

        String simplifyTime = teeShotTime;
        if (teeShotTime != null && teeShotTime.length() >= 2) {

            String hour = teeShotTime.substring(0, 2);
            if (hour.equals("00")) {
                simplifyTime = teeShotTime.substring(3, teeShotTime.length());
            }
        }
        return simplifyTime;
    }

    // 除最後一段外，每段名字縮寫成首字母加 "."
    public static String abridgeFullName(String name) {

        // Splits on runs of whitespace, turns every part except the last into its first letter
        // plus ".", and adds no spaces; for example, "Ab Cd Ef" becomes "A.C.Ef". A one-part name
        // is returned as it was. The empty part that leading whitespace produces is skipped.
        String[] parts = name.split("\\s+");
        if (parts.length == 1) {
            return name;
        }

        String abridged = "";
        for (int i = 0; i < parts.length; i++) {
            if (i != parts.length - 1) {
                if (!parts[i].isEmpty()) {
                    abridged = abridged + parts[i].substring(0, 1) + ".";
                }
            } else {
                abridged = abridged + parts[i];
            }
        }

        return abridged;
    }

    public static double yardsToMeters(double yards) {
        return yards / 0.9144;
    }

    /**
     * A null text does nothing. Otherwise the text is shown in a chooser under the given title.
     */
    public static void shareTextWithTitle(Activity activity, String title, String shareText) {

        if (shareText == null) {
            return;
        }

        Intent shareMessage = new Intent();
        shareMessage.setAction(Intent.ACTION_SEND);
        shareMessage.putExtra(Intent.EXTRA_TEXT, shareText);
        shareMessage.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareMessage, title));
    }

    /**
     * Same as shareTextWithTitle, except that the chooser title is read from a string resource id.
     */
    public static void shareText(Activity activity, int chooseTitleRes, String shareText) {

        if (shareText == null) {
            return;
        }

        Intent shareMessage = new Intent();
        shareMessage.setAction(Intent.ACTION_SEND);
        shareMessage.putExtra(Intent.EXTRA_TEXT, shareText);
        shareMessage.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareMessage, activity.getResources().getText(chooseTitleRes)));

    }

    /**
     * Acts on the view that currently has focus. When nothing has focus, no keyboard is requested.
     * SHOW_IMPLICIT marks the request as one the system may decline.
     */
    public static void showSoftKeyboard(Activity activity) {

        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = activity.getCurrentFocus();
        if (v != null && imm != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Needs the focused view's window token. When nothing has focus, the keyboard stays where it
     * is.
     */
    public static void hideKeyboard(Activity activity) {

        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = activity.getCurrentFocus();
        if (v != null && imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Uses the given field's own window token, so this works even when that field no longer has
     * focus.
     */
    public static void hideKeyboardFromView(Activity activity, EditText input) {

        if (activity == null || input == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(),0);
        }
    }

    /**
     * A null activity, or a url that isValidUrl rejects, makes this return silently without
     * telling the caller.
     */
    public static void openUrl(Activity activity, String url) {

        if (activity == null) {
            return;
        }

        if (!AppUtils.isValidUrl(url)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * The app counts as outdated only when the installed versionCode is strictly below
     * checkVersion; an equal version is current. A failed package lookup gives false.
     */
    public static boolean isAppOutdated(Context context, int checkVersion) {

        boolean isOutdated = false;

        try {

            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            int currentVersion = info.versionCode;

            if (currentVersion < checkVersion) {
                isOutdated = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isOutdated;
    }

    /**
     * Performs a blocking network request on the calling thread, with 5000 ms connect and read
     * timeouts. When httpGet returns null, Gson also returns null, so callers must handle a null
     * status.
     */
    public static CheckForceStatus fetchForceStatus() {

        String jsonString = httpGet(FORCE_CHECK_URL, ApiConstants.HEADER_NAME, ApiConstants.HEADER_VALUE, 5000);
        return new Gson().fromJson(jsonString, CheckForceStatus.class);
    }

    /**
     * Returns the response body only for 200 and 201, with every line followed by "\n", so the
     * text always ends with a newline. Any other status or an IOException gives null. The
     * connection is disconnected in finally on every path.
     */
    private static String httpGet(String requestUrl, String headerName, String headerValue, int timeout) {

        String results = null;

        HttpURLConnection urlConnection = null;
        try {

            URL url = new URL(requestUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-length", "0");
            if (headerName != null && headerValue != null) {
                urlConnection.addRequestProperty(headerName, headerValue);
            }
            urlConnection.setUseCaches(false);
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);
            urlConnection.connect();

            int status = urlConnection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK|| status == HttpURLConnection.HTTP_CREATED) {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                br.close();

                results = sb.toString();
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return results;

    }

    /**
     * Opens this app's system details page, where permissions are managed. FLAG_ACTIVITY_NEW_TASK
     * starts Settings in its own task.
     */
    public static void openAppSettings(Activity activity) {

        // shortcut to settings page
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(settingsIntent);
    }

    /**
     * Checks both lists for an empty or "-" value
     * @param parentList
     * @param childList
     * @return hasEmpty
     */
    public static boolean hasBlankValue(List<String> parentList, List<String> childList) {
        // A value counts as blank when it is empty or exactly "-", so whitespace-only text such as
        // " " does not. Each loop stops at its first hit, and the result is true when either list
        // has one. Null elements throw.
        boolean hasEmpty = false;
        for (String parentValue: parentList) {
            if (parentValue.isEmpty() || parentValue.equals("-")) {
                hasEmpty = true;
                break;
            }
        }

        for (String childValue: childList) {
            if (childValue.isEmpty() || childValue.equals("-")) {
                hasEmpty = true;
                break;
            }
        }

        return hasEmpty;
    }

    /**
     * Applies the same blank rules as hasBlankValue to arrays.
     */
    public static boolean hasBlankArrayValue(String[] parentList, String[] childList) {
        boolean hasEmpty = false;
        for (String parentValue: parentList) {
            if (parentValue.isEmpty() || parentValue.equals("-")) {
                hasEmpty = true;
                break;
            }
        }

        for (String childValue: childList) {
            if (childValue.isEmpty() || childValue.equals("-")) {
                hasEmpty = true;
                break;
            }
        }

        return hasEmpty;
    }

    /**
     * The channel id is the package name. Creating a channel with an existing id does not create a
     * duplicate, so repeated calls reuse one channel. IMPORTANCE_NONE keeps the channel silent.
     */
    public static void startForegroundNotification(Service service) {
        //創建一個 notification channel:
        String CHANNEL_ID = service.getPackageName();
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "My Background Service",
                NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        //設定 notification channel 給系統管理
        NotificationManager manager = (NotificationManager) service.getSystemService(
                Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        //創建前景服務通知:
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, CHANNEL_ID);
        // setOngoing stops the user from swiping the notification away while the service runs in
        // the foreground.
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory("service")
                .build();

        //呼叫服務的 startForeground() 方法:
        service.startForeground(2, notification);
    }

    public static void saveUserInfo(String userSession, UserInfo userInfo) {

        SessionPrefs.saveUser(userSession, userInfo);
    }

    /**
     * Tags crash reports with the username as the user id and with the object id, phone and
     * contact email as custom keys. A null user only writes a log line and leaves any earlier tags
     * in place.
     */
    public static void setCrashlyticsUser(UserModel user) {

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (user != null) {
            crashlytics.setUserId(user.getUsername());
            crashlytics.setCustomKey("userObjectId", user.getObjectId());
            crashlytics.setCustomKey("phoneNumber", user.getPhoneNumber());
            crashlytics.setCustomKey("email", user.getContactEmail());

        } else {
            crashlytics.log("User is not logged in");
        }
    }

    public static void showAlertDialog(Context context) {
        // Shows a generic failure dialog. The null listener means OK only dismisses it.
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.alert_message_title_fail)
                .setMessage(R.string.alert_message_general_error)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Removes the whole course folder, including every version folder and download marker, so
     * hasDownloadedImages returns false afterwards.
     */
    public static void deleteCourseImages(Context context, String courseObjectId) {
        File imageParentFolder = getCourseImageDirectory(context, courseObjectId);
        if (imageParentFolder == null) {
            return;
        }
        if (imageParentFolder.exists()) {
            deleteRecursively(imageParentFolder);
        }
    }

    /**
     * Deletes iteratively without recursion. A file, or an empty folder, is deleted on its first
     * visit. A non-empty folder queues its children and then itself behind them, so it comes back
     * only after they are handled. Example: for d containing file a and folder e, which holds b,
     * the run goes d, a, e, d, b, e, e, d, and each item is deleted once it is reached empty. A
     * folder may be visited several times.
     */
    public static void deleteRecursively(File fileOrDirectory) {

        LinkedList<File> queue = new LinkedList<>();
        queue.add(fileOrDirectory);
        while (!queue.isEmpty()) {
            File file = queue.removeFirst();
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                file.delete();
            } else {
                queue.addAll(Arrays.asList(children));
                queue.addLast(file); // 再把原來的 file 加到佇列裡面，避免後面沒有檔案能夠刪
            }
        }
    }

    public static void clearSession(Context context) {

        SessionPrefs.clearSession(context);
    }

    /**
     * Deletes the direct entries of img_cache, which saveBitmapToCache fills. A missing folder
     * makes listFiles return null, and the method returns early.
     */
    public static void clearImageCache(Activity activity) {

        File cacheFolder = getCacheSubdirectory(activity, "img_cache");
        File[] files = cacheFolder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Does anything only on API 25 and up. When logged in, the full set of dynamic shortcuts is
     * replaced by the single score-entry shortcut. When logged out, every dynamic shortcut is
     * removed.
     */
    public static void updateScoreShortcut(Context context, boolean isLogin) {

        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            if (isLogin) {
                // The shortcut_score extra lets ScoreInputActivity tell a launch from the shortcut
                // apart from a normal launch.
                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.putExtra("shortcut_score", true);
                shortcutIntent.setClass(context, ScoreInputActivity.class);

                ShortcutInfo shortcut =
                        ShortcutBuilderFactory.createShortcutBuilder(context, "shortcut_score")
                                .setShortLabel(context.getString(R.string.shortcut_label_score))
                                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_score))
                                .setIntent(shortcutIntent)
                                .build();

                //將快捷方式新增到應用程式中
                List<ShortcutInfo> dynamicShortcutList = Collections.singletonList(shortcut);
                shortcutManager.setDynamicShortcuts(dynamicShortcutList);

            } else {
                shortcutManager.removeAllDynamicShortcuts();
            }
        }
    }

    /**
     * The fake-subscription flag wins outright. Otherwise access needs either a purchase flag
     * together with a stored purchase id, or any stored subscription.
     */
    public static boolean isGpsPurchased() {

        if (SharedPreferencesUtility.isFakeGpsSubscribed()) {
            return true;

        } else {

            return (SharedPreferencesUtility.isGpsPurchased() &&
                    SharedPreferencesUtility.getGpsPurchaseId() != null) ||
                    SharedPreferencesUtility.getGpsSubscription() != null;
        }
    }

    /**
     * Returns the same cover scale, the larger of the two ratios, that centerCropBitmap and
     * getCropOffsets use; for example, 400x200 into 100x100 gives 0.5.
     */
    public static float getFitScale(Bitmap image, int newWidth, int newHeight) {

        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;

        float scale = Math.max(xScale, yScale);

        return scale;
    }

    @SneakyThrows
    public static void encryptFile(String path, String outputPath, String key) {
        FileInputStream fis = new FileInputStream(path);
        FileOutputStream fos = new FileOutputStream(outputPath);
        if (key == null) {
            return;
        }

        // The key is the SHA-1 digest of the UTF-8 string, cut to its first 16 bytes to form an
        // AES-128 key. The plain "AES" transformation relies on the provider's default mode and
        // padding, and decryptBitmap must use the same string for the file to decode.
        byte[] keyBytes = key.getBytes("UTF-8");
        // Use the first 16 bytes of the key hash
        byte[] aesKey = Arrays.copyOf(
                MessageDigest.getInstance("SHA-1").digest(keyBytes),
                16
        );
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        int read;
        // Copies the file 8 bytes at a time through the cipher stream.
        byte[] buf = new byte[8];
        while ((read = fis.read(buf)) != -1) {
            cos.write(buf, 0, read);
        }
        cos.flush();
        // Closing the cipher stream writes the final padded block, so the output is complete only
        // after close.
        cos.close();
        fis.close();

        // The plaintext source is removed only when it is a different file, leaving the encrypted
        // copy in its place.
        if (!path.equals(outputPath)) {
            File oldFile = new File(path);
            oldFile.delete();
        }
    }

    /**
     * Builds the same truncated SHA-1 key as encryptFile and decodes the bitmap straight from the
     * decrypting stream, so no plaintext copy is written to disk. decodeStream returns null when
     * the bytes do not form an image.
     */
    public static Bitmap decryptBitmap(String path, String key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        FileInputStream fis = null;
        CipherInputStream cis = null;
        fis = new FileInputStream(path);
        byte[] keyBytes = key.getBytes("UTF-8");
        // Use the first 16 bytes of the key hash
        byte[] aesKey = Arrays.copyOf(
                MessageDigest.getInstance("SHA-1").digest(keyBytes),
                16
        );
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        cis = new CipherInputStream(fis, cipher);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeStream(cis, null, options);
        cis.close();

        return bitmap;
    }

    /**
     * Creates an empty marker named images_download_count_<n> in the version folder, recording how
     * many images that version should contain. The result is false for null arguments, for an
     * existing marker (createNewFile returns false) and for an IOException such as a missing
     * folder.
     */
    public static boolean createDownloadMarker(Context context, int downloadCount, String courseObjectId, String version) {

        if (context == null ||
                courseObjectId == null ||
                version == null) {
            return false;
        }

        String markerName = "images_download_count_" + downloadCount;
        //将文件放到这个目录
        File markerFolder = getImageVersionDirectory(context, courseObjectId, version);
        boolean result;
        File marker = new File(markerFolder, markerName);
        try {
            result = marker.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Inspects only the first entry that the course folder lists, expecting it to be the version
     * folder. A version counts as complete when the marker's number n is above 0, every other file
     * is non-empty, and the folder holds exactly n + 1 entries. Example: a marker for 18 plus 18
     * non-empty images gives 19 entries and true; with 17 images, or with any zero-length file,
     * the result is false.
     */
    public static boolean hasDownloadedImages(Context context, String courseObjectId) {

        int imageCount = 0;

        File imageParentFolder = getCourseImageDirectory(context, courseObjectId);
        if (imageParentFolder == null) {
            return false;
        }

        if (imageParentFolder.exists()) {
            File[] allFiles = imageParentFolder.listFiles();
            if (allFiles == null) {
                return false;
            }

            if (allFiles.length > 0) {
                File firstFile = allFiles[0];
                if (firstFile.isDirectory()) {
                    File[] allDownloadFiles = firstFile.listFiles();
                    if (allDownloadFiles.length == 0) {
                        return false;

                    } else {

                        for (File downloadFile: allDownloadFiles) {
                            String fileName = downloadFile.getName();
                            if (fileName.startsWith("images_download_count_")) {
                                // 22 is the length of the prefix "images_download_count_", so the
                                // substring holds only the count.
                                imageCount = Integer.parseInt(fileName.substring(22, fileName.length()));
                            } else {
                                // Download finish, check file size
                                if (downloadFile.length() == 0) {
                                    // File is downloading
                                    return false;
                                }
                            }
                        }

                        return (imageCount > 0 && allDownloadFiles.length == imageCount + 1);
                    }
                }

                return false;

            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds <course folder>/<version> without creating it. It returns null when the course folder
     * does not exist.
     */
    public static File getImageVersionDirectory(Context context, String courseObjectId, String version) {

        File imageParentFolder = getCourseImageDirectory(context, courseObjectId);
        if (imageParentFolder != null &&
                imageParentFolder.exists()) {
            return new File(imageParentFolder, version);
        } else {
            return null;
        }
    }

    /**
     * Builds <course_image>/<courseObjectId> without creating it. It returns null when the image
     * root is missing.
     */
    public static File getCourseImageDirectory(Context context, String courseObjectId) {

        File imageRoot = getCourseImageRoot(context);
        if (imageRoot == null) {
            return null;
        }

        if (imageRoot.exists()) {
            return new File(imageRoot, courseObjectId);
        } else {
            return null;
        }
    }

    // 處理帳號狀態
    public static void loginUser(Activity context, UserInfo response) {

        // Without a session there is nothing to log in with, so the method returns before logging
        // or contacting Parse.
        final String userSession = response.getUserSession();
        if (userSession == null) {
            return;
        }

        if (context != null) {

            Application application = context.getApplication();
            Analytics.logEvent(application, "Log in Successfully");

            List<String> listKey = Arrays.asList("name", "username", "phone", "gender");
            // Matched to listKey by position, so both lists must keep the same order and length.
            List<Object> listValue = Arrays.asList(response.getRealName(), response.getUsername(), response.getUsername(),  response.getSex());
            Analytics.logEventWithParams(application, "User logged in", listKey, listValue);

        }

        // The Parse login runs in the background. Everything that depends on its outcome happens
        // in onLoginComplete on the callback.
        ParseUser.becomeInBackground(userSession, (parseUser, e) -> onLoginComplete(userSession, response, context, parseUser, e));

    }

    /**
     * On success it resets app state, tags crash reports, saves the session for getLoginToken, and
     * marks the device token as not set before posting DEVICE_TOKEN_CHANGE, so any subscriber
     * reads false. Subscription sync starts last. On failure only a stack trace is printed and
     * nothing is saved.
     */
    private static void onLoginComplete(String userSession, UserInfo responseUserInfo, Activity context, ParseUser parseUser, ParseException e) {
        if (e == null) {

            AppState.reset();
            setCrashlyticsUser((UserModel) parseUser);
            saveUserInfo(userSession, responseUserInfo);
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("IS_Set_Device_Token", false)
                    .apply();
            EventBus.getDefault().post(new EventMessage("DEVICE_TOKEN_CHANGE"));
            SyncSubscriptionService.startSync(context);

        } else {
            e.printStackTrace();
        }
    }

    /**
     * Null or blank input gives false. Otherwise the whole string must match Patterns.WEB_URL.
     */
    public static boolean isValidUrl(String urlStr) {

        if (urlStr == null || urlStr.trim().isEmpty()) {
            return false;
        }

        return Patterns.WEB_URL.matcher(urlStr).matches();
    }

    /**
     * phoneStr must not be null. An empty string is rejected before the loose PHONE pattern runs.
     */
    public static boolean isValidPhone(String phoneStr) {

        return !phoneStr.isEmpty() && android.util.Patterns.PHONE.matcher(phoneStr).matches();
    }

    /** 正規化電話字串：
     *  * 1. 移除空白 / 連字號
     *  * 2. 把國碼 +886 或 886 轉成 0XXX
     *  * 3. 國碼 +86 也轉成 0XXX
     *  */
    public static String normalizePhone(String raw) {

        // Null gives "". Spaces and hyphens are removed first. "+886 912-345-678" and
        // "886912345678" both become "0912345678", and "+86 138..." becomes "0138...". Any other
        // prefix is left as it is.
        if (raw == null) {
            return "";
        }

        String phone = raw.replaceAll("\\s+", "").replaceAll("-", "");
        if (phone.startsWith("886")) {
            return "0" + phone.substring(3, phone.length());
        } else if (phone.startsWith("+886")) {
            return "0" + phone.substring(4, phone.length());

        } else if (phone.startsWith("+86")) { // 中國(本島)
            return "0" + phone.substring(3, phone.length());

        } else {
            return phone;
        }
    }

    /**
     * A user with no trial date counts as not expired. Otherwise the trial is expired only when
     * the current time is strictly after the stored date.
     */
    public static boolean isGpsTrialExpired() {
        ParseUser user = ParseUser.getCurrentUser();
        Date expiresDate = ((UserModel) user).getGPSTrialExpiresDate();
        if (expiresDate == null) {
            return false;
        }

        Date now = new Date();
        return now.after(expiresDate);
    }

    /**
     * Reports only whether a trial expiry date is stored on the current user, whatever that date
     * is.
     */
    public static boolean hasGpsTrialDate() {
        ParseUser user = ParseUser.getCurrentUser();
        return ((UserModel) user).getGPSTrialExpiresDate() != null;
    }

    public static boolean hasGpsTrialAvailable() {

        // A missing count means no trial. Otherwise a trial is available only when at least one
        // remains.
        Integer trialAvailable = getGpsTrialAvailableCount();
        if (trialAvailable == null) {
            return false;
        } else {
            return trialAvailable > 0;
        }
    }

    public static Integer getGpsTrialAvailableCount() {
        // Returns null when the current user has no stored count. Otherwise the stored Number is
        // converted to an int.
        ParseUser user = ParseUser.getCurrentUser();
        Number result = ((UserModel) user).getGPSTrialAvailableCount();
        return (result != null) ? result.intValue() : null;
    }

    /**
     * Resolves the app's data folder from the package info. A null context gives a fixed path
     * string, and a failed lookup gives null.
     */
    private static File getAppDataDirectory(Context context) {

        if (context == null) {
            return new File("/data/data/app.teeapp.android");
        }

        PackageManager packageManager = context.getPackageManager();
        String appTopFolder = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appTopFolder = packageInfo.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到時回傳 null
        }

        return (appTopFolder != null) ? new File(appTopFolder) : null;
    }


    public static float getBatteryPercent(Activity activity) {

        float sentinelValue = 50.0f;
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery status without leaving a receiver registered.
        Intent batteryStatus = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return sentinelValue;
        }

        // level divided by scale gives the fraction; for example, level 45 and scale 100 give
        // 45.0, and level 3 and scale 4 give 75.0. A missing broadcast or a missing extra gives
        // 50.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPercent = sentinelValue;
        if (!(level == -1 || scale == -1)) {
            batteryPercent = ((float) level / (float) scale) * 100.0f;
        }

        return batteryPercent;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to img_cache/<fileName>, overwriting any existing
     * file, and returns its absolute path. A null activity gives null and an IOException gives "",
     * so callers must treat both as failure.
     */
    public static String saveBitmapToCache(Activity activity, Bitmap imageBitmap, String fileName) {

        if (activity == null) {
            return null;
        }

        try {
            File cacheDirectory = getCacheSubdirectory(activity, "img_cache");
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdir();
            }
            File filePath = new File(cacheDirectory, fileName);
            FileOutputStream out = new FileOutputStream(filePath);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            return filePath.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Limits the enlargement from the system font scale to at most 1.15
    public static void clampTextSize(TextView textView, Resources resources) {
        // Divides the current size by the font scale when that scale is at most 1.15, and by 1.15
        // otherwise. Scales at or below 1 are left alone. Example: at scale 1.3, 26 px becomes
        // about 22.6 px, still 1.3 / 1.15, about 1.13, times the base size. Each call divides
        // again, so it must run only once per view.
        if (textView == null || resources == null) {
            return;
        }

        float scale = resources.getConfiguration().fontScale;

        if (scale <= 1) {
            return;
        }

        float currentSize = textView.getTextSize();

        if (scale > 1.15f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize / 1.15f);

        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize / scale);
        }
    }


    // Cancels the enlargement from the system font scale
    public static void normalizeTextSize(TextView textView, Resources resources) {
        // Divides the current size by the font scale, returning it to the unscaled size; at scale
        // 1.3, 26 px becomes 20 px. Like clampTextSize, this shrinks the text again on every call.
        if (textView == null || resources == null) {
            return;
        }

        float scale = resources.getConfiguration().fontScale;
        if (scale <= 1) {
            return;
        }

        float currentSize = textView.getTextSize();

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize / scale);
    }


    /**
     * Formats the duration as mm:ss with both parts zero-padded, and never rolls minutes into
     * hours; for example, 3,725,000 ms is 3725 s and gives "62:05".
     */
    public static String formatDuration(long durationInMillis) {

        int seconds = (int) (durationInMillis / 1000) % 60 ;
        int minutes = (int) (durationInMillis / 1000) / 60;

        String minutesStr = (minutes < 10) ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
        String secondsStr = (seconds < 10) ? "0" + String.valueOf(seconds) : String.valueOf(seconds);

        return minutesStr + ":" + secondsStr;
    }

    // 兩張計分卡同一列的每洞成績都相同時才算相同
    public static boolean sameScores(String[] scores1, String[] scores2) {
        // Arrays.equals needs the same length and equal strings at each position. Two nulls
        // compare equal, while exactly one null does not.
        return Arrays.equals(scores1, scores2);
    }

    // 標題與成績文字用與計分卡相同的細體字
    public static void applyFont(TextView textView, Resources resources) {
        // Only the text view is checked for null; resources is not read. The typeface is looked up
        // by its family name.
        if (textView == null) {
            return;
        }
        textView.setTypeface(Typeface.create("Roboto-Thin", Typeface.NORMAL));
    }

    public static void showMessage(Context context, String message) {
        // Shows the message with only an OK button, and the null listener simply dismisses it.
        new MaterialAlertDialogBuilder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    // 計分卡筆記功能沒有關閉它的設定
    public static boolean isNoteFeatureEnabled() {
        // Always returns true, so every caller treats notes as available.
        return true;
    }

    // 最愛球場記在使用者帳號上,沒有關閉它的設定
    public static boolean isFavoriteEnabled(Context context) {
        // Always returns true, and the context is not read.
        return true;
    }

    // 已加入的球員顯示真實姓名,其他顯示暱稱(與計分卡相同)
    public static boolean showRealName() {
        // Always returns true, so real names are always used where this is checked.
        return true;
    }

    // 黑白條碼圖,例如票券的 QR code
    public static Bitmap createBarcodeBitmap(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        // The bitmap takes the matrix's own size, which is why the width and height are read back
        // from it rather than reused. WriterException is thrown when the contents cannot be
        // encoded in the format.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                // The pixels are stored row by row at index y * width + x. Set modules become
                // black and the rest white.
                pixels[y * matrixWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
