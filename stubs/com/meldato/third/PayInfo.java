// Stand-in for the game framework's PayInfo (the host that loads this module): a pay request, which keeps
// the failure message for the host to read.
package com.meldato.third;

import org.json.JSONObject;

public class PayInfo {
    public final JSONObject order;
    public volatile String failMessage;

    public PayInfo(JSONObject order) {
        this.order = order;
    }

    public void payFail(String message) {
        failMessage = message;
    }
}
