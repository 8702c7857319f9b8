// Stand-in for the app shell's domestic ad-view hook (com.bz.simplesdk.adviewdomestic.AdViewDomestic),
// which Main calls first in onCreate; it has nothing to set up here and returns at once.
package com.bz.simplesdk.adviewdomestic;

import android.app.Activity;

public class AdViewDomestic {
    public static void run(Activity activity) {
    }
}
