/*
 * Holds app-wide constants: store platform ids with the selected platform, store URL prefixes, ad
 * unit ids, millisecond durations and string keys.
 */
package com.solviria.apkfinder;

public class Constant {
    // Buy
    public static final int PLATFORM_GOOGLE_PLAY   = 0;
    public static final int PLATFORM_SAMSUNG       = 1;
    public static final int PLATFORM_HUAWEI        = 2;
    public static final int PLATFORM_AMAZON        = 3;
    /**
     * PLATFORM is fixed at compile time to PLATFORM_AMAZON, value 3.
     */
    public static final int PLATFORM               = PLATFORM_AMAZON;
    public static final String KEY_BUY_SUCCESS = "buySuccess";
    /**
     * Each store prefix ends at "id=", so an app or package id is appended directly.
     */
    public static final String GP_URL      = "https://play.google.com/store/apps/details?id=";
    public static final String MARKET_URL  = "market://details?id=";
    public static final String SAMSUNG_URL = "http://www.samsungapps.com/appquery/appDetail.as?appId=";

    // ads
    // admob
    public static final String AD_ADMOB_APPID          = "YOUR_ADMOB_APP_ID";
    public static final String AD_ADMOB_INTERSTITIAL   = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String AD_ADMOB_BANNER         = "YOUR_ADMOB_BANNER_ID";

    //facebook
    public static final String AD_FACEBOOK_BANNER       = "YOUR_FACEBOOK_BANNER_ID";
    public static final String AD_FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_ID";

    /**
     * Durations in milliseconds, each built from the previous: a minute is 60,000, an hour
     * 3,600,000 and a day 86,400,000.
     */
    public static final long NUMBER_ONE_SECOND = 1000;
    public static final long NUMBER_ONE_MINUTE = 60 * NUMBER_ONE_SECOND;
    public static final long NUMBER_ONE_HOUR   = 60 * NUMBER_ONE_MINUTE;
    public static final long NUMBER_ONE_DAY    = 24 * NUMBER_ONE_HOUR;

    public static final String KEY_COUNT = "keyCount";
    public static final String KEY_PAGE  = "keyPage";
    public static final String KEY_SHARED = "hasShare";
}
