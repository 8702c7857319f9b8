// Stand-in for the app shell's protection launcher (protect.ProtectLauncher), which Main calls in
// onCreate before anything else; it has nothing to check here and returns at once.
package protect;

import android.app.Activity;

public class ProtectLauncher {
    public static void run(Activity activity) {
    }
}
