/*
 * Holds a conversion's state as public fields: a percent, a step label and a nested
 * CConversionFile carrying filename and url. Both toString methods just format these fields; a
 * null output prints as "null".
 */
package com.jaldario.document.pdfhelper;

public class CConversionResult {


    public int percent;
    public String step;
    public CConversionFile output;

    @Override
    public String toString() {
        return "CConversionResult{" +
                "percent=" + percent +
                ", step='" + step + '\'' +
                ", output=" + output +
                '}';
    }

    public static class CConversionFile {
        public String filename;
        public String url;

        @Override
        public String toString() {
            return "CConversionFile{" +
                    "filename='" + filename + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

}
