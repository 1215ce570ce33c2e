/*
 * Checks the helper classes of the pdfhelper package directly, without driving any screen. The
 * ConversionService rule gives each test an ANDROID_ID, inline AsyncTasks and a running conversion
 * server. Most tests write state through one PdfAppHelper or ConversionQueue and read it back
 * through another, so they check what is stored in SharedPreferences, not only what a single
 * instance holds in memory. CConvertEndpoint's table is static, so a test that changes it puts it
 * back before it returns.
 */
package com.jaldario.document.pdfhelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.google.gson.Gson;
import com.jaldario.document.TestDevice;
import com.jaldario.document.sharedprefence.MySharedPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** PdfAppHelper's bookkeeping, CConvertEndpoint's table and the preferences. */
@RunWith(RobolectricTestRunner.class)
public class PdfHelperTest {
    /**
     * Runs before and after every test, so downloadFile always has a live endpoint to reach.
     */
    @Rule
    public final TestDevice.ConversionService service = new TestDevice.ConversionService();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultOutputFormatIsTheFirstOfTheRowInAnyCase() {
        // The lookup must ignore case: DocX finds the docx row.
        assertEquals("pdf", CConvertEndpoint.getDefaultOutputFormat("DocX"));
        assertEquals("docx", CConvertEndpoint.getDefaultOutputFormat("doc"));
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("pdf", CConvertEndpoint.getDefaultOutputFormat("TIF"));
        } finally {
            // The locale is restored in finally, so a failed assertion does not leave later tests
            // in Turkish.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void mainChecksThatEveryOutputTypeIsAlsoAnInputType() {
        CConvertEndpoint.main(new String[0]);
        // The new row lists 7z as an output, but 7z has no row of its own, so main must throw and
        // name both the suffix and the missing output.
        CConvertEndpoint.ENDPOINTS_FOR_FILE_SUFFIXES.put("zz", new CConvertEndpoint("zz", 0, 0, CConvertEndpoint.Filetype.ARCHIVE, asList("pdf", "7z")));
        try {
            CConvertEndpoint.main(new String[0]);
            fail("an output type without a row passed");
        } catch (IllegalStateException e) {
            assertEquals("No roundtrip completeness - zz - 7z", e.getMessage());
        } finally {
            // The map is static, so the row is removed in finally; otherwise it would carry over
            // into later tests.
            CConvertEndpoint.ENDPOINTS_FOR_FILE_SUFFIXES.remove("zz");
        }
    }

    @Test
    public void batchTokensStartAtThreeAndNeverGoBelowZero() {
        PdfAppHelper helper = new PdfAppHelper(context);
        assertEquals(3, helper.getBatchTokensAvailable());
        // Four deductions from three: the count must stop at zero rather than reach minus one.
        for (int i = 0; i < 4; i++) {
            helper.deductToken();
        }
        assertEquals(0, helper.getBatchTokensAvailable());
    }

    @Test
    public void convertedPdfsLoadNewestFirst() {
        // The list is saved out of order, oldest first, then newest, then middle, so the asserts
        // below show that loading sorts by date, newest first.
        List<ConvertedPdf> saved = asList(
                new ConvertedPdf("old.docx", "/GPData/old.pdf", new Date(1000000000000L)),
                new ConvertedPdf("new.docx", "/GPData/new.pdf", new Date(1700000000000L)),
                new ConvertedPdf("mid.docx", "/GPData/mid.pdf", new Date(1400000000000L)));
        // The JSON is written straight into the backup agent's preferences file under the key the
        // helper reads.
        context.getSharedPreferences(AppBackupAgent.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("PREVIOUSLY_CONVERTED_PDFS", new Gson().toJson(saved)).commit();

        List<ConvertedPdf> loaded = new PdfAppHelper(context).loadConvertedPdfs();
        assertEquals("new.docx", loaded.get(0).getOriginalFilename());
        assertEquals("mid.docx", loaded.get(1).getOriginalFilename());
        assertEquals("old.docx", loaded.get(2).getOriginalFilename());
    }

    @Test
    public void conversionQueueIsSavedAndLoaded() {
        ConversionQueue queue = new ConversionQueue();
        queue.add(new QueuedConversion("/a.doc", QueuedConversion.Status.SUCCESS, "pdf"));
        queue.add(new QueuedConversion("/b.ppt", QueuedConversion.Status.STILL_QUEUED, "pdf"));
        PdfAppHelper helper = new PdfAppHelper(context);
        helper.updateConversionQueue(queue);
        // A freshly built helper must load a queue equal to the one saved, which needs the queue
        // to compare by content.
        assertEquals(queue, new PdfAppHelper(context).loadConversionQueue());

        QueuedConversion odd = queue.getQueuedConversionList().get(0);
        // Tries /0.doc, /1.doc and onward until hashCode is odd; if the first queued item's hash
        // is already odd, it is kept as it is.
        for (int i = 0; odd.hashCode() % 2 == 0; i++) {
            odd = new QueuedConversion("/" + i + ".doc", QueuedConversion.Status.SUCCESS, "pdf");
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("queued", odd);
        // Putting the conversion into a Bundle must not make the Bundle report file descriptors.
        assertFalse(bundle.hasFileDescriptors());
    }

    @Test
    public void downloadsAreSignedAndARefusedOneIsNotSavedAsThePdf() throws Exception {
        PdfAppHelper helper = new PdfAppHelper(context);
        List<String> hashes = new ArrayList<>();
        // A network interceptor sees each request as it goes out, so it records the X-Hash header
        // of every download attempt.
        helper.mOkHttpClient.networkInterceptors().add(chain -> {
            hashes.add(chain.request().header("X-Hash"));
            return chain.proceed(chain.request());
        });
        // Removing http: makes the URL scheme-relative, so downloadFile has to complete it; file
        // 99 is one the server refuses.
        CConversionResult result = new Gson().fromJson("{\"output\": {\"filename\": \"gone.pptx\", \"url\": \""
                + service.server.getEndpoint().substring("http:".length()) + "/files/99/content\"}}", CConversionResult.class);
        try {
            helper.downloadFile(result);
            fail("the service's refusal was saved as the PDF");
        } catch (IOException expected) {
        }
        // After the refusal, no PDF may be left under GPData.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GPData/gone_0.pdf").exists());
        // Only the header's length is checked, not its value.
        assertEquals(44, hashes.get(0).length());
    }

    @Test
    public void conversionQueueCountsSuccessesReplacesRemovesAndSumsSizes() throws Exception {
        File big = new File(context.getCacheDir(), "big.ppt");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength makes the file 20,000,001 bytes long without writing any content, so the
            // large-queue check can be reached cheaply.
            file.setLength(20000001);
        }
        ConversionQueue queue = new ConversionQueue();
        queue.add(new QueuedConversion("/a.doc", QueuedConversion.Status.CONVERTING, "pdf"));
        queue.add(new QueuedConversion(big.getPath(), QueuedConversion.Status.STILL_QUEUED, "pdf"));
        assertTrue(queue.isLargeQueue());
        assertEquals(0, queue.successfulConversionCount());

        queue.updateConversion(new QueuedConversion("/a.doc", QueuedConversion.Status.SUCCESS, "pdf"));
        // An update for a path that is not queued must add nothing: successes stay at 1 and the
        // size stays at 2.
        queue.updateConversion(new QueuedConversion("/unknown.doc", QueuedConversion.Status.SUCCESS, "pdf"));
        assertEquals(1, queue.successfulConversionCount());
        assertEquals(2, queue.size());

        // Removing the big file drops it from the summed size, so the queue is no longer large.
        queue.removeByPath(big.getPath());
        assertFalse(queue.fileIsQueued(big.getPath()));
        assertFalse(queue.isLargeQueue());
    }

    @Test
    public void preferencesAreKeptAndPdfAppHelpersAreBackedUp() throws Exception {
        MySharedPreference preference = new MySharedPreference(context);
        // A key that was never set reads as the empty string, not null.
        assertEquals("", preference.getData(MySharedPreference.PATH_FILE_1));
        assertTrue(preference.putData(MySharedPreference.PATH_FILE_1, "/sdcard/a.pdf"));
        assertEquals("/sdcard/a.pdf", new MySharedPreference(context).getData(MySharedPreference.PATH_FILE_1));

        // The manifest must name AppBackupAgent as the backup agent, so the preferences below are
        // included in backups.
        assertEquals(AppBackupAgent.class.getName(),
                context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).backupAgentName);
        new PdfAppHelper(context).deductToken();
        // One deduction from the default three leaves 2 in the backup agent's preferences file; -1
        // would mean the key was never written there.
        assertEquals(2, context.getSharedPreferences(AppBackupAgent.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(PdfAppHelper.BATCH_TOKENS_KEY, -1));
    }
}
