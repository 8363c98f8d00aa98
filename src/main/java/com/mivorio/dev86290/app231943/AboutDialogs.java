/*
 * Builds the About dialog. It inflates a layout under a themed context, fills the version and
 * developer-link text from HTML string resources, shows or hides the optional sections, logs a
 * "Shown" analytics event and returns an AlertDialog with an OK button. updateAnalyticsNotice can
 * be called later on a shown dialog to recheck the analytics notice with the same AnalyticsHelper
 * test used at creation.
 */
package com.mivorio.dev86290.app231943;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {
    static AlertDialog createAboutDialog(Context context) {
        String title = String.format("About %s", new Object[]{context.getString(R.string.app_name)});
        // Inflating through the themed wrapper gives the content views the AboutDialog style, and
        // the builder below uses the same context so the dialog frame matches.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        // Each view looked up below is null-checked, so the layout may leave out any of them.
        View content = View.inflate(themedContext, R.layout.about_dialog, null);
        TextView versionText = (TextView) content.findViewById(R.id.app_version);
        if (versionText != null) {
            // The version name fills the string resource's format argument before HTML parsing; if
            // the package can't be resolved the version is empty.
            versionText.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[]{getAppVersion(context)})));
        }
        TextView developerText = (TextView) content.findViewById(R.id.app_developer);
        if (developerText != null) {
            // Without LinkMovementMethod the links in the HTML text would render but not respond
            // to taps.
            developerText.setMovementMethod(LinkMovementMethod.getInstance());
            developerText.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
            developerText.setVisibility(View.VISIBLE);
        }
        View separator = content.findViewById(R.id.about_separator);
        if (separator != null) {
            separator.setVisibility(View.VISIBLE);
        }
        View aboutMivorio = content.findViewById(R.id.about_mivorio);
        if (aboutMivorio != null) {
            aboutMivorio.setVisibility(View.GONE);
        }
        View mivorioLogo = content.findViewById(R.id.mivorio_logo);
        if (mivorioLogo != null) {
            mivorioLogo.setVisibility(View.GONE);
        }
        View mivorioBanner = content.findViewById(R.id.mivorio_banner);
        if (mivorioBanner != null) {
            mivorioBanner.setVisibility(View.GONE);
        }
        View analyticsNotice = content.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            analyticsNotice.setVisibility(AnalyticsHelper.isAnalyticsEnabled(context) ? View.VISIBLE : View.GONE);
        }
        AnalyticsHelper.trackEventAll("About Dialog", "Shown", null);
        return new AlertDialog.Builder(themedContext).setTitle(title).setView(content).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }

    static void updateAnalyticsNotice(Dialog aboutDialog) {
        // When no analytics backend is enabled the lookup is skipped and the notice keeps the
        // visibility set at creation.
        if (AnalyticsHelper.isAnyEnabled()) {
            View analyticsNotice = aboutDialog.findViewById(R.id.analytics_notice);
            if (analyticsNotice != null) {
                analyticsNotice.setVisibility(AnalyticsHelper.isAnalyticsEnabled(aboutDialog.getContext()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
