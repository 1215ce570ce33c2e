// Stand-in for Aspose.Words, which no registry serves: the type of the font sources in FontSettings.
package com.aspose.words;

public abstract class FontSourceBase {
}
