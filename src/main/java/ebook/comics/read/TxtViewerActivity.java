package ebook.comics.read;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ebook.comics.ProjectManagement;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the text of the file at ProjectManagement.path, read as UTF-8, in a scrolling view. A file
 * that cannot be read gives a short message and closes the screen.
 */
public class TxtViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        // The charset is named so the result does not depend on the platform default. Bytes that
        // are not valid UTF-8 are decoded as replacement characters, not rejected.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(ProjectManagement.path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line ending, so every line gets '\n'. CRLF files show LF
                // only, and a last line without an ending gains one.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            Toast.makeText(this, "Cannot read this file", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        TextView textView = new TextView(this);
        // These values are pixels, not dp.
        textView.setPadding(24, 24, 24, 24);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
