/*
 * End-to-end tests of turning documents into PDFs. Each test registers documents through
 * MediaStore, starts the main screen, then drives a conversion either by executing a task directly
 * or by tapping a row or a dialog button. Because AsyncTasks run inline, each execute or click is
 * followed by idle to deliver the result; the outcome is then read from the next started intent's
 * path, from the latest toast, or from the text of the PDF under GPData. The ConversionService
 * rule keeps a conversion server running unless a test stops it.
 */
package com.radaee.reader;

import static com.jaldario.document.TestDevice.addDocument;
import static com.jaldario.document.TestDevice.docx;
import static com.jaldario.document.TestDevice.idle;
import static com.jaldario.document.TestDevice.nameOf;
import static com.jaldario.document.TestDevice.nextStarted;
import static com.jaldario.document.TestDevice.pdf;
import static com.jaldario.document.TestDevice.pdfText;
import static com.jaldario.document.TestDevice.pptx;
import static com.jaldario.document.TestDevice.row;
import static com.jaldario.document.TestDevice.workbook;
import static com.radaee.reader.MainScreenTest.gpData;
import static com.radaee.reader.MainScreenTest.startMain;
import static com.radaee.reader.MainScreenTest.tab;
import static com.radaee.reader.MainScreenTest.tapRow;
import static com.radaee.reader.MainScreenTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldario.document.TestDevice;
import com.jaldario.document.fragment.PptFragment;
import com.jaldario.document.fragment.WordFragment;
import com.jaldario.document.pdfhelper.PdfAppHelper;
import com.jaldario.document.reader.R;
import com.radaee.reader.asynctask.ConvertPptApiAsynctask;
import com.radaee.reader.asynctask.OpenDocumentAsynctask;
import com.radaee.reader.asynctask.OpenExcelAsynctask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Conversions to PDF: the online service, the GPData cache, the choose dialog and the failures. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    @Rule
    public final TestDevice.ConversionService service = new TestDevice.ConversionService();

    /**
     * Takes one started intent per call, so each call consumes it; if nothing was started, this
     * throws NullPointerException.
     */
    private static String opened() {
        return nextStarted().getStringExtra(MainActivity.EXTRA_MESSAGE_PATH);
    }

    @Test
    public void powerPointIsConvertedByTheServiceIntoGPDataAndOpened() throws Exception {
        String deck = addDocument("deck.pptx", pptx("First slide", "Second slide"));
        Activity activity = startMain();
        // Only the background step runs inside execute; idle then delivers the result, which
        // starts the viewer with the GPData path.
        new ConvertPptApiAsynctask(activity, new PdfAppHelper(activity), new File(deck), false).execute(deck);
        idle();
        assertEquals(gpData(deck), opened());
        String text = pdfText(gpData(deck));
        assertTrue(text, text.contains("First slide") && text.contains("Second slide"));
        // Two slides must become exactly two PDF pages.
        assertEquals(2, com.tom_roush.pdfbox.pdmodel.PDDocument.load(new File(gpData(deck))).getNumberOfPages());
    }

    @Test
    public void theThreeTasksReuseTheCachedNameSizePdfAndConvertAgainWhenTheSizeChanges() throws Exception {
        // The server is stopped first, so any PDF opened below must come from the GPData cache.
        service.server.stop();
        Activity activity = startMain();
        String word = addDocument("w.docx", docx("old"));
        String sheet = addDocument("s.xlsx", workbook(true, "cells"));
        String deck = addDocument("d.pptx", pptx("slide"));
        // All three cached PDFs share one GPData folder, which is created here before they are
        // written.
        new File(gpData(word)).getParentFile().mkdirs();
        // The same one-page PDF is cached for all three files, so finding its exact bytes
        // afterwards shows that each task opened the cache instead of writing a new file.
        byte[] cached = pdf(1, null);
        for (String path : new String[]{word, sheet, deck}) {
            Files.write(new File(gpData(path)).toPath(), cached);
        }
        new OpenDocumentAsynctask(activity, false, true).execute(word);
        assertOpenedUnchanged(word, cached);
        new OpenExcelAsynctask(activity, false, true).execute(sheet);
        assertOpenedUnchanged(sheet, cached);
        new ConvertPptApiAsynctask(activity, new PdfAppHelper(activity), new File(deck), false).execute(deck);
        assertOpenedUnchanged(deck, cached);

        // The longer text changes the file's size, so the cached PDF no longer matches, and the
        // task must convert again even though the server is down.
        Files.write(new File(word).toPath(), docx("a new version"));
        new OpenDocumentAsynctask(activity, false, true).execute(word);
        idle();
        assertEquals(gpData(word), opened());
        assertTrue(pdfText(gpData(word)).contains("a new version"));
    }

    /**
     * Checks that the opened path is the GPData file and that its bytes still equal the cached
     * ones.
     */
    private static void assertOpenedUnchanged(String path, byte[] cached) throws Exception {
        idle();
        assertEquals(gpData(path), opened());
        assertArrayEquals(cached, Files.readAllBytes(new File(gpData(path)).toPath()));
    }

    private static void tap(RecyclerView list, View row) {
        // getLeft and getTop are relative to the list, so this is the row's centre in the
        // coordinates the list's touch events use.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP at the same point 50 ms later make a single tap for a GestureDetector.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void pptFragmentTapShowsTheChooseDialogWhoseConvertTellsWhereThePdfIsSaved() throws Exception {
        String sheet = addDocument("sales.xlsx", workbook(true, "Quarter one"));
        MainActivity activity = startMain();
        PptFragment fragment = new PptFragment();
        // The fragment is added on its own over the activity's content, so its list can be found
        // directly; commitNow creates its view at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView2);

        tap(list, row(list, nameOf(sheet)));
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        // The tap must only show the dialog; no activity is started yet.
        assertNull(nextStarted());
        choose.findViewById(R.id.tvConvert).performClick();
        idle();
        // The toast must carry the GPData path, and the PDF there must hold the sheet's text.
        assertEquals("Convert Succesed : " + gpData(sheet), ShadowToast.getTextOfLatestToast());
        assertTrue(pdfText(gpData(sheet)).contains("Quarter one"));
        // Converting from this dialog saves the PDF but opens nothing.
        assertNull(nextStarted());
    }

    @Test
    public void wordFragmentShowsItsChooseDialogToOpenOrShowInfo() throws Exception {
        String letter = addDocument("letter.docx", docx("Hello"));
        MainActivity activity = startMain();
        WordFragment words = activity.mainPagerAdapter.getWordFragment();
        tab(activity, 2);
        // The size is passed as the file's byte length in decimal text.
        String size = String.valueOf(new File(letter).length());

        words.initDialogChoose(nameOf(letter), letter, size);
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        choose.findViewById(R.id.tvInfo).performClick();
        // Info closes the choose dialog and shows a new dialog with the file's details.
        assertFalse(choose.isShowing());
        assertEquals("-Name: " + nameOf(letter), text(ShadowDialog.getLatestDialog(), R.id.tvInfoName));

        words.initDialogChoose(nameOf(letter), letter, size);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReadFile).performClick();
        idle();
        assertEquals(gpData(letter), opened());
    }

    @Test
    public void localConversionFailuresAreReported() throws Exception {
        String word = addDocument("broken.docx", "not a document".getBytes());
        String sheet = addDocument("broken.xls", "not a workbook".getBytes());
        MainActivity activity = startMain();
        // A failed local conversion must start nothing and leave a toast: "Read Failed" for the
        // Word file and "Miss" for the workbook.
        assertNull(tapRow(tab(activity, 2), nameOf(word)));
        assertEquals("Read Failed", ShadowToast.getTextOfLatestToast());
        assertNull(tapRow(tab(activity, 4), nameOf(sheet)));
        assertEquals("Miss", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertFailsWithoutNetworkOrWhenTheServiceRefusesTheFile() throws Exception {
        String broken = addDocument("broken.docx", "not a document".getBytes());
        MainActivity activity = startMain();
        WordFragment words = activity.mainPagerAdapter.getWordFragment();
        tab(activity, 2);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();

        // With no active network, Convert must stop with the network message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        words.initDialogChoose(nameOf(broken), broken, "14");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConvert).performClick();
        idle();
        assertEquals("No network connection, please open your network to use this function.", ShadowToast.getTextOfLatestToast());

        // The network is restored, so the second attempt reaches the server, which refuses the
        // broken file.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        words.initDialogChoose(nameOf(broken), broken, "14");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConvert).performClick();
        idle();
        assertEquals("Convert Failed", ShadowToast.getTextOfLatestToast());
        // A refused conversion must leave no PDF under GPData.
        assertFalse(new File(gpData(broken)).exists());

        String deck = addDocument("broken.pptx", "not a deck".getBytes());
        new ConvertPptApiAsynctask(activity, new PdfAppHelper(activity), new File(deck), false).execute(deck);
        idle();
        assertEquals("Convert Failed", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void wordOpensBesideAGPDataFolderAndWithoutAnExtension() throws Exception {
        String letter = addDocument("letter.docx", docx("Dear reader"));
        // memo has no extension and sits in the same folder as letter.docx.
        File memo = new File(new File(letter).getParent(), "memo");
        Files.write(memo.toPath(), docx("Memo"));
        // A fonts folder next to the GPData PDFs must not stop letter's PDF from being opened.
        new File(new File(gpData(letter)).getParent(), "fonts").mkdirs();
        Activity activity = startMain();
        new OpenDocumentAsynctask(activity, false, true).execute(letter);
        idle();
        assertEquals(gpData(letter), opened());
        new OpenDocumentAsynctask(activity, false, true).execute(memo.getPath());
        idle();
        // The extension-less file must still be converted as a Word document, as its text shows.
        assertTrue(pdfText(opened()).contains("Memo"));
    }

    @Test
    public void workbooksOpenWhateverTheCaseOfTheirExtensionAndNothingElseDoes() throws Exception {
        String sheet = addDocument("sums.xls", workbook(false, "Total"));
        // An upper-case .XLSX must be accepted like a lower-case one.
        File upper = new File(new File(sheet).getParent(), "TOTALS.XLSX");
        Files.write(upper.toPath(), workbook(true, "Grand total"));
        File other = new File(new File(sheet).getParent(), "totals.xlsm");
        Files.write(other.toPath(), workbook(true, "Macro"));
        Activity activity = startMain();
        new OpenExcelAsynctask(activity, false, true).execute(upper.getPath());
        idle();
        assertTrue(pdfText(opened()).contains("Grand total"));

        // .xlsm is not accepted: the task shows "Miss" and opens nothing.
        new OpenExcelAsynctask(activity, false, true).execute(other.getPath());
        idle();
        assertEquals("Miss", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // External storage now points below a file, so no GPData folder can be made there and the
        // conversion must fail.
        ShadowEnvironment.setExternalStorageDirectory(new File(sheet, "no folder here").toPath());
        new OpenExcelAsynctask(activity, false, true).execute(sheet);
        idle();
        // Exactly two toasts have been shown in this test: the "Miss" above and the failure here.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(nextStarted());
    }
}
