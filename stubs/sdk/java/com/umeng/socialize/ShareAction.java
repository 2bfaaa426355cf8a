// Stand-in for the vendor share SDK's ShareAction: passes the media on as an Android share intent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    // The target app is picked by the user from the system share sheet, so the platforms asked
    // for are not used.
    public ShareAction setPlatform(SHARE_MEDIA platform) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    /** Sends the share intent directly. */
    public void share() {
        activity.startActivity(buildIntent());
    }

    /** Sends the share intent through the system chooser. */
    public void open() {
        activity.startActivity(Intent.createChooser(buildIntent(), null));
    }

    /** ACTION_SEND text/plain: subject is the title; text is title, description and link, one a line. */
    private Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        StringBuilder text = new StringBuilder();
        if (media != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            for (String part : new String[]{media.getTitle(), media.getDescription(), media.getUrl()}) {
                if (part != null && !part.isEmpty()) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(part);
                }
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        return intent;
    }
}
