/*
 * Shows the list that FileUtils.getExcelFile returns in a RecyclerView and lets the user open,
 * convert or inspect one entry through dialogs. onCreateView calls init to load the list and
 * helpers, then setUpView binds the views and wires the list. Tapping a row while the static
 * allowTouch is true builds the action dialog for that row, records a Download path in
 * MainActivity.pathFileRecentDownload, and then shows the dialog. The dialog's actions start async
 * tasks to open or convert the file, checking the network first on the conversion paths, or open
 * an info dialog with name, type, path and size.
 */
package com.jaldario.document.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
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
import com.jaldario.document.listener.RecyclerItemClickListener;
import com.jaldario.document.pdfhelper.PdfAppHelper;
import com.jaldario.document.reader.R;
import com.radaee.reader.MainActivity;
import com.radaee.reader.asynctask.ConvertDocumentApiAsyntask;
import com.radaee.reader.asynctask.ConvertPptApiAsynctask;
import com.radaee.reader.asynctask.OpenExcelAsynctask;

import java.io.File;
import java.util.ArrayList;

public class PptFragment extends Fragment {
    private String outputPath;
    private FileUtils fileUtils;
    private String pathFileOther;
    private static String TAG = "PptFragment";
    private PdfAppHelper pdfAppHelper;
    /**
     * Package-private so the generated PptFragment$$ViewBinder in this package can set it during
     * ButterKnife.bind; it is null before bind and after unbind.
     */
    @Bind(R.id.recyclerView2)
    RecyclerView recyclerView;
    private ListView lvList;
    private Dialog dialog,dialogInfo;
    private int sizeFile;
    private TextView tvOpen;
    private String path, destPath;
    private Handler handler;
    /**
     * Static, so one value is shared by every instance of this fragment; row taps do nothing while
     * it is false, and this file only reads it.
     */
    public static boolean allowTouch = true;
    private ArrayList<FileInfo> arrTextFiles;
    private boolean isDownloaded = false;
    private boolean isOpened = false;
    private boolean isConvert = false;
    private boolean m_pending = false;
    private CircleProgressBar progress2;

    /**
     * The context argument is not used; the fragment is created with no arguments.
     */
    public static Fragment newInstance(Context context) {
        PptFragment f = new PptFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_convert, null);
        // init must come before setUpView, because setUPList passes arrTextFiles to the adapter
        // and would pass null if the list were not loaded yet.
        init();
        setUpView(root);
        return root;
    }

    public void init() {
        pdfAppHelper = new PdfAppHelper(getContext());
        fileUtils = new FileUtils();
        arrTextFiles = fileUtils.getExcelFile(getContext());
    }

    void setUpView(ViewGroup root) {
        // Binding comes first: recyclerView stays null until the binder sets it, and setUPList
        // uses it right away.
        ButterKnife.bind(this, root);
        setUPList();
        progress2 = (CircleProgressBar) root.findViewById(R.id.progress2);
        progress2.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Needs the fragment to be attached, since getActivity is used; it counts as connected
     * whenever getActiveNetworkInfo returns any network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    void setUPList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerAdapter adapter = new RecyclerAdapter(getActivity(), arrTextFiles);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (allowTouch == true) {
                    // initDialogChoose replaces the dialog field with a new dialog for this row
                    // but does not show it; the show call below does.
                    initDialogChoose(arrTextFiles.get(position).getName(), arrTextFiles.get(position).getPath(), arrTextFiles.get(position).getSize());
                    String fileName = getNameFileRecentDownload(arrTextFiles.get(position).getName());
                    Log.i(TAG, "" + arrTextFiles.get(position).getPath());
                    // Built from the row name with ".xls" turned into ".pdf": "sales.xls" gives
                    // <external storage>/Download/sales.pdf, and "sales.xlsx" gives sales.pdfx,
                    // because replace also matches the ".xls" inside ".xlsx".
                    path = Environment.getExternalStorageDirectory().getPath() + "/Download/" + fileName;
                    Log.e(TAG, "alex sample");
                    // Stored in a static field of MainActivity, so the value outlives this
                    // fragment and is overwritten by each tap.
                    MainActivity.pathFileRecentDownload = path;
                    dialog.show();
                }
            }
        }));

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides MainActivity's file list; returning false leaves the
                // event unconsumed, so scrolling and item clicks still work.
                MainActivity.lvListFile.setVisibility(View.INVISIBLE);
                MainActivity.isShowListFile = false;
                return false;
            }
        });
    }

    /**
     * sizeFile is a byte count as text. Long.parseLong throws on text that is not a number, and
     * on values beyond the long range.
     */
    public void initDialogInfo(String nameFile, String pathFile, String sizeFile){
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
        // Integer division truncates. 5,242,880 bytes is 5120 KB, which is 1024 or more, so it
        // shows "5 MB". 1,000,000 bytes is 976 KB and shows "976 KB".
        long size = Long.parseLong(sizeFile);
        size = size / 1024;
        String textSize;
        if(size >= 1024){
            size = size/1024;
            textSize = size + " MB";
        }else {
            textSize = size + " KB";
        }
        // Collects characters from the end of the name, in reverse, up to and including the last
        // dot: "deck.ppt" gives "tpp.". With no dot the loop runs to the start and tmp is the
        // whole name reversed.
        String tmp = "";
        for(int i = nameFile.length()-1; i >=0; i--){
            tmp+=nameFile.substring(i,i+1);
            if(tmp.contains(".")){
                break;
            }
        }
        String type = "";
        // Reverses tmp back into reading order, so "tpp." becomes ".ppt"; for a name with no dot,
        // type is the whole name.
        for(int i = tmp.length()-1; i >=0; i--){
            type+=tmp.substring(i,i+1);
        }
        tvInfoName.setText("-Name: "+nameFile);
        tvInfoType.setText("-Type: "+type);
        tvInfoPath.setText("-Path: "+pathFile);
        tvInfoSize.setText("-Size: "+textSize);
    }

    /**
     * Builds the action dialog for one file and stores it in dialog; the caller shows it. Each
     * action dismisses the dialog first, then acts on pathFile.
     */
    public void initDialogChoose(final String nameFile, final String pathFile, final String sizeFile) {
        dialog = new Dialog(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialog.setTitle("");
        dialog.setCancelable(true);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose, null);
        dialog.setContentView(v);


        TextView tvShowInfo = (TextView) v.findViewById(R.id.tvInfo);
        TextView tvConvert = (TextView) v.findViewById(R.id.tvConvert);
        TextView tvOpenFile = (TextView) v.findViewById(R.id.tvReadFile);


        tvOpenFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "open file !!!");
                dialog.dismiss();
                // contains matches anywhere in the name, and any name with ".xlsx" also contains
                // ".xls", so the second test never changes the result.
                if (nameFile.contains(".xls") || nameFile.contains(".xlsx")) {
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    // The catch only covers exceptions thrown while creating or starting the task,
                    // not errors raised later in its background work.
                    try {
                        new OpenExcelAsynctask(getActivity(), false, true).execute(pathFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every name without ".xls" goes to the PPT conversion task, which is started
                    // only when a network is available; otherwise a toast is shown and nothing
                    // starts.
                    if (isNetworkConnected()) {
                        isOpened = true;
                        recyclerView.setFocusable(false);
                        dialog.dismiss();
                        PdfAppHelper pdfAppHelper = new PdfAppHelper(getActivity());
                        File fileDown = new File(pathFile);
                        // The same path is given twice: as the File passed to the constructor and
                        // as the execute argument.
                        new ConvertPptApiAsynctask(getActivity(), pdfAppHelper, fileDown, false).execute(pathFile);
                        Toast.makeText(getContext(), "Please wait for a minute...The time convert belong to size of your file.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "No network connection, please open your network to use this function.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        tvShowInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action dialog is closed before the info dialog is built and shown, so only
                // one is on screen.
                dialog.dismiss();
                initDialogInfo(nameFile, pathFile, sizeFile);
            }
        });

        tvConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Conversion also requires a network; when the check passes, isConvert is set and
                // the list loses focus before the task starts.
                if(isNetworkConnected() == true){
                    isConvert = true;
                    recyclerView.setFocusable(false);
                    dialog.dismiss();
                    PdfAppHelper pdfAppHelper = new PdfAppHelper(getActivity());
                    File fileDown = new File(pathFile);
                    new ConvertDocumentApiAsyntask(getActivity(), pdfAppHelper, fileDown).execute(pathFile);
                }else{
                    Toast.makeText(getContext(), "No network connection, please open your network to use this function.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    /**
     * Returns null when the name has no ".xls"; otherwise every ".xls" in the name becomes ".pdf",
     * e.g. "q.xls" gives "q.pdf".
     */
    private String getNameFileRecentDownload(String nameFile) {
        String name = null;

        if (nameFile.contains(".xls")) {
            name = nameFile.replace(".xls", ".pdf");
        }

        return name;
    }



}
