/*
 * Lists the files returned by FileUtils.getWordFile in a RecyclerView and gives each file a
 * chooser dialog to open it, show its details or send it for conversion. onCreateView runs init
 * first, which builds the helpers and the first file list. It then runs setUpView, which binds the
 * RecyclerView through ButterKnife and attaches a RecyclerAdapter over that list. onResume later
 * refills the same list in place. From initDialogChoose the path goes to OpenDocumentAsynctask, to
 * initDialogInfo or, when a network is present, to ConvertDocumentApiAsyntask.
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
import com.radaee.reader.asynctask.OpenDocumentAsynctask;

import java.io.File;
import java.util.ArrayList;

public class WordFragment extends Fragment {

    private static String TAG = WordFragment.class.getSimpleName();
    /**
     * Filled by WordFragment$$ViewBinder.bind from R.id.recyclerView2 when setUpView calls
     * ButterKnife.bind, and set back to null by unbind; it is null before binding.
     */
    @Bind(R.id.recyclerView2) RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    public static boolean allowTouch = true;
    /**
     * Returns a fresh fragment with no arguments bundle; the context parameter is not kept.
     */
    public static Fragment newInstance(Context context) {
        WordFragment f = new WordFragment();
        return f;

    }

    /**
     * Created once in init; onResume only clears and refills it, so the list object passed to
     * RecyclerAdapter in setUPList is never swapped out.
     */
    private ArrayList<FileInfo> arrTextFiles;
    private String path;
    private Dialog dialogInfo;
    private String pathFileOther;
    private Dialog dialog;
    private TextView tvOpen;
    private CircleProgressBar progress2;
    private FileUtils fileUtils;
    private Handler handler;
    private ListView lvList;
    private boolean m_pending = false;
    private boolean isDownloaded = false;
    private boolean isOpened = false;
    private boolean isConvert = false;
    private PdfAppHelper pdfAppHelper;
    private String outputPath;
    private int sizeFile;
    private String destPath;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // container.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_convert,null);
        // init must run before setUpView: setUPList passes arrTextFiles to the adapter, which
        // would otherwise receive null.
        init();
        setUpView(root);
        return root;
    }

    public void init() {
        pdfAppHelper = new PdfAppHelper(getContext());
        fileUtils = new FileUtils();
        arrTextFiles = fileUtils.getWordFile(getContext());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills in place instead of assigning a new list, then notifies the adapter; the adapter
        // exists because onCreateView runs before onResume in the fragment lifecycle.
        arrTextFiles.clear();
        arrTextFiles.addAll(fileUtils.getWordFile(getContext()));
        adapter.notifyDataSetChanged();
    }

    void setUpView(ViewGroup root) {
        // Binding must come before setUPList, which dereferences recyclerView.
        ButterKnife.bind(this,root);
        setUPList();
        progress2 = (CircleProgressBar) root.findViewById(R.id.progress2);
        progress2.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any non-null active network counts as connected; whether a server can be reached is not
        // checked.
        return cm.getActiveNetworkInfo() != null;
    }

    void setUPList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerAdapter(getActivity() , arrTextFiles);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list, including the start of a scroll, hides MainActivity's
                // static file list and clears its visibility flag.
                MainActivity.lvListFile.setVisibility(View.INVISIBLE);
                MainActivity.isShowListFile = false;
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and handles its own touches.
                return false;
            }
        });

    }



    /**
     * sizeFile must be a decimal byte count that fits in a long, or parseLong throws
     * NumberFormatException.
     */
    public void initDialogInfo(String nameFile, String pathFile, String sizeFile){
        dialogInfo = new Dialog(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialogInfo.setTitle("");
        dialogInfo.setCancelable(true);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_info,null);
        dialogInfo.setContentView(v);
        dialogInfo.show();

        TextView tvInfoName = (TextView)v.findViewById(R.id.tvInfoName);
        TextView tvInfoPath = (TextView)v.findViewById(R.id.tvInfoPath);
        TextView tvInfoSize = (TextView)v.findViewById(R.id.tvInfoSize);
        TextView tvInfoType = (TextView)v.findViewById(R.id.tvInfoType);
        Button btnClose = (Button)v.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInfo.dismiss();
            }
        });
        // Sizes use integer division. 5,000,000 bytes gives 4882 KB, which is 1024 or more, so it
        // becomes 4 MB. 1,000,000 bytes gives 976 KB.
        long size = Long.parseLong(sizeFile);
        size = (size/1024);
        if (size >= 1024) {
            size = size/1024;
            sizeFile = size+" MB";
        }else {
            sizeFile = size+" KB";
        }

        // collect the name backwards up to the last '.', then reverse it to get the extension
        String tmp = "";
        // Example: for "report.docx" the loop appends x, c, o, d and then '.', so tmp is "xcod."
        // and the loop stops.
        for (int i = nameFile.length() -1; i >= 0; i--) {
            tmp += nameFile.substring(i, i+1);
            if (tmp.contains("."))
                break;
        }
        String type = "";
        // Reversing tmp turns "xcod." into ".docx", so the type keeps its leading dot; a name with
        // no dot yields the whole name.
        for (int i = tmp.length()-1; i >= 0; i--) {
            type += tmp.substring(i, i+1);

        }
        tvInfoName.setText("-Name: "+nameFile);
        tvInfoType.setText("-Type: "+type);
        tvInfoPath.setText("-Path: "+pathFile);
        tvInfoSize.setText("-Size: "+sizeFile);
    }

    /**
     * Shows the per-file chooser. Each of its three actions dismisses the chooser first. sizeFile
     * is passed unchanged to initDialogInfo and is parsed only when Info is tapped.
     */
    public void initDialogChoose(final String nameFile, final String pathFile, final String sizeFile) {

        dialog = new Dialog(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialog.setTitle("");
        dialog.setCancelable(true);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose, null);
        dialog.setContentView(v);
        dialog.show();
        TextView tvShowInfo = (TextView) v.findViewById(R.id.tvInfo);
        TextView tvConvert  = (TextView) v.findViewById(R.id.tvConvert);
        TextView tvOpenFile = (TextView) v.findViewById(R.id.tvReadFile);
        tvOpenFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpened = true ;
                recyclerView.setFocusable(false);
                dialog.dismiss();
                new OpenDocumentAsynctask(getActivity(), false,true).execute(pathFile);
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
                // Conversion starts only with an active network; otherwise a toast is shown and no
                // flag or focus changes.
                if (isNetworkConnected()){
                    isConvert = true;

                    recyclerView.setFocusable(false);
                    dialog.dismiss();
                    // This local helper, built from the activity, shadows the field created in
                    // init. The task receives it plus a File for the same path, and gets the path
                    // string again as its execute argument.
                    PdfAppHelper pdfAppHelper = new PdfAppHelper(getActivity());
                    File fileDown = new File(pathFile);
                    new ConvertDocumentApiAsyntask(getActivity(),pdfAppHelper,fileDown).execute(pathFile);
                }else {
                    Toast.makeText(getContext(), "No network connection, please open your network to use this function.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Returns null unless the name contains ".xls". String.replace swaps every occurrence, so
     * "a.xls" gives "a.pdf" and "a.xlsx" gives "a.pdfx".
     */
    private String getNameFileRecentDownload(String nameFile) {
        String name = null;
        if (nameFile.contains(".xls")) {
            name = nameFile.replace(".xls", ".pdf");
        }
        return name;
    }

}
