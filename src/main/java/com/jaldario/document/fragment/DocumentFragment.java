/*
 * Lists document files in a RecyclerView and sends a chosen file to a viewer, an info dialog or a
 * network conversion. init loads the list from FileUtils, then setUpView binds the views and
 * builds the RecyclerAdapter from that list. onResume and showSearchResult clear and refill the
 * same list object, then call notifyDataSetChanged. initDialogChoose picks the viewer from
 * extension text in the file name: PDFs go through OpenTaskNew, spreadsheets and word documents go
 * through async tasks, and HTML and text go through activities that get the path from the static
 * ProjectManagement.path. Conversion starts only when the system reports an active network.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.jaldario.document.adapter.RecyclerAdapter;
import com.jaldario.document.file.FileInfo;
import com.jaldario.document.file.FileUtils;
import com.jaldario.document.pdfhelper.PdfAppHelper;
import com.jaldario.document.reader.R;
import com.radaee.reader.MainActivity;
import com.radaee.reader.PDFViewActivity;
import com.radaee.reader.asynctask.ConvertDocumentApiAsyntask;
import com.radaee.reader.asynctask.OpenDocumentAsynctask;
import com.radaee.reader.asynctask.OpenExcelAsynctask;

import ebook.comics.read.TxtViewerActivity;
import ebook.comics.ProjectManagement;
import ebook.comics.read.HtmlViewerActivity;

import java.io.File;
import java.util.ArrayList;

public class DocumentFragment extends Fragment {

    private RecyclerAdapter adapter;
    /**
     * Created once in init and afterwards only cleared and refilled, never reassigned, so the
     * adapter built from it in setUPList sees each change.
     */
    private ArrayList<FileInfo> arrTextFiles;
    private Dialog dialog;
    private Dialog dialogInfo;
    private String outputPath;
    private String destPath;
    private CircleProgressBar progress2;
    private int sizeFile;
    private boolean isDownloaded = false;
    private boolean isOpened = false;
    private boolean isConvert = false;
    private boolean m_pending = false;
    private FileUtils fileUtils;
    private PdfAppHelper pdfAppHelper;
    private static String TAG = "DocumentFragment";
    private String pathFileOther;
    private String path;
    private TextView tvOpen;

    /**
     * Stays null until ButterKnife.bind runs in setUpView; setUPList and the dialog handlers
     * depend on it being set.
     */
    @Bind(R.id.recyclerView2)
    RecyclerView recyclerView;
    public static boolean allowTouch = true;


    /**
     * Returns a fresh fragment with no arguments bundle; the context parameter is not read.
     */
    public static Fragment newInstance(Context context) {
        DocumentFragment f = new DocumentFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.fragment_convert, null);
        // init has to come before setUpView, because setUPList passes arrTextFiles to the adapter
        // and it would still be null otherwise.
        init();
        setUpView(root);
        Log.e(TAG, "onCreateView");
        return root;
    }

    public void init() {

        pdfAppHelper = new PdfAppHelper(getContext());
        fileUtils = new FileUtils();
        arrTextFiles = fileUtils.getDocumentListFileConvert(getContext());

    }


    /**
     * Reloads the list on every resume, so files added or removed while the fragment was away
     * appear. It relies on onCreateView having set arrTextFiles and adapter, which the fragment
     * lifecycle runs first.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onresume");

        arrTextFiles.clear();
        arrTextFiles.addAll(fileUtils.getDocumentListFileConvert(getContext()));
        adapter.notifyDataSetChanged();
    }

    void setUpView(ViewGroup root) {
        // Binding comes before setUPList because setUPList calls methods on recyclerView.
        ButterKnife.bind(this, root);
        setUPList();

        progress2 = (CircleProgressBar) root.findViewById(R.id.progress2);
        progress2.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    /**
     * Answers only whether the system reports an active network; no request is made.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            // there is no active network connection
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces the shown items with arrFile. If arrFile is the same list object as arrTextFiles,
     * clear empties it first and the list ends up empty.
     */
    public void showSearchResult(ArrayList<FileInfo> arrFile) {
        arrTextFiles.clear();
        arrTextFiles.addAll(arrFile);
        adapter.notifyDataSetChanged();
    }

    void setUPList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerAdapter(getActivity(), arrTextFiles);
        recyclerView.setAdapter(adapter);
        // Any touch on the list hides MainActivity's static file list. Returning false leaves the
        // event unconsumed, so the RecyclerView still scrolls and handles clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MainActivity.lvListFile.setVisibility(View.INVISIBLE);
                MainActivity.isShowListFile = false;
                return false;
            }
        });

    }

    /**
     * Shows name, path, size and extension. sizeFile must be a decimal byte count, or
     * Long.parseLong throws NumberFormatException.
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
        /*Size file*/
        long size = Long.parseLong(sizeFile);
        // Integer division truncates. For example, 5242880 bytes gives 5120 KB; that is 1024 or
        // more, so it gives 5 MB.
        size = size / (1024);
        String textSize = "";
        // Sizes under 1024 KB stay in KB. Anything under 1024 bytes shows as 0 KB, for example 500
        // / 1024 = 0.
        if (size >= 1024) {
            size = size / (1024);
            // Also truncated: 1572864 bytes is 1536 KB, and 1536 / 1024 gives 1 MB.
            textSize = size + " MB";

        } else {
            textSize = size + " KB";
        }
        /* Type from Name */
        String tmp = "";
        // Walks the name backward and stops once the last dot has been collected. For
        // "report.docx", tmp becomes "xcod.".
        for (int i = nameFile.length() - 1; i >= 0; i--) {
            tmp += nameFile.substring(i, i + 1);
            if (tmp.contains(".")) {
                break;
            }
        }
        String type = "";
        // Reverses tmp back, so "xcod." becomes ".docx". A name with no dot yields the whole name
        // as the type, and an empty name yields an empty type.
        for (int i = tmp.length() - 1; i >= 0; i--) {
            type += tmp.substring(i, i + 1);
        }
        tvInfoName.setText("-Name: " + nameFile);
        tvInfoType.setText("-Type: " + type);
        tvInfoPath.setText("-Path: " + pathFile);
        tvInfoSize.setText("-Size: " + textSize);
    }

    /**
     * Builds and shows the open/info/convert dialog for one file.
     */
    public void initDialogChoose(final String nameFile, final String pathFile, final String sizeFile) {
        dialog = new Dialog(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialog.setTitle("");
        dialog.setCancelable(true);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose, null);
        dialog.setContentView(v);
        dialog.show();
        TextView tvShowInfo = (TextView) v.findViewById(R.id.tvInfo);
        TextView tvConvert = (TextView) v.findViewById(R.id.tvConvert);
        LinearLayout llConvert = (LinearLayout) v.findViewById(R.id.ll_convert);

        // contains matches ".pdf" anywhere in the name, so "a.pdf.txt" also loses the convert row.
        if (nameFile.contains(".pdf")) {
            llConvert.setVisibility(View.GONE);
        }

        TextView tvOpenFile = (TextView) v.findViewById(R.id.tvReadFile);

        tvOpenFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Branches test substrings in order and the first match wins: "notes.pdf.txt"
                // opens as a PDF. ".xls" already matches ".xlsx", ".htm" is inside ".html" and
                // ".doc" matches ".docx". A name that matches none of them just closes the dialog.
                if (nameFile.contains(".pdf")) {
                    OpenTaskNew taskNew = new OpenTaskNew(pathFile, null);
                    taskNew.execute();

                } else if (nameFile.contains(".xls") || nameFile.contains(".xlsx")) {


                    // Records that a file was opened and takes focus off the list before the
                    // viewer task starts.
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    new OpenExcelAsynctask(getActivity(), false, true).execute(pathFile);
                } else if (nameFile.contains(".html") || nameFile.contains(".htm")) {


                    isOpened = true;
                    recyclerView.setFocusable(false);
                    // The path is passed through the static ProjectManagement.path instead of an
                    // intent extra, so it is set before startActivity.
                    ProjectManagement.path = pathFile;
                    Intent intent = new Intent(getActivity(), HtmlViewerActivity.class);
                    startActivity(intent);
                } else if (nameFile.contains(".doc") || nameFile.contains(".docx")) {

                    isOpened = true;
                    recyclerView.setFocusable(false);
                    new OpenDocumentAsynctask(getActivity(), false, true).execute(pathFile);

                } else if (nameFile.contains(".txt")) {
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    ProjectManagement.path = pathFile;
                    Intent intent = new Intent(getActivity(), TxtViewerActivity.class);
                    startActivity(intent);
                }

            }
        });

        tvShowInfo.setOnClickListener(new View.OnClickListener() {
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
                // Conversion goes ahead only with an active network; otherwise a toast is shown
                // and nothing else happens.
                if (isNetworkConnected()) {

                    isConvert = true;
                    recyclerView.setFocusable(false);
                    dialog.dismiss();
                    PdfAppHelper pdfAppHelper = new PdfAppHelper(getActivity());
                    File fileDown = new File(pathFile);

                    // The task receives the same file both as a File object and as the path
                    // string.
                    new ConvertDocumentApiAsyntask(getActivity(), pdfAppHelper, fileDown).execute(pathFile);

                } else {
                    Toast.makeText(getContext(), "No network connection, please open your network to use this function.", Toast.LENGTH_LONG).show();

                }


            }
        });

    }

    /**
     * Returns null unless the name contains ".xls". replace changes every occurrence, so "a.xlsx"
     * becomes "a.pdfx".
     */
    private String getNameFileRecentDownload(String nameFile) {
        String name = null;
        if (nameFile.contains(".xls")) {
            name = nameFile.replace(".xls", ".pdf");
        }

        return name;
    }

    /**
     * Starts PDFViewActivity for one file, with the path and password in intent extras.
     * initDialogChoose passes a null password.
     */
    class OpenTaskNew extends AsyncTask<Void, Void, Void> {
        /**
         * Shadows the fragment's own path field inside this task.
         */
        private String path;
        private String pswd;


        OpenTaskNew(String path, String pswd) {
            this.path = path;
            this.pswd = pswd;

        }

        @Override
        protected Void doInBackground(Void... params) {
            Intent intent = new Intent(getContext(), PDFViewActivity.class);
            intent.putExtra(MainActivity.EXTRA_MESSAGE_PATH, path);
            intent.putExtra(MainActivity.EXTRA_MESSAGE_PASSW, pswd);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return null;
        }


    }

}
