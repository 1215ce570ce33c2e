package ebook.comics.read;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import ebook.comics.ProjectManagement;

import java.io.File;

/**
 * Shows the HTML file at ProjectManagement.path in a WebView.
 */
public class HtmlViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Local files are refused by default for apps that target Android 11 or later.
        webView.getSettings().setAllowFileAccess(true);
        setContentView(webView);
        webView.loadUrl(Uri.fromFile(new File(ProjectManagement.path)).toString());
    }
}
