/*
 * Input format checks; Pattern.matches must match the whole string, not just part of it.
 */
package com.seldalor.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidatorUtil {

    /**
     * Accepts 6 to 32 ASCII letters or digits, so "abc12" fails and "abc123" passes.
     */
    public static boolean validateUserName(String name) {
        String regex = "[0-9a-zA-Z]{6,32}";
        return Pattern.matches(regex, name);
    }

    public static boolean validatePassword(String password) {
        if(password == null) {
            return false;
        }
        // Same character set as user names, but 6 to 20 characters long.
        String regex = "[0-9a-zA-Z]{6,20}";
        return Pattern.matches(regex, password);
    }

    public static boolean isPhoneNumber(String phone) {
        boolean isPhone = false;
        // Only the length is checked, so any 11 characters pass.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            isPhone = true;
        }
        return isPhone;
    }

}
