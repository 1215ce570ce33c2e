/*
 * Lists spreadsheet files from FileUtils.getExcelFile in a RecyclerView and, for a chosen file,
 * opens it, shows its details or sends it for conversion. init loads the list, then setUpView
 * binds recyclerView and builds the adapter from that list, so init must run first. onResume
 * clears and refills the same list object and then notifies the adapter. In initDialogChoose, the
 * open action reads spreadsheet names locally and sends any other name to ConvertPptApiAsynctask,
 * which needs a network. The convert action uses ConvertDocumentApiAsyntask under the same network
 * check.
 */
package com.jaldario.document.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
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
import com.radaee.reader.asynctask.ConvertDocumentApiAsyntask;
import com.radaee.reader.asynctask.ConvertPptApiAsynctask;
import com.radaee.reader.asynctask.OpenExcelAsynctask;

import java.io.File;
import java.util.ArrayList;

public class ExcelFragment extends Fragment {

    private RecyclerAdapter adapter;
    /**
     * Created once in init and afterwards only cleared and refilled, so the adapter built from it
     * in setUPList sees each change.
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
    private ListView lvList;
    private FileUtils fileUtils;
    private PdfAppHelper pdfAppHelper;
    private static String TAG = "ExcelFragment";
    private String pathFileOther;
    private String path;
    private TextView tvOpen;

    @Bind(R.id.recyclerView2)
    RecyclerView recyclerView;
    public static boolean allowTouch = true;

    private Handler handler;

    /**
     * Returns a fresh fragment with no arguments bundle; the context parameter is not read.
     */
    public static Fragment newInstance(Context context) {
        ExcelFragment f = new ExcelFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Uses the same fragment_convert layout as DocumentFragment, which supplies the
        // recyclerView2 and progress2 ids used below.
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.fragment_convert, null);
        // init has to come before setUpView, because setUPList passes arrTextFiles to the adapter
        // and it would still be null otherwise.
        init();
        setUpView(root);

        return root;
    }

    public void init() {

        pdfAppHelper = new PdfAppHelper(getContext());
        fileUtils = new FileUtils();
        arrTextFiles = fileUtils.getExcelFile(getContext());

    }

    /**
     * Reloads the spreadsheet list on every resume. It relies on onCreateView having already set
     * arrTextFiles and adapter.
     */
    @Override
    public void onResume() {
        super.onResume();

        arrTextFiles.clear();
        arrTextFiles.addAll(fileUtils.getExcelFile(getContext()));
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


    void setUPList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerAdapter(getActivity(), arrTextFiles);
        recyclerView.setAdapter(adapter);
        // Any touch on the list hides MainActivity's static file list. Returning false lets the
        // RecyclerView still scroll and handle clicks.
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
     * sizeFile must parse as a decimal long. Sizes truncate to whole KB, then to whole MB from
     * 1024 KB on: 2096128 bytes is 2047 KB, which shows as 1 MB.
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
        size = size / (1024);
        String textSize = "";
        if (size >= 1024) {
            size = size / (1024);
            textSize = size + " MB";

        } else {
            textSize = size + " KB";
        }
        /* Type from Name */
        String tmp = "";
        // Collects characters from the end back to the last dot, then reverses them: "sheet.xlsx"
        // gives tmp "xslx." and type ".xlsx". A name with no dot gives the whole name as the type.
        for (int i = nameFile.length() - 1; i >= 0; i--) {
            tmp += nameFile.substring(i, i + 1);
            if (tmp.contains(".")) {
                break;
            }
        }
        String type = "";
        for (int i = tmp.length() - 1; i >= 0; i--) {
            type += tmp.substring(i, i + 1);
        }
        tvInfoName.setText("-Name: " + nameFile);
        tvInfoType.setText("-Type: " + type);
        tvInfoPath.setText("-Path: " + pathFile);
        tvInfoSize.setText("-Size: " + textSize);
    }

    public void initDialogChoose(final String nameFile, final String pathFile, final String sizeFile) {
        dialog = new Dialog(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialog.setTitle("");
        dialog.setCancelable(true);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose, null);
        dialog.setContentView(v);
        dialog.show();
        TextView tvShowInfo = (TextView) v.findViewById(R.id.tvInfo);
        TextView tvConvert = (TextView) v.findViewById(R.id.tvConvert);

        TextView tvOpenFile = (TextView) v.findViewById(R.id.tvReadFile);

        tvOpenFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "open file !!!");
                dialog.dismiss();
                // ".xls" already matches ".xlsx", and contains finds it anywhere in the name, so
                // "a.xls.bak" also opens here.
                if (nameFile.contains(".xls") || nameFile.contains(".xlsx")) {
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    // Only exceptions raised while creating or starting the task are caught here;
                    // failures inside its background work do not reach this catch.
                    try {
                        new OpenExcelAsynctask(getActivity(), false, true).execute(pathFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (isNetworkConnected()) {

                    isOpened = true;
                    recyclerView.setFocusable(false);
                    dialog.dismiss();
                    PdfAppHelper pdfAppHelper = new PdfAppHelper(getActivity());
                    File fileDown = new File(pathFile);
                    new ConvertPptApiAsynctask(getActivity(), pdfAppHelper, fileDown, false).execute(pathFile);

                    // The toast appears as soon as the task starts, not when the conversion
                    // finishes.
                    Toast.makeText(getContext(), "Please wait for a minute...The time convert belong to size of your file.", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getContext(), "No network connection, please open your network to use this function.", Toast.LENGTH_LONG).show();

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

}
