/*
 * Helpers shared by the Robolectric tests. setUp prepares the device, and the ConversionService
 * rule wraps each test with setUp and a running conversion server. The other helpers build
 * documents with POI and desktop PDFBox and register them through MediaStore with addDocument, so
 * the app finds them by querying. Tests follow the app from screen to screen by passing each
 * intent from nextStarted to start, and call idle so that posted work runs. pdfText reads results
 * back with the app's own PDF library.
 */
package com.jaldario.document;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldario.document.reader.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.ConversionServer;

/** Test helpers: the device's state, MediaStore rows, and documents made with POI and PDFBox. */
public final class TestDevice {

    /** AsyncTasks run inline, so their work is done once the main looper idles. */
    public static void setUp() {
        // doInBackground now runs on the test thread inside execute, while results still travel
        // through the main looper; that is why callers idle after executing a task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A fixed ANDROID_ID gives any code that reads it the same value on every run.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Sets the device up and runs the conversion service stand-in around each test. */
    public static class ConversionService extends ExternalResource {
        /**
         * Public so tests can read its endpoint, or stop it to make sure a result cannot have come
         * from the server.
         */
        public ConversionServer server;

        @Override
        protected void before() throws IOException {
            // setUp runs before the server starts, so each test begins with inline AsyncTasks and
            // the ANDROID_ID in place.
            setUp();
            server = startConversionService();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Starts the conversion service stand-in and points PdfAppHelper's setting at it. */
    public static ConversionServer startConversionService() throws IOException {
        // The server keeps its files under the app's cache directory, which is fresh for each
        // test.
        ConversionServer server = new ConversionServer(new File(context().getCacheDir(), "conversion-service"));
        pointConversionServiceAt(server.getEndpoint());
        return server;
    }

    public static void pointConversionServiceAt(String endpoint) {
        // The endpoint is stored under converter_endpoint, and commit writes it synchronously, so
        // the setting is in place before the test's next step reads it.
        context().getSharedPreferences("com.twansoftware.pdfconverterpro_preferences", Context.MODE_PRIVATE)
                .edit().putString("converter_endpoint", endpoint).commit();
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns from the recorded queue, so repeated calls walk
        // through the started activities in turn and end with null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates the activity that intent names, as the system would, and lets it settle. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by the name in the intent's component, so the intent must be
        // explicit: an implicit intent has no component and throws NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible; idle
        // then runs what it posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The names that the list's laid-out rows show. */
    public static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are counted, so rows scrolled out of view are missing, and
        // indexes are child positions, not adapter positions.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must contain a TextView with id tvContent; a row without one returns null
            // from findViewById, and this line throws.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvContent)).getText().toString());
        }
        return names;
    }

    public static View row(RecyclerView list, String name) {
        // A name that is not shown gives index -1, and getChildAt then returns null.
        return list.getChildAt(rows(list).indexOf(name));
    }

    public static String nameOf(String path) {
        return new File(path).getName();
    }

    /** The text of the PDF, as pdfbox-android, the app's PDF library, reads it. */
    public static String pdfText(String path) throws IOException {
        // pdfbox-android must be set up before it loads a document.
        PDFBoxResourceLoader.init(context());
        // The Android port's PDDocument is named in full because this class imports the desktop
        // PDDocument for building files; try-with-resources closes it once the text has been
        // taken.
        try (com.tom_roush.pdfbox.pdmodel.PDDocument document = com.tom_roush.pdfbox.pdmodel.PDDocument.load(new File(path))) {
            return new PDFTextStripper().getText(document);
        }
    }

    /** The MediaStore row of the file at path. */
    public static Uri rowUri(String path) {
        // The file is found by its DATA column in the external files collection. A path with no
        // row leaves the cursor empty, and getLong throws.
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = context().getContentResolver().query(files,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            cursor.moveToFirst();
            return ContentUris.withAppendedId(files, cursor.getLong(0));
        }
    }

    /** Adds a row to MediaStore under Documents/, writes data to its file, and returns that path. */
    public static String addDocument(String name, byte[] data) throws IOException {
        ContentResolver resolver = context().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The MIME type comes from the text after the last dot: for sales.xlsx the map is asked
        // for xlsx. A name with no dot passes the whole name as the extension.
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Documents/");
        // The provider picks the file's location from the display name and relative path; the DATA
        // query that follows reads that location back.
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        // The parent folders may not exist yet, so they are created before the write.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), data);
        values.clear();
        // SIZE is updated after the write, so the row reports the byte count of data rather than
        // nothing.
        values.put(MediaStore.MediaColumns.SIZE, data.length);
        resolver.update(uri, values, null, null);
        return path;
    }

    public static byte[] docx(String... paragraphs) throws IOException {
        // Each string becomes one paragraph with a single run, in order; with no strings this
        // gives an empty but valid document.
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String paragraph : paragraphs) {
                document.createParagraph().createRun().setText(paragraph);
            }
            document.write(out);
            return out.toByteArray();
        }
    }

    /** One sheet, one row a value; xlsx true gives the OOXML format, else BIFF8 (.xls). */
    public static byte[] workbook(boolean xlsx, String... rows) throws IOException {
        // Both classes implement POI's Workbook, so one loop fills either format. Each value goes
        // into column A of its own row, starting at row 0.
        try (org.apache.poi.ss.usermodel.Workbook workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            org.apache.poi.ss.usermodel.Sheet sheet = workbook.createSheet("Sheet1");
            for (int i = 0; i < rows.length; i++) {
                sheet.createRow(i).createCell(0).setCellValue(rows[i]);
            }
            workbook.write(out);
            return out.toByteArray();
        }
    }

    /** One slide a text. */
    public static byte[] pptx(String... slides) throws IOException {
        try (XMLSlideShow slideShow = new XMLSlideShow(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String text : slides) {
                // Each text gets a new slide holding one text box, so a call with n texts builds
                // an n-slide deck.
                slideShow.createSlide().createTextBox().setText(text);
            }
            slideShow.write(out);
            return out.toByteArray();
        }
    }

    /** Blank pages; a userPassword encrypts the PDF. */
    public static byte[] pdf(int pages, String userPassword) throws IOException {
        // The file is built with desktop PDFBox, and each PDPage takes that library's default page
        // size.
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            if (userPassword != null) {
                // The owner password is fixed; userPassword is the one needed to open the file. A
                // default AccessPermission grants every permission.
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", userPassword, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            document.save(out);
            return out.toByteArray();
        }
    }
}
