/*
 * Holds one listing entry: a path for display, a separate internal path, and whether the entry is
 * a directory, all fixed at construction.
 */
package com.jaldario.document.pdfhelper;

public class DirectoryFile {
    String mDisplayPath;
    String mInternalPath;
    boolean mIsDirectory;

    public DirectoryFile(String displayPath, String internalPath, boolean isDirectory) {
        mDisplayPath = displayPath;
        mInternalPath = internalPath;
        mIsDirectory = isDirectory;
    }

    public String getDisplayPath() {
        return mDisplayPath;
    }

    public String getInternalPath() {
        return mInternalPath;
    }

    public boolean isDirectory() {
        return mIsDirectory;
    }
}
