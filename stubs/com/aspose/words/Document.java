// Stand-in for Aspose.Words, which no registry serves: reads a .doc or .docx with Apache POI, and
// save writes its text, paragraph by paragraph, into a PDF (standin.TextPdf).
package com.aspose.words;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.TextPdf;

public class Document {
    private final List<String> paragraphs;

    public Document(String path) throws Exception {
        try (POITextExtractor extractor = ExtractorFactory.createExtractor(new File(path))) {
            paragraphs = Arrays.asList(extractor.getText().split("\r\n|\r|\n"));
        }
    }

    /** The format follows destPath's ending; only .pdf is written. */
    public void save(String destPath) throws Exception {
        // Aspose.Words picks other formats from the ending; here non-PDF throws.
        if (!destPath.toLowerCase().endsWith(".pdf")) {
            throw new IllegalArgumentException("Only PDF output is supported: " + destPath);
        }
        TextPdf.write(Collections.singletonList(paragraphs), destPath);
    }
}
