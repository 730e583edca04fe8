// Stand-in for the game framework's WeChat login delegate: a sign-in service is not rebuilt, so it only
// takes the host's hooks.
package com.meldato.third;

public class WechatLoginDelegate extends ThirdDelegate {
}
