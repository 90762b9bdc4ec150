/*
 * Gathers static helpers the app shares: non-empty string checks, phone and digit validation, date
 * and timestamp formatting, path lookup from a Uri, message and label lookup from codes, toasts,
 * and async image loading into an ImageView. checkPara is the base check that checkDeviceName,
 * updateImgView and the login adaptor reuse. getDateFormat keeps one yyyy-MM-dd formatter per
 * thread in DateLocal, and isToday parses with it. times formats a timestamp first and then feeds
 * that text back through isToday. The thread-local formatter is the only state the class keeps.
 */
package com.belderix.tcsmart.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.AliDeviceInfo;
import com.belderix.tcsmart.helper.imageutils.AsyncImageLoader;
import com.belderix.tcsmart.helper.imageutils.TopImgCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComHelper {

    /**
     * Holds one formatter per thread and is filled lazily by getDateFormat; one instance can't be
     * shared because SimpleDateFormat keeps mutable state while parsing and is not thread-safe.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    /**
     * 判断字符串是否存在，可配置多个参数
     * 
     * @param param
     * @return
     */
    public static boolean checkPara(String... param) {
        // Returns true only when at least one argument is given and each one is neither null nor
        // empty. checkPara("a", "") stops at the second argument and returns false, and a call
        // with no arguments has length 0 and also returns false. Whitespace counts as content, so
        // " " passes.
        boolean haveStr = false;
        if (param == null || param.equals("") || param.length <= 0) {
            haveStr = false;
            return haveStr;
        } else {
            for (String str : param) {
                if (str == null || str.equals("")) {
                    haveStr = false;
                    return haveStr;
                }
            }
            haveStr = true;
        }
        return haveStr;
    }

    /**
     * 判断电话号是否格式正确
     * 
     * @param str
     * @return
     */
    public static boolean isMobile(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // matches() must cover the whole string, so the input needs exactly 11 digits starting
        // with 1: "10000000000" passes, while a 10-digit string or one with a leading + fails.
        p = Pattern.compile("1[0-9]{10}"); // 验证手机号
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    /**
     * 判断是否全是数字
     * 
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Because * allows zero digits, an empty string matches and isNumeric("") returns true; a
        // sign or decimal point makes the result false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 判断是否是今天
     * 
     * @param day
     * @return
     * @throws ParseException
     */
    public static boolean isToday(String day) throws ParseException {

        // Compares the year and day-of-year of the parsed day with the current clock. Any parse
        // error or null input is caught here and gives false.
        try {

            Calendar pre = Calendar.getInstance();
            Date predate = new Date(System.currentTimeMillis());
            pre.setTime(predate);

            Calendar cal = Calendar.getInstance();
            Date date = getDateFormat().parse(day);
            cal.setTime(date);

            if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                        - pre.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 0) {
                    return true;
                }
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * 时间戳转时间
     * 
     * @param time
     * @return
     */
    public static String times(String time) {
        // time must be epoch milliseconds written as a decimal string; otherwise Long.parseLong
        // throws NumberFormatException, and this method does not catch it.
        SimpleDateFormat sdr2 = new SimpleDateFormat("yyyy-MM-dd");
        Date timedate = new Date(Long.parseLong(time));
        String times2 = sdr2.format(timedate);
        // Days other than today come back as yyyy-MM-dd. For today the text is replaced by a
        // 12-hour time with a morning or afternoon prefix, so 13:05 today gives "下午01:05".
        if (isToday(times2)) {
            SimpleDateFormat sdr1 = new SimpleDateFormat("hh:mm");
            String times1 = sdr1.format(timedate);
            Calendar c = Calendar.getInstance();
            c.setTime(timedate);
            // AM_PM is Calendar.AM before noon, which selects 上午; any other value selects 下午.
            times2 = c.get(Calendar.AM_PM) == Calendar.AM ? "上午" + times1 : "下午"
                    + times1;

        }
        return times2;
    }

    /**
     * Cuts the text to its first length characters and appends "..." only when it is longer:
     * ("abcdef", 3) gives "abc...", while ("abc", 3) comes back unchanged. A null message or a
     * negative length throws.
     */
    public static String getSubString(String message, int length) {
        String msg = message;
        if (message.length() > length) {
            msg = message.substring(0, length) + "...";
        }
        return msg;

    }

    /**
     * 构建远程开锁的JSON命令
     * 
     * @param pwd
     * @return
     */
    public static String getRemoteCommand(String pwd) {

        // pwd is inserted without JSON escaping, so it must not contain quotes or backslashes; pwd
        // "1234" gives {"RemotePassword":{"value":"1234"}}.
        return "{\"RemotePassword\":{\"value\":\"" + pwd + "\"}}";

    }

    /**
     * With no scheme or the file scheme, the Uri's path part is used directly. With the content
     * scheme, the resolver is asked for the DATA column of the first row. Any other scheme, an
     * empty cursor or a missing column leaves the result null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {
                MediaStore.Images.ImageColumns.DATA
            }, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    public static String getMsgByCode(Context context, int code) {
        String message = "";
        // Codes not listed here, including _UNKNOWNCODE, leave the message empty.
        switch (code) {
            case Constants._UNKNOWNCODE:

                break;

            case Constants.VERIFY_CODE:

                message = getStringRes(context, R.string.vercode_error);

                break;

            case Constants.PASSWORD_ERROR_CODE:

                message = getStringRes(context, R.string.password_error);

                break;

            case Constants.REGISTER_CODE:
                message = getStringRes(context, R.string.unregister);
                break;

        }

        return message;

    }

    public static String getStringRes(Context context, int rid) {
        // Falls back to "" when the context has no resources; a null context itself throws.
        if(context.getResources() != null){
            return context.getResources().getString(rid);
        }else{
            return "";
        }
    }

    /**
     * Downloads imgUrl in the background and puts the bitmap into icon. Nothing happens, and ticb
     * is not called, when the context or its application context is null or imgUrl is null or
     * empty.
     */
    public static void updateImgView(final Context context, String imgUrl, final ImageView icon, final TopImgCallBack ticb) {
        if(context == null || context.getApplicationContext() == null){
            return;
        }
        if (checkPara(imgUrl)) {// 需要将图片保存到本地，所以采用这个方法
            // A new loader is built on each call. It gets the application context rather than the
            // caller's and writes its file cache under the context's cache directory.
            AsyncImageLoader loader = new AsyncImageLoader(context.getApplicationContext());
            loader.setCache2File(true);
            loader.setCachedDir(context.getCacheDir().getAbsolutePath());
            loader.downloadImage(imgUrl, true, new AsyncImageLoader.ImageCallback() {

                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    // The image view changes only when a bitmap arrives; a null bitmap reports
                    // failure through ticb, and ticb may be null.
                    if (bitmap != null) {
                        icon.setImageBitmap(bitmap);
                        if(ticb != null){
                            ticb.onSuccess();
                        }
                    } else {
                        if(ticb != null){
                            ticb.onFailure();
                        }
                    }
                }
            });
        }

    }



    /**
     * 对构造过的AliDeviceInfo的名字进
     * 行选取，如果打快自设置的名字，就
     * 用名字，如果没有就用原DisplayName
     * @param alidevinfo
     * @return
     */
    public static String checkDeviceName(AliDeviceInfo alidevinfo){
        // Follows the same rule as AliDataHelper.checkDeviceName: a null or empty nickname falls
        // back to the display name.
        return ComHelper.checkPara(alidevinfo.getNickName()) ? alidevinfo.getNickName() : alidevinfo.getDisplayName();
    }
    
    /**
     * 将现在的时间戳与蓝牙提交的时间戳进行对比，差值超过60则为false
     * @param remotepswtime
     * @return
     */
    public static boolean diffTimeStamp(String remotepswtime){
        // Returns true when the parsed time is at most 60000 ms behind now, and for any time in
        // the future. A time 30 s ago gives a diff of 30000 and true; 61 s ago gives false. An
        // unparseable string becomes 0 in getStringToDate, so diff is the whole current epoch time
        // and the result is false.
        long predate = System.currentTimeMillis();
        long diff = (predate - getStringToDate(remotepswtime));// 现在和时间戳的差值
        return (diff > 60 * 1000)? false : true;
    }
    
    /**
     * 将字符串转为时间戳
     * @param time
     * @return
     */
    public static long getStringToDate(String time) { 
        // Expects twelve digits, two each for year, month, day, hour, minute and second, read in
        // the default time zone. A parse failure prints the stack trace and returns 0.
        SimpleDateFormat sdf= new SimpleDateFormat("yyMMddHHmmss"); 
        Date date = new Date(); 
        try{ 
            date = sdf.parse(time); 
        } catch(Exception e){ 
            e.printStackTrace();
            return 0;
        } 
        return date.getTime(); 
    }

    public static void subCodeToast(Context context, int subcode) {

        // Only subcodes 3206 and 10003 show a short toast; any other value shows nothing.
        switch (subcode) {
            case 3206:
                Toast.makeText(context, getStringRes(context, R.string.subcode3206), Toast.LENGTH_SHORT).show();
                break;
            case 10003:
                Toast.makeText(context, getStringRes(context, R.string.subcode10003), Toast.LENGTH_SHORT).show();
                break;
        }

    }
    
    public static String getUserTypeByCode(String code){
        // Unknown codes keep the default label of USERTYPE_01_MSG, so "9" reads the same as "1",
        // and "3" gives USERTYPE_03_MSG. A null code throws, because a switch on String calls
        // hashCode.
        String userType = Constants.USERTYPE_01_MSG;
        switch (code) {
            case Constants.USERTYPE_01:
                userType = Constants.USERTYPE_01_MSG;
                break;
            case Constants.USERTYPE_02:
                userType = Constants.USERTYPE_02_MSG;
                break;
            case Constants.USERTYPE_03:
                userType = Constants.USERTYPE_03_MSG;
                break;
            case Constants.USERTYPE_04:
                userType = Constants.USERTYPE_04_MSG;
                break;
            case Constants.USERTYPE_05:
                userType = Constants.USERTYPE_05_MSG;
                break;
        }
        return userType;
    }

    public static String getUserAdminByCode(String code) {
        // Unknown codes default to USERADMIN_02_MSG; "1" maps to USERADMIN_01_MSG and "3" to
        // USERADMIN_03_MSG. A null code throws, as in getUserTypeByCode.
        String userType = Constants.USERADMIN_02_MSG;
        switch (code) {
            case Constants.USERADMIN_01:
                userType = Constants.USERADMIN_01_MSG;
                break;
            case Constants.USERADMIN_02:
                userType = Constants.USERADMIN_02_MSG;
                break;
            case Constants.USERADMIN_03:
                userType = Constants.USERADMIN_03_MSG;
                break;
        }
        return userType;
        
    }
    
    
}
