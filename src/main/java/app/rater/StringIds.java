/*
 * Holds the string resource id of the support address that AppRater puts into the mailto feedback
 * link.
 */
package app.rater;

import com.pridanex.zipunzipfiles.R;

public abstract class StringIds {
    public static final int supportEmail = R.string.support_email;
}
