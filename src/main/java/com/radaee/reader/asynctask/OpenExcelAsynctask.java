package com.radaee.reader.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.aspose.cells.LoadOptions;
import com.aspose.cells.Workbook;
import com.aspose.words.FolderFontSource;
import com.aspose.words.FontSettings;
import com.aspose.words.FontSourceBase;
import com.radaee.reader.MainActivity;
import com.radaee.reader.PDFViewActivity;
import com.shockwave.pdfium.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Converts .xls or .xlsx workbooks to PDF with Aspose.Cells, using the same GPData name_size.pdf
 * cache as the Word task.
 */
public class OpenExcelAsynctask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "OpenExcelAsynctask";
    String output;

    Context activity;
    ProgressDialog dialog;
    boolean delete, isRead;

    public OpenExcelAsynctask(Context activity, boolean delete, boolean isRead) {
        this.activity = activity;
        dialog = new ProgressDialog(this.activity);
        this.delete = delete;
        this.isRead=isRead;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isRead){
            dialog.setMessage("Loading data ...");
        }else
        {
            dialog.setMessage("File đang được convert ...");
        }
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
                if (delete) {
                    ((Activity) activity).finish();
                }
            } else {
                Toast.makeText(activity, "Convert Succesed : " + output, Toast.LENGTH_SHORT).show();

            }
        }else
        {
            // Any exception from the conversion ends here with a short toast; the cause is only
            // printed to the log.
            Toast.makeText(activity, "Miss", Toast.LENGTH_SHORT).show();

        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String path = params[0];
        try {
            // A file whose extension is neither "xls" nor "xlsx", or a GPData folder that cannot
            // be made, throws, so the task reports failure.
            convertExFileToPDF(path);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void convertExFileToPDF(String Path) throws Exception {
        Log.e(TAG, "convert_excel");
        File folder = new File(Environment.getExternalStorageDirectory() + "/GPData");
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdir();
        }
        if (checkFile(Path).length() > 0) {
            // A cache hit returns early with output already set, so doInBackground reports
            // success.
            output = checkFile(Path);
            return;
        }
        if (success) {
            String extension = "";
            // index > 0 leaves extension empty for names without a dot or starting with one. The
            // extension test ignores case, so "XLS" is an xls workbook.
            int index = Path.lastIndexOf(".");
            if (index > 0) {
                extension = Path.substring(index + 1);
            }
            File file = new File(Path);
            String destPath = Environment.getExternalStorageDirectory().getPath() + "/GPData/" + getFileName(file) + "_" + file.length() + ".pdf";
            output = destPath;
            if (extension.equalsIgnoreCase("xls")) {
                Workbook workbook = new Workbook(Path);//Tải tài liệu vào một tài liệu mới.
                // The extra font folder is registered only in the xls branch, and through
                // Aspose.Words FontSettings, not Cells.
                ArrayList<FontSourceBase> fontSources = new ArrayList<FontSourceBase>(Arrays.asList(FontSettings.getFontsSources()));
                FolderFontSource folderFontSource = new FolderFontSource(Environment.getExternalStorageDirectory().getPath() + File.separator + "GPFontstyle", true);
                fontSources.add(folderFontSource);
                FontSourceBase[] updatedFontSources = fontSources.toArray(new FontSourceBase[fontSources.size()]);
                FontSettings.setFontsSources(updatedFontSources);
                // 13 is passed as the Aspose save-format code, the same value as in the xlsx
                // branch.
                workbook.save(destPath, 13);//Lưu tệp Excel ở định dạng PDF.

            } else if (extension.equalsIgnoreCase("xlsx")) {
                // 6 is passed as the Aspose load-format code, so the file is loaded with explicit
                // options instead of format detection.
                LoadOptions loadOptions = new LoadOptions(6); //Tải định dạng XLSX vào LoadOptions đối tượng.
                Workbook workbook = new Workbook(Path, loadOptions);//Tải tài liệu bằng cách sử dụng tùy chọn tải.
                workbook.save(destPath, 13);//Lưu tệp Excel ở định dạng PDF.
            } else {
                throw new Exception("Not a workbook: " + Path);
            }

        } else {
            throw new Exception("Cannot create " + folder);
        }

    }

    /**
     * Same lookup as in OpenDocumentAsynctask; "" means no cached PDF, and a missing folder also
     * gives "".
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
     * Strips everything from the last dot on; a name without a dot is kept whole.
     */
    public String getFileName(File file) {
        int index = file.getName().lastIndexOf(".");
        return index < 0 ? file.getName() : file.getName().substring(0, index);
    }
}
