// Stand-in for the NoNet library (not served here): checks connectivity once and reports it.
package com.keiferstone.nonet;

import android.content.Context;

public class NoNet {

    public static Monitor check(Context context) {
        return new Monitor(context);
    }
}
