/*
 * Checks that MyApp keeps its user across initUser and drops it on null, and checks the format of
 * MD5Util's digest.
 */
package com.evtato.chuangya.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evtato.chuangya.app.MyApp;
import com.evtato.chuangya.entity.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAndMd5Test {

    /** A stored user comes back at start; logging out (setmUser(null)) forgets it. */
    @Test
    public void savedUserIsRestoredAndNullForgetsIt() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.setmUser(new Gson().fromJson("{\"uid\":\"7\",\"nickName\":\"n\"}", User.class));
        // initUser reloads the user, so uid 7 coming back shows that setmUser stored it.
        app.initUser();
        assertEquals("7", app.getmUser().getUid());
        app.setmUser(null);
        app.initUser();
        assertNull(app.getmUser());
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The expected digest is 32 lowercase hex characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5Encode("123456", "UTF-8"));
    }
}
