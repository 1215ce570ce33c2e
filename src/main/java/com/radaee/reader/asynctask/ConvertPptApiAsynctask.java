/*
 * Turns a file into a PDF through PdfAppHelper's convertFile and downloadFile, then opens the
 * result in PDFViewActivity. A PDF already in GPData with the same base name and source size is
 * reused without converting. onPreExecute shows a non-cancelable progress dialog. doInBackground
 * sets fileDown to the PDF and returns its path, or null. onPostExecute dismisses the dialog, then
 * either shows a failure toast or scans the file into the media store and opens it. The calling
 * activity is finished afterwards only when isPptFinish is true.
 */
package com.radaee.reader.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jaldario.document.pdfhelper.CConversionResult;
import com.jaldario.document.pdfhelper.PdfAppHelper;
import com.radaee.reader.MainActivity;
import com.radaee.reader.PDFViewActivity;
import com.shockwave.pdfium.R;

import java.io.File;

public class ConvertPptApiAsynctask extends AsyncTask<String, String, String> {

    private static final String TAG = "ConvertPptApiAsynctask";
    PdfAppHelper pdfAppHelper;
    /**
     * Starts as the caller's file; doInBackground replaces it with the PDF, and onPostExecute
     * reads that PDF.
     */
    File fileDown;
    Activity activity;
    private boolean isPptFinish;

    ProgressDialog dialog;
    private String pathFileOpen;

    public ConvertPptApiAsynctask(Activity activity, PdfAppHelper pdfAppHelper, File fileDown, boolean isPptFinish) {
        this.isPptFinish = isPptFinish;
        this.pdfAppHelper = pdfAppHelper;
        this.fileDown = fileDown;
        this.activity = activity;
        dialog = new ProgressDialog(this.activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Loading data ...");
        dialog.setTitle(activity.getResources().getString(R.string.app_name));
        dialog.setCancelable(false);
        dialog.show();
    }


    protected String doInBackground(String... urls) {
        String filePath = "";
        try {
            File file = new File(urls[0]);
            filePath = urls[0];
            // The cache name is the base name plus the source size, e.g. "deck.pptx" of 2048 bytes
            // maps to "GPData/deck_2048.pdf", so a changed size forces a new conversion. The PDF's
            // path is returned; null means failure, such as a name without a dot or a refused file.
            String pathFileDown = Environment.getExternalStorageDirectory() + "/GPData/" + file.getName().substring(0, file.getName().lastIndexOf(".")) + "_" + file.length() + ".pdf";
            File fileDowned = new File(pathFileDown);

            // Cache hit: the earlier PDF is used and no conversion runs.
            if (fileDowned.exists()) {
                fileDown = fileDowned;
                return fileDown.getPath();

            } else {
                if (file.exists()) {
                    // Converts on the service side, then downloads the result; fileDown becomes
                    // the local PDF.
                    CConversionResult conversionResult = pdfAppHelper.convertFile(file, "pdf");
                    fileDown = pdfAppHelper.downloadFile(conversionResult);
                    return fileDown.getPath();
                }
            }


        } catch (Exception ex) {
            return null;
        }
        // Reached when the source file does not exist.
        return null;
    }

    protected void onProgressUpdate(String... progress) {

    }


    @Override
    protected void onPostExecute(String file_url) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // On failure no viewer starts and the calling activity stays open.
        if (file_url == null) {
            Toast.makeText(activity, "Convert Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Makes the PDF visible to other apps through the media store; the callback only logs.
        MediaScannerConnection.scanFile(activity, new String[]{fileDown.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("myLog", "Finished scanning " + path + " New row: " + uri);
                    }
                });

        fileDown.getPath();

        Intent intent = new Intent(activity, PDFViewActivity.class);
        intent.putExtra(MainActivity.EXTRA_MESSAGE_PATH, fileDown.getPath());
        // Converted files are opened with an empty password.
        intent.putExtra(MainActivity.EXTRA_MESSAGE_PASSW, "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Only after the viewer is started is the caller finished, when the flag asks for it.
        if (isPptFinish) {
            activity.finish();
        }
    }
}
