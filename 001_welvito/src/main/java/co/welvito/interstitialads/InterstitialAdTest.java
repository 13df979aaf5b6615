/*
 * Shows a dialog that reports the SDK's test state with a colored label: red when the SDK is not
 * initialized, yellow when it is initialized but not moderated, and green when both hold. The
 * three public entry points act the same: each stores the activity, creates a new Dialog on it and
 * passes it to addStateLabel, which builds the label, sets the title and shows the dialog. The
 * static fields keep only the latest activity and dialog and are replaced on every call.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAdTest {
    static Activity mActivity;
    static Dialog dialog;

    public static void displayTestImage(Activity activity, Boolean isSDKInitialized, Boolean isModerated)
    {
        mActivity = activity;
        dialog = new Dialog(mActivity);

        addStateLabel(dialog, isSDKInitialized, isModerated);
    }

    public static void displayTestVideo(Activity activity, Boolean isSDKInitialized, Boolean isModerated)
    {
        mActivity = activity;
        dialog = new Dialog(mActivity);

        addStateLabel(dialog, isSDKInitialized, isModerated);
    }

    public static void displayTestRewarded(Activity activity, Boolean isSDKInitialized, Boolean isModerated)
    {
        mActivity = activity;
        dialog = new Dialog(mActivity);

        addStateLabel(dialog, isSDKInitialized, isModerated);
    }

    /**
     * Each call builds one label and shows the dialog it is given.
     */
    private static void addStateLabel(Dialog dialog, Boolean isSDKInitialized, Boolean isModerated)
    {
        Context context = dialog.getContext();

        // The label fills the window's width and is only as tall as its wrapped text.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        TextView tv = new TextView(context);
        tv.setPadding(20, 20, 20, 20);

        String message;
        String color;

        // Initialization is tested first, so isModerated is ignored when isSDKInitialized is
        // false; for example, (true, false) reaches the yellow branch.
        if (!isSDKInitialized)
        {
            message = "WelviTo SDK is not initialized.";
            color = "#FF0000";
        }
        else if (!isModerated)
        {
            message = "WelviTo SDK successfully initialized. " +
                    "Your application to moderation.";
            color = "#FFFF00";
        }
        else
        {
            message = "WelviTo SDK successfully initialized. " +
                    "Your application has been successfully moderated. " +
                    "You can disable the test mode.";
            color = "#00FF00";
        }

        tv.setText(message);
        tv.setTextColor(context.getResources().getColor(android.R.color.black));
        // parseColor reads these "#RRGGBB" strings as fully opaque colors.
        tv.setBackgroundColor(Color.parseColor(color));

        dialog.setTitle("Welcome to WelviTo!");

        // addContentView adds the label to the dialog window alongside existing content instead of
        // replacing it.
        dialog.getWindow().addContentView(tv, layoutParams);

        dialog.show();
    }
}
