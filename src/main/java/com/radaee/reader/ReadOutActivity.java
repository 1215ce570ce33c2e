/*
 * Receives a view intent for a file and hands its path to an Excel, slide-conversion or document
 * task chosen by extension. Each task gets true as its second argument, where MainActivity passes
 * false.
 */
package com.radaee.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jaldario.document.pdfhelper.PdfAppHelper;
import com.jaldario.document.reader.R;
import com.radaee.reader.asynctask.ConvertPptApiAsynctask;
import com.radaee.reader.asynctask.OpenDocumentAsynctask;
import com.radaee.reader.asynctask.OpenExcelAsynctask;

import java.io.File;

public class ReadOutActivity extends Activity {

    private static final String TAG = "ReadOutActivity";

    Context CONTEXT;

    String uri;

    /**
     * CONTEXT refers to the activity itself and is set in the constructor, before onCreate runs.
     */
    public ReadOutActivity() {
        this.CONTEXT = this;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_out_activity);

        // A toast is shown on every creation, whatever the intent.
        Toast.makeText(CONTEXT, "Hello", Toast.LENGTH_LONG).show();

        Intent mIntent = getIntent();
        String action = mIntent.getAction();

        String extension="";

        // Intents with any other action only get the layout and the toast.
        if (Intent.ACTION_VIEW.equals(action)) {
            String pathTo = mIntent.getData().getPath();
            uri = mIntent.getData().getPath();
            // extract the file extension
            int end = pathTo.lastIndexOf(".");
            if(end>0)
            {
                extension = pathTo.substring(end+1);
            }
            // Because matching uses contains, xlsx and pptx reach the same tasks as xls and ppt.
            // Every other extension, including an empty one when the path has no dot past index 0,
            // goes to OpenDocumentAsynctask.
            if(extension.contains("xls")){
                Log.e(TAG,"click xls file ");
                OpenExcelAsynctask openExcelAsynctask = new OpenExcelAsynctask(ReadOutActivity.this, true, true);
                openExcelAsynctask.execute(uri);
            }else if(extension.contains("ppt")){
                Log.e(TAG,"clicking hihi....");
                Toast.makeText(this, "ppt", Toast.LENGTH_SHORT).show();
                PdfAppHelper helper = new PdfAppHelper(this);
                // The slide task gets both a File built from the path and the path itself as its
                // execute argument.
                File fileDown = new File(uri);
                ConvertPptApiAsynctask convertPptApiAsynctask = new ConvertPptApiAsynctask(this, helper, fileDown, true);
                convertPptApiAsynctask.execute(uri);
            } else {
                OpenDocumentAsynctask task = new OpenDocumentAsynctask(ReadOutActivity.this, true,true);
                task.execute(uri);
            }
        }
    }
}
