package com.melbeno.shidao.unit;

import java.util.regex.Pattern;

/**
 * 手机号码校验
 */
public class CheckPhoneNum {

    /** A mainland mobile number: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumberValid(String phoneNumber) {
        // Null is invalid. Spaces, + and country codes are not allowed, and a number like
        // 12345678901 fails on its second digit.
        return phoneNumber != null && MOBILE.matcher(phoneNumber).matches();
    }
}
