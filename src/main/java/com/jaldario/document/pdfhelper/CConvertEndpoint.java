/*
 * Holds a fixed table of file conversions. Each CConvertEndpoint row pairs an input extension with
 * name and description string resource ids, a Filetype category and the extensions it can be
 * converted to. A static block indexes the rows by input extension into
 * ENDPOINTS_FOR_FILE_SUFFIXES when the class loads. getDefaultOutputFormat looks an extension up
 * there and returns its first listed output. checkCompleteness, run from main, walks the same map
 * to confirm each output is itself a known input.
 */
package com.jaldario.document.pdfhelper;

import com.jaldario.document.reader.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CConvertEndpoint {

    /**
     * Order inside each output list matters because getDefaultOutputFormat returns element 0: docx
     * and most other rows default to pdf, while doc defaults to docx and abw to doc. Aliases such
     * as jpeg/jpg and tif/tiff are separate rows that share the same name and description string
     * ids.
     */
    public static final CConvertEndpoint[] ENDPOINTS =
    {        new CConvertEndpoint("abw"  , R.string.abw_name  , R.string.abw_description  , Filetype.DOCUMENT, Arrays.asList("doc", "docx", "html", "odt", "pdf", "rtf", "txt", "jpg", "png")),
            new CConvertEndpoint("djvu" , R.string.djvu_name , R.string.djvu_description , Filetype.DOCUMENT, Arrays.asList("pdf", "jpg", "png")),
            new CConvertEndpoint("doc"  , R.string.doc_name  , R.string.doc_description  , Filetype.DOCUMENT, Arrays.asList("docx", "html", "odt", "pdf", "rtf", "txt", "jpg", "png")),
            new CConvertEndpoint("docx" , R.string.docx_name , R.string.docx_description , Filetype.DOCUMENT, Arrays.asList("pdf", "doc", "html", "odt", "rtf", "txt", "jpg", "png")),
            new CConvertEndpoint("html" , R.string.html_name , R.string.html_description , Filetype.DOCUMENT, Arrays.asList("doc", "docx", "md", "odt", "pdf", "rtf", "tex", "txt", "jpg", "png", "svg")),
            new CConvertEndpoint("lwp"  , R.string.lwp_name  , R.string.lwp_description  , Filetype.DOCUMENT, Arrays.asList("doc", "docx", "html", "odt", "pdf", "rtf", "txt", "jpg", "png")),
            new CConvertEndpoint("md"   , R.string.md_name   , R.string.md_description   , Filetype.DOCUMENT, Arrays.asList("docx", "html", "md", "odt", "pdf", "rtf", "tex", "txt")),
            new CConvertEndpoint("odt"  , R.string.odt_name  , R.string.odt_description  , Filetype.DOCUMENT, Arrays.asList("doc", "docx", "html", "pdf", "rtf", "txt", "jpg", "png")),
            new CConvertEndpoint("odp"  , R.string.odp_name  , R.string.odp_description  , Filetype.PRESENTATION, Arrays.asList("pdf", "jpg", "png", "eps", "html", "ppt", "pptx", "sda")),
            new CConvertEndpoint("ods"  , R.string.ods_name  , R.string.ods_description  , Filetype.SPREADSHEET, Arrays.asList("pdf", "jpg", "png", "csv", "html", "xls", "xlsx")),
            new CConvertEndpoint("pages", R.string.pages_name, R.string.pages_description, Filetype.DOCUMENT, Arrays.asList("doc", "docx", "pages", "pdf", "txt", "jpg", "png")),
            new CConvertEndpoint("pdf"  , R.string.pdf_name  , R.string.pdf_description  , Filetype.DOCUMENT, Arrays.asList("doc", "html", "pdf", "rtf", "txt", "bmp", "gif", "ico", "jpg", "png", "psd", "tiff", "webp", "eps", "ps", "svg")),
            new CConvertEndpoint("rtf"  , R.string.rtf_name  , R.string.rtf_description  , Filetype.DOCUMENT, Arrays.asList("doc", "docx", "html", "odt", "pdf", "txt", "jpg", "png")),
            new CConvertEndpoint("sdw"  , R.string.sdw_name  , R.string.sdw_description  , Filetype.DOCUMENT, Arrays.asList("doc", "docx", "html", "odt", "pdf", "txt", "rtf", "jpg", "png")),
            new CConvertEndpoint("tex"  , R.string.tex_name  , R.string.tex_description  , Filetype.DOCUMENT, Arrays.asList("md", "pdf", "txt")),
            new CConvertEndpoint("txt"  , R.string.txt_name  , R.string.txt_description  , Filetype.DOCUMENT, Arrays.asList("doc", "docx", "html", "md", "odt", "pdf", "rtf", "tex", "jpg", "png")),
            new CConvertEndpoint("wpd"  , R.string.wpd_name  , R.string.wpd_description  , Filetype.DOCUMENT, Arrays.asList("doc", "docx", "html", "odt", "pdf", "rtf", "txt", "jpg", "png")),
            new CConvertEndpoint("bmp"  , R.string.bmp_name  , R.string.bmp_description  , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("eps"  , R.string.eps_name  , R.string.eps_description  , Filetype.IMAGE, Arrays.asList("bmp", "eps", "gif", "ico", "jpg", "png", "psd", "tiff", "webp", "pdf", "ps", "svg")),
            new CConvertEndpoint("gif"  , R.string.gif_name  , R.string.gif_description  , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("ico"  , R.string.ico_name  , R.string.ico_description  , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("jpeg" , R.string.jpeg_name , R.string.jpeg_description , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("jpg"  , R.string.jpeg_name , R.string.jpeg_description , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("png"  , R.string.png_name  , R.string.png_description  , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("ppm"  , R.string.ppm_name  , R.string.ppm_description  , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("ps"   , R.string.ps_name   , R.string.ps_description   , Filetype.IMAGE, Arrays.asList("bmp", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp", "html", "odp", "ppt", "pptx", "sda", "eps", "pdf", "svg")),
            new CConvertEndpoint("psd"  , R.string.psd_name  , R.string.psd_description  , Filetype.IMAGE, Arrays.asList("bmp", "eps", "gif", "ico", "jpg", "pdf", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("svg"  , R.string.svg_name  , R.string.svg_description  , Filetype.IMAGE, Arrays.asList("bmp", "gif", "ico", "jpg", "png", "psd", "tiff", "webp", "eps", "pdf", "ps")),
            new CConvertEndpoint("tif"  , R.string.tif_name  , R.string.tif_description  , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("tiff" , R.string.tif_name  , R.string.tif_description  , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("webp" , R.string.webp_name , R.string.webp_description , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("xps"  , R.string.xps_name  , R.string.xps_description  , Filetype.IMAGE, Arrays.asList("pdf", "bmp", "eps", "gif", "ico", "jpg", "png", "ps", "psd", "tiff", "webp")),
            new CConvertEndpoint("ppt"  , R.string.ppt_name  , R.string.ppt_description  , Filetype.PRESENTATION, Arrays.asList("pdf", "jpg", "png", "eps", "html", "odp", "pptx", "sda")),
            new CConvertEndpoint("pptx" , R.string.pptx_name , R.string.pptx_description , Filetype.PRESENTATION, Arrays.asList("pdf", "jpg", "png", "eps", "html", "odp", "ppt", "sda")),
            new CConvertEndpoint("sda"  , R.string.sda_name  , R.string.sda_description  , Filetype.PRESENTATION, Arrays.asList("pdf", "jpg", "png", "eps", "html", "odp", "ppt", "pptx")),
            new CConvertEndpoint("csv"  , R.string.csv_name  , R.string.csv_description  , Filetype.SPREADSHEET, Arrays.asList("pdf", "jpg", "png", "html", "ods", "xls", "xlsx")),
            new CConvertEndpoint("xls"  , R.string.xls_name  , R.string.xls_description  , Filetype.SPREADSHEET, Arrays.asList("pdf", "jpg", "png", "csv", "html", "ods", "xlsx")),
            new CConvertEndpoint("xlsx" , R.string.xlsx_name , R.string.xlsx_description , Filetype.SPREADSHEET, Arrays.asList("pdf", "jpg", "png", "csv", "html", "ods", "xls"))
    };



    /**
     * Keyed by each row's input type string, all lower case and without a dot; if two rows had the
     * same input type, the later one would replace the earlier.
     */
    public static final Map<String, CConvertEndpoint> ENDPOINTS_FOR_FILE_SUFFIXES;

    static {
        // Java runs static initialisers in textual order, so this loop must stay after the
        // ENDPOINTS declaration to see the filled array.
        ENDPOINTS_FOR_FILE_SUFFIXES = new HashMap<String, CConvertEndpoint>();
        for (final CConvertEndpoint endpoint : ENDPOINTS)
            ENDPOINTS_FOR_FILE_SUFFIXES.put(endpoint.getInputType(), endpoint);
    }

    /**
     * Fields are package-private and final; the list reference cannot change, though its contents
     * are whatever list the caller passed.
     */
    final String mInputType;
    final int mInputTypeNameStringId;
    final int mInputTypeDescriptionStringId;
    final Filetype mFiletype;
    final List<String> mOutputTypes;

    /**
     * Stores its arguments as given, with no null checks and no copy of the output list.
     */
    public CConvertEndpoint(final String inputType, final int inputTypeNameStringId, final int inputTypeDescriptionStringId,
                            final Filetype filetype, final List<String> outputTypes) {
        this.mInputType = inputType;
        this.mInputTypeNameStringId = inputTypeNameStringId;
        this.mInputTypeDescriptionStringId = inputTypeDescriptionStringId;
        this.mFiletype = filetype;
        this.mOutputTypes = outputTypes;
    }

    /**
     * This value is the key under which the row sits in ENDPOINTS_FOR_FILE_SUFFIXES.
     */
    public String getInputType() {
        return mInputType;
    }

    /**
     * The id refers to an R.string resource and must be resolved through a Context or Resources to
     * get text.
     */
    public int getInputTypeNameStringId() {
        return mInputTypeNameStringId;
    }

    public int getInputTypeDescriptionStringId() {
        return mInputTypeDescriptionStringId;
    }

    public Filetype getFiletype() {
        return mFiletype;
    }

    /**
     * Returns the stored list itself. For the rows in ENDPOINTS that is an Arrays.asList view,
     * which is fixed-size: add or remove throw UnsupportedOperationException, while set would
     * alter the shared table.
     */
    public List<String> getOutputTypes() {
        return mOutputTypes;
    }

    /**
     * Lower-cases with Locale.ROOT so the lookup does not depend on the device locale, then takes
     * the first listed output: "XLSX" becomes "xlsx" and returns "pdf". An extension not in the
     * table, or one given with a leading dot such as ".pdf", finds no endpoint, and the following
     * call throws NullPointerException.
     */
    public static String getDefaultOutputFormat(String fileExtension) {
        CConvertEndpoint endpoint = ENDPOINTS_FOR_FILE_SUFFIXES.get(fileExtension.toLowerCase(Locale.ROOT));
        return endpoint.getOutputTypes().get(0);
    }

    /**
     * Running this class as a program only performs checkCompleteness.
     */
    public static void main(String[] args) {
        checkCompleteness();
    }

    /**
     * Verifies that every output type of every row is also an input type in the map, so any
     * produced file could be converted again. The first missing pair found raises
     * IllegalStateException naming input and output. HashMap iteration order is unspecified, so
     * which pair is reported first may vary.
     */
    private static void checkCompleteness() {
        Set<Map.Entry<String, CConvertEndpoint>> entries = ENDPOINTS_FOR_FILE_SUFFIXES.entrySet();
        for (Map.Entry<String, CConvertEndpoint> entry : entries) {
            for (String output : entry.getValue().getOutputTypes()) {
                if (!ENDPOINTS_FOR_FILE_SUFFIXES.containsKey(output))
                    throw new IllegalStateException("No roundtrip completeness - " + entry.getKey() + " - " + output);
            }
        }
    }

    /**
     * Broad category stored per row; the table itself never reads it, and it is exposed only
     * through getFiletype.
     */
    public enum Filetype {
        ARCHIVE,
        DOCUMENT,
        IMAGE,
        PRESENTATION,
        SPREADSHEET
    }

}
