/*
 * Holds one file row of the recycler list and wires its actions. setItemText runs on every bind:
 * it shows the name, picks an icon from the name's extension, and replaces the row's two click
 * listeners so a recycled holder acts on the file now bound. Tapping the row routes by extension
 * to a PDF, Excel, Word, HTML or text viewer. Tapping the info icon opens a dialog with the name,
 * extension, path and size label.
 */
package com.jaldario.document.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaldario.document.reader.R;
import com.radaee.reader.MainActivity;
import com.radaee.reader.PDFViewActivity;
import com.radaee.reader.asynctask.OpenDocumentAsynctask;
import com.radaee.reader.asynctask.OpenExcelAsynctask;

import ebook.comics.read.TxtViewerActivity;
import ebook.comics.ProjectManagement;
import ebook.comics.read.HtmlViewerActivity;

public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "RecyclerItemViewHolder";

    private final TextView mItemTextView;
    private TableRow trFile;
    private ImageView ImPdf;
    private Activity context;
    private ImageView imvInfoFile;

    public RecyclerItemViewHolder(Activity context, View parent, TableRow trFile,
                                  TextView itemTextView, ImageView mImPdf,
                                  ImageView imvInfoFile
    ) {
        super(parent);
        this.context = context;
        mItemTextView = itemTextView;
        this.trFile = trFile;
        ImPdf = mImPdf;
        this.imvInfoFile = imvInfoFile;
    }

    /**
     * If an id is missing from the layout, findViewById returns null and the first bind that uses
     * that field throws NullPointerException.
     */
    public static RecyclerItemViewHolder newInstance(Activity mcontext, View parent) {
        TextView itemTextView = (TextView) parent.findViewById(R.id.tvContent);
        TableRow trFile = (TableRow) parent.findViewById(R.id.tr_file);
        ImageView imPdf = (ImageView) parent.findViewById(R.id.imFace);
        ImageView imvInfoFile = (ImageView) parent.findViewById(R.id.imv_info_file);

        return new RecyclerItemViewHolder(mcontext, parent, trFile, itemTextView,imPdf,imvInfoFile);
    }

    public void initDialogInfo(String nameFile, String pathFile, String sizeFile) {
        Log.e(TAG, "name : " + nameFile);
        Log.e(TAG, "path : " + pathFile);
        Log.e(TAG, "size : " + sizeFile);
        final Dialog dialogInfo = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialogInfo.setTitle("");
        dialogInfo.setCancelable(true);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
        dialogInfo.setContentView(v);
        dialogInfo.show();
        TextView tvInfoName = (TextView) v.findViewById(R.id.tvInfoName);
        TextView tvInfoPath = (TextView) v.findViewById(R.id.tvInfoPath);
        TextView tvInfoSize = (TextView) v.findViewById(R.id.tvInfoSize);
        TextView tvInfoType = (TextView) v.findViewById(R.id.tvInfoType);
        Button btnClose = (Button) v.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInfo.dismiss();
            }
        });

        // Collect the name backwards up to and including the last '.'
        String tmp = "";
        // For "notes.v2.pdf" this gathers "f", "fd", "fdp", "fdp." and stops at the first '.' met,
        // which is the last one in the name. A name with no '.' is gathered whole, so the shown
        // type is the full name. An empty name gives an empty type.
        for (int i = nameFile.length() - 1; i >= 0; i--) {
            tmp += nameFile.substring(i, i + 1);
            if (tmp.contains(".")) {
                break;
            }
        }

        // Reverse it back to get the extension
        String type = "";
        // Reversing "fdp." gives ".pdf", so the shown type keeps its leading dot.
        for (int i = tmp.length() - 1; i >= 0; i--) {
            type += tmp.substring(i, i + 1);
        }

        tvInfoName.setText("-Name: " + nameFile);
        tvInfoType.setText("-Type: " + type);
        tvInfoPath.setText("-Path: " + pathFile);
        tvInfoSize.setText("-Size: " + sizeFile);
    }


    /**
     * The casts throw ClassCastException for any CharSequence that is not a String;
     * RecyclerAdapter passes plain Strings. Copying the values into finals lets the listeners
     * below keep this bind's file.
     */
    public void setItemText(CharSequence text, CharSequence textPath, CharSequence textSize) {
        mItemTextView.setText(text);
        final String name = (String) text;
        final String path = (String) textPath;
        final String size = (String) textSize;

        imvInfoFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialogInfo(name, path, size);
            }
        });


        trFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tests run in this order and use contains rather than an ending check. So
                // "a.pdf.txt" opens as a PDF, ".xlsx" and ".docx" are caught by the ".xls" and
                // ".doc" tests, and ".htm" names also reach the HTML viewer. A name that matches
                // none of them, such as one ending ".ppt", does nothing when tapped.
                if (name.contains(".pdf")) {
                    OpenTaskNew taskNew = new OpenTaskNew(path, null);
                    taskNew.execute();
                } else if (name.contains(".xls") || name.contains(".xlsx")) {
                    new OpenExcelAsynctask(context, false, true).execute(path);
                } else if (name.contains(".html") || name.contains(".htm")) {
                    // The intent carries no extra, so the HTML viewer gets the path through this
                    // shared static field.
                    ProjectManagement.path = path;
                    Intent intent = new Intent(context, HtmlViewerActivity.class);
                    context.startActivity(intent);
                } else if (name.contains(".doc") || name.contains(".docx")) {
                    new OpenDocumentAsynctask(context, false, true).execute(path);
                } else if (name.contains(".txt")) {
                    ProjectManagement.path = path;
                    Log.e(TAG, "file read txt");
                    Intent intent = new Intent(context, TxtViewerActivity.class);
                    // The text viewer gets the path both as the "TXT" extra and through
                    // ProjectManagement.path.
                    intent.putExtra("TXT", path);
                    context.startActivity(intent);
                }
            }
        });


        // The first match wins, so ".html" names get the html icon and never reach the ".htm"
        // test, and ".xlsx" is tested before ".xls". Other names get the layout's own icon back.
        if (name.contains(".doc")) {
            ImPdf.setImageResource(R.drawable.word);
        } else if (name.contains(".pdf")) {
            ImPdf.setImageResource(R.drawable.pdf);
        } else if (name.contains(".xlsx")) {
            ImPdf.setImageResource(R.drawable.xlsx);
        } else if (name.contains(".xls")) {
            ImPdf.setImageResource(R.drawable.exel);
        } else if (name.contains(".html")) {
            ImPdf.setImageResource(R.drawable.html);
        } else if (name.contains(".ppt")) {
            ImPdf.setImageResource(R.drawable.power_point);
        } else if (name.contains(".htm")) {
            ImPdf.setImageResource(R.drawable.htm);
        }
        else if (name.contains(".txt")) {
            ImPdf.setImageResource(R.drawable.txt);
        } else {
            // A name matching no test gets the pdf drawable, which also replaces whatever icon a
            // recycled row showed before.
            ImPdf.setImageResource(R.drawable.pdf);
        }

    }

    /**
     * Starts PDFViewActivity for one path, passing the path and password under MainActivity's
     * extra keys; setItemText passes a null password. The start runs in doInBackground, off the
     * main thread, with FLAG_ACTIVITY_NEW_TASK set on the intent.
     */
    class OpenTaskNew extends AsyncTask<Void, Void, Void> {
        private String path;
        private String pswd;

        OpenTaskNew(String path, String pswd) {
            this.path = path;
            this.pswd = pswd;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            Intent intent = new Intent(context, PDFViewActivity.class);
            intent.putExtra(MainActivity.EXTRA_MESSAGE_PATH, path);
            intent.putExtra(MainActivity.EXTRA_MESSAGE_PASSW, pswd);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        }
    }


}
