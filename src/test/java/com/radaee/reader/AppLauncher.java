package com.radaee.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldario.document.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.ConversionServer;

/**
 * Starts the app under Robolectric, its host here, and prints each screen; `mvn test` leaves it
 * out. Run it as mvn -q test -Dtest=AppLauncher -Ddocs=DIR [-Dopen=FILE [-Dvia=ReadOutActivity]].
 * It gives the device an ANDROID_ID, starts the conversion service stand-in and points the app's
 * setting at it, puts every file of DIR into MediaStore, starts MainActivity (or hands FILE over
 * with ACTION_VIEW), lets the background work finish, and follows each activity that is started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private int toastsPrinted = 0;

    @Test
    public void start() throws Exception {
        TestDevice.setUp();
        ConversionServer service = TestDevice.startConversionService();
        try {
            // With no docs property, no files are added.
            File[] docs = System.getProperty("docs") == null ? new File[0] : new File(System.getProperty("docs")).listFiles();
            // listFiles has no set order; sorting makes MediaStore rows arrive in the same order
            // every run.
            Arrays.sort(docs);
            for (File doc : docs) {
                // Subfolders are skipped, not walked.
                if (doc.isFile()) {
                    TestDevice.addDocument(doc.getName(), Files.readAllBytes(doc.toPath()));
                }
            }
            Intent next = new Intent(TestDevice.context(), "ReadOutActivity".equals(System.getProperty("via")) ? ReadOutActivity.class : MainActivity.class);
            if (System.getProperty("open") != null) {
                next.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(new File(System.getProperty("open")).getAbsoluteFile()));
            }
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // shown once and the loop ends when none is waiting.
            for (; next != null; next = TestDevice.nextStarted()) {
                print(TestDevice.start(next));
            }
        } finally {
            service.stop();
        }
    }

    private void print(Activity activity) {
        // "(finished)" marks a screen that called finish, such as a viewer that could not load its
        // file.
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            for (int i = 0; i < main.tabs.getTabCount(); i++) {
                // Each tab is selected and the looper idled before printing, so its page has been
                // built.
                main.tabs.getTabAt(i).select();
                TestDevice.idle();
                System.out.println("-- tab " + main.tabs.getTabAt(i).getText());
                printScreen(main.mainPagerAdapter.getItem(i).getView());
            }
        } else {
            printScreen(activity.getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dismissed dialogs, so only those still showing are
            // printed.
            if (dialog.isShowing()) {
                System.out.println("-- dialog");
                printScreen(dialog.getWindow().getDecorView());
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toastsPrinted is a field, so each toast is printed once across all screens.
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("-- toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text"));
        }
    }

    /** Prints the visible texts and loaded pages below root, and how many images it shows. */
    private static void printScreen(View root) {
        System.out.println("   images shown: " + printTexts(root));
    }

    private static int printTexts(View view) {
        int images = 0;
        // isShown is false if this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return 0;
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Only images with a drawable count; an empty ImageView is not shown content.
            images++;
        } else if (view instanceof WebView) {
            System.out.println("   page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            images += printTexts(((ViewGroup) view).getChildAt(i));
        }
        return images;
    }
}
