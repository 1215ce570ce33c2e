package com.radaee.reader.asynctask;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.jaldario.document.pdfhelper.PdfAppHelper;

import java.io.File;

/**
 * Converts a file to PDF like ConvertPptApiAsynctask, reusing GPData/name_size.pdf when it exists,
 * but opens nothing: it tells the user where the PDF was saved, or that the conversion failed.
 */
public class ConvertDocumentApiAsyntask extends ConvertPptApiAsynctask {

    public ConvertDocumentApiAsyntask(Activity activity, PdfAppHelper pdfAppHelper, File fileDown) {
        super(activity, pdfAppHelper, fileDown, false);
    }

    /**
     * Runs on the main thread once the background conversion returns.
     */
    @Override
    protected void onPostExecute(String file_url) {
        // Dismissed before either message, so it never stays up after the task ends.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // file_url is null when neither a cached nor a converted PDF was found.
        if (file_url == null) {
            Toast.makeText(activity, "Convert Failed", Toast.LENGTH_SHORT).show();
        } else {
            // Scanning makes the new PDF visible to the media store, and so to the lists.
            MediaScannerConnection.scanFile(activity, new String[]{fileDown.getPath()}, null, null);
            // The path shown is fileDown's, the file just scanned, not file_url.
            Toast.makeText(activity, "Convert Succesed : " + fileDown.getPath(), Toast.LENGTH_LONG).show();
        }
    }
}
