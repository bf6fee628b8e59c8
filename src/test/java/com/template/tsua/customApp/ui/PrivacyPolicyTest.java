/*
 * Checks that the privacy policy screen, reached from the main screen, fills its body text and
 * lets both text views answer link taps through LinkMovementMethod.
 */
package com.template.tsua.customApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.template.tsua.AppTestBase;
import com.template.tsua.launcher3.R;

import org.junit.Test;

public class PrivacyPolicyTest extends AppTestBase {

    @Test
    public void showsThePolicyAndItsLinksAnswerTaps() {
        PrivacyPolicyActivity policy = open(startApp(), R.id.txtPrivacyPolicy, PrivacyPolicyActivity.class);
        TextView body = policy.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = policy.findViewById(R.id.txtPrivacyPolicyLink);
        assertTrue(body.getText().length() > 0);
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        // The link text must be Spanned for the cast to hold, and getSpans over its whole length
        // gathers every URLSpan, so a missing or second link fails the count.
        URLSpan[] urls = ((Spanned) link.getText()).getSpans(0, link.getText().length(), URLSpan.class);
        assertEquals(1, urls.length);
        assertEquals("https://example.com/privacy", urls[0].getURL());
    }
}
