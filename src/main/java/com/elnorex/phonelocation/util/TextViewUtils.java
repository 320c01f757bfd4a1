package com.elnorex.phonelocation.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Sets a string on a TextView with one clickable, coloured range.
 */
public class TextViewUtils {

    /**
     * Characters start (inclusive) to end (exclusive) of the string become the link.
     */
    public static void setSpan(TextView textView, int stringId, boolean underline, int colorId,
                               int start, int end, OnListener listener) {
        Context context = textView.getContext();
        int color = ContextCompat.getColor(context, colorId);
        SpannableString text = new SpannableString(context.getString(stringId));
        // start and end must lie within the string; otherwise setSpan throws
        // IndexOutOfBoundsException.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.click(widget);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Replaces the default link colour; when underline is false the link has no
                // underline.
                paint.setColor(color);
                paint.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Without LinkMovementMethod the span is still drawn, but taps never reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnListener {
        void click(View view);
    }
}
