/*
 * Converts a Word document to PDF with Aspose Words and keeps the result in GPData. The name is
 * the source base name plus its byte size, so a later open with the same base name and size reuses
 * it. onPreExecute shows a non-cancelable dialog. doInBackground fills output with the cached or
 * new path and returns whether a PDF is ready. onPostExecute then opens output in PDFViewActivity
 * when isRead is set, or only toasts the path. When delete is true the context is cast to Activity
 * and finished, so it must be an Activity then.
 */
package com.radaee.reader.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.aspose.words.Document;
import com.aspose.words.FolderFontSource;
import com.aspose.words.FontSettings;
import com.aspose.words.FontSourceBase;
import com.radaee.reader.MainActivity;
import com.radaee.reader.PDFViewActivity;
import com.shockwave.pdfium.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class OpenDocumentAsynctask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "OpenDocumentAsynctask";
    /**
     * Written on the background thread, read by onPostExecute.
     */
    String output = "";
    boolean delete, isRead;
    /**
     * Built in the constructor from the given context, so the task must be created with a context
     * that can show dialogs.
     */
    ProgressDialog dialog;

    Context activity;

    public OpenDocumentAsynctask(Context activity, boolean delete, boolean isRead) {
        this.activity = activity;
        dialog = new ProgressDialog(this.activity);
        this.isRead = isRead;
        this.delete = delete;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isRead) {
            dialog.setMessage("Loading data ...");
        } else dialog.setMessage("File is converting ...");
        dialog.setTitle(activity.getResources().getString(R.string.app_name));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPostExecute(Boolean isOk) {
        super.onPostExecute(isOk);
        if (isOk) {
            if (isRead) {
                Intent intent = new Intent(activity, PDFViewActivity.class);
                intent.putExtra(MainActivity.EXTRA_MESSAGE_PATH, output);
                intent.putExtra(MainActivity.EXTRA_MESSAGE_PASSW, "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                // The cast throws for a context that is not an Activity.
                if (delete) {
                    ((Activity) activity).finish();
                }
            } else {
                Toast.makeText(activity, "Convert Succesed : " + output, Toast.LENGTH_SHORT).show();

            }
        } else Toast.makeText(activity, "Read Failed", Toast.LENGTH_SHORT).show();
        // The dialog is dismissed after the outcome is handled, whatever that outcome is.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String path = params[0];
        // success is false only when the folder was missing and mkdir failed.
        File folder = new File(Environment.getExternalStorageDirectory() + "/GPData");
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdir();
        }
        // Any GPData entry whose base name is "name_size" counts as a hit, whatever its extension.
        // For example, "letter.docx" of 3000 bytes matches "letter_3000.pdf".
        if (checkFile(path).length() > 0) {
            output = checkFile(path);
            return true;
        } else {
            // Without the folder nothing can be saved, so the task returns false without trying.
            if (success) {
                File file = new File(path);
                String destPath = Environment.getExternalStorageDirectory().getPath() + "/GPData/" + getFileName(file) + "_" + file.length() + ".pdf";
                output = destPath;

                try {

                    Document document = new Document(path);
                    // Starts from the current global font sources and adds the GPFontstyle folder.
                    // Those settings are static, so they stay in effect for later conversions too.
                    ArrayList<FontSourceBase> fontSources = new ArrayList<FontSourceBase>(Arrays.asList(FontSettings.getFontsSources()));
                    FolderFontSource folderFontSource = new FolderFontSource(Environment.getExternalStorageDirectory().getPath() + File.separator + "GPFontstyle", true);
                    Log.e(TAG, Environment.getExternalStorageDirectory().getPath());
                    fontSources.add(folderFontSource);
                    FontSourceBase[] updatedFontSources = fontSources.toArray(new FontSourceBase[fontSources.size()]);
                    FontSettings.setFontsSources(updatedFontSources);
                    // The output format follows the ".pdf" extension of destPath.
                    document.save(destPath);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partly written PDF would be taken for the cached result on later opens.
                    new File(destPath).delete();
                }


            }
        }
        return false;
    }


    /**
     * Returns the cached PDF's path, or "" when GPData is missing or unreadable or holds no match.
     */
    public String checkFile(String path) {
        File file = new File(path);
        String outPath = "";
        File[] listFile = new File(Environment.getExternalStorageDirectory().getPath() + "/GPData").listFiles();
        // the folder may be missing or unreadable
        if (listFile == null) {
            return outPath;
        }

        for (File f : listFile) {
            if (getFileName(f).equals(getFileName(file) + "_" + file.length())) {
                outPath = f.getPath();
                break;
            }
        }
        return outPath;
    }

    /**
     * Strips everything from the last dot on; a name without a dot, such as a folder, is kept
     * whole.
     */
    public String getFileName(File file) {
        int index = file.getName().lastIndexOf(".");
        return index < 0 ? file.getName() : file.getName().substring(0, index);
    }
}
