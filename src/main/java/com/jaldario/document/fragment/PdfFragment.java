/*
 * Lists PDF files from FileUtils.getPdfFileList in a RecyclerView and offers dialogs per file to
 * open, inspect or convert it. onCreateView inflates the layout, then calls init to load
 * arrPdfFiles and setUpView to bind views and build the adapter over that same list, which
 * onResume refills in place. initDialogChoose is the entry point for a file. Its read option
 * starts OpenTaskNew, which launches PDFViewActivity with the path and a null password. Its info
 * option calls initDialogInfo. Its convert option runs ConvertDocumentApiAsyntask only when a
 * network is reported.
 */
package com.jaldario.document.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldario.document.adapter.RecyclerAdapter;
import com.jaldario.document.file.FileInfo;
import com.jaldario.document.file.FileUtils;
import com.jaldario.document.pdfhelper.PdfAppHelper;
import com.jaldario.document.reader.R;
import com.jaldario.document.sharedprefence.MySharedPreference;
import com.radaee.reader.MainActivity;
import com.radaee.reader.PDFViewActivity;
import com.radaee.reader.asynctask.ConvertDocumentApiAsyntask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class PdfFragment extends Fragment {
    private static final String TAG = "PdfFragment";
    private FileUtils fileUtils;
    private ListView lvList;
    private int sizeFile;
    private RecyclerAdapter adapter;
    private String path;
    private ArrayList<FileInfo> arrPdfFiles;
    private Dialog dialog;
    private LinearLayout llList;
    private MySharedPreference mySharedPreference;

    /**
     * Left package-visible so the generated PdfFragment$$ViewBinder can assign it in bind and
     * clear it in unbind.
     */
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private Dialog dialogInfo;
    private boolean m_pending = false;
    private Calendar calendar;
    private boolean isConvert = false;

    /**
     * arrPdfFiles is null until init runs from onCreateView, so calling this earlier throws
     * NullPointerException.
     */
    public int getSizeArrPdfFiles() {
        return arrPdfFiles.size();
    }


    /**
     * Gates conversion: true whenever ConnectivityManager reports an active network. getActivity
     * is dereferenced, so the fragment must be attached.
     */
    @SuppressWarnings("deprecation")
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    public static Fragment newInstance(Context context) {
        PdfFragment f = new PdfFragment();
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mySharedPreference = new MySharedPreference(getContext());
        // equals is called on the stored value, so getData must return a non-null string; sizeFile
        // is set to 0 when that value is empty.
        if (mySharedPreference.getData("size").equals("")) {
            sizeFile = 0;
        }

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_pdf, null);
        // init must run before setUpView, because setUPList hands arrPdfFiles to the adapter.
        init();
        setUpView(root);
        return root;
    }

    public void init() {
        fileUtils = new FileUtils();
        arrPdfFiles = fileUtils.getPdfFileList(getContext());
    }


    void setUpView(ViewGroup root) {
        // Binding comes first because setUPList dereferences recyclerView, which is null until the
        // binder sets it.
        ButterKnife.bind(this, root);
        setUPList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilled in place because the adapter keeps the list reference from setUPList;
        // notifyDataSetChanged then redraws every row.
        arrPdfFiles.clear();
        arrPdfFiles.addAll(fileUtils.getPdfFileList(getContext()));
        adapter.notifyDataSetChanged();
    }

    void setUPList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerAdapter(getActivity(), arrPdfFiles);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces every ".xls" in the name with ".pdf" and returns null when there is none;
     * "sheet.xlsx" becomes "sheet.pdfx".
     */
    private String getNameFileRecentDownload(String nameFile) {
        String name = null;
        if (nameFile.contains(".xls")) {
            name = nameFile.replace(".xls", ".pdf");
        }
        return name;
    }

    /**
     * Each click handler dismisses the dialog before acting. Handlers read the dialog field on
     * click, so they dismiss whichever dialog this method built last. The parameters are final so
     * the handlers can capture them.
     */
    public void initDialogChoose(final String nameFile, final String pathFile, final String sizeFile) {
        dialog = new Dialog(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialog.setTitle("");
        dialog.setCancelable(true);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose, null);
        dialog.setContentView(v);
        dialog.show();

        TextView view = (TextView) v.findViewById(R.id.tvInfo);
        TextView tvConvert = (TextView) v.findViewById(R.id.tvConvert);
        LinearLayout llConvert = (LinearLayout) v.findViewById(R.id.ll_convert);

        // Matches ".pdf" anywhere in the name, so "a.pdf.docx" also hides the convert row.
        if (nameFile.contains(".pdf")) {
            llConvert.setVisibility(View.GONE);
        }
        TextView tvOpenFile = (TextView) v.findViewById(R.id.tvReadFile);
        tvOpenFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens with a null password; the task launches the viewer activity from its
                // background method.
                OpenTaskNew taskNew = new OpenTaskNew(pathFile, null);
                taskNew.execute();

            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initDialogInfo(nameFile, pathFile, sizeFile);
            }
        });
        tvConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isNetworkConnected()) {
                    isConvert = true;
                    recyclerView.setFocusable(false);
                    dialog.dismiss();
                    PdfAppHelper pdfAppHelper = new PdfAppHelper(getActivity());
                    File fileDown = new File(pathFile);
                    // The conversion gets both the File and the path string; execute returns at
                    // once while the task runs asynchronously.
                    new ConvertDocumentApiAsyntask(getActivity(), pdfAppHelper,
                            fileDown).execute(pathFile);
                } else {
                    Toast.makeText(getContext(), "No network connection, please open your network to use this function.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Shows the dialog first, then fills its text views from the inflated view v. The close
     * listener reads the dialogInfo field on click, so it dismisses whichever dialog this method
     * built last.
     */
    public void initDialogInfo(String nameFile, String pathFile, String sizeFile) {
        dialogInfo = new Dialog(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialogInfo.setTitle("");
        dialogInfo.setCancelable(true);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_info, null);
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

        // sizeFile must be a whole byte count written as decimal text. Non-numeric text, or a
        // value outside long range, throws NumberFormatException. Example: "2048000" gives 2000 KB,
        // which is 1024 or more, so it shows as 1 MB.
        long size = Long.parseLong(sizeFile);
        size /= 1024;
        String textSize;
        if (size >= 1024) {
            size /= 1024;
            textSize = size + " MB";
        } else {
            textSize = size + " KB";
        }
        // Collect characters from the end of the name up to the last dot, then reverse them
        String tmp = "";
        for (int i = nameFile.length() - 1; i >= 0; i--) {
            tmp += nameFile.substring(i, i + 1);
            if (tmp.contains(".")) {
                break;
            }
        }
        String type = "";
        // Reversing tmp gives the extension with its dot: "notes.pdf" collects "fdp." and yields
        // ".pdf". A name with no dot yields the whole name, and an empty name yields an empty
        // type.
        for (int i = tmp.length() - 1; i >= 0; i--) {
            type += tmp.substring(i, i + 1);
        }
        tvInfoName.setText("-Name: " + nameFile);
        tvInfoType.setText("-Type: " + type);
        tvInfoPath.setText("-Path: " + pathFile);
        tvInfoSize.setText("-Size: " + textSize);
    }

    /**
     * Compares value with the options in order and returns the 1-based position of the first
     * match, or -1 when none match. Value "b" with options "a", "b", "b" returns 2. value must be
     * non-null; a null option never matches.
     */
    public int checkAvailble(String value, String option1, String option2, String option3) {
        int op = -1;
        if (value.equals(option1))
            return 1;
        if (value.equals(option2))
            return 2;
        if (value.equals(option3))
            return 3;

        return op;
    }

    /**
     * Its background step runs on a worker thread and only builds and sends an intent for
     * PDFViewActivity, carrying path and pswd as extras.
     */
    class OpenTaskNew extends AsyncTask<Void, Void, Void> {
        private String path;
        private String pswd;

        OpenTaskNew(String path, String pswd) {
            this.path = path;
            this.pswd = pswd;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // getContext is read when the task runs, so the fragment must still be attached then.
            Intent intent = new Intent(getContext(), PDFViewActivity.class);
            intent.putExtra(MainActivity.EXTRA_MESSAGE_PATH, path);
            intent.putExtra(MainActivity.EXTRA_MESSAGE_PASSW, pswd);
            // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return null;
        }
    }

}
