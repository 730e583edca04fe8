// Stand-in for the game framework's ThirdManager (the host that loads this module): keeps the delegates
// that registration adds, in order, for the host to hand requests to.
package com.meldato.third;

import java.util.ArrayList;
import java.util.List;

public class ThirdManager {
    private static final List<ThirdDelegate> sDelegates = new ArrayList<>();

    public static void addDelegate(ThirdDelegate delegate) {
        sDelegates.add(delegate);
    }

    public static List<ThirdDelegate> getDelegates() {
        return sDelegates;
    }
}
