/*
 * Checks that registerDelegate fills ThirdManager's list with four delegates in a fixed order,
 * that the Google delegate is its own pay delegate, and that the AdMob delegate is the share
 * handler.
 */
package com.meldato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meldato.third.ThirdDelegate;
import com.meldato.third.ThirdManager;
import com.meldato.third.ThirdShareInterface;
import com.meldato.third.WechatLoginDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZThirdManagerTest {
    @Test
    public void registersGoogleAdMobWechatFacebookInOrder() {
        new ZThirdManager().registerDelegate();
        List<ThirdDelegate> delegates = ThirdManager.getDelegates();
        assertEquals(4, delegates.size());
        assertEquals(GoogleDelegate.class, delegates.get(0).getClass());
        assertEquals(AdMobDelegate.class, delegates.get(1).getClass());
        assertEquals(WechatLoginDelegate.class, delegates.get(2).getClass());
        assertEquals(FacebookLoginDegateExt.class, delegates.get(3).getClass());
        // assertSame means initPayDelegate returns the very same delegate, not a new object.
        assertSame(delegates.get(0), delegates.get(0).initPayDelegate());
        assertTrue(delegates.get(1) instanceof ThirdShareInterface && delegates.get(1).isShareDis());
    }
}
