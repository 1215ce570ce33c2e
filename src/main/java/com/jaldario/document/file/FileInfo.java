/*
 * Holds one listed file's path, display name, size text, time text and a selection flag, each set
 * through constructors or setters and read back unchanged. getImage does not read the stored image
 * field: it picks the icon from the name on every call, so the icon follows any later setName.
 */
package com.jaldario.document.file;

import com.jaldario.document.reader.R;

public class FileInfo {
    /**
     * Starts false for every new instance; only setSelected changes it.
     */
    private boolean isSelected = false;
    private String Path;
    private String Name;
    private String Size;
    private String time;
    private int image;

    public FileInfo() {
    }

    public FileInfo(int image, String path, String name, String size) {
        super();
        this.Path = path;
        this.Name = name;
        this.Size = size;
    }

    /**
     * Leaves path and size null, so callers that build entries this way must not rely on getPath
     * or getSize.
     */
    public FileInfo(String name, String time) {
        super();
        this.Name = name;
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Matches by substring and the first hit wins: "notes.docx" contains ".doc" and gets the word
     * icon, while "a.htm" matches nothing and falls through to pdf. Requires a non-null name,
     * since contains is called on it.
     */
    public int getImage() {
        String fileName = getName();
        if (fileName.contains(".doc")) {
            return R.drawable.word;
        } else if (fileName.contains(".xls")) {
            return R.drawable.exel;
        } else if (fileName.contains(".html")) {
            return R.drawable.html;
        } else if (fileName.contains(".ppt")) {
            return R.drawable.power_point;
        } else if (fileName.contains(".txt")) {
            return R.drawable.txt;
        } else {
            return R.drawable.pdf;
        }
    }

    /**
     * Writes the field from the name's extension; unlike getImage, a ".txt" name lands on the pdf
     * icon here.
     */
    public void setImage(int image) {
        String fileName = getName();

        if (fileName.contains(".doc")) {
            this.image = R.drawable.word;
        } else if (fileName.contains(".xls")) {
            this.image = R.drawable.exel;
        } else if (fileName.contains(".html")) {
            this.image = R.drawable.html;

        } else if (fileName.contains(".xlsx")) {
            this.image = R.drawable.exel;

        } else if (fileName.contains(".ppt")) {
            this.image = R.drawable.power_point;

        } else if (fileName.contains(".pptx")) {
            this.image = R.drawable.power_point;

        } else {
            this.image = R.drawable.pdf;

        }
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        this.Size = size;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
