/*
 * Opens the PDF once in onCreate and keeps the PDDocument in a field that the page adapter and
 * onDestroy both use. Each row the RecyclerView binds renders one page on demand through a single
 * PDFRenderer, scaled so the page's media-box width fills the display's width. When the activity
 * is destroyed, the document is closed.
 */
package com.radaee.reader;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows the PDF at EXTRA_MESSAGE_PATH, opened with EXTRA_MESSAGE_PASSW when one is given, as a
 * scrolling list of page images rendered to the screen's width. A missing file, a file that is no
 * PDF, or a wrong password gives a short message, and the screen closes.
 */
public class PDFViewActivity extends AppCompatActivity {
    /**
     * Stays null when loading fails, which is why onDestroy checks it before closing; the adapter
     * reads it for the page count and each page's size.
     */
    private PDDocument document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PDFBox's Android port needs its resources set up before any PDDocument is loaded, so
        // this must come before the load below.
        PDFBoxResourceLoader.init(getApplicationContext());
        String path = getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE_PATH);
        String password = getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE_PASSW);
        try {
            // A missing password becomes the empty string, which opens files that have no user
            // password; a null path makes new File throw, and the general catch turns that into
            // "Cannot open this file". InvalidPasswordException must be caught first, because Java
            // refuses a subclass catch placed after its superclass's.
            document = PDDocument.load(new File(path), password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            Toast.makeText(this, "Wrong password", Toast.LENGTH_SHORT).show();
            // finish does not end onCreate, so the return keeps the rest from running with a null
            // document.
            finish();
            return;
        } catch (Exception e) {
            Toast.makeText(this, "Cannot open this file", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(new File(path).getName());

        final PDFRenderer renderer = new PDFRenderer(document);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView page = new ImageView(parent.getContext());
                // With adjustViewBounds and a WRAP_CONTENT height, each full-width row takes the
                // height that keeps the page bitmap's aspect ratio.
                page.setAdjustViewBounds(true);
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The scale is screen pixels per PDF point: a 1080-pixel-wide display and a
                // 612-point-wide page give 1080 / 612 ≈ 1.76, so the bitmap comes out about 1080
                // pixels wide.
                float scale = getResources().getDisplayMetrics().widthPixels / document.getPage(position).getMediaBox().getWidth();
                // A page that fails to render is shown empty, so a recycled holder does not keep
                // showing another page's bitmap.
                try {
                    ((ImageView) holder.itemView).setImageBitmap(renderer.renderImage(position, scale));
                } catch (IOException e) {
                    ((ImageView) holder.itemView).setImageBitmap(null);
                }
            }

            @Override
            public int getItemCount() {
                // The row count is the document's page count, read on each call.
                return document.getNumberOfPages();
            }
        });
        setContentView(recyclerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (document != null) {
            try {
                // Closing releases the loaded file. A failed close is ignored because the screen
                // is already going away.
                document.close();
            } catch (IOException ignored) {
            }
        }
    }
}
