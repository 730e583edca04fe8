/*
 * Registers four third-party delegates with ThirdManager when registerDelegate is called, in the
 * listed order, including GoogleDelegate for in-app billing.
 */
package com.meldato.sdk;

import com.meldato.third.ThirdListener;
import com.meldato.third.ThirdManager;
import com.meldato.third.WechatLoginDelegate;

public class ZThirdManager extends ThirdListener {
    @Override
    public void registerDelegate() {

        ThirdManager.addDelegate(new GoogleDelegate());
        ThirdManager.addDelegate(new AdMobDelegate());
        ThirdManager.addDelegate(new WechatLoginDelegate());
        ThirdManager.addDelegate(new FacebookLoginDegateExt());
    }
}
