/*
 * Holds the data of one notification action, including icon, title, intent, extras, remote inputs
 * and behaviour flags, filled in by the constructor.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/** A single notification action. */
public final class NotificationAction {
    public final PendingIntent actionIntent;
    public final Bundle extras;
    /**
     * Resource id copied from the icon when it is a resource icon; otherwise it stays 0.
     */
    public int iconResId;
    public IconCompat icon;
    public final RemoteInput[] remoteInputs;
    public final boolean showsUserInterface;
    public final int semanticAction;
    /**
     * The true default is always replaced by the constructor argument.
     */
    public boolean allowGeneratedReplies = true;
    public final CharSequence title;
    public final boolean authenticationRequired;

    public NotificationAction(
            IconCompat icon,
            CharSequence title,
            PendingIntent actionIntent,
            Bundle extras,
            RemoteInput[] remoteInputs,
            boolean showsUserInterface,
            int semanticAction,
            boolean allowGeneratedReplies,
            boolean authenticationRequired) {
        this.icon = icon;
        if (icon != null) {
            // An mType of -1 means the type is worked out from mObj1; type 2 is IconCompat's
            // resource type, the only case whose resource id is read.
            int iconType = icon.mType == -1 ? IconTypeUtils.getIconType(icon.mObj1) : icon.mType;
            if (iconType == 2) {
                iconResId = icon.getResId();
            }
        }
        // The title is stored after passing through a length-limiting helper, not as given.
        this.title = AlarmNotificationBuilder.limitCharSequenceLength(title);
        this.actionIntent = actionIntent;
        // A null extras argument becomes an empty Bundle, so extras is never null.
        this.extras = extras == null ? new Bundle() : extras;
        this.remoteInputs = remoteInputs;
        this.showsUserInterface = showsUserInterface;
        this.semanticAction = semanticAction;
        this.allowGeneratedReplies = allowGeneratedReplies;
        this.authenticationRequired = authenticationRequired;
    }

}
