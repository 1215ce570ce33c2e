/*
 * Tests the main screen with Robolectric. Documents are added through TestDevice before
 * MainActivity starts, and each test then reads the six tabs' lists, row icons and info dialogs.
 * Tapping a row hands the test the next started Intent, and some tests start that Intent to check
 * the viewer it opens. Word and spreadsheet files are expected to be converted to a PDF at the
 * path gpData computes. A few fields are static, such as ProjectManagement.path and
 * MainActivity.pathFileRecentDownload, so tests set or read them right around the tap that uses
 * them.
 */
package com.radaee.reader;

import static com.jaldario.document.TestDevice.addDocument;
import static com.jaldario.document.TestDevice.docx;
import static com.jaldario.document.TestDevice.idle;
import static com.jaldario.document.TestDevice.nameOf;
import static com.jaldario.document.TestDevice.nextStarted;
import static com.jaldario.document.TestDevice.pdf;
import static com.jaldario.document.TestDevice.pdfText;
import static com.jaldario.document.TestDevice.row;
import static com.jaldario.document.TestDevice.rows;
import static com.jaldario.document.TestDevice.start;
import static com.jaldario.document.TestDevice.workbook;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldario.document.TestDevice;
import com.jaldario.document.adapter.MainPagerAdapter;
import com.jaldario.document.file.FileUtils;
import com.jaldario.document.reader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ebook.comics.ProjectManagement;
import ebook.comics.read.HtmlViewerActivity;

/** The main screen's tabs and what a tap on a row does. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test adds its own documents only after TestDevice is
        // prepared.
        TestDevice.setUp();
    }

    /**
     * The cast holds because the Intent names MainActivity explicitly; ClassNotFoundException is
     * passed on from start.
     */
    static MainActivity startMain() throws ClassNotFoundException {
        return (MainActivity) start(new Intent(TestDevice.context(), MainActivity.class));
    }

    /** Selects the tab and returns its fragment's list. */
    static RecyclerView tab(MainActivity activity, int position) {
        activity.tabs.getTabAt(position).select();
        // Idles between selecting and reading so that the selection's pending work is run before
        // the fragment's view is read.
        idle();
        // The PDF tab at position 1 keeps its list under R.id.recyclerView, while every other tab
        // uses R.id.recyclerView2.
        return activity.mainPagerAdapter.getItem(position).getView().findViewById(position == 1 ? R.id.recyclerView : R.id.recyclerView2);
    }

    static Intent tapRow(RecyclerView list, String name) {
        // The click goes to the row's tr_file view, which is the part that opens the file; the
        // info icon is a separate view.
        row(list, name).findViewById(R.id.tr_file).performClick();
        idle();
        // Returns the Intent the tap started, whether that is a viewer or a conversion result.
        return nextStarted();
    }

    static int icon(RecyclerView list, String name) {
        // Reads the resource id that the row's imFace drawable was created from, through
        // Robolectric's shadow, so tests can compare it with R.drawable ids.
        return shadowOf(((ImageView) row(list, name).findViewById(R.id.imFace)).getDrawable()).getCreatedFromResId();
    }

    static String gpData(String path) {
        String name = nameOf(path);
        // Expected converted PDF: the file's grandparent folder plus GPData, then the base name up
        // to the last dot, an underscore, the byte length and .pdf. For /x/Documents/letter.docx
        // of 1200 bytes that gives /x/GPData/letter_1200.pdf. The name must contain a dot, or
        // substring gets an end of -1 and throws.
        return new File(path).getParentFile().getParent() + "/GPData/" + name.substring(0, name.lastIndexOf('.')) + "_" + new File(path).length() + ".pdf";
    }

    @Test
    public void sixTabsListTheirTypesFromMediaStoreWithIcons() throws Exception {
        String pdf = nameOf(addDocument("guide.pdf", pdf(1, null)));
        String docx = nameOf(addDocument("letter.docx", docx("Dear reader")));
        String txt = nameOf(addDocument("notes.txt", "plain".getBytes()));
        String xlsx = nameOf(addDocument("budget.xlsx", workbook(true, "total")));
        String html = nameOf(addDocument("page.html", "<p>hi</p>".getBytes()));
        MainActivity activity = startMain();

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabs.getTabCount(); i++) {
            titles.add(activity.tabs.getTabAt(i).getText().toString());
        }
        // Tab titles, in order from position 0 to 5.
        assertEquals(asList("DOCUMENT", "PDF", "DOC", "TXT", "EXCEL", "HTML"), titles);
        RecyclerView documents = tab(activity, 0);
        // The DOCUMENT tab lists the pdf, html, docx and xlsx files in this order, but not the txt
        // file.
        assertEquals(asList(pdf, html, docx, xlsx), rows(documents));
        assertEquals(R.drawable.pdf, icon(documents, pdf));
        assertEquals(R.drawable.word, icon(documents, docx));
        // Each typed tab from 1 to 5 lists only the one file of its type.
        assertEquals(asList(pdf), rows(tab(activity, 1)));
        assertEquals(asList(docx), rows(tab(activity, 2)));
        assertEquals(asList(txt), rows(tab(activity, 3)));
        assertEquals(R.drawable.txt, icon(tab(activity, 3), txt));
        assertEquals(asList(xlsx), rows(tab(activity, 4)));
        assertEquals(asList(html), rows(tab(activity, 5)));
    }

    @Test
    public void rowsTakeTheFirstMatchingExtensionForIconAndViewer() throws Exception {
        String xlsx = addDocument("sales.xlsx", workbook(true, "North"));
        String htm = addDocument("old.htm", "<p>old</p>".getBytes());
        MainActivity activity = startMain();
        RecyclerView documents = tab(activity, 0);
        // An .xlsx row on the DOCUMENT tab gets the xlsx icon.
        assertEquals(R.drawable.xlsx, icon(documents, nameOf(xlsx)));
        Intent viewer = tapRow(documents, nameOf(xlsx));
        // Tapping the workbook opens the converted PDF in GPData, not the .xlsx itself, and the
        // cell text "North" must survive the conversion.
        assertEquals(gpData(xlsx), viewer.getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));
        assertTrue(pdfText(gpData(xlsx)).contains("North"));

        RecyclerView pages = tab(activity, 5);
        assertEquals(R.drawable.htm, icon(pages, nameOf(htm)));
        // An .htm file is listed on the HTML tab with its own icon and opens in
        // HtmlViewerActivity.
        assertEquals(HtmlViewerActivity.class.getName(), tapRow(pages, nameOf(htm)).getComponent().getClassName());
    }

    @Test
    public void tapOnPdfRowShowsItsPages() throws Exception {
        String path = addDocument("manual.pdf", pdf(3, null));
        Intent intent = tapRow(tab(startMain(), 1), nameOf(path));
        // A PDF is opened in place, so the viewer gets the listed path unchanged.
        assertEquals(path, intent.getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));

        Activity viewer = start(intent);
        // The viewer's content root is taken to be a RecyclerView.
        RecyclerView pages = (RecyclerView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // The list has one item per page, so 3 for the three-page PDF.
        assertEquals(3, pages.getAdapter().getItemCount());
        // The first page child must already hold a rendered drawable.
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
    }

    @Test
    public void pdfViewerOpensWithTheRightPasswordAndClosesOnAWrongOneOrAMissingFile() throws Exception {
        String locked = addDocument("locked.pdf", pdf(2, "secret"));
        // A wrong password finishes the viewer and shows the "Wrong password" toast.
        assertEquals("Wrong password", failedViewer(locked, "guess"));
        // A path with no file behind it finishes the viewer with a different toast.
        assertEquals("Cannot open this file", failedViewer(locked + ".gone", null));

        Activity viewer = start(viewerIntent(locked, "secret"));
        // The right password keeps the viewer open, and both pages of the locked PDF are listed.
        assertFalse(viewer.isFinishing());
        assertEquals(2, ((RecyclerView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getItemCount());
    }

    /**
     * A null password is still put as an extra, under EXTRA_MESSAGE_PASSW.
     */
    private static Intent viewerIntent(String path, String password) {
        return new Intent(TestDevice.context(), PDFViewActivity.class)
                .putExtra(MainActivity.EXTRA_MESSAGE_PATH, path).putExtra(MainActivity.EXTRA_MESSAGE_PASSW, password);
    }

    private static String failedViewer(String path, String password) throws Exception {
        // Fails the test unless the viewer finishes itself in start; the toast it showed is
        // returned for the caller to compare.
        assertTrue(start(viewerIntent(path, password)).isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tapOnWordRowConvertsToGPDataOnceAndOpensThePdf() throws Exception {
        String letter = addDocument("letter.docx", docx("Dear reader", "Kind regards"));
        RecyclerView words = tab(startMain(), 2);

        Intent first = tapRow(words, nameOf(letter));
        // The first tap converts the .docx and opens the result in PDFViewActivity.
        assertEquals(PDFViewActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(gpData(letter), first.getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));
        String text = pdfText(gpData(letter));
        // Both paragraphs must appear in the converted PDF's text.
        assertTrue(text, text.contains("Dear reader") && text.contains("Kind regards"));

        byte[] cached = pdf(1, null);
        // Overwrites the converted file with different bytes. The source file's length is
        // unchanged, so gpData still names the same path.
        Files.write(new File(gpData(letter)).toPath(), cached);
        assertEquals(gpData(letter), tapRow(words, nameOf(letter)).getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));
        // The bytes are unchanged after the second tap, which shows an existing GPData file is
        // reused rather than converted again.
        assertArrayEquals(cached, Files.readAllBytes(new File(gpData(letter)).toPath()));
    }

    @Test
    public void tapOnSpreadsheetRowConvertsItAndOpensThePdf() throws Exception {
        String sheet = addDocument("prices.xls", workbook(false, "Apples", "Pears"));
        Intent intent = tapRow(tab(startMain(), 4), nameOf(sheet));
        // An .xls workbook on the EXCEL tab is converted to its GPData PDF as well.
        assertEquals(gpData(sheet), intent.getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));
        String text = pdfText(gpData(sheet));
        // Both cell values must reach the PDF.
        assertTrue(text, text.contains("Apples") && text.contains("Pears"));
    }

    @Test
    public void tapOnHtmlRowShowsThePage() throws Exception {
        String page = addDocument("page.html", "<h1>Hello</h1>".getBytes());
        Activity viewer = start(tapRow(tab(startMain(), 5), nameOf(page)));
        WebView webView = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tapOnTextRowShowsTheText() throws Exception {
        String notes = addDocument("notes.txt", "first line\nsecond line".getBytes());
        Activity viewer = start(tapRow(tab(startMain(), 3), nameOf(notes)));
        // The text viewer finds its file through the static ProjectManagement.path, which the tap
        // sets.
        assertEquals(notes, ProjectManagement.path);
        ScrollView scroll = (ScrollView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // Every line is followed by a newline, the last one included, so "first line\nsecond line"
        // is shown with a trailing "\n".
        assertEquals("first line\nsecond line\n", ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void infoIconShowsTheDetailsUntilClosed() throws Exception {
        // 2048 bytes of zeros are enough for the info dialog, which only shows the name, path,
        // size and type.
        String path = addDocument("report.pdf", new byte[2048]);
        RecyclerView list = tab(startMain(), 1);
        Dialog info = info(list, nameOf(path));
        assertEquals("-Name: " + nameOf(path), text(info, R.id.tvInfoName));
        assertEquals("-Path: " + path, text(info, R.id.tvInfoPath));
        // 2048 bytes is exactly 2 KB.
        assertEquals("-Size: 2 KB", text(info, R.id.tvInfoSize));
        assertEquals("-Type: .pdf", text(info, R.id.tvInfoType));
        info.findViewById(R.id.btnClose).performClick();
        // The close button dismisses the dialog.
        assertFalse(info.isShowing());
    }

    @Test
    public void sizesShowInKilobytesBelow1024ThenInWholeMegabytesBeyondTwoGigabytes() throws Exception {
        // 1023 * 1024 = 1,047,552 bytes, one kilobyte short of a megabyte, so it still shows as
        // 1023 KB.
        String kilobytes = nameOf(addDocument("a.pdf", new byte[1023 * 1024]));
        // 1024 * 1024 = 1,048,576 bytes, which is the first size shown in megabytes.
        String megabyte = nameOf(addDocument("b.pdf", new byte[1024 * 1024]));
        String huge = addDocument("c.pdf", new byte[1]);
        ContentValues size = new ContentValues();
        size.put(MediaStore.MediaColumns.SIZE, 3000000000L);
        // Sets the MediaStore size column to 3,000,000,000, above Integer.MAX_VALUE
        // (2,147,483,647), while the file holds one byte. The size shown therefore comes from the
        // MediaStore row, not the file.
        TestDevice.context().getContentResolver().update(TestDevice.rowUri(huge), size, null, null);
        RecyclerView list = tab(startMain(), 1);
        assertEquals("-Size: 1023 KB", text(info(list, kilobytes), R.id.tvInfoSize));
        assertEquals("-Size: 1 MB", text(info(list, megabyte), R.id.tvInfoSize));
        // 3,000,000,000 / 1,048,576 = 2861.02, shown as whole megabytes: 2861 MB.
        assertEquals("-Size: 2861 MB", text(info(list, nameOf(huge)), R.id.tvInfoSize));
    }

    @Test
    public void listsShowTheirChooseDialogsAndSearchResults() throws Exception {
        String pdf = addDocument("report.pdf", pdf(1, null));
        String docx = nameOf(addDocument("letter.docx", docx("Dear reader")));
        MainActivity activity = startMain();
        MainPagerAdapter pages = activity.mainPagerAdapter;
        // Each list screen, and SearchActivity, gets the same name, path and size string, and each
        // must show a dialog.
        pages.getDocumentFragment().initDialogChoose(nameOf(pdf), pdf, "2048");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The EXCEL tab is selected before the TXT and EXCEL fragments are driven.
        tab(activity, 4);
        pages.getTxtFragment().initDialogChoose(nameOf(pdf), pdf, "2048");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pages.getExFrm().initDialogChoose(nameOf(pdf), pdf, "2048");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((SearchActivity) start(new Intent(TestDevice.context(), SearchActivity.class))).initDialogChoose(nameOf(pdf), pdf, "2048");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pages.getPdfFrm().initDialogChoose(nameOf(pdf), pdf, "2048");
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        // Tapping tvInfo in the PDF tab's choose dialog closes that dialog and opens the info
        // dialog.
        choose.findViewById(R.id.tvInfo).performClick();
        assertFalse(choose.isShowing());
        // The info dialog shows 2 KB, which matches the "2048" size string handed to
        // initDialogChoose.
        assertEquals("-Size: 2 KB", text(ShadowDialog.getLatestDialog(), R.id.tvInfoSize));

        RecyclerView documents = tab(activity, 0);
        assertTrue(rows(documents).contains(docx));
        // showSearchResult replaces the DOCUMENT list with the given list. Here that is the PDF
        // list, so the .docx row drops out.
        pages.getDocumentFragment().showSearchResult(new FileUtils().getPdfFileList(activity));
        idle();
        assertEquals(asList(nameOf(pdf)), rows(documents));
    }

    @Test
    public void openFileTextOpensTheRecentDownload() throws Exception {
        String pdf = addDocument("download.pdf", pdf(1, null));
        MainActivity activity = startMain();
        MainActivity.pathFileRecentDownload = pdf;
        // The click reads the static recent-download path.
        activity.findViewById(R.id.tvOpenFile).performClick();
        // Cleared right after the click and before idle(), so it cannot leak into later tests. The
        // assertion below still passes, so the path was read before the reset.
        MainActivity.pathFileRecentDownload = null;
        idle();
        assertEquals(pdf, nextStarted().getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));
    }

    private static Dialog info(RecyclerView list, String name) {
        // Opens the row's info dialog through its imv_info_file icon and fails unless the dialog
        // is showing.
        row(list, name).findViewById(R.id.imv_info_file).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void listsReloadWhenTheScreenComesBack() throws Exception {
        // setup() creates, starts and resumes the activity, so the lists are loaded once before
        // the document is added.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        controller.pause();
        // The document is added while the activity is paused, so only a reload on resume can list
        // it.
        String added = nameOf(addDocument("converted.pdf", pdf(1, null)));
        controller.resume();
        idle();
        // The new file appears on the DOCUMENT tab after resume.
        assertTrue(rows(tab(controller.get(), 0)).contains(added));
    }
}
