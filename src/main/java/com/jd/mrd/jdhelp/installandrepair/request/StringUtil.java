/*
 * Static string helpers: isBlank reports whether a string is null or holds only whitespace.
 */
package com.jd.mrd.jdhelp.installandrepair.request;

import java.security.MessageDigest;
import java.util.Random;

/**
 * <p>
 * 描述: 字符串处理工具类
 * 
 */
public final class StringUtil {

	/**
     * Alphanumeric characters.
     */
    private static char[] ALPHANUMERIC_CHARS =
            "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Character forms of the HTML entities for a double quote, an ampersand, and the less-than and
     * greater-than signs.
     */
    private static final char[] QUOT_ENTITY = "&quot;".toCharArray();
    private static final char[] AMP_ENTITY = "&amp;".toCharArray();
    private static final char[] LT_ENTITY = "&lt;".toCharArray();
    private static final char[] GT_ENTITY = "&gt;".toCharArray();
    
    /**
     * A run of sixteen '0' characters.
     */
    private static final char[] ZERO_CHARS = "0000000000000000".toCharArray();

    
    /**
     * suspensive points
     */
    public static String ELLIPSIS_ENTITY = "&#133";

    /**
     * The shared digest starts as null.
     */
    private static MessageDigest digest = null;
    private static Random random = new Random();

    /**
     *
     * 方法名称：isBlank
     * <p>
     * 内容摘要：判断一个字符串是否为null或空白串
     *
     * @param string
     *            输入的字符串
     *
     * @return true:为空; false:不为空
     */
    public static boolean isBlank(String string) {
        // The null check comes first so trim() is never called on null. trim() strips every
        // character at or below a space, so "  \t" counts as blank.
        return string == null || string.trim().length() == 0;
    }


}
