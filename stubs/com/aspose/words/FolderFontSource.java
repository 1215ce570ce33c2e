// Stand-in for Aspose.Words, which no registry serves: a folder of fonts, kept in FontSettings as
// it is given; the text PDFs of Document.save use the PDF's standard font.
package com.aspose.words;

public class FolderFontSource extends FontSourceBase {
    /**
     * Arguments are ignored here; Aspose.Words loads fonts from this folder.
     */
    public FolderFontSource(String folderPath, boolean scanSubfolders) {
    }
}
