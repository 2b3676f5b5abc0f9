/*
 * Stateless static helpers for strings: byte-to-hex and hex-to-byte conversion,
 * numbered-placeholder substitution, emptiness and null checks, email and mobile-number
 * validation, and amounts stored in hundredths converted to and from display text. Further methods
 * pad decimal-to-hex results, cap counts, shorten distances, and strip prefixes or suffixes from
 * line, station and region names, some of them using values from ZhidaApplication.getProperty.
 * None of the methods keep state between calls; the two lookup tables differ in case, so the two
 * byte-to-hex methods give lowercase and uppercase output.
 */
package com.dratatix.heb.zhidabustravel.util;

import com.dratatix.heb.zhidabustravel.ZhidaApplication;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：字符串，正则表达式匹配等
 *
 */
public class StringUtil {

    /**
     * Lowercase digits, used only by convertHexBytesToString; bytesToHexString and hexStringToByte
     * use the uppercase HEX_STRING instead.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7'
            , '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Requires a letter first, a letter or digit just before "@", at least one dot in the domain,
     * and a final part of letters and dots ending in a letter.
     */
    public final static String PATTERN_TYPE_EMAIL = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";

    public static final String convertHexBytesToString(byte[] data, int dataLen) {
        // Two output chars per input byte; only the first dataLen bytes are read, so dataLen must
        // not exceed data.length.
        char[] ch = new char[dataLen << 1];
        int k = 0;
        for (int i = 0; i < dataLen; i++) {
            byte b = data[i];
            // The byte is sign-extended to int, but the shift then the mask keep just the high
            // nibble: (byte)0xA5 gives 'a' here and '5' on the next line.
            ch[k++] = HEX_DIGITS[b >>> 4 & 0xf];
            ch[k++] = HEX_DIGITS[b & 0xf];
        }

        return new String(ch);
    }

    /**
     * 功能描述：使用特定值，来替换具有占位符的字符串
     *
     * @param str
     * @param objs
     * @return
     */

    public static String format(String str, Object... objs) {
        int index = 1;
        String newStr = str;
        for (Object o : objs) {
            // Placeholders count from 1: format("${1}-${2}", "a", 5) gives "a-5". Replacements run
            // in order, so format("${1}", "${2}", "x") gives "x", and a null argument is written
            // as "null".
            newStr = newStr.replace("${" + (index++) + "}", String.valueOf(o));
        }
        return newStr;
    }

    /**
     * @param str     要检测的字符串
     * @param pattern 正则表达式字符串
     * @return
     */
    public static boolean match(String str, String pattern) {
        // The pattern is compiled on every call and must match the whole string, not just a part
        // of it.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 判断字符串是否具有实质性文本内容
     * 相当于 isStringWithAnyText(str, false)
     *
     * @param str 判断的字符串对象
     * @return
     * @see #isStringWithAnyText(String str, boolean trim)
     */
    public static boolean isStringWithAnyText(String str) {
        return isStringWithAnyText(str, false);
    }

    public static boolean isEmpty(Object str) {
        // Counts null, "", the text "null", and exactly one or two spaces as empty; three spaces
        // or a tab is not empty. A non-String object is empty only when null.
        return str == null || ("").equals(str) || ("null").equals(str) || " ".equals(str) || "  ".equals(str);
    }

    /**
     * 判断字符串是否具有实质性文本内容
     *
     * @param str  判断的字符串对象
     * @param trim 是否去掉空格判断
     * @return
     */
    public static boolean isStringWithAnyText(String str, boolean trim) {
        // With trim true, "  " gives false; with trim false the same input gives true because its
        // length is 2.
        return str != null && (trim ? str.trim() : str).length() > 0;
    }


    /**
     * 将列表元素通过链接符，链接成字符串
     *
     * @param list       待处理列表
     * @param concatWord 链接符，可以为空
     * @return 拼接字符串，如果列表为空，会返回空字符串
     */

    public static String joinFromList(Collection<String> list, String concatWord) {

        if (list == null || list.isEmpty()) {

            return "";
        }

        if (concatWord == null) {

            concatWord = "";
        }

        StringBuffer strBuf = new StringBuffer();

        for (String str : list) {

            // Each element is prefixed with the separator and the leading one is cut below:
            // ["a","b"] with "," builds ",a,b" and returns "a,b". A null element appears as
            // "null".
            strBuf.append(concatWord).append(str);
        }

        return strBuf.toString().substring(concatWord.length());
    }

    /**
     * 判断String对象是否为null，如果是返回空字串""
     *
     * @param str
     * @return
     */

    public static String replaceNull(String str) {

        return replaceNull(str, "");
    }

    /**
     * 判断String对象是否为null，如果是使用指定的字符串代替
     *
     * @param str
     * @return
     */

    public static String replaceNull(String str, String replace) {

        return str != null ? str : replace;
    }

    /**
     * 判断email正则表达式
     *
     * @param email
     * @return
     */

    public static boolean isMail(String email) {

        return StringUtil.match(email, PATTERN_TYPE_EMAIL);
    }


    /**
     * 功能描述: MONEY<br>
     */


    public static String moneyFormat(String money) {
        // Divides by 100 and keeps two decimals: "1234" gives "12.34". Text that is not a number
        // throws NumberFormatException.
        return String.format("%.2f", Float.parseFloat(money) / 100);
    }


    public static String moneyFormatFen(String money) {
        String amount = "";
        if (null != money && !"".equals(money)) {
            // Inverse of moneyFormat: "12.34" gives "1234"; null or "" gives "".
            amount = String.format("%.0f", Float.parseFloat(money) * 100);
        }
        return amount;
    }

    public static String moneyFormat(int money) {
        // Float division, so 5 gives "0.05" instead of an integer result of 0.
        return String.format("%.2f", money / 100f);
    }

    public static String moneyFormatInt(String money) {
        // Rounds half up to a whole number: "150" is 1.5 and gives "2".
        return String.format("%.0f", Float.parseFloat(money) / 100);
    }

    /**
     * 时间格式转换
     *
     * @param dateStr
     * @return
     */
    public static String formatDate(String dateStr) {
        String format = "";
        try {
            SimpleDateFormat formatStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // parse reads only the leading text the pattern covers, so reformatting drops anything
            // after the seconds; when parsing fails the fallback just removes ".0" from the text.
            Date date = formatStr.parse(dateStr);
            format = formatStr.format(date);
        } catch (Exception e) {
            format = dateStr.replace(".0", "");
        }
        return format;
    }

    //位数不足前面加0
    public static String coverStr(String des) {
        String s = "";
        // Pads one character only: "5" gives "05", "" gives "0", and longer strings are returned
        // as they are.
        if (des.length() < 2) {
            s = '0' + des;
        } else {
            s = des;
        }
        return s;
    }

    //首页紧急程度
    public static String LeaveFomat(String level) {
        String valStr = "";
        // Maps "1", "2" and "3" to "0", "1" and "2"; any other level gives "", and a null level
        // throws.
        if (level.equals("1")) {
            valStr = "0";
        } else if (level.equals("2")) {
            valStr = "1";
        } else if (level.equals("3")) {
            valStr = "2";
        }
        return valStr;
    }

    /**
     * 功能描述:数字大于99标示 99+ <br>
     */
    public static String catNumLimit(int num) {
        String msg;
        // 100 gives "99+", 99 gives "99"; negative numbers pass through unchanged.
        if (num > 99) {
            msg = "99+";
        } else {
            msg = String.valueOf(num);
        }
        return msg;
    }


    /**
     * 十进制补码转十六进制补码-8位转
     */
    public static String toHexString8(String val) {
        int dec = Integer.parseInt(val);
        // Negative input gives the 32-bit two's complement: "-1" becomes "ffffffff", while "255"
        // is padded to "000000ff".
        String b = Integer.toHexString(dec);
        if (b.length() < 8) {
            while (b.length() < 8) {
                b = "0" + b;
            }
        }
        return b;
    }

    //十进制转十六进制,四位数
    public static String toHexString4(String val) {
        int dec = Integer.parseInt(val);
        // Pads to at least four digits but never cuts: "255" gives "00ff", while "70000" gives
        // "11170", five digits.
        String b = Integer.toHexString(dec);
        if (b.length() < 4) {
            while (b.length() < 4) {
                b = "0" + b;
            }
        }
        return b;
    }

    //十进制转十六进制并补全6位数
    public static String toHexString6(String val) {
        int dec = Integer.parseInt(val);
        // Same padding to six digits: "4095" gives "000fff"; longer results stay longer.
        String b = Integer.toHexString(dec);
        if (b.length() < 6) {
            while (b.length() < 6) {
                b = "0" + b;
            }
        }
        return b;
    }

    /**
     * 十六进制字符串转换成字节数组
     *
     * @param hex 待转换的十六进制字符串
     * @return 字节数组，hex为null时返回null
     */
    public static byte[] hexStringToByte(String hex) {
        if (hex == null) {
            return null;
        }
        // Odd-length input drops the last character: "ABC" gives one byte 0xAB.
        int len = (hex.length() / 2);
        String s = hex.toUpperCase();
        byte[] result = new byte[len];
        char[] achar = s.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // High nibble shifted and OR'd with the low one: "1F" gives 1<<4 | 15 = 31.
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * Uppercase table, which is why the input is upper-cased first, so "1f" and "1F" give the same
     * byte.
     */
    private static String HEX_STRING = "0123456789ABCDEF";

    private static int toByte(char c) {
        return HEX_STRING.indexOf(c);
    }

    //将字节数组转换为String类型
    public static final String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // The 0xFF mask drops sign extension, so (byte)-1 becomes "FF", and 10 is padded to
            // "0A".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }


    public static String convertMetre(int metres) {

        // Integer division truncates: 999 gives "999m", 1999 gives "1km".
        return (metres < 1000) ? (metres + "m") : ((metres / 1000) + "km");
    }

    /**
     * 去掉图片链接前面的.
     *
     * @param oldimgurl
     * @return
     */
    public static String filterImgUrl(String oldimgurl) {
        String newimgurl = "";
        if (oldimgurl != null && oldimgurl.length() > 0) {
            // Drops the first character whatever it is: "./a.png" gives "/a.png"; null or "" gives
            // "".
            newimgurl = oldimgurl.substring(1, oldimgurl.length());
        }
        return newimgurl;
    }

    /**
     * 手机号校验
     *
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {
        // Eleven digits: "1", a digit from 3 to 9, then nine more digits; a null mobile throws.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15([0-9]))|(16[0-9])|(17[0-9])|(18[0-9]|(19[0-9])))\\d{8}$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }


    /**
     * 根据配置文件处理字符串
     *
     * @param name
     * @return
     */
    public static String handleNameStr(String name) {
        String shortName = name;
        // Removes only the first configured text it finds, checking CHINA_PROVINCES_CITY before
        // PROVINCES_CITY.
        if (name.contains(ZhidaApplication.getProperty("CHINA_PROVINCES_CITY"))) {
            shortName = name.replace(ZhidaApplication.getProperty("CHINA_PROVINCES_CITY"), "");
        } else if (name.contains(ZhidaApplication.getProperty("PROVINCES_CITY"))) {
            shortName = name.replace(ZhidaApplication.getProperty("PROVINCES_CITY"), "");
        }
        return shortName;
    }

    /**
     * 去除线路名中的默认城市和"路"
     *
     * @param line
     * @return
     */
    public static String fixLineName(String line) {
        // The configured default city text is removed first; the "路" is then cut only when the
        // rest is digits followed by "路" alone: "12路" gives "12", "12路支线" stays the same.
        String ret = line.replace(ZhidaApplication.getProperty("DEFAULT_CITY_A"), "");
        if (!StringUtil.isEmpty(line)) {
            String regex = "^\\d+路";
            if (ret.matches(regex)) {
                ret = ret.substring(0, ret.length() - 1);
            }
        }
        return ret;
    }

    /**
     * 删除末尾"站"字
     *
     * @param station
     * @return
     */
    public static String fixStationName(String station) {
        String ret = station;
        // "东站" gives "东" and "站" alone gives ""; empty inputs as defined by isEmpty come back
        // unchanged.
        if (!StringUtil.isEmpty(station) && station.endsWith("站")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * 手机号脱敏处理
     *
     * @param text
     * @param startIndex
     * @param hideLength
     * @param replace
     * @return
     */
    public static String changeNumber(String text, int startIndex, int hideLength, String replace) {
        if (null != text) {
            if (null != replace) {
                // changeNumber("13812345678", 3, 4, "*") gives "138****5678". Text shorter than
                // startIndex + hideLength is returned unchanged, and a longer replace string is
                // inserted once per hidden character.
                if (text.length() >= (startIndex + hideLength)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < text.length(); i++) {
                        char c = text.charAt(i);
                        if (i >= startIndex && i < (startIndex + hideLength)) {
                            stringBuilder.append(replace);
                        } else {
                            stringBuilder.append(c);
                        }
                    }
                    return stringBuilder.toString();
                }
            }
        }
        return text;
    }
    /**
     * 处理浮点数保留几位小数
     * @param f  浮点数
     * @param m  保留几位
     * @return
     */
    public static Double keepValue(Double f, Integer m) {
        // BigDecimal.valueOf rounds from the decimal text of f, so 2.675 with m=2 gives 2.68. A
        // null f or m throws on unboxing.
        BigDecimal bg = BigDecimal.valueOf(f);
        //保留m位小数，表示保留的小数，四舍五入
        return bg.setScale(m, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
