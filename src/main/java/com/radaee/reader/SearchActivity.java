/*
 * Lists document files, narrows them by the search text, and offers open, info and convert actions
 * for a chosen file. bindView loads two lists: arrTotalFile stays whole, while arrTextFiles backs
 * the adapter and is rebuilt from arrTotalFile on each query change. setUpView must run after the
 * lists exist, because setUPList builds the adapter from arrTextFiles. initDialogChoose picks a
 * route by the file name: a PDF viewer task, an Excel or Word conversion task, an HTML or text
 * viewer, or a network conversion task. Paths reach the HTML and text viewers through the static
 * ProjectManagement.path rather than through intent extras.
 */
package com.radaee.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.jaldario.document.adapter.RecyclerAdapter;
import com.jaldario.document.file.FileInfo;
import com.jaldario.document.file.FileUtils;
import com.jaldario.document.pdfhelper.PdfAppHelper;
import com.jaldario.document.reader.R;
import com.radaee.reader.asynctask.ConvertDocumentApiAsyntask;
import com.radaee.reader.asynctask.OpenDocumentAsynctask;
import com.radaee.reader.asynctask.OpenExcelAsynctask;

import ebook.comics.read.TxtViewerActivity;
import ebook.comics.ProjectManagement;
import ebook.comics.read.HtmlViewerActivity;

import java.io.File;
import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private SearchView searchView;

    private RecyclerAdapter adapter;
    /**
     * The shown list; onQueryTextChange clears and refills it in place, then notifies the adapter.
     */
    private ArrayList<FileInfo> arrTextFiles;
    /**
     * Unfiltered source for every search; filtering only reads it.
     */
    private ArrayList<FileInfo> arrTotalFile;

    private PdfAppHelper pdfAppHelper;
    private FileUtils fileUtils;
    private Dialog dialog, dialogInfo;
    private CircleProgressBar progress2;

    private boolean isConvert = false;
    private boolean isOpened = false;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindView();

    }

    private void bindView(){
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView2);

        pdfAppHelper =new PdfAppHelper(this);
        fileUtils =new FileUtils();
        // Filtering clears arrTextFiles and refills it from arrTotalFile, so they must not be one
        // list; each comes from its own call.
        arrTextFiles =fileUtils.getDocumentListFileConvert(getApplicationContext());
        arrTotalFile=fileUtils.getDocumentListFileConvert(getApplicationContext());

        // Runs after both lists are loaded, since the adapter is built from arrTextFiles.
        setUpView();
    }
    void setUpView() {
        ButterKnife.bind(this);
        setUPList();
        // The three colours are the ones the progress circle uses for its animation.
        progress2 = (CircleProgressBar) findViewById(R.id.progress2);
        progress2.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Builds and shows a dialog whose three actions each dismiss it first. File kinds are told
     * apart with contains, not endsWith, and checked in order. A name holding ".xlsx" also holds
     * ".xls", and ".docx" holds ".doc", so the first test of each pair catches both. A name that
     * matches no branch does nothing after the dismiss.
     */
    public void initDialogChoose(final String nameFile, final String pathFile, final String sizeFile) {

        dialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialog.setTitle("");
        dialog.setCancelable(true);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
        dialog.setContentView(v);
        dialog.show();

        TextView tvShowInfo = (TextView) v.findViewById(R.id.tvInfo);
        TextView tvConvert = (TextView) v.findViewById(R.id.tvConvert);
        TextView tvOpenFile = (TextView) v.findViewById(R.id.tvReadFile);
        LinearLayout llConvert = (LinearLayout) v.findViewById(R.id.ll_convert);

        // Files whose names contain ".pdf" get no convert row.
        if (nameFile.contains(".pdf")) {
            llConvert.setVisibility(View.GONE);
        }

        tvOpenFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (nameFile.contains(".pdf")) {
                    // No password is passed to the PDF viewer for files opened from this list.
                    OpenTaskNew taskNew=new OpenTaskNew(pathFile, null);
                    taskNew.execute();
                } else if (nameFile.contains(".xls") || nameFile.contains(".xlsx")) {
                    // The flags and the loss of list focus are set before the task starts, so they
                    // hold while it runs.
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    new OpenExcelAsynctask(SearchActivity.this,false,true).execute(pathFile);
                } else if (nameFile.contains(".html") || nameFile.contains(".htm")) {
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    // HtmlViewerActivity reads the path from this static field; the intent carries
                    // no extra.
                    ProjectManagement.path = pathFile;
                    Intent intent = new Intent(SearchActivity.this, HtmlViewerActivity.class);
                    startActivity(intent);
                } else if (nameFile.contains(".doc") || nameFile.contains(".docx")) {
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    new OpenDocumentAsynctask(SearchActivity.this,false,true).execute(pathFile);
                } else if (nameFile.contains(".txt")) {
                    isOpened = true;
                    recyclerView.setFocusable(false);
                    ProjectManagement.path = pathFile;
                    Intent intent = new Intent(SearchActivity.this, TxtViewerActivity.class);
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
                // Conversion goes through a network service, so it only starts when an active
                // network exists; otherwise a toast explains why.
                if (isNetworkConnected()) {
                    isConvert = true;
                    recyclerView.setFocusable(false);
                    dialog.dismiss();
                    // A fresh helper is built here; the field of the same name is left untouched.
                    PdfAppHelper pdfAppHelper = new PdfAppHelper(SearchActivity.this);
                    File fileDown = new File(pathFile);
                    new ConvertDocumentApiAsyntask(SearchActivity.this, pdfAppHelper, fileDown).execute(pathFile);
                } else
                    Toast.makeText(SearchActivity.this, "No network connection, please open your network to use this function.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * True whenever the system reports an active network. Whether that network can reach the
     * internet is not checked.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Shows name, path, size and type; sizeFile must be a decimal byte count, or parseLong throws.
     */
    public void initDialogInfo(String nameFile, String pathFile, String sizeFile) {
        dialogInfo = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialogInfo.setTitle("");
        dialogInfo.setCancelable(true);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_info, null);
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

        // Integer division truncates each step: 5,000,000 bytes gives 4882 KB, which is 1024 or
        // more, so it becomes 4 MB.
        long size = Long.parseLong(sizeFile);
        size = size / 1024;
        String textSize = "";
        if (size >= 1024) {
            size = size / 1024;
            textSize = size + " MB";
        } else {
            textSize = size + " KB";
        }

        String tmp = "";
        // Copies characters from the end, up to and including the last dot, which builds the
        // extension reversed. For "notes.docx" tmp ends as "xcod.", and the next loop flips it to
        // ".docx". A name with no dot is copied whole, so the type shows the full name.
        for (int i = nameFile.length() - 1; i >= 0; i--) {
            tmp += nameFile.substring(i, i + 1);
            if (tmp.contains("."))
                break;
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

    /**
     * Returns null unless the name contains ".xls"; otherwise each ".xls" becomes ".pdf".
     */
    private String getNameFileRecentDownload(String nameFile) {
        String name = null;
        if (nameFile.contains(".xls")) {
            name = nameFile.replace(".xls", ".pdf");
        }
        return name;
    }

    public static boolean allowTouch= true;
    void setUPList() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerAdapter(this, arrTextFiles);
        recyclerView.setAdapter(adapter);
        // Any touch hides MainActivity's static file list and clears its flag. Returning false
        // leaves scrolling and item clicks to the RecyclerView.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MainActivity.lvListFile.setVisibility(View.INVISIBLE);
                MainActivity.isShowListFile = false;
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes this screen; the item still goes on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // The search field opens expanded and focused, and this activity listens to its text.
        final MenuItem itemSearch = menu.findItem(R.id.search_view);
        searchView = (SearchView) itemSearch.getActionView();
        searchView.setFocusable(true);
        searchView.setQueryHint(getString(R.string.search));
        searchView.requestFocusFromTouch();
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already runs on each change, so submit does nothing extra; false keeps the
        // SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both sides are lowercased, so "Rep" matches "Report.doc". An empty query matches every
        // name, because contains("") is true, which restores the full list.
        newText = newText.toLowerCase();
        arrTextFiles.clear();
        for (int i = 0; i < arrTotalFile.size(); i++) {
            if (arrTotalFile.get(i).getName().toLowerCase().contains(newText)) {
                arrTextFiles.add(arrTotalFile.get(i));
            }
        }
        adapter.notifyDataSetChanged();
        return false;
    }
    /**
     * Opens a PDF in PDFViewActivity, passing the path and password as extras with
     * FLAG_ACTIVITY_NEW_TASK. pswd may be null, as it is from initDialogChoose.
     */
    class OpenTaskNew extends AsyncTask<Void, Void, Void>
    {
        private String path,pswd;
        OpenTaskNew(String path, String pswd)
        {
            this.path = path;
            this.pswd = pswd;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            Intent intent = new Intent(SearchActivity.this, PDFViewActivity.class);
            intent.putExtra(MainActivity.EXTRA_MESSAGE_PATH, path);
            intent.putExtra(MainActivity.EXTRA_MESSAGE_PASSW, pswd);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return null;
        }
    }




}
