package ebook.comics;

/**
 * Hands the file to open to HtmlViewerActivity and TxtViewerActivity: callers set path before they
 * start the viewer, which reads it when it is created.
 */
public class ProjectManagement {
    /**
     * Null until a caller sets it. The last value set wins for every viewer started later.
     */
    public static String path;
}
