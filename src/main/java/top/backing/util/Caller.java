/*
 * Opens the phone dialer, filled in with the given number when that number is not blank.
 */
package top.backing.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Caller {

    public static void dial(Context ctx, String number) {
        if (ctx == null)
            return;

        Intent intent = new Intent(Intent.ACTION_DIAL);
        // A null or blank number still opens the dialer, just with no number.
        if (!StringHandler.isEmpty(number)) {
            intent.setData(Uri.parse("tel:" + number));
        }

        ctx.startActivity(intent);
    }
}
