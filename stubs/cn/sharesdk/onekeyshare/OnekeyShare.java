/* Stand-in for OnekeyShare (a sharing service): keeps what is shared and reports it done. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
    /** The last share shown, for a look after the fact. */
    public static OnekeyShare lastShown;
    public String title;
    public String titleUrl;
    public String text;
    public String imageUrl;
    public String url;
    public String comment;
    public String site;
    public String siteUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * Shows no share menu and sends nothing here; OnekeyShare's show opens a platform picker
     * first.
     */
    public void show(Context context) {
        lastShown = this;
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }
}
