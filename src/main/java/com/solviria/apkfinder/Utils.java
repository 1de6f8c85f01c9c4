package com.solviria.apkfinder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.jamitool.apkfinder.R;

/**
 * Store links, sharing this app and its settings page.
 */
public class Utils {
    /** Opens the store page of the package for Constant.PLATFORM, or its web page when no app takes that link. */
    public static void goToMarket(Context context, String packageName) {
        String prefix = Constant.PLATFORM == Constant.PLATFORM_SAMSUNG ? Constant.SAMSUNG_URL : Constant.MARKET_URL;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.GP_URL + packageName)));
        }
    }

    /** Shares this app's web store link as text. */
    public static void share(Context context) {
        String prefix = Constant.PLATFORM == Constant.PLATFORM_SAMSUNG ? Constant.SAMSUNG_URL : Constant.GP_URL;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, prefix + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.btn_share)));
    }

    /** Opens the system settings page of the package. */
    public static void gotoAppDetailIntent(Context context, String packageName) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName)));
    }
}
