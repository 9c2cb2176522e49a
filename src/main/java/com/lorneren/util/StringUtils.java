package com.lorneren.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for text checks, character conversion and styled spans. Most helpers accept null;
 * those that do not are noted below.
 */
public final class StringUtils {
    
    private static final String ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final String NUMERIC_CHARS = "0123456789";
    private StringUtils() {
        // Throwing here means even reflective calls to this constructor never produce an instance.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
    
    /**
     * 判断字符串是否为空（null、空字符串或""）
     *
     * @param cs 字符序列
     * @return 是否为空
     * 
     * 示例：
     * <pre>StringUtils.isEmpty(null)       = true
     * StringUtils.isEmpty("")         = true
     * StringUtils.isEmpty(" ")        = false
     * StringUtils.isEmpty("ab")       = false
     * StringUtils.isEmpty(" ab ")     = false
     * StringUtils.isEmpty("891")      = false</pre>
     */
    public static boolean isEmpty(CharSequence cs) {
        // Whitespace counts as content here. Use isBlank to treat " " as empty.
        return cs == null || cs.length() == 0 || "".contentEquals(cs);
    }
    
    /**
     * 判断字符串是否非空（不是null、空字符串或""）
     *
     * @param cs 字符序列
     * @return 是否非空
     * 
     * 示例：
     * <pre>StringUtils.isNotEmpty(null)       = false
     * StringUtils.isNotEmpty("")         = false
     * StringUtils.isNotEmpty(" ")        = true
     * StringUtils.isNotEmpty("ab")       = true
     * StringUtils.isNotEmpty(" ab ")     = true
     * StringUtils.isNotEmpty("891")      = true</pre>
     */
    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }
    
    /**
     * 判断多个字符串是否全部为空
     *
     * @param args 字符串数组
     * @return 如果所有字符串都为空返回true，否则返回false
     * 
     * 示例：
     * <pre>isAllTextEmpty(null, "", "")     = true
     * isAllTextEmpty("abc", null)   = false
     * isAllTextEmpty(null, null)    = true
     * isAllTextEmpty("abc", "123")   = false</pre>
     */
    public static boolean isAllTextEmpty(CharSequence... args) {
        // A null or zero-length argument list counts as all empty, the opposite default of
        // isAllNotEmpty.
        if (args == null || args.length == 0) return true;
        for (CharSequence cs : args) {
            if (!TextUtils.isEmpty(cs)) return false;
        }
        return true;
    }
    
    /**
     * 判断多个字符串是否全部不为空
     *
     * @param args 字符串数组
     * @return 如果所有字符串都不为空返回true，否则返回false
     * 
     * 示例：
     * <pre>isAllNotEmpty(null, "abc")   = false
     * isAllNotEmpty("123", "") = false
     * isAllNotEmpty("abc", "123") = true
     * isAllNotEmpty("", "")   = false</pre>
     */
    public static boolean isAllNotEmpty(CharSequence... args) {
        // A zero-length argument list gives false, so an empty check cannot pass vacuously.
        if (args == null || args.length == 0) return false;
        for (CharSequence cs : args) {
            if (TextUtils.isEmpty(cs)) return false;
        }
        return true;
    }
    
    /**
     * null转为空字符串
     *
     * @param s 源字符串
     * @return 如果源字符串为null则返回空字符串，否则返回源字符串
     * 
     * 示例：
     * <pre>StringUtils.nullToEmpty(null) = ""
     * StringUtils.nullToEmpty("") = ""
     * StringUtils.nullToEmpty("abc") = "abc"</pre>
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
    
    /**
     * 去除字符串中的空白字符（空格、换行、制表符、回车等）
     *
     * @param src 源字符串
     * @return 去除空白字符后的字符串；如果源字符串为null则返回空字符串
     * 
     * 示例：
     * <pre>StringUtils.removeWhitespace(null)         = ""
     * StringUtils.removeWhitespace("hello")      = "hello"
     * StringUtils.removeWhitespace(" hello ")    = "hello"
     * StringUtils.removeWhitespace("\n hello\t") = "hello"</pre>
     */
    public static String removeWhitespace(String src) {
        if (src != null) {
            // \s already covers space, tab, CR, LF, form feed and vertical tab. The zero-length
            // matches of \s* replace nothing, so every whitespace run is removed. The pattern is
            // compiled on every call.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(src);
            return m.replaceAll("");
        }
        return "";
    }
    
    /**
     * 反转字符串
     *
     * @param str 需要反转的字符串
     * @return 反转后的字符串
     * 
     * 示例：
     * <pre>StringUtils.reverse(null) = null
     * StringUtils.reverse("") = ""
     * StringUtils.reverse("abc") = "cba"
     * StringUtils.reverse("hello") = "olleh"</pre>
     */
    public static String reverse(String str) {
        // safeLength turns null into 0, so null and single-char input return unchanged through
        // strLen <= 1.
        int strLen = safeLength(str);
        if (strLen <= 1)
            return str;
        // Swaps UTF-16 code units from both ends. For "hello", halfLen is 2: index 0 swaps with 4
        // and 1 with 3, while the middle char stays. A surrogate pair comes out with its two units
        // in reverse order.
        int halfLen = strLen >> 1;
        char chars[] = str.toCharArray();
        for (int leftPos = 0; leftPos < halfLen; leftPos++) {
            char swap = chars[leftPos];
            int rightPos = (strLen - leftPos) - 1;
            chars[leftPos] = chars[rightPos];
            chars[rightPos] = swap;
        }
        return new String(chars);
    }
    
    /**
     * 全角字符转半角字符
     *
     * @param str 需要转换的字符串
     * @return 转换后的字符串
     * 
     * 示例：
     * <pre>StringUtils.toHalfWidth(null) = null
     * StringUtils.toHalfWidth("") = ""
     * StringUtils.toHalfWidth("ＡＢＣ") = "ABC"</pre>
     */
    public static String toHalfWidth(String str) {
        if (isEmpty(str))
            return str;
        char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            // The full-width block 65281..65374 sits exactly 65248 above ASCII 33..126, e.g. 'Ａ'
            // 65313 - 65248 = 65 'A'. Ideographic space 12288 becomes 32. All other chars are
            // kept.
            if (chars[i] == 12288)
                chars[i] = (char) 32;
            else if (65281 <= chars[i] && chars[i] <= 65374)
                chars[i] = (char) (chars[i] - 65248);
            else
                chars[i] = chars[i];
        }
        return new String(chars);
    }
    
    /**
     * 半角字符转全角字符
     *
     * @param str 需要转换的字符串
     * @return 转换后的字符串
     * 
     * 示例：
     * <pre>StringUtils.toFullWidth(null) = null
     * StringUtils.toFullWidth("") = ""
     * StringUtils.toFullWidth("ABC") = "ＡＢＣ"</pre>
     */
    public static String toFullWidth(String str) {
        if (isEmpty(str))
            return str;
        char c[] = str.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // Inverse of toHalfWidth: 'A' 65 + 65248 = 65313, and space 32 becomes 12288. Chars
            // outside 32..126 are kept.
            if (c[i] == 32)
                c[i] = (char) 12288;
            else if (33 <= c[i] && c[i] <= 126)
                c[i] = (char) (c[i] + 65248);
            else
                c[i] = c[i];
        }
        return new String(c);
    }
    
    /**
     * 首字母大写
     *
     * @param str 需要处理的字符串
     * @return 首字母大写后的字符串
     * 
     * 示例：
     * <pre>StringUtils.capitalize(null) = null
     * StringUtils.capitalize("") = ""
     * StringUtils.capitalize("hello") = "Hello"</pre>
     */
    public static String capitalize(String str) {
        if (!isEmpty(str)) {
            // Subtracts the ASCII gap of 32 between cases: 'h' 104 becomes 'H' 72.
            if (Character.isLowerCase(str.charAt(0)))
                return String.valueOf((char) (str.charAt(0) - 32)) + str.substring(1);
        }
        return str;
    }
    
    /**
     * 判断字符序列数组中是否有任一为空
     *
     * @param cArray 字符序列数组
     * @return 如果数组为null或有任一字符序列为空返回true，若全部非空返回false
     * 
     * 示例：
     * <pre>StringUtils.isAnyEmpty(null)         = true
     * StringUtils.isAnyEmpty(new String[]{})    = false
     * StringUtils.isAnyEmpty(new String[]{""})  = true
     * StringUtils.isAnyEmpty(new String[]{null, "test"}) = true
     * StringUtils.isAnyEmpty(new String[]{"abc", "def"}) = false</pre>
     */
    public static boolean isAnyEmpty(CharSequence... cArray) {
        // A null array counts as containing an empty element, but a zero-length array gives false.
        if (null == cArray)
            return true;
        for (CharSequence str : cArray) {
            if (isEmpty(str))
                return true;
        }
        return false;
    }
    
    /**
     * 判断字符序列数组中是否全部为空
     *
     * @param cArray 字符序列数组
     * @return 如果数组为null或所有字符序列都为空返回true，否则返回false
     * 
     * 示例：
     * <pre>StringUtils.isAllEmpty(null)         = true
     * StringUtils.isAllEmpty(new String[]{})    = true
     * StringUtils.isAllEmpty(new String[]{""})  = true
     * StringUtils.isAllEmpty(new String[]{null, ""}) = true
     * StringUtils.isAllEmpty(new String[]{"abc", ""}) = false</pre>
     */
    public static boolean isAllEmpty(CharSequence... cArray) {
        // Both a null and a zero-length array give true.
        if (null == cArray)
            return true;
        for (CharSequence str : cArray) {
            if (isNotEmpty(str))
                return false;
        }
        return true;
    }
    
    /**
     * 判断json对象是否为空
     *
     * @param json json对象，可以是null、字符串、JSONArray或JSONObject
     * @return 如果json为null、空字符串、空数组或空对象返回true，否则返回false
     * 
     * 示例：
     * <pre>isEmptyObject(null)                    = true
     * isEmptyObject("") = true
     * isEmptyObject("abc") = false
     * isEmptyObject(new JSONArray()) = true
     * isEmptyObject(jsonArrayWithData) = false
     * isEmptyObject(new JSONObject()) = true
     * isEmptyObject(jsonObjectWithData) = false</pre>
     */
    public static boolean isEmptyObject(Object json) {
        if (json == null)
            return true;
        // Text is judged by length only, so "{}" or "[]" as a string is not empty.
        if (json instanceof CharSequence)
            return isEmpty((CharSequence) json);
        if (json instanceof JSONArray)
            return ((JSONArray) json).length() == 0;
        else if (json instanceof JSONObject)
            return ((JSONObject) json).length() == 0;
        else
            return false;
    }
    
    /**
     * 判断字符串是否仅包含空白字符（空格、换行、制表符等）
     *
     * @param str 字符串
     * @return 如果字符串为null或仅包含空白字符返回true，否则返回false
     * 
     * 示例：
     * <pre>isWhitespaceOnly(null)            = true
     * isWhitespaceOnly("") = true
     * isWhitespaceOnly(" ") = true
     * isWhitespaceOnly("abc") = false
     * isWhitespaceOnly("\n") = true
     * isWhitespaceOnly("\t") = true</pre>
     */
    public static boolean isWhitespaceOnly(String str) {
        if (str == null)
            return true;
        for (int i = 0, len = str.length(); i < len; ++i) {
            if (!Character.isWhitespace(str.charAt(i)))
                return false;
        }
        return true;
    }
    
    /**
     * 判断字符串是否为空白（null、空字符串、仅空格等）
     *
     * @param str 字符串
     * @return 如果字符串为null或去除空白后的长度为0返回true，否则返回false
     * 
     * 示例：
     * <pre>isBlank(null) = true
     * isBlank("")                    = true
     * isBlank(" ")                   = true
     * isBlank(" \t \n ")             = true
     * isBlank("abc")                 = false
     * isBlank(" abc ")               = false</pre>
     */
    public static boolean isBlank(String str) {
        // trim strips every char up to U+0020, control chars included.
        return (str == null || str.trim().length() == 0);
    }
    
    /**
     * 首字母小写
     *
     * @param str 需要处理的字符串
     * @return 首字母小写后的字符串
     * 
     * 示例：
     * <pre>StringUtils.decapitalize(null) = null
     * StringUtils.decapitalize("") = ""
     * StringUtils.decapitalize("Hello") = "hello"</pre>
     */
    public static String decapitalize(String str) {
        if (!isEmpty(str)) {
            // Adds the ASCII gap of 32: 'H' 72 becomes 'h' 104.
            if (Character.isUpperCase(str.charAt(0)))
                return String.valueOf((char) (str.charAt(0) + 32)) + str.substring(1);
        }
        return str;
    }
    
    /**
     * 获取字符序列的安全长度（null安全）
     *
     * @param cs 字符序列
     * @return 字符序列长度；如果为null则返回0
     * 
     * 示例：
     * <pre>StringUtils.safeLength(null) = 0
     * StringUtils.safeLength("") = 0
     * StringUtils.safeLength("abc") = 3</pre>
     */
    public static int safeLength(CharSequence cs) {
        if (null == cs)
            return 0;
        else
            return cs.length();
    }
    
    /**
     * 判断单个字符串是否与可变数组中的所有字符串相等
     *
     * @param str 目标字符串
     * @param strs 可变字符串数组
     * @return 如果目标字符串与数组中所有字符串都相等返回true，否则返回false
     * 
     * 示例：
     * <pre>StringUtils.equalsAll("abc", null)         = false
     * StringUtils.equalsAll("abc", "abc", "abc") = true
     * StringUtils.equalsAll("abc", "abc", "def") = false</pre>
     */
    public static boolean equalsAll(String str, String... strs) {
        // With a null array, only a null str matches. A zero-length array matches any str, null
        // included.
        if (strs == null) {
            return TextUtils.equals(str, null);
        }
        for (String string : strs) {
            if (!TextUtils.equals(str, string))
                return false;
        }
        return true;
    }
    
    /**
     * 判断两个字符串是否相等，忽略尾部的斜杠（"/"）
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 如果两个字符串去除尾部斜杠后相等返回true，否则返回false；任一为空返回false
     * 
     * 示例：
     * <pre>StringUtils.equalsIgnoreTrailingSlash("abc", "abc/")     = true
     * StringUtils.equalsIgnoreTrailingSlash("abc/", "abc")     = true
     * StringUtils.equalsIgnoreTrailingSlash("abc/", "abc/")     = true
     * StringUtils.equalsIgnoreTrailingSlash("abc", "abcd")     = false</pre>
     */
    public static boolean equalsIgnoreTrailingSlash(String str1, String str2) {
        // Two empty strings also return false, not true.
        if (isEmpty(str1) || isEmpty(str2))
            return false;
        // At most one trailing slash is removed, so "abc//" and "abc" differ.
        if (str1.endsWith("/")) {
            str1 = str1.substring(0, str1.length() - 1);
        }
        if (str2.endsWith("/")) {
            str2 = str2.substring(0, str2.length() - 1);
        }
        return str1.equals(str2);
    }
    
    /**
     * 比较两个字符序列的内容是否相等
     *
     * @param cs1 字符序列1
     * @param cs2 字符序列2
     * @return 如果两个字符序列内容相等返回true，否则返回false
     * 
     * 示例：
     * <pre>StringUtils.isContentEqual(null, "abc")     = false
     * StringUtils.isContentEqual("abc", "abc") = true
     * StringUtils.isContentEqual("abc", "def") = false
     * StringUtils.isContentEqual("", "")     = true</pre>
     */
    public static boolean isContentEqual(CharSequence cs1, CharSequence cs2) {
        // The same reference, including two nulls, is equal without comparing content.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        int length = cs1.length();
        if (length != cs2.length()) {
            return false;
        }
        // Two Strings use String.equals. Mixed types such as a StringBuilder fall back to a
        // char-by-char comparison.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 判断字符串是否包含子字符串列表中的所有字符串
     *
     * @param base 基础字符串
     * @param strList 子字符串列表
     * @return 如果基础字符串包含列表中所有字符串返回true，否则返回false
     * 
     * 示例：
     * <pre>StringUtils.containsAllItems("abcdef", Arrays.asList("abc", "def"))     = true
     * StringUtils.containsAllItems("abcdef", Arrays.asList("abc", "xyz"))     = false
     * StringUtils.containsAllItems("abcdef", Arrays.asList("ab", "cd"))       = true</pre>
     */
    public static boolean containsAllItems(String base, List<String> strList) {
        // strList must not be null. An empty list yields true for any non-null base.
        return containsAll(base, strList.toArray(new String[0]));
    }
    
    /**
     * 判断字符串是否包含多个子字符串中的所有子字符串
     *
     * @param base 基础字符串
     * @param strs 子字符串可变数组
     * @return 如果基础字符串包含数组中所有字符串返回true，否则返回false
     * 
     * 示例：
     * <pre>StringUtils.containsAll("abcdef", "abc", "def")     = true
     * StringUtils.containsAll("abcdef", "abc", "xyz")     = false
     * StringUtils.containsAll("abcdef", "ab", "cd")       = true</pre>
     */
    public static boolean containsAll(String base, String... strs) {
        if (base == null || strs == null)
            return false;
        for (String str : strs) {
            // An empty element is always contained. A null element makes String.contains throw
            // NullPointerException.
            if (!base.contains(str))
                return false;
        }
        return true;
    }
    
    /**
     * 忽略大小写判断两个字符串是否相等（支持null值比较）
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 如果两个字符串忽略大小写后相等返回true，否则返回false；null与null相等
     * 
     * 示例：
     * <pre>StringUtils.equalsIgnoreCaseNullable(null, null)     = true
     * StringUtils.equalsIgnoreCaseNullable(null, "abc") = false
     * StringUtils.equalsIgnoreCaseNullable("abc", "abc") = true
     * StringUtils.equalsIgnoreCaseNullable("abc", "ABC") = true
     * StringUtils.equalsIgnoreCaseNullable("abc", "def") = false</pre>
     */
    public static boolean equalsIgnoreCaseNullable(String str1, String str2) {
        if (str1 == null)
            return str2 == null;
        else
            return str1.equalsIgnoreCase(str2);
    }
    
    /**
     * 如果字符串为空（null或空字符串）则返回null，否则返回原字符串
     *
     * @param s 源字符串（可能为null）
     * @return 如果源字符串为null或空字符串返回null，否则返回源字符串
     * 
     * 示例：
     * <pre>StringUtils.nullIfEmpty(null)            = null
     * StringUtils.nullIfEmpty("") = null
     * StringUtils.nullIfEmpty(" ") = " "
     * StringUtils.nullIfEmpty("abc") = "abc"</pre>
     */
    public static String nullIfEmpty(String s) {
        // Whitespace-only input is returned unchanged.
        return TextUtils.isEmpty(s) ? null : s;
    }
    
    /**
     * 将字节数组转换为16进制字符串
     *
     * @param bytes 字节数组，可能为null
     * @return 如果bytes为null返回null，如果bytes为空数组返回空字符串，否则返回16进制字符串（大写）
     * 
     * 示例：
     * <pre>StringUtils.bytesToHex(null) = null
     * StringUtils.bytesToHex(new byte[]{}) = ""
     * StringUtils.bytesToHex(new byte[]{0x01, 0x02, 0x0A}) = "01020A"</pre>
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return null;
        else if (bytes.length == 0)
            return "";
        
        StringBuilder hexBuilder = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            // Masking with 0xFF maps the signed byte onto 0..255, e.g. (byte) -1 becomes 255, then
            // "ff", then "FF".
            String hex = Integer.toHexString(b & 0xFF);
            // Pads single-digit values so each byte yields two chars: 10 gives "a", appended as
            // "0A".
            if (hex.length() < 2) {
                hexBuilder.append(0);
            }
            hexBuilder.append(hex.toUpperCase());
        }
        return hexBuilder.toString();
    }
    
    /**
     * 将字符串指定位置后面的指定个字符替换掉(打码)
     *
     * @param str 源字符串
     * @param pos 开始位置（从1开始）
     * @param length 需要替换的字符数量
     * @return 替换后的字符串
     * 
     * 示例：
     * <pre>StringUtils.maskChars("123456789", 3, 4) = "12****789"
     * StringUtils.maskChars("13812345678", 4, 5) = "138*****678"</pre>
     */
    public static String maskChars(String str, int pos, int length) {
        // pos is 1-based, so maskChars("123456789", 3, 4) writes indices 2..5. str must be
        // non-null, and pos + length - 1 must not exceed its length, or the array write throws.
        char[] orgNumbs = str.toCharArray();
        for (int i = 0; i < length; i++) {
            orgNumbs[pos + i - 1] = '*';
        }
        return String.valueOf(orgNumbs);
    }
    
    /**
     * 生成随机的字母或数字字符串
     *
     * @return 随机的字母或数字（单个字符）
     * 
     * 示例：
     * <pre>StringUtils.randomAlphanumeric() = "a" 或 "5" 等</pre>
     */
    public static String randomAlphanumeric() {
        String result;
        // Rounding a value in [0,1) picks the digit branch or the letter branch.
        if (Math.round(Math.random() * 1) != 0) {
            result = String.valueOf(Math.round(Math.random() * 9));
        } else {
            // 97 plus a rounded 0..25 gives a char code in 'a'..'z'.
            char ceil = (char) Math.round(Math.random() * 25 + 97);
            result = String.valueOf(ceil);
        }
        return result;
    }
    
    /**
     * 生成随机的数字字符串
     *
     * @param count 生成数字的个数（长度）
     * @return 随机的数字字符串；如果count小于1返回空字符串
     * 
     * 示例：
     * <pre>StringUtils.randomNumeric(0)  = ""
     * StringUtils.randomNumeric(-1) = ""
     * StringUtils.randomNumeric(5)  = "36962"（随机生成）</pre>
     */
    public static String randomNumeric(int count) {
        if (count < 1)
            return "";
        int baseLength = NUMERIC_CHARS.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Math.random stays below 1, so the index stays within 0..9.
            int number = (int) (Math.random() * baseLength);
            sb.append(NUMERIC_CHARS.charAt(number));
        }
        return sb.toString();
    }
    
    /**
     * 复制文本到剪贴板
     *
     * @param context 上下文
     * @param label 剪贴板标签（用于标识剪贴板内容的来源或用途）
     * @param text 需要复制到剪贴板的文本
     * 
     * 示例：
     * <pre>StringUtils.copyToClipboard(context, "label", "text")</pre>
     */
    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null, in which case nothing is copied. A null text is stored
        // as "".
        if (mClipboard != null) {
            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText(label, text == null ? "" : text);
            
            // Set the clipboard's primary clip.
            mClipboard.setPrimaryClip(clip);
        }
    }
    
    /**
     * 构建两段不同颜色的文本
     *
     * @param textStart 第一段文本
     * @param colorStart 第一段文本的颜色
     * @param textEnd 第二段文本
     * @param colorEnd 第二段文本的颜色
     * @return Spannable对象，包含两段不同颜色的文本
     * 
     * 示例：
     * <pre>StringUtils.buildColoredText("Hello", Color.RED, "World", Color.BLUE)</pre>
     */
    public static Spannable buildColoredText(String textStart, int colorStart, String textEnd, int colorEnd) {
        String text = textStart + textEnd;
        Spannable sp = new SpannableString(text);
        // text begins with textStart, so the first span starts at 0. The second span starts
        // right after it, at textStart.length(), even if textEnd also occurs inside textStart.
        sp.setSpan(new ForegroundColorSpan(colorStart), text.indexOf(textStart),
                text.indexOf(textStart) + textStart.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(colorEnd),
                textStart.length(),
                textStart.length() + textEnd.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
    
    /**
     * 在已有文本中为指定子字符串设置颜色
     *
     * @param text 原始文本
     * @param colorText 需要设置颜色的子字符串
     * @param color 颜色值
     * @return Spannable对象，包含设置颜色后的文本
     * 
     * 示例：
     * <pre>StringUtils.buildColoredSpan("Hello World", "World", Color.RED)</pre>
     */
    public static Spannable buildColoredSpan(String text, String colorText, int color) {
        // colorText must occur in text, and only its first occurrence is colored. A missing one
        // gives start -1, which setSpan rejects.
        int start = text.indexOf(colorText);
        Spannable sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(color),
                start, start + colorText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
    
    /**
     * 构建两段不同字体大小的文本
     *
     * @param context 上下文
     * @param textStart 第一段文本
     * @param sizeDpStart 第一段文本的字体大小
     * @param textEnd 第二段文本
     * @param sizeDpEnd 第二段文本的字体大小
     * @return Spannable对象，包含两段不同字体大小的文本
     * 
     * 示例：
     * <pre>StringUtils.buildSizedText(context, "Big", 24, "Small", 12)</pre>
     */
    public static Spannable buildSizedText(Context context, String textStart, int sizeDpStart, String textEnd, int sizeDpEnd) {
        String text = textStart + textEnd;
        Spannable sp = new SpannableString(text);
        // The true flag makes AbsoluteSizeSpan read the size as dip. The converted value is
        // truncated to int first.
        sp.setSpan(new AbsoluteSizeSpan((int) DensityUtils.convertSize(context, sizeDpStart), true),
                text.indexOf(textStart),
                text.indexOf(textStart) + textStart.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan((int) DensityUtils.convertSize(context, sizeDpEnd), true),
                textStart.length(),
                textStart.length() + textEnd.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
    
    /**
     * 构建两段不同颜色和字体大小的文本
     *
     * @param context 上下文
     * @param textStart 第一段文本
     * @param sizeDpStart 第一段文本的字体大小
     * @param colorStart 第一段文本的颜色
     * @param textEnd 第二段文本
     * @param sizeDpEnd 第二段文本的字体大小
     * @param colorEnd 第二段文本的颜色
     * @return Spannable对象，包含两段不同颜色和字体大小的文本
     * 
     * 示例：
     * <pre>StringUtils.buildSizedColoredText(context, "Red", 24, Color.RED, "Blue", 12, Color.BLUE)</pre>
     */
    public static Spannable buildSizedColoredText(Context context, String textStart, int sizeDpStart, int colorStart, String textEnd, int sizeDpEnd, int colorEnd) {
        String text = textStart + textEnd;
        Spannable sp = new SpannableString(text);
        sp.setSpan(new AbsoluteSizeSpan((int) DensityUtils.convertSize(context, sizeDpStart), true),
                text.indexOf(textStart),
                text.indexOf(textStart) + textStart.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan((int) DensityUtils.convertSize(context, sizeDpEnd), true),
                textStart.length(),
                textStart.length() + textEnd.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color spans cover the same ranges as the size spans, so each segment gets both styles.
        // The order of the four setSpan calls has no effect.
        sp.setSpan(new ForegroundColorSpan(colorStart), text.indexOf(textStart),
                text.indexOf(textStart) + textStart.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(colorEnd),
                textStart.length(),
                textStart.length() + textEnd.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
    
    /**
     * 使用分隔符连接多个项为一个字符串
     *
     * @param span 分隔符
     * @param items 需要连接的项（Iterable）
     * @return 连接后的字符串，如果items为null返回null
     * 
     * 示例：
     * <pre>StringUtils.joinItems(",", Arrays.asList("a", "b", "c")) = "a,b,c"
     * StringUtils.joinItems(",", null) = null</pre>
     */
    public static String joinItems(CharSequence span, Iterable items) {
        // A null Iterable gives null rather than "". An empty one gives "".
        if (items == null)
            return null;
        else
            return TextUtils.join(span, items);
    }
}
