// Stand-in for the game framework's ShareInfo (the host that loads this module): a share request, which
// keeps whether it succeeded for the host to read.
package com.meldato.third;

import org.json.JSONObject;

public class ShareInfo {
    public final JSONObject shareJson;
    public volatile boolean succeeded;

    public ShareInfo(JSONObject shareJson) {
        this.shareJson = shareJson;
    }

    public void shareSucceed() {
        succeeded = true;
    }
}
