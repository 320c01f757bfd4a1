package com.elnorex.phonelocation.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Sends text messages.
 */
public class SMSUtil {
    private static final int REQUEST_SEND_SMS = 200;

    /**
     * Without the SEND_SMS permission it only asks for it; the user sends again once granted.
     */
    public static void sendSMS(Activity activity, String phone, String text) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the activity's onRequestPermissionsResult with code 200; this
            // method does not send again by itself.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, REQUEST_SEND_SMS);
            T.showShort(activity, "请允许发送短信后重试");
            return;
        }
        // Sent as parts of 67 characters, the size of one part of a long Chinese (UCS-2) message.
        ArrayList<String> parts = new ArrayList<>();
        // For example, 150 characters give parts of 67, 67 and 16.
        for (int i = 0; i < text.length(); i += 67) {
            parts.add(text.substring(i, Math.min(text.length(), i + 67)));
        }
        // No sent or delivery intents are passed, so the toast below only means the parts were
        // handed to SmsManager.
        SmsManager.getDefault().sendMultipartTextMessage(phone, null, parts, null, null);
        T.showShort(activity, "求救短信已发送");
    }
}
