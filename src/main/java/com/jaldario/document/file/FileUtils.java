/*
 * Reads Android's MediaStore external files table to build lists of FileInfo entries for documents
 * and archives. Rows are chosen by an exact MIME type that MimeTypeMap derives from an extension,
 * or by a path pattern for APKs. Every list builder follows the same loop: query, then for each
 * row read column 1 as the path, take the text after the last slash as the name and column 2 as
 * the size, then close the cursor. The builders keep no shared state; getDocumentListFileConvert
 * starts from getPdfFileList's result, and getWordFile uses checkAdd to skip repeated names.
 * Separate helpers turn a content URI into a filesystem path and load an icon from an APK file.
 */
package com.jaldario.document.file;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

public class FileUtils {

    /**
     * Uses the DATA column of the first row only. Without a provider cursor, a row or a DATA
     * column, the URI's own path is returned as it stands.
     */
    public String getRealPathFromURI(Context context, Uri contentURI) {
        String result;
        Cursor cursor = context.getContentResolver().query(contentURI, null,
                null, null, null);
        if (cursor == null) { // No provider row: fall back to the URI path
            result = contentURI.getPath();
        } else {
            // getColumnIndex gives -1 when the cursor has no DATA column, and the check below
            // turns that into the URI-path fallback.
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            // Closed after reading on this branch whether or not a row was found, so the cursor is
            // always released before returning.
            cursor.close();
        }
        return result;
    }

    /**
     * Returns null when any step throws, for example when the archive cannot be parsed and
     * getPackageArchiveInfo yields null, so callers must check the result.
     */
    public Drawable getImageIconFromAPK(Context context, String filePath) {

        Drawable APKicon = null;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(filePath, 0);
            // loadIcon resolves resources through these paths, so both are pointed at the archive
            // file itself.
            pi.applicationInfo.sourceDir = filePath;
            pi.applicationInfo.publicSourceDir = filePath;

            APKicon = pi.applicationInfo.loadIcon(pm);
        } catch (Exception e) {

        }
        return APKicon;
    }

    public ArrayList<FileInfo> getApkFileList(Activity context) {
        ArrayList<FileInfo> apkfileList = new ArrayList<FileInfo>();
        ContentResolver cr = context.getContentResolver();
        // The "external" files URI covers files of every media type, not only images, which lets a
        // DATA pattern find APKs.
        Uri uri = MediaStore.Files.getContentUri("external");
        // LIKE with "%.apk%" matches any path containing ".apk" anywhere, e.g. "/d/app.apk" and
        // also "/d/app.apk.old".
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        String[] selectionArgs = new String[] { "%" + ".apk" + "%" };
        Cursor apkCursor = cr.query(uri, null, selection, selectionArgs, null);

        context.getPackageManager();
        // Columns are read by position: 1 as the path and 2 as the size, which is stored as
        // decimal text, e.g. 4096 becomes "4096".
        while (apkCursor.moveToNext()) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setPath(apkCursor.getString(1));
            // The name is the text after the last slash: "/sdcard/Download/a.apk" gives "a.apk";
            // with no slash, lastIndexOf gives -1, so start 0 keeps the whole path.
            fileInfo.setName(fileInfo.getPath().substring(
                    fileInfo.getPath().lastIndexOf("/") + 1));
            fileInfo.setSize("" + apkCursor.getLong(2));
            apkfileList.add(fileInfo);
        }
        apkCursor.close();
        return apkfileList;
    }

    /**
     * Lists PDFs by exact MIME match on the external files table; a null context yields an empty
     * list without any query.
     */
    public static ArrayList<FileInfo> getPdfFileList(Context context) {
        ArrayList<FileInfo> fileList;
        if (context == null) {

            fileList = new ArrayList<FileInfo>();
        } else {
            fileList = new ArrayList<FileInfo>();

            ContentResolver cr = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            // The empty projection is passed as it stands; rows are still read by column positions
            // 1 and 2 as in getApkFileList.
            String[] projection = {};
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            // MimeTypeMap turns the extension into its registered MIME type, and the selection
            // compares it with "=", so only exact type matches come back.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
            String[] selectionPdf = { mimeType };
            Cursor fileCursor = cr.query(uri, projection, selection, selectionPdf, null);

            // The loop ends when moveToNext returns false past the last row; zero rows leave the
            // list empty.
            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);
            }
            fileCursor.close();
        }
        return fileList;

    }

    /**
     * Builds one combined list: it starts from getPdfFileList's result, then appends rows for doc,
     * html, docx, xls and xlsx in that order, each from its own query, with no name check between
     * them.
     */
    public static ArrayList<FileInfo> getDocumentListFileConvert(Context context) {
        ArrayList<FileInfo> fileList;
        if (context == null) {

            fileList = new ArrayList<FileInfo>();
        } else {
            fileList = new ArrayList<FileInfo>();
           
            // The list returned by getPdfFileList becomes the accumulator; every later loop adds
            // to it directly.
            fileList = getPdfFileList(context);
            

            ContentResolver cr = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {};
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
            String mimeTypeDoc = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
            String mimeTypeHtml = MimeTypeMap.getSingleton().getMimeTypeFromExtension("html");
            String mimeTypeDocx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
            String mimeTypeExel = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
            String mimeTypeExelx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
            String[] selectionPdf = { mimeType };
            String[] selectionDoc = { mimeTypeDoc };
            String[] selectionHtml = { mimeTypeHtml };
            String[] selectionDocx = { mimeTypeDocx };
            String[] selectionExel = { mimeTypeExel };
            String[] selectionExelX = { mimeTypeExelx };


            // Each query below reuses the same selection and swaps only its one argument; the
            // cursor variable is reassigned after each close.
            Cursor fileCursor = cr.query(uri, projection, selection, selectionDoc, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);
            }
            fileCursor.close();

            fileCursor = cr.query(uri, projection, selection, selectionHtml, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);
            }
            fileCursor.close();
            fileCursor = cr.query(uri, projection, selection, selectionDocx, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);
                
            }
            fileCursor.close();
            fileCursor = cr.query(uri, projection, selection, selectionExel, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);
            }
            fileCursor.close();
            fileCursor = cr.query(uri, projection, selection, selectionExelX, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);
            }
            fileCursor.close();
        }
        return fileList;

    }

    // True if a file with this name is already in the list
    public static boolean checkAdd(String nameFile, ArrayList<FileInfo> arrFileInfo) {
    	// Comparison is exact and case-sensitive; list entries with a null name never match, but
    	// nameFile itself must not be null or equals throws.
    	boolean check = false;
    	// Linear scan that stops at the first match, e.g. "a.doc" against [b.doc, a.doc] returns
    	// true on the second element, so cost grows with the list size.
    	for (int i = 0; i < arrFileInfo.size(); i++) {
    		if (nameFile.equals(arrFileInfo.get(i).getName())) {
    			check = true;
    			break;
    		}
    		
    	}
    	return check;
    }

    /**
     * Queries html files by the MIME type MimeTypeMap gives for "html"; a null context yields an
     * empty list.
     */
    public static ArrayList<FileInfo> getHtmlFile(Context context) {
        ArrayList<FileInfo> fileList;
        if (context == null) {

            fileList = new ArrayList<FileInfo>();
        } else {
            fileList = new ArrayList<FileInfo>();


            ContentResolver cr = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {};
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

            String mimeTypeHtml = MimeTypeMap.getSingleton().getMimeTypeFromExtension("html");


            String[] selectionHtml = { mimeTypeHtml };


            Cursor fileCursor = cr.query(uri, projection, selection, selectionHtml, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));

                if (checkAdd(fileInfo.getName(), fileList)) {
                    fileList.add(fileInfo);
                }

            }
            fileCursor.close();

            // This pass runs the same query again and appends every matching row without a name
            // check.
            fileCursor = cr.query(uri, projection, selection, selectionHtml, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);
                
            }

            fileCursor.close();
        }
        return fileList;

    }

    /**
     * Collects doc files, then docx files; doc rows pass through checkAdd, so a name already in
     * the list is skipped, e.g. two "cv.doc" in different folders keep only the first.
     */
    public static ArrayList<FileInfo> getWordFile(Context context) {
        ArrayList<FileInfo> fileList;
        if (context == null) {

            fileList = new ArrayList<FileInfo>();
        } else {
            fileList = new ArrayList<FileInfo>();


            ContentResolver cr = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {};
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

            String mimeTypeDoc = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
            String mimeTypeDocx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");

            String[] selectionDoc = { mimeTypeDoc };
            String[] selectionDocx = {mimeTypeDocx};


            Cursor fileCursor = cr.query(uri, projection, selection, selectionDoc, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));

                if (!checkAdd(fileInfo.getName(), fileList)) {
                    fileList.add(fileInfo);
                }

            }
            fileCursor.close();

            // docx rows are appended without the name check, so same-named docx files in different
            // folders all appear.
            fileCursor = cr.query(uri, projection, selection, selectionDocx, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);
                
            }

            fileCursor.close();
        }
        return fileList;

    }

    /**
     * Queries plain-text files by the MIME type MimeTypeMap gives for "txt"; a null context yields
     * an empty list.
     */
    public static ArrayList<FileInfo> getTxtFile(Context context) {

        ArrayList<FileInfo> fileList;
        if (context == null) {

            fileList = new ArrayList<FileInfo>();
        } else {
            fileList = new ArrayList<FileInfo>();


            ContentResolver cr = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {};
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            String mimeTypeTxt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");


            String[] selectionTxt = { mimeTypeTxt };



            Cursor fileCursor = cr.query(uri, projection, selection, selectionTxt, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));

                if (checkAdd(fileInfo.getName(), fileList)) {
                    fileList.add(fileInfo);
                }

            }
            fileCursor.close();

            // This pass appends every matching row without a name check.
            fileCursor = cr.query(uri, projection, selection, selectionTxt, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);
                
            }

            fileCursor.close();
        }
        return fileList;
    }

    /**
     * Collects xls files, then xlsx files, appending every row of both queries with no name check,
     * so xls entries come first.
     */
    public static ArrayList<FileInfo> getExcelFile(Context context) {
        ArrayList<FileInfo> fileList;
        if (context == null) {

            fileList = new ArrayList<FileInfo>();
        } else {
            fileList = new ArrayList<FileInfo>();


            ContentResolver cr = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {};
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

            String mimeTypeExel = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
            String mimeTypeExelX = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");

            String[] selectionExel = { mimeTypeExel };
            String[] selectionExelX = {mimeTypeExelX};

            Cursor fileCursor = cr.query(uri, projection, selection, selectionExel, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);

            }
            fileCursor.close();

            fileCursor = cr.query(uri, projection, selection, selectionExelX, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));
                fileList.add(fileInfo);

            }

            fileCursor.close();
        }
        return fileList;
    }


    /**
     * Collects zip, rar and tar archives in that order, one query per type; a null context yields
     * an empty list.
     */
    public ArrayList<FileInfo> getRarFileList(Context context) {
        ArrayList<FileInfo> rarfileList;
        if (context == null) {
            rarfileList = new ArrayList<FileInfo>();
        } else {
            rarfileList = new ArrayList<FileInfo>();
            ContentResolver cr = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");

            String[] projection = {};
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

            String zipType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip");
            String rarType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("rar");
            // Any of these lookups may be null when MimeTypeMap knows no type for the extension.
            String TARType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("tar");

            String[] selectionZip = { zipType };
            String[] selectionRar = {rarType};
            String[] selectionTAR = {TARType};


            Cursor fileCursor = cr.query(uri, projection, selection, selectionZip, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));

                // Besides the MIME match, a row is kept only if its lowercased path ends with the
                // extension: "/d/B.ZIP" becomes "/d/b.zip" and is kept.
                if (fileInfo.getPath().toLowerCase().endsWith("zip")) {
                    rarfileList.add(fileInfo);
                }

            }
            fileCursor.close();

            fileCursor = cr.query(uri, projection, selection, selectionRar, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));

                // Same suffix test as above, applied to "rar".
                if (fileInfo.getPath().toLowerCase().endsWith("rar")) {
                    rarfileList.add(fileInfo);
                }

            }
            fileCursor.close();

            fileCursor = cr.query(uri, projection, selection, selectionTAR, null);

            while (fileCursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(fileCursor.getString(1));
                fileInfo.setName(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf("/") + 1));
                fileInfo.setSize("" + fileCursor.getLong(2));

                // Same suffix test, applied to "tar".
                if (fileInfo.getPath().toLowerCase().endsWith("tar")) {
                    rarfileList.add(fileInfo);
                }

            }
            fileCursor.close();

        }
        // Empty when the context is null or nothing matched; never null itself.
        return rarfileList;
    }

}
