/*
 * Static helpers for an Android app: they launch camera, gallery, crop and photo-filter screens,
 * turn content and document URIs into file paths, convert between dp and px, validate and
 * highlight text, throttle repeated clicks, and run a countdown that resets the background lock
 * time. The camera path runs from requestCameraPermissionAndOpen through its permission callback
 * to either CameraPicker or the intent from createCameraIntent, and then to
 * startActivityForResult. The path helpers resolve each URI to a MediaStore or downloads row and
 * read its "_data" column through getDataColumn. The only mutable shared state is the last
 * accepted click time and one lazily created countdown helper.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.BaseFragmentActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.store.AppConfig;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

/**
 * All members are static; the class keeps no per-instance state.
 */
@NBSInstrumented
public class MediaUtils {
    /**
     * Resolved once, when the class is initialised, so a later change of app language does not
     * update it.
     */
    private static final String insertTitle = AppUtils.getString2(R.string.insert_title);
    /**
     * Matches "@" followed by one or more characters that are not whitespace or any of the listed
     * ASCII and full-width punctuation, so a mention stops at the first such separator.
     */
    public static final Pattern mentionPattern = Pattern.compile("@[^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+", 2);
    /**
     * Time of the last click that isFastDoubleClick accepted; rapid clicks it rejects do not move
     * it.
     */
    private static long lastClickTime = 0;
    /**
     * Only the plain http scheme matches, and the optional path part is limited to the listed
     * ASCII characters.
     */
    private static final Pattern urlPattern = Pattern.compile("http://([\\w-]+\\.)+[\\w-]+(/[a-z,A-Z,0-9,_./?%]*)?");
    /**
     * Requires at least one character from the CJK range at the end of the match, so an all-ASCII
     * link does not match.
     */
    private static final Pattern chineseUrlPattern = Pattern.compile("http://[/,.,一-龥,a-z,A-Z,0-9,_]+[一-龥]+");
    /**
     * Non-greedy, so "#a#b#" yields the topic "a" first; group 1 is the text between the two '#'
     * and may not hold '#' or a backslash.
     */
    private static final Pattern topicPattern = Pattern.compile("#([^#\\\\]+?)#");
    public static int defaultRequestCode = 300001;
    /**
     * One helper is shared by startTimer and cancelTimer and is created on first use.
     */
    private static CountDownHelper timer = null;
    /** The background time after which the gesture lock is shown again (same value as defaultRequestCode). */
    public static int lockThreshold = defaultRequestCode;

    public static void startCameraPicker(Activity activity, int requestCode) {
        CameraPicker.start(activity, requestCode);
    }

    public static void startPhotoFilter(Activity activity, ArrayList<StatusAttachment> statIT, int requestCode, int initIndex) {
        Intent intent = new Intent(activity, PhotoFilterActivity.class);
        intent.putExtra("ipl", initIndex);
        intent.putExtra("sl", statIT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * createPickImageIntent returns null when storage is not mounted, and it has already shown a
     * toast, so in that case nothing is launched.
     */
    public static void startPickImage(Activity activity, int requestCode) {
        Intent intent = createPickImageIntent(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Adds 0.5 before truncating so the result is rounded, e.g. 45 px at density 2.0 gives 22.5 +
     * 0.5 = 23 dp.
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((pxValue / scale) + 0.5f);
    }

    /**
     * Same rounding as pxToDp, e.g. 10 dp at density 1.5 gives 15.0 + 0.5 = 15.5, truncated to 15
     * px.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((dpValue * scale) + 0.5f);
    }

    /**
     * Reads the "_data" column of the first row only; a missing row, a missing column or any query
     * exception gives null. The cursor is closed in every case.
     */
    public static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits; a length of zero or less
     * gives an empty string.
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < length; index++) {
            buffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
        }
        return buffer.toString();
    }

    public static String getPathFromDocumentUri(Context context, Uri documentUri) {
        if (documentUri == null) {
            return null;
        }
        // Document URIs are handled per provider authority, and any other authority gives null.
        // Non-document URIs fall through to the scheme check below.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, documentUri)) {
            String authority = documentUri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String docId = DocumentsContract.getDocumentId(documentUri);
                // The document id has the form "volume:relative/path". The part before the colon
                // picks the storage root, e.g. "primary:DCIM/a.jpg" becomes the external storage
                // directory plus "/DCIM/a.jpg".
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equals(type)) {
                    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + split[1];
                }
                // A volume other than "primary" is assumed to be mounted under /storage/ by its
                // own name.
                return "/storage/" + type + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                String docId2 = DocumentsContract.getDocumentId(documentUri);
                // Only a numeric download document id can be resolved here. Any other id gives
                // null.
                long downloadId;
                try {
                    downloadId = Long.parseLong(docId2);
                } catch (NumberFormatException e) {
                    return null;
                }
                // The numeric id is appended to the public downloads URI, and the file path is
                // then read from that row.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId);
                return getDataColumn(context, contentUri);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String docId3 = DocumentsContract.getDocumentId(documentUri);
                // The id has the form "type:number". The type selects the MediaStore table and the
                // number is the row id in it.
                String[] split2 = docId3.split(":");
                String type2 = split2[0];
                Uri contentUri2 = null;
                if ("image".equals(type2)) {
                    contentUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type2)) {
                    contentUri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type2)) {
                    contentUri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                Uri contentUri3 = ContentUris.withAppendedId(contentUri2, Long.parseLong(split2[1]));
                return getDataColumn(context, contentUri3);
            } else {
                return null;
            }
        }
        // Plain content URIs are looked up through the "_data" column. A file URI gives its path
        // directly, and any other scheme gives null.
        String scheme = documentUri.getScheme();
        String documentPath = null;
        if ("content".equals(scheme)) {
            documentPath = getDataColumn(context, documentUri);
        } else if ("file".equals(scheme)) {
            documentPath = documentUri.getPath();
        }
        return documentPath;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri != null && uri.toString().startsWith("file://")) {
            return uri.toString().replace("file://", "");
        }
        String filePath = "";
        String[] filePathColumn = {"_data"};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, filePathColumn, null, null, null);
        // With no cursor or no rows the result is the empty string rather than null, unlike
        // getDataColumn.
        if (cursor != null && cursor.getCount() != 0) {
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            cursor.moveToFirst();
            filePath = cursor.getString(columnIndex);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return filePath;
    }

    public static String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The result has the form IMG_ plus an 8-digit date, an underscore and a 6-digit time. Two
        // calls within the same second give the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        return simpleDateFormat.format(date) + ".jpg";
    }

    public static String createVideoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Milliseconds are included, so names collide only within the same millisecond.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'VIDEO'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return simpleDateFormat.format(date) + ".mp4";
    }

    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals("mounted");
    }

    public static Intent createCameraIntent(Context context, File imageFile, boolean fushCamera) {
        Uri photoUri;
        Intent intent;
        if (isSdCardMounted()) {
            try {
                // From API 24 the camera gets a MediaStore content URI whose "_data" is the target
                // file. When the insert returns null, the URI comes from FileUriUtils instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put("_data", imageFile.getAbsolutePath());
                    Uri insertUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    photoUri = insertUri == null ? FileUriUtils.getFileUri(imageFile) : insertUri;
                } else {
                    photoUri = Uri.fromFile(imageFile);
                }
                intent = new Intent();
                intent.addFlags(3);
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                if (fushCamera) {
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                }
                intent.putExtra("return-data", false);
                intent.putExtra("output", photoUri);
            } catch (RuntimeException e) {
                ToastUtils2.showToastWithDuration(context, context.getString(R.string.checkin_opencamera_failed), 1);
                return null;
            }
        } else {
            ToastUtils2.showToastWithDuration(context, context.getString(R.string.toast_57), 1);
            intent = null;
        }
        return intent;
    }

    public static Intent createPickImageIntent(Context context) {
        Intent intent;
        if (isSdCardMounted()) {
            intent = new Intent("android.intent.action.PICK");
            intent.addFlags(2);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            ToastUtils2.showToastWithDuration(context, context.getString(R.string.toast_57), 1);
            intent = null;
        }
        return intent;
    }

    public static Intent createCropIntent(Context context, File file, Uri uri, boolean usefrontCamera) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The fixed 640x640 output size is not requested on the two listed brands; there only the
        // 1:1 aspect ratio is asked for.
        if (!Build.BRAND.equalsIgnoreCase("Meizu") && !Build.BRAND.equalsIgnoreCase("Coolpad")) {
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("crop", "true");
        intent.addFlags(1);
        intent.addFlags(2);
        Uri outUri = FileUriUtils.getFileUri(file);
        intent.putExtra("output", outUri);
        // The output URI is also set as ClipData so that the intent's grant flags cover it as well
        // as the input data URI.
        if (Build.VERSION.SDK_INT > 23) {
            intent.setClipData(ClipData.newRawUri(null, outUri));
        }
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }

    /**
     * Splits the query into segments at one delimiter character and keeps each segment's key,
     * which ends at a second delimiter character if that falls inside the segment. Duplicates
     * collapse, and first-seen order is kept.
     */
    public static Set<String> parseQueryParams(String query) {
        if (query == null) {
            return Collections.emptySet();
        }
        Set<String> result = new LinkedHashSet<>();
        int start = 0;
        do {
            int next = query.indexOf(38, start);
            int end = next != -1 ? next : query.length();
            int separator = query.indexOf(61, start);
            // A key delimiter found past the segment end belongs to a later segment, so the whole
            // segment is taken as the key.
            if (separator > end || separator == -1) {
                separator = end;
            }
            result.add(query.substring(start, separator));
            // A trailing segment delimiter ends the loop without adding an empty key. An empty
            // query still adds one empty key, because the body runs once before the check.
            start = end + 1;
        } while (start < query.length());
        return Collections.unmodifiableSet(result);
    }

    public static String buildStaticMapUrl(double longitude, double latitude, int mapWidth, int mapHeight) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://st.map.soso.com/api?size=");
        sb.append(mapWidth);
        sb.append("*");
        sb.append(mapHeight);
        sb.append("&zoom=16&center=");
        // Latitude comes before longitude. For latitude 39.9, longitude 116.4 and a 300x200 map,
        // the URL ends "size=300*200&zoom=16&center=39.9,116.4&markers=39.9,116.4".
        String points = latitude + "," + longitude;
        return sb.toString() + points + "&markers=" + points;
    }

    /**
     * Pixel width of one string resource drawn at 15 sp, rounded to the nearest integer.
     */
    public static int getTextWidth() {
        Context context = MelvenixApplication.getAppContext();
        String name = context.getString(R.string.login_type_jing_dou_yun);
        float textSize = DimenUtils.spToPx(context, 15.0f);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float w = paint.measureText(name, 0, name.length());
        return Math.round(w);
    }

    public static boolean isBlank(String str) {
        // Also treats the literal text "null", in any letter case, as blank.
        return str == null || "".equals(str) || "".equals(str.trim()) || "null".equalsIgnoreCase(str);
    }

    /**
     * Accepts a click only if at least 1000 ms have passed since the last accepted one. Accepted
     * at 0, a click at 600 is fast and one at 1100 is accepted, because 600 did not reset the
     * clock.
     */
    public static synchronized boolean isFastDoubleClick() {
        boolean isFast;
        synchronized (MediaUtils.class) {
            long time = System.currentTimeMillis();
            if (time - lastClickTime < 1000) {
                isFast = true;
            } else {
                lastClickTime = time;
                isFast = false;
            }
        }
        return isFast;
    }

    public static boolean isValidName(String name) {
        // Allows ASCII letters and digits, the CJK range, ASCII and full-width brackets,
        // underscore, hyphen and space. The + means an empty name fails.
        return name.matches("^[a-z0-9A-Z一-龥()\\（\\）_\\[\\]【】\\- ]+$");
    }

    public static boolean isPhoneNumber(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        // Spaces are removed before matching, so "123 4567 8901" becomes "12345678901" and
        // matches: 11 digits starting with 1.
        String phoneNum2 = phoneNum.replaceAll(" ", "");
        String p = "^[1][0-9]{10}$";
        Pattern patter = Pattern.compile(p);
        Matcher matcher = patter.matcher(phoneNum2);
        return matcher.matches();
    }

    public static boolean isFeatureEnabled() {
        AppConfig config = AppConfig.getInstance();
        String enableStr = config.getWifiAutoEnable();
        // A null or any value other than exactly "1" counts as disabled.
        return "1".equals(enableStr);
    }

    /**
     * Starting again reuses the shared helper. When the countdown finishes, the session's
     * background lock time is reset to 0; ticks do nothing.
     */
    public static void startTimer(int time) {
        if (timer == null) {
            timer = new CountDownHelper();
        }
        timer.startCountDown(time, new CountDownHelper.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LoginSession.backgroundLockTime = 0;
            }
        });
    }

    /**
     * Does nothing if startTimer was never called.
     */
    public static void cancelTimer() {
        CountDownHelper countDownHelper = timer;
        if (countDownHelper != null) {
            countDownHelper.cancelTimer();
        }
    }

    /**
     * Returns the first item in list order that passes the test. Null means either that no item
     * passed or that the matching item was itself null.
     */
    public static <T> T findFirst(@NonNull List<T> forEach, @NonNull Predicate<T> expect) {
        for (T item : forEach) {
            if (expect.test(item)) {
                return item;
            }
        }
        return null;
    }

    public interface Predicate<T> {
        boolean test(T t);
    }

    /**
     * highlightText is compiled as a regular expression, so its special characters act as regex
     * syntax. Match positions come from the view's current text, so a passed-in span string must
     * hold that same text. The view is updated only when there is at least one match.
     */
    public static void highlightText(Context context, TextView tv, SpannableString ss, String highlightText) {
        String text = tv.getText().toString();
        if (TextFormatUtil.isEmpty(text) || TextFormatUtil.isEmpty(highlightText)) {
            return;
        }
        Pattern changePattern = Pattern.compile(highlightText, 2);
        if (ss == null) {
            ss = new SpannableString(text);
        }
        Matcher m = changePattern.matcher(text);
        while (m.find()) {
            int listStart = m.start();
            int listEnd = m.end();
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fc5)), listStart, listEnd, 33);
            tv.setText(ss);
        }
    }

    /**
     * Each non-blank keyword is compiled as a case-sensitive regular expression. Spans from
     * different keywords may overlap. A null or empty keyword array returns the plain string
     * unchanged.
     */
    public static SpannableString highlightKeywords(int color, String wholeStr, String[] keywords) {
        SpannableString ss = new SpannableString(wholeStr);
        for (int index = 0; index < keywords.length; index++) {
            if (!TextFormatUtil.isBlank(keywords[index])) {
                Matcher m = Pattern.compile(keywords[index]).matcher(ss);
                while (m.find()) {
                    int listStart = m.start();
                    int listEnd = m.end();
                    ss.setSpan(new ForegroundColorSpan(color), listStart, listEnd, 33);
                }
            }
        }
        return ss;
    }

    /**
     * Takes the larger of the rounded height and width ratios. A 4000x3000 source with a 1000x1000
     * request gives round(3.0)=3 and round(4.0)=4, so the result is 4. A source inside the request
     * gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // A zero request size makes this a float division by zero; Math.round of the infinity
            // gives Integer.MAX_VALUE.
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        // Rounding can give 0 for ratios below 0.5, e.g. width 1100 against 3000 when only the
        // height exceeds its request, so the result is clamped to at least 1.
        return inSampleSize >= 1 ? inSampleSize : 1;
    }

    /**
     * Same rule as calculateInSampleSize, but with raw pixel sizes instead of decoded bitmap
     * options.
     */
    public static int calculateInSampleSizeByPixels(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize >= 1 ? inSampleSize : 1;
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int disabled, int focused) {
        // colors[i] pairs with states[i]. ColorStateList uses the first state set that matches, so
        // the order here decides which color wins.
        int[] colors = {normal, pressed, disabled, pressed, focused, disabled};
        int[][] states = new int[6][];
        states[0] = new int[]{16842919, 16842910};
        states[1] = new int[]{16842910, 16842908};
        states[2] = new int[]{16842910};
        states[3] = new int[]{16842908};
        states[4] = new int[]{16842909};
        // An empty state set matches every state, so "disabled" is the fallback color whenever no
        // earlier entry matches.
        states[5] = new int[0];
        return new ColorStateList(states, colors);
    }

    /**
     * Returns false whatever the context.
     */
    public static boolean isSupported(Context context) {
        return false;
    }

    public static void openCamera(Activity activity, int requestCode, File imageFile) {
        // Opens the camera without the extra that asks for the front-facing camera.
        requestCameraPermissionAndOpen(activity, requestCode, imageFile, false);
    }

    public static void requestCameraPermissionAndOpen(final Activity activity, final int requestCode, final File imageFile, final boolean fushCamera) {
        if (!isSdCardMounted()) {
            ToastUtils2.showToastWithDuration(activity, AppUtils.getString2(R.string.toast_57), 1);
            return;
        }
        // The activity must be a BaseFragmentActivity; any other activity makes this cast throw
        // ClassCastException.
        final BaseFragmentActivity baseActivity = (BaseFragmentActivity) activity;
        baseActivity.requestPermissionsWithCallback(1002, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode2, List<String> perms) {
                // The callback is cleared on both the grant and the deny path, so each request
                // handles one permission result.
                baseActivity.clearPermissionCallback();
                // When CameraPicker is enabled it writes the photo to the given file path itself,
                // and the system capture intent is not used.
                if (CameraPicker.isEnabled()) {
                    CameraPicker.takePicture(activity, imageFile.getAbsolutePath(), requestCode);
                    return;
                }
                Intent intent = MediaUtils.createCameraIntent(activity, imageFile, fushCamera);
                if (intent == null) {
                    return;
                }
                try {
                    // A failure to launch the camera activity is swallowed, so the caller gets no
                    // result and no message.
                    activity.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode2, List<String> perms) {
                // The dialog's click listener does nothing; the dialog only informs the user, with
                // the camera-permission message.
                PermissionHelper.showSettingsDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, AppUtils.getString2(R.string.no_camera_permission));
                baseActivity.clearPermissionCallback();
            }
        }, "android.permission.CAMERA");
    }
    /**
     * Alias of dpToPx with the same rounding.
     */
    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    /**
     * Alias of dpToPx with the same rounding.
     */
    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    /**
     * Alias of createImageFileName, with the same one-second collision window.
     */
    public static String newPhotoFileName() {
        return createImageFileName();
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /** False for a name with a character no file system takes (\ / : * ? " < > |) or only dots. */
    public static boolean isLegalFileName(String name) {
        // Names made only of dots, such as "." or "..", are rejected as well as blank names.
        if (isEmpty(name) || name.matches("\\.+")) {
            return false;
        }
        return !Pattern.compile("[\\\\/:*?\"<>|]").matcher(name).find();
    }

    /** Tells the media store about a new file so the gallery shows it. */
    public static void scanFile(android.content.Context context, String path) {
        if (context == null || path == null || path.length() == 0) {
            return;
        }
        // The application context is used so the scan does not hold on to an activity. No MIME
        // types or completion callback are passed.
        android.media.MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** Same as {@link #scanFile(android.content.Context, String)}. */
    public static void scanMediaFile(android.content.Context context, String path) {
        scanFile(context, path);
    }
}
