/*
 * Lists the files that FileUtils.getTxtFile returns in a RecyclerView and reloads that list on
 * every onResume. onCreateView runs init to load the list and helpers, then setUpView binds the
 * views, creates the adapter and hides MainActivity's file list on any touch. initDialogChoose
 * builds and shows an action dialog for one file. Opening routes by name to a document or
 * spreadsheet task, to an HTML or text viewer activity, or to the PPT conversion task when a
 * network is available. Convert starts a document conversion, and info opens a dialog with name,
 * type, path and size.
 */
package com.jaldario.document.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.radaee.reader.asynctask.OpenDocumentAsynctask;
import com.radaee.reader.asynctask.OpenExcelAsynctask;

import ebook.comics.ProjectManagement;
import ebook.comics.read.HtmlViewerActivity;
import ebook.comics.read.TxtViewerActivity;

import java.io.File;
import java.util.ArrayList;

public class TxtFragment extends Fragment {
    private String outputPath;
    private FileUtils fileUtils;
    private String pathFileOther;
    private static String TAG = "TxtFragment";
    private PdfAppHelper pdfAppHelper;
    /**
     * Package-private so TxtFragment$$ViewBinder can assign it in ButterKnife.bind; it is null
     * before bind and after unbind.
     */
    @Bind(R.id.recyclerView2)
    RecyclerView recyclerView;
    private ListView lvList;
    private Dialog dialog, dialogInfo;
    private int sizeFile;
    private TextView tvOpen;
    private String path, destPath;
    private Handler handler;
    public static boolean allowTouch = true;
    private ArrayList<FileInfo> arrTextFiles;
    private boolean isDownloaded = false;
    private boolean isOpened = false;
    private boolean isConvert = false;
    private boolean m_pending = false;
    private CircleProgressBar progress2;
    /**
     * Kept as a field so onResume can notify it after refilling arrTextFiles.
     */
    private RecyclerAdapter adapter;

    public static Fragment newInstance(Context context) {
        TxtFragment f = new TxtFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_convert, null);
        // init runs before setUpView because setUPList hands arrTextFiles to the adapter it
        // creates.
        init();
        setUpView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the existing list object in place instead of assigning a new one, keeping it the
        // same object setUPList passed to the adapter, then notifies the adapter. This runs after
        // onCreateView, so fileUtils and adapter are set; on first display the list is loaded
        // twice, once in init and once here.
        arrTextFiles.clear();
        arrTextFiles.addAll(fileUtils.getTxtFile(getContext()));
        adapter.notifyDataSetChanged();
    }

    public void init() {
        pdfAppHelper = new PdfAppHelper(getContext());
        fileUtils = new FileUtils();
        arrTextFiles = fileUtils.getTxtFile(getContext());
    }

    void setUpView(ViewGroup root) {
        // Must precede setUPList, which uses recyclerView and would get null before binding.
        ButterKnife.bind(this, root);
        setUPList();
        progress2 = (CircleProgressBar) root.findViewById(R.id.progress2);
        progress2.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Needs an attached fragment for getActivity; any non-null active network counts as connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    void setUPList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerAdapter(getActivity(), arrTextFiles);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides MainActivity's file list on any touch; returning false lets the
                // RecyclerView still handle the event.
                MainActivity.lvListFile.setVisibility(View.INVISIBLE);
                MainActivity.isShowListFile = false;
                return false;
            }
        });
    }

    /**
     * sizeFile is a byte count as text. parseLong throws on text that is not a number, or on values
     * above the long range.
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
        // Sizes are truncated by integer division: 2,097,151 bytes is 2047 KB, which is at least
        // 1024, so it shows "1 MB"; 500,000 bytes shows "488 KB".
        long size = Long.parseLong(sizeFile);
        size = size / 1024;
        String textSize;
        if(size >= 1024){
            size = size/1024;
            textSize = size + " MB";
        }else {
            textSize = size + " KB";
        }
        String tmp = "";
        // Walks back from the end, appending each character, until tmp holds a dot: "notes.txt"
        // gives "txt.". A name without a dot yields the whole name reversed.
        for(int i = nameFile.length()-1; i >=0; i--){
            tmp+=nameFile.substring(i,i+1);
            if(tmp.contains(".")){
                break;
            }
        }
        String type = "";
        // Reverses tmp into reading order, so "txt." becomes ".txt", the text shown as the type.
        for(int i = tmp.length()-1; i >=0; i--){
            type+=tmp.substring(i,i+1);
        }
        tvInfoName.setText("-Name: "+nameFile);
        tvInfoType.setText("-Type: "+type);
        tvInfoPath.setText("-Path: "+pathFile);
        tvInfoSize.setText("-Size: "+textSize);
    }

    /**
     * Builds the action dialog for one file, keeps it in dialog and shows it at once. Every action
     * dismisses it before acting on pathFile.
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
        TextView tvOpenFile = (TextView) v.findViewById(R.id.tvReadFile);


        tvOpenFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "open file !!!");
                dialog.dismiss();
                // Checks run in order and contains matches anywhere: "a.doc.txt" contains ".doc"
                // and goes to the document task, not the text viewer. ".docx" and ".xlsx" already
                // contain ".doc" and ".xls", so the second test in each pair never changes the
                // result.
                if (nameFile.contains(".doc") || nameFile.contains(".docx")) {
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    new OpenDocumentAsynctask(getActivity(), false, true).execute(pathFile);
                } else if (nameFile.contains(".xls") || nameFile.contains(".xlsx")) {
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    // Only exceptions thrown while creating or starting the task land in this
                    // catch.
                    try {
                        new OpenExcelAsynctask(getActivity(), false, true).execute(pathFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // endsWith checks the true suffix, unlike the contains checks above.
                    if (nameFile.endsWith(".html")) {
                        isOpened = true;
                        dialog.dismiss();
                        // The Intent carries no extras; the path goes through the static
                        // ProjectManagement.path, set just before the activity starts.
                        ProjectManagement.path = pathFile;
                        Intent intent = new Intent(getActivity(), HtmlViewerActivity.class);
                        startActivity(intent);
                    } else if (nameFile.endsWith(".txt")) {
                        isOpened = true;
                        dialog.dismiss();
                        ProjectManagement.path = pathFile;
                        Intent intent = new Intent(getActivity(), TxtViewerActivity.class);
                        startActivity(intent);
                    } else if (isNetworkConnected()) {
                        isOpened = true;
                        recyclerView.setFocusable(false);
                        dialog.dismiss();
                        PdfAppHelper pdfAppHelper = new PdfAppHelper(getActivity());
                        File fileDown = new File(pathFile);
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
                // Closes the action dialog before building the info dialog for the same file.
                dialog.dismiss();
                initDialogInfo(nameFile, pathFile, sizeFile);
            }
        });

        tvConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Conversion needs a network; without one only a toast is shown.
                if(isNetworkConnected() == true){
                    isConvert = true;
                    recyclerView.setFocusable(false);
                    dialog.dismiss();
                    PdfAppHelper pdfAppHelper = new PdfAppHelper(getActivity());
                    File fileDown = new File(pathFile);
                    // The file path is passed both as the File in the constructor and as the
                    // execute argument.
                    new ConvertDocumentApiAsyntask(getActivity(), pdfAppHelper, fileDown).execute(pathFile);
                }else{
                    Toast.makeText(getContext(), "No network connection, please open your network to use this function.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Later checks override earlier ones: "a.docx" first gives "a.pdfx" through the ".doc" branch,
     * then the ".docx" check replaces it with "a.pdf". A name containing ".ppt" overrides all the
     * others, and a name matching none returns null.
     */
    private String getNameFileRecentDownload(String nameFile) {
        String name = null;

        if (nameFile.contains(".doc")) {
            name = nameFile.replace(".doc", ".pdf");
        } else if (nameFile.contains(".html")) {
            name = nameFile.replace(".html", ".pdf");
        } else if (nameFile.contains(".xls")) {
            name = nameFile.replace(".xls", ".pdf");
        }

        if (nameFile.contains(".docx")) {
            name = nameFile.replace(".docx", ".pdf");
        }

        if (nameFile.contains(".ppt")) {
            name = nameFile.replace(".ppt", ".pdf");
        }
        return name;
    }



}
