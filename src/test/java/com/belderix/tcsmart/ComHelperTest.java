/*
 * Pins ComHelper's input checks, its time formatting, its time-stamp window, and its tables that
 * turn server and user codes into text.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belderix.tcsmart.helper.ComHelper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ComHelperTest extends AppTest {

    @Test
    public void checksAcceptOnlyFilledValuesPhoneNumbersAndDigits() {
        assertTrue(ComHelper.checkPara("a", "b"));
        assertFalse(ComHelper.checkPara("a", ""));
        assertFalse(ComHelper.checkPara("a", null));
        // With no arguments at all the check fails.
        assertFalse(ComHelper.checkPara());
        assertTrue(ComHelper.isMobile("13800000000"));
        assertFalse(ComHelper.isMobile("1380000000"));
        assertFalse(ComHelper.isMobile("138000000001"));
        assertFalse(ComHelper.isMobile("23800000000"));
        assertTrue(ComHelper.isNumeric("0123"));
        // The empty string counts as numeric, while a minus sign does not.
        assertTrue(ComHelper.isNumeric(""));
        assertFalse(ComHelper.isNumeric("12a"));
        assertFalse(ComHelper.isNumeric("-1"));
    }

    @Test
    public void timesGivesTheClockForTodayAndTheDateForOtherDays() {
        // Today's date is kept and only hour and minute change, so both results fall on the
        // current day; 14:05 shows as 02:05 with the afternoon prefix.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 5);
        assertEquals("上午09:05", ComHelper.times("" + c.getTimeInMillis()));
        c.set(Calendar.HOUR_OF_DAY, 14);
        assertEquals("下午02:05", ComHelper.times("" + c.getTimeInMillis()));
        c.add(Calendar.DAY_OF_MONTH, -1);
        // %tF formats as year-month-day, the form used for any other day.
        assertEquals(String.format("%tF", c), ComHelper.times("" + c.getTimeInMillis()));
    }

    @Test
    public void aRemotePasswordTimeStampHoldsForSixtySeconds() {
        // Stamps use the yyMMddHHmmss pattern; a stamp 5 seconds old passes and one 65 seconds old
        // fails.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        assertTrue(ComHelper.diffTimeStamp(format.format(new Date(System.currentTimeMillis() - 5000))));
        assertFalse(ComHelper.diffTimeStamp(format.format(new Date(System.currentTimeMillis() - 65000))));
    }

    @Test
    public void codesGiveTheirTextsAndUnknownCodesTheFallback() {
        assertEquals(app.getString(R.string.vercode_error), ComHelper.getMsgByCode(app, 10000));
        assertEquals(app.getString(R.string.password_error), ComHelper.getMsgByCode(app, 10004));
        assertEquals(app.getString(R.string.unregister), ComHelper.getMsgByCode(app, 10009));
        // 10001 has no text of its own and yields the empty string.
        assertEquals("", ComHelper.getMsgByCode(app, 10001));
        // Type codes run 1 to 6 in order; codes 1 and 6 both give the password label.
        String[] types = {"密码", "指纹", "卡片", "遥控器", "钥匙", "密码"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], ComHelper.getUserTypeByCode("" + (i + 1)));
        }
        // Admin codes run 0 to 3; codes 0 and 2 both give the administrator label.
        String[] admins = {"管理员", "普通用户", "管理员", "劫持用户"};
        for (int i = 0; i < admins.length; i++) {
            assertEquals(admins[i], ComHelper.getUserAdminByCode("" + i));
        }
    }
}
