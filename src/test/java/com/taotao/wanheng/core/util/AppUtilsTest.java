/*
 * Runs under Robolectric, which starts BaseApplication from the manifest, and checks the AppUtils
 * manifest and package lookups, its MD5 helper, the kept user token and the phone ID fallbacks.
 */
package com.taotao.wanheng.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.taotao.wanheng.core.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void hostStartsTheAppFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // Passing here shows that onCreate ran and stored the same application object.
        assertSame(app, BaseApplication.getContext());
        assertEquals("com.taotao.wanheng", AppUtils.getPackageName());
        // versionCode comes from package info and vscode from meta-data, so the two can differ.
        assertEquals(1, AppUtils.getVersionCode());
        assertEquals(2, AppUtils.getVscode());
        assertEquals("YOUR_CHANNEL_ID", AppUtils.getCid());
        assertEquals("YOUR_RELEASE_ID", AppUtils.getRid());
    }

    @Test
    public void hashIsMd5OfUtf8AsLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.hash("abc"));
        // Non-ASCII text is hashed through its UTF-8 bytes.
        assertEquals("8b1f418f9ee6601bd023ff4f18a7f7c2", AppUtils.hash("运动鞋"));
    }

    @Test
    public void userTokenIsMadeOnceAndKept() {
        String utoken = AppUtils.getUtoken();
        assertTrue(utoken.length() > 0);
        // The second call reads the saved value instead of making a new UUID.
        assertEquals(utoken, AppUtils.getUtoken());
    }

    @Test
    public void phoneIdsAreReadOrEmpty() {
        Context context = BaseApplication.getContext();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // No IDs are set yet, so both helpers read as empty.
        assertEquals("", AppUtils.getImei(context));
        assertEquals("", AppUtils.getImsi(context));
        phone.setDeviceId("860000000000001");
        phone.setSubscriberId("460000000000001");
        assertEquals("860000000000001", AppUtils.getImei(context));
        assertEquals("460000000000001", AppUtils.getImsi(context));
        // Without the permission, the shadow throws SecurityException, which both helpers turn
        // into "".
        phone.setReadPhoneStatePermission(false);
        assertEquals("", AppUtils.getImei(context));
        assertEquals("", AppUtils.getImsi(context));
    }
}
