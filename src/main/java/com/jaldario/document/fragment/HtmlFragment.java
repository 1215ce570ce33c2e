/*
 * Shows HTML files from FileUtils.getHtmlFile in a RecyclerView backed by RecyclerAdapter.
 * onCreateView inflates the layout, then calls init to build the list and setUpView to bind views
 * and wire the adapter over that same list. onResume refills the list in place. Touching the list
 * hides MainActivity's static file list. initDialogInfo shows a file's name, type, path and size
 * in a dialog.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.jaldario.document.adapter.RecyclerAdapter;
import com.jaldario.document.file.FileInfo;
import com.jaldario.document.file.FileUtils;
import com.jaldario.document.pdfhelper.PdfAppHelper;
import com.jaldario.document.reader.R;
import com.radaee.reader.MainActivity;

import java.util.ArrayList;

public class HtmlFragment extends Fragment {
    private static String TAG = "HtmlFragment";
    private FileUtils fileUtils;
    private ListView lvList;
    public static boolean allowTouch = true;
    private int sizeFile;
    private TextView tvOpen;
    private CircleProgressBar progress2;
    private RecyclerAdapter adapter;
    private String outputPath;
    private String destPath;
    private String path, pathFileOther;
    private Handler handler;
    /**
     * Left package-visible so the generated HtmlFragment$$ViewBinder can assign it in bind and
     * clear it in unbind.
     */
    @Bind(R.id.recyclerView2)
    RecyclerView recyclerView;
    private Dialog dialog;
    private boolean isDownloaded = false;
    private boolean isOpened = false;
    private boolean isConvert = false;
    private Dialog dialogInfo;
    private PdfAppHelper pdfAppHelper;
    private boolean m_pending = false;
    private ArrayList<FileInfo> arrTextFiles;

    public static Fragment newInstance(Context context) {
        HtmlFragment f = new HtmlFragment();
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root is not attached here; the fragment's host attaches
        // the returned view.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_convert, null);
        // init must run before setUpView: setUPList hands arrTextFiles to the adapter, so the list
        // has to exist by then.
        init();
        setUpView(root);
        return root;
    }

    /**
     * Reads getContext, so the fragment must be attached; the list built here is the one object
     * the adapter and onResume share afterwards.
     */
    public void init() {
        pdfAppHelper = new PdfAppHelper(getContext());
        fileUtils = new FileUtils();
        arrTextFiles = fileUtils.getHtmlFile(getContext());
    }


    void setUpView(ViewGroup root) {
        // Binding comes first because setUPList dereferences recyclerView, which stays null until
        // the binder sets it.
        ButterKnife.bind(this, root);
        setUPList();

        progress2 = (CircleProgressBar) root.findViewById(R.id.progress2);

        progress2.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    /**
     * True whenever ConnectivityManager reports an active network; getActivity is dereferenced, so
     * the fragment must be attached when this runs.
     */
    @SuppressWarnings("deprecation")
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refilled in place rather than replaced because the adapter keeps the
        // reference it was given in setUPList; notifyDataSetChanged then redraws every row.
        arrTextFiles.clear();
        arrTextFiles.addAll(fileUtils.getHtmlFile(getContext()));
        adapter.notifyDataSetChanged();

    }

    void setUPList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerAdapter(getActivity(), arrTextFiles);
        recyclerView.setAdapter(adapter);
        // Any touch on the list hides MainActivity's static file list and clears its flag;
        // returning false leaves the event to the RecyclerView, so scrolling and item clicks still
        // work.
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
     * Shows the dialog first, then fills its text views looked up in the inflated view v. The
     * close listener reads the dialogInfo field on click, so it dismisses whichever dialog this
     * method built last.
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
        // value outside long range, throws NumberFormatException. Integer division truncates:
        // "3145728" gives 3072 KB, which is 1024 or more, so it shows as 3 MB.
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
        // Reversing tmp gives the extension with its dot: "page.index.html" collects "lmth." and
        // yields ".html". A name with no dot yields the whole name, and an empty name yields an
        // empty type.
        for (int i = tmp.length() - 1; i >= 0; i--) {
            type += tmp.substring(i, i + 1);
        }
        tvInfoName.setText("-Name: " + nameFile);
        tvInfoType.setText("-Type: " + type);
        tvInfoPath.setText("-Path: " + pathFile);
        tvInfoSize.setText("-Size: " + textSize);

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
}
