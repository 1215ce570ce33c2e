package com.radaee.reader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.jaldario.document.adapter.ListFileAdapter;
import com.jaldario.document.adapter.MainPagerAdapter;
import com.jaldario.document.file.FileInfo;
import com.jaldario.document.fragment.DocumentFragment;
import com.jaldario.document.fragment.ExcelFragment;
import com.jaldario.document.fragment.HtmlFragment;
import com.jaldario.document.fragment.PdfFragment;
import com.jaldario.document.fragment.TxtFragment;
import com.jaldario.document.fragment.WordFragment;
import com.jaldario.document.pdfhelper.PdfAppHelper;
import com.jaldario.document.reader.R;
import com.jaldario.document.sharedprefence.MySharedPreference;
import com.radaee.reader.asynctask.ConvertPptApiAsynctask;
import com.radaee.reader.asynctask.OpenDocumentAsynctask;
import com.radaee.reader.asynctask.OpenExcelAsynctask;
import com.zer.android.A;
import com.zer.android.ZAndroidSDK;

import ebook.comics.ProjectManagement;
import ebook.comics.read.HtmlViewerActivity;
import ebook.comics.read.TxtViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener , SearchView.OnQueryTextListener{
    private static final String TAG = "MainActivity";
    @Bind(R.id.tabs)
    TabLayout tabs;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.pager)
    ViewPager pager;

    /**
     * Static fields hold state shared by every instance of this activity; initView reassigns the
     * views each time an instance is created.
     */
    public static boolean isShowListFile = false;
    public static LinearLayout llList, llSnackOpen;
    public static TextView tvOpenDownload;
    public static ListView lvListFile;
    private Animation animationListView;
    private boolean m_pending = false;
    private ArrayList<FileInfo> arrFile = new ArrayList<>();
    private int[] arrNow = new int[5];

    public static MenuItem itemRecentFile;
    private ListFileAdapter listFileAdapter;

    /**
     * Extra keys that OpenTaskNew uses to pass the file path and the password to PDFViewActivity.
     */
    public static String EXTRA_MESSAGE_PATH = "EXTRA_MESSAGE_PATH";
    public static String EXTRA_MESSAGE_PASSW = "EXTRA_MESSAGE_PASSW";
    private PdfFragment pdfFrm;
    private ExcelFragment exFrm;
    private HtmlFragment htmlFragment;
    private DocumentFragment documentFragment;
    private TxtFragment txtFragment;
    private WordFragment wordFragment;
    private CircleProgressBar progress;
    private MySharedPreference mySharedPreference;
    public static boolean isOpened = false;
    private String pathFile1, pathFile2, pathFile3;
    private String timeFile1, timeFile2, timeFile3;
    private String dd1, dd2, dd3;
    private int mySize;

    CharSequence Titles[] = {"File pdf", "Document"};
    private SearchView searchView;
    private int size = 0;
    /**
     * Path of the most recently downloaded file. onClick opens it when it is set and does nothing
     * while it is null.
     */
    public static String pathFileRecentDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Log.e(TAG,"oncreat mainactivity !!!");

        // This runs before ButterKnife.bind, so toolbar, tabs and pager are still null here;
        // handleIntent itself does not touch those fields.
        Intent mIntent = getIntent();
        handleIntent(mIntent);

        // DownloadingActivity.checkIntent is a static flag. When it is set, the path in the KEY
        // extra is opened as a PDF, and the flag is then cleared so a later onCreate does not open
        // it again.
        if(DownloadingActivity.checkIntent){
            Intent intent = getIntent();
            String path = intent.getStringExtra(DownloadingActivity.KEY);
            OpenTaskNew openTaskNew = new OpenTaskNew(path, null);
            openTaskNew.execute();
            DownloadingActivity.checkIntent=false;
        }

        // Binding must come before setSupportActionBar and setUpTabs, because both use toolbar,
        // pager and tabs as filled in by the binder.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setUpTabs();
        initView();

        ZAndroidSDK.init(this);
        A.f(this);

    }

    /**
     * Acts only on ACTION_VIEW intents; any other action, such as a normal launcher start, leaves
     * the screen as onCreate set it up.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            String uriStr = "" + data;
            if (data.toString().startsWith("content://")) {

                if (isNetworkConnected())
                {
                    Download download = new Download();
                    download.execute(uriStr);
                }
                else{
                    Toast.makeText(MainActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            } else {

                String pathTo = intent.getData().getPath();
                // The extension is the text after the last dot, so /sdcard/a.b.docx gives docx.
                // With no dot past index 0, the field keeps its previous value; on the first call
                // from onCreate that value is the empty string, so no branch matches.
                int end = pathTo.lastIndexOf(".");
                if (end > 0) {
                    extension = pathTo.substring(end + 1);
                }
                // Matching uses contains, so xlsx, pptx and docx reach the same tasks as xls, ppt
                // and doc. The branches are tried in order, the first match wins, and an extension
                // that matches none is ignored.
                if(extension.contains("xls")){
                    Log.e(TAG,"click xls file ");
                    OpenExcelAsynctask openExcelAsynctask = new OpenExcelAsynctask(MainActivity.this, false,true);
                    openExcelAsynctask.execute(pathTo);
                } else if(extension.contains("ppt")){
                    PdfAppHelper helper = new PdfAppHelper(MainActivity.this);
                    File fileDown = new File(pathTo);
                    // ConvertPptApiAsynctask receives the file both as a File and as the path
                    // string passed to execute.
                    ConvertPptApiAsynctask convertPptApiAsynctask = new ConvertPptApiAsynctask(this, helper, fileDown, false);
                    convertPptApiAsynctask.execute(pathTo);
                } else if(extension.contains("doc")){
                    OpenDocumentAsynctask task = new OpenDocumentAsynctask(MainActivity.this, false,true);
                    task.execute(pathTo);
                }
                else if(extension.contains("pdf"))
                {
                    OpenTaskNew openTaskNew = new OpenTaskNew(pathTo, null);
                    openTaskNew.execute();
                }
                else if(extension.contains("txt")) {
                    // The path reaches the viewer through the static ProjectManagement.path rather
                    // than an intent extra, and it is set before startActivity.
                    ProjectManagement.path = pathTo;
                    Intent LocaltxtIntent = new Intent(this, TxtViewerActivity.class);
                    startActivity(LocaltxtIntent);
                } else if(extension.contains("html")) {
                    ProjectManagement.path = pathTo;
                    Intent intentHtml = new Intent(MainActivity.this, HtmlViewerActivity.class);
                    startActivity(intentHtml);
                }
            }
        }
    }


    /**
     * Last extension parsed by handleIntent; as a field, it keeps its value between calls.
     */
    String extension = "";

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change, empty or not, replaces the document tab's search results with an
        // empty list and hands the fragment to the adapter again; the text itself is only logged.
        ArrayList<FileInfo> arrSearch = new ArrayList<>();
        documentFragment.showSearchResult(arrSearch);
        mainPagerAdapter.setDocumentFragment(documentFragment);
        if (TextUtils.isEmpty(newText)) {
            Log.e(TAG,"text : "+newText);
        } else {
            Log.e(TAG,"text : "+newText);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem itemSearch = menu.findItem(R.id.search);
        // Tapping search opens SearchActivity, and returning false lets the menu's normal handling
        // of the item continue.
        itemSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                return false;
            }
        });
        return true;
    }

    /**
     * Must run after setContentView, since every view looked up here comes from that layout. It
     * also creates the preference wrapper and binds the recent-file list to arrFile, which starts
     * empty.
     */
    private void initView() {

        mySharedPreference = new MySharedPreference(this);
        lvListFile = (ListView) findViewById(R.id.lvListFile);
        llList = (LinearLayout) findViewById(R.id.llList);
        llSnackOpen = (LinearLayout) findViewById(R.id.llSnackbar);
        tvOpenDownload = (TextView) findViewById(R.id.tvOpenFile);
        // Taps on the Open label go to this activity's onClick.
        tvOpenDownload.setOnClickListener(this);

        RelativeLayout rl=(RelativeLayout)findViewById(R.id.rlLayout);
        rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                llList.setVisibility(android.view.View.INVISIBLE);
            }
        });

        // The touch listener hides llList on every touch event and returns true, which consumes
        // the event.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llList.setVisibility(android.view.View.INVISIBLE);
                return true;
            }
        });

        listFileAdapter = new ListFileAdapter(this, R.layout.main_activity, arrFile);
        lvListFile.setAdapter(listFileAdapter);
    }


    //==========================
    MainPagerAdapter mainPagerAdapter;

    /**
     * Creates the six content fragments, registers each one with the pager adapter, then links the
     * tab bar to the pager so the tabs follow the adapter's pages. pager and tabs must already be
     * bound.
     */
    void setUpTabs() {
        pdfFrm = new PdfFragment();
        documentFragment = new DocumentFragment();
        wordFragment = new WordFragment();
        txtFragment = new TxtFragment();
        exFrm = new ExcelFragment();
        htmlFragment = new HtmlFragment();

        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mainPagerAdapter.setPdfFrm(pdfFrm);
        mainPagerAdapter.setDocumentFragment(documentFragment);
        mainPagerAdapter.setWordFragment(wordFragment);
        mainPagerAdapter.setTxtFragment(txtFragment);
        mainPagerAdapter.setExFrm(exFrm);
        mainPagerAdapter.setHtmlFragment(htmlFragment);
        pager.setAdapter(mainPagerAdapter);
        tabs.setupWithViewPager(pager);
        setupTabIcons();
    }

    private void setupTabIcons() {
    }

    /**
     * True when the system reports any active network; it does not check that the network reaches
     * the internet.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /*
    * hide ListRecentFile
    * */
    public void hideListRecentFile() {
        // Resets the static flag together with the visibility so other readers of isShowListFile
        // see the list as hidden.
        lvListFile.setVisibility(View.INVISIBLE);
        isShowListFile = false;

    }

    /**
     * Only the Open label gets this listener in initView. The snackbar is hidden before the stored
     * path is opened.
     */
    @Override
    public void onClick(View view) {
        if(pathFileRecentDownload!=null){
            isOpened = true;
            if(isOpened)
                llSnackOpen.setVisibility(View.INVISIBLE);
            new OpenTaskNew(pathFileRecentDownload, null).execute();
        }
    }

    /**
     * Opens one file by starting PDFViewActivity from doInBackground, with the path and password
     * as extras. Every call in this class passes a null password.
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

            Intent intent = new Intent(MainActivity.this, PDFViewActivity.class);
            intent.putExtra(EXTRA_MESSAGE_PATH, path);
            intent.putExtra(EXTRA_MESSAGE_PASSW, pswd);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return null;
        }
    }

    /**
     * Local path chosen by Download in the background and read in onPostExecute. It stays null
     * until a path is found and is reset to null when copying fails.
     */
    private String pathGmail = null;

    /**
     * Copies the content behind a content:// URI to local storage, then opens it
     **/
    public class Download extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            String path = f_url[0];
            int end = path.lastIndexOf(".");
            if(end>0)
            {
                path.substring(end+1);
            }

            Uri uri = Uri.parse(path);
            Cursor cursor = MainActivity.this.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
            String pathTo = null;
            if (cursor != null && cursor.moveToFirst()) {
                pathTo = cursor.getString(0);
                pathGmail = pathTo;
                // The provider returned a row but no file path, so the bytes are copied locally.
                if (pathTo == null) {
                    try {
                        InputStream in  = MainActivity.this.getContentResolver().openInputStream(uri);
                        String path1 = Environment.getExternalStorageDirectory()+"/online.pdf";
                        pathGmail = path1;

                        FileOutputStream fout = new FileOutputStream(new File(path1));

                        // Each read returns up to 1024 bytes, or -1 at end of stream. Only the len
                        // bytes actually read are written, so a short last chunk is not padded.
                        byte[] buff = new byte[1024];
                        int len;
                        while((len=in.read(buff))!=-1)
                        {
                            fout.write(buff, 0, len);
                        }
                        in.close();
                        fout.close();
                    } catch ( OutOfMemoryError x )
                    {
                        System.out.println( "Out of memory during buffer reading" );
                        x.toString();
                    }
                    catch(Exception e) {
                        e.toString();
                        pathGmail = null;
                    }
                }
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            Log.i("AAA","download ok");
            // Opens pathGmail: the provider's file path, or else the copy; it is unset when the
            // provider gave no cursor or row, or the stream could not be copied.
            OpenTaskNew openTaskNew = new OpenTaskNew(pathGmail, null);
            openTaskNew.execute();
        }


    }
}
