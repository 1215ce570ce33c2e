package com.radaee.reader;

import static com.jaldario.document.TestDevice.addDocument;
import static com.jaldario.document.TestDevice.context;
import static com.jaldario.document.TestDevice.docx;
import static com.jaldario.document.TestDevice.nextStarted;
import static com.jaldario.document.TestDevice.pdf;
import static com.jaldario.document.TestDevice.pptx;
import static com.jaldario.document.TestDevice.rowUri;
import static com.jaldario.document.TestDevice.start;
import static com.jaldario.document.TestDevice.workbook;
import static com.radaee.reader.MainScreenTest.gpData;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.jaldario.document.TestDevice;
import com.jaldario.document.file.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import ebook.comics.ProjectManagement;
import ebook.comics.read.HtmlViewerActivity;
import ebook.comics.read.TxtViewerActivity;

/** Files that another app hands over with ACTION_VIEW. */
@RunWith(RobolectricTestRunner.class)
public class OpenIntentTest {
    /**
     * JUnit runs this TestDevice rule around every test in the class.
     */
    @Rule
    public final TestDevice.ConversionService service = new TestDevice.ConversionService();

    private static Activity view(Class<? extends Activity> screen, Uri uri) throws ClassNotFoundException {
        // An explicit ACTION_VIEW intent carrying the URI as its data, aimed at the given screen.
        return start(new Intent(Intent.ACTION_VIEW, uri, context(), screen));
    }

    /** Hands path to the screen and returns the path that the PDF viewer it started gets. */
    private static String pdfOpenedBy(Class<? extends Activity> screen, String path) throws ClassNotFoundException {
        view(screen, Uri.fromFile(new File(path)));
        Intent viewer = nextStarted();
        // Fails unless the screen started the PDF viewer.
        assertEquals(PDFViewActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer.getStringExtra(MainActivity.EXTRA_MESSAGE_PATH);
    }

    @Test
    public void mainActivityOpensEachHandedOverTypeByExtension() throws Exception {
        String pdf = addDocument("a.pdf", pdf(1, null));
        String docx = addDocument("b.docx", docx("words"));
        String xlsx = addDocument("c.xlsx", workbook(true, "cells"));
        String pptx = addDocument("d.pptx", pptx("slide"));
        // The PDF is opened at its own path, while each Office file is opened as its GPData
        // conversion.
        assertEquals(pdf, pdfOpenedBy(MainActivity.class, pdf));
        assertEquals(gpData(docx), pdfOpenedBy(MainActivity.class, docx));
        assertEquals(gpData(xlsx), pdfOpenedBy(MainActivity.class, xlsx));
        assertEquals(gpData(pptx), pdfOpenedBy(MainActivity.class, pptx));

        String txt = addDocument("e.txt", "text".getBytes());
        view(MainActivity.class, Uri.fromFile(new File(txt)));
        assertEquals(TxtViewerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Text and HTML files do not go through PDFViewActivity; their viewer gets the path
        // through the static ProjectManagement.path.
        assertEquals(txt, ProjectManagement.path);
        String html = addDocument("f.html", "<p>page</p>".getBytes());
        view(MainActivity.class, Uri.fromFile(new File(html)));
        assertEquals(HtmlViewerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(html, ProjectManagement.path);
    }

    /** Another app's provider: its row has no file path, so the app copies the stream. */
    public static class Attachments extends ContentProvider {
        /**
         * Static so that each test can choose the file the provider serves before Robolectric
         * creates the provider.
         */
        static File file;
        /**
         * When false, query returns null, which looks like a provider that cannot be queried. The
         * test that clears it restores it in a finally block.
         */
        static boolean answersQueries = true;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (!answersQueries) {
                return null;
            }
            // The single null value matches a projection of exactly one column;
            // MatrixCursor.addRow rejects a row of any other length. A null path column is what
            // sends the app to openFile.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{null});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Serves the chosen file read-only, whatever the URI.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void contentUriIsCopiedToOnlinePdfAndOpened() throws Exception {
        Attachments.file = new File(addDocument("attachment.pdf", pdf(2, null)));
        Robolectric.setupContentProvider(Attachments.class, "mail.attachments");

        // The authority matches the one registered just above, so the resolver reaches
        // Attachments.
        view(MainActivity.class, Uri.parse("content://mail.attachments/42"));
        String online = Environment.getExternalStorageDirectory() + "/online.pdf";
        assertEquals(online, nextStarted().getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));
        // The copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(Attachments.file.toPath()), Files.readAllBytes(new File(online).toPath()));
    }

    @Test
    public void aContentUriThatCannotBeQueriedOrCopiedIsNotOpenedAsOnlinePdf() throws Exception {
        Attachments.file = new File(addDocument("attachment.pdf", pdf(1, null)));
        Robolectric.setupContentProvider(Attachments.class, "mail.attachments");
        // Creates a directory named online.pdf, so the copy has no file to write to.
        new File(Environment.getExternalStorageDirectory(), "online.pdf").mkdirs();
        view(MainActivity.class, Uri.parse("content://mail.attachments/42"));
        // The screen still starts something, but the Intent carries no path.
        assertNull(nextStarted().getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));

        Attachments.answersQueries = false;
        try {
            view(MainActivity.class, Uri.parse("content://mail.attachments/43"));
        } finally {
            // Restored even if view throws, so later tests get an answering provider.
            Attachments.answersQueries = true;
        }
        // A null cursor also ends with no path.
        assertNull(nextStarted().getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));
    }

    @Test
    public void mediaStoreContentUriOpensTheFileAtItsPath() throws Exception {
        String pdf = addDocument("shared.pdf", pdf(1, null));
        Uri row = rowUri(pdf);
        view(MainActivity.class, row);
        // A MediaStore row resolves to the file it describes, and that path is opened as it is.
        assertEquals(pdf, nextStarted().getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));

        // An id 1000 past the real row, so it matches no row.
        Uri noRow = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), ContentUris.parseId(row) + 1000);
        // With no row, getRealPathFromURI falls back to the URI's own path part.
        assertEquals(noRow.getPath(), new FileUtils().getRealPathFromURI(context(), noRow));
    }

    @Test
    public void readOutActivityConvertsOpensAndFinishes() throws Exception {
        for (String path : new String[]{
                addDocument("g.xls", workbook(false, "rows")),
                addDocument("h.pptx", pptx("deck")),
                addDocument("i.docx", docx("letter"))}) {
            // Each of xls, pptx and docx is handed to ReadOutActivity.
            Activity readOut = view(ReadOutActivity.class, Uri.fromFile(new File(path)));
            Intent viewer = nextStarted();
            // The viewer gets the GPData conversion of each file.
            assertEquals(gpData(path), viewer.getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));
            // ReadOutActivity finishes itself once it has started the viewer.
            assertTrue(path, readOut.isFinishing());
        }
    }
}
