/*
 * Builds ACTION_SEND mail intents and works out which mail share targets the device can handle.
 * getEmailShareTargets asks the package manager through findGmailTarget and findCarrierMailTarget.
 * Each probe resolves a base intent from createBaseEmailIntent, limited to certain packages or
 * MIME types, and wraps the first match in a ShareTarget with an int type code (1, 10, 20 or 30).
 * The generic type-2 entry is always appended at the end. createEmailIntent later maps that same
 * type code back to a MIME type and a package or component, so the codes must stay in step between
 * the discovery path and the intent-building path.
 */
package jp.co.solnevan.mtl.camerancollage.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.ArrayList;

public class EmailShare
{
    /**
     * Create an email share intent for the target.
     *
     * @param uri
     * @param type - ShareTarget type
     * @return the share intent
     */
    public static Intent createEmailIntent(Uri uri, int type)
    {
        // The base intent carries EXTRA_EMAIL as a one-element array holding an empty string, plus
        // an empty subject and text, but no MIME type. Each case below adds a type and target on
        // top of that.
        Intent shareIntent = EmailShare.createBaseEmailIntent("", "", "");

        // do some cleanup
        switch (type)
        {
            // Type 10 pins an explicit component, giving both package and activity class. The
            // other cases only restrict the package and leave the choice of activity to the
            // resolver.
            case 10:

                shareIntent.setType("image/jpeg");
                shareIntent.setClassName("jp.co.nttdocomo.carriermail", "jp.co.nttdocomo.carriermail.activity.EulaViewer");
                break;

            case 20:

                shareIntent.setType("image/jpeg");
                shareIntent.setPackage("com.kddi.android.email");

                // Dropping EXTRA_EMAIL removes the single empty-address recipient array set by the
                // base intent. replaceExtras writes the edited bundle back into the intent.
                // getExtras is non-null here because the base intent always has extras.
                Bundle extras = shareIntent.getExtras();
                extras.remove(Intent.EXTRA_EMAIL);
                shareIntent.replaceExtras(extras);

                break;

            case 30:

                // Type 30 sends message/rfc822, the same MIME type findCarrierMailTarget queried
                // when it found this package.
                shareIntent.setType("message/rfc822");
                shareIntent.setPackage("jp.softbank.mb.mail");

                break;

            case 1:

                shareIntent.setType("message/rfc822");
                shareIntent.setPackage("com.google.android.gm");

                break;

            // Type 2 is the generic entry that getEmailShareTargets always appends. No package is
            // set, so resolution is open to any activity handling message/rfc822.
            case 2:
            {
                shareIntent.setType("message/rfc822");

                // clear out any fixed email addresses
                Bundle emailExtras = shareIntent.getExtras();
                emailExtras.remove(Intent.EXTRA_EMAIL);
                shareIntent.replaceExtras(emailExtras);

                break;
            }

            // Unrecognised codes leave the intent with no MIME type and no package. Only the
            // stream extra is added below.
            default:
                break;
        }
        // Added after the switch, so every type, including unrecognised ones, carries the image
        // Uri as EXTRA_STREAM.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        return shareIntent;
    }

    /**
     * Create the base email intent Setup with base parameters for all targets
     * @param email
     * @param emailSubject
     * @param emailText
     * @return the base email intent
     */
    private static Intent createBaseEmailIntent(String email, String emailSubject, String emailText)
    {
        // create the email intent
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        // set the anticipated defaults
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        return emailIntent;
    }

    /**
     * Returns entries in this fixed order: the type-1 target if it resolves, then at most one
     * carrier target, then the generic type-2 entry. The list therefore has one to three entries
     * and is never empty.
     */
    public static List<ShareTarget> getEmailShareTargets(Context context)
    {
        // available e-mail share targets
        List<ShareTarget> targets = new ArrayList<ShareTarget>();

        // check for the Gmail target
        ShareTarget t1 = findGmailTarget(context);
        if (t1 != null)
        {
            targets.add(t1);
        }

        // check for the carrier specific mail apps
        ShareTarget t2 = findCarrierMailTarget(context);
        if (t2 != null)
        {
            targets.add(t2);
        }

        // The generic entry has an empty label and a null icon, unlike the resolved targets, which
        // take their label and icon from the package manager.
        targets.add(new ShareTarget(2, "", null));

        return targets;
    }

    /**
     * Find the carrier mail apk
     * @return the carrier mail target if found, null otherwise
     */
    public static ShareTarget findCarrierMailTarget(Context context)
    {
        ShareTarget target = null;

        final PackageManager packageManager = context.getPackageManager();

        // First probe: an image/jpeg send intent limited to one package. A match here yields type
        // 10 and skips the second probe entirely.
        Intent carrierIntent = EmailShare.createBaseEmailIntent("", "", "");
        carrierIntent.setType("image/jpeg");
        carrierIntent.setPackage("jp.co.nttdocomo.carriermail");
        List<ResolveInfo> carriers = packageManager.queryIntentActivities(carrierIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (carriers != null && !carriers.isEmpty())
        {
            for (ResolveInfo carrier : carriers)
            {
                // The loop stops at the first resolved activity from that package. Its icon and
                // label become the target's display data.
                if ("jp.co.nttdocomo.carriermail".equals(carrier.activityInfo.packageName))
                {
                    final Drawable tdrawable = carrier.activityInfo.loadIcon(packageManager);
                    final String tlabel = carrier.activityInfo.loadLabel(packageManager)
                            .toString();

                    target = new ShareTarget(10, tlabel, tdrawable);
                    break;
                }
            }
        }

        // Reached only when the first probe found nothing. It queries every message/rfc822 handler
        // with no package limit and takes the first one, in resolver order, whose package matches
        // either name, giving type 20 or 30. If both are installed, whichever the package manager
        // lists first wins.
        if (target == null)
        {
            final Intent mailIntent = EmailShare.createBaseEmailIntent("", "", "");
            mailIntent.setType("message/rfc822");
            List<ResolveInfo> mails = packageManager.queryIntentActivities(mailIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (mails != null && !mails.isEmpty())
            {
                for (ResolveInfo mail : mails)
                {
                    if ("com.kddi.android.email".equals(mail.activityInfo.packageName))
                    {
                        final Drawable tdrawable = mail.activityInfo.loadIcon(packageManager);
                        final String tlabel = mail.activityInfo.loadLabel(packageManager)
                                .toString();

                        target = new ShareTarget(20, tlabel, tdrawable);
                        break;
                    }
                    else if ("jp.softbank.mb.mail".equals(mail.activityInfo.packageName))
                    {
                        final Drawable tdrawable = mail.activityInfo.loadIcon(packageManager);
                        final String tlabel = mail.activityInfo.loadLabel(packageManager)
                                .toString();

                        target = new ShareTarget(30, tlabel, tdrawable);
                        break;
                    }
                }
            }
        }

        return target;
    }


    /**
     * Check for the GMAIL application
     * @return the Gmail target if found, null otherwise
     */
    private static ShareTarget findGmailTarget(Context context)
    {
        ShareTarget target = null;

        final PackageManager packageManager = context.getPackageManager();

        final Intent resolutionIntent = EmailShare.createBaseEmailIntent("", "", "");
        resolutionIntent.setPackage("com.google.android.gm");
        resolutionIntent.setType("message/rfc822");

        // MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category, which are the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> resolutions = packageManager.queryIntentActivities(resolutionIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolutions != null && !resolutions.isEmpty())
        {
            for (ResolveInfo resolution : resolutions)
            {
                // The package check repeats the setPackage filter. The loop breaks on the first
                // match, so only one type-1 target is ever created.
                if ("com.google.android.gm".equals(resolution.activityInfo.packageName))
                {
                    final Drawable tdrawable = resolution.activityInfo.loadIcon(packageManager);
                    final String tlabel = resolution.activityInfo.loadLabel(packageManager).toString();

                    target = new ShareTarget(1, tlabel, tdrawable);
                    break;
                }
            }
        }

        return target;
    }
}
