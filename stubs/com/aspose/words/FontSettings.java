// Stand-in for Aspose.Words, which no registry serves: keeps the font sources as they are set.
package com.aspose.words;

public class FontSettings {
    private static FontSourceBase[] fontsSources = new FontSourceBase[0];

    public static FontSourceBase[] getFontsSources() {
        return fontsSources;
    }

    public static void setFontsSources(FontSourceBase[] sources) {
        fontsSources = sources;
    }
}
