// Stand-in for Aspose.Cells, which no registry serves: reads an .xls or .xlsx with Apache POI, and
// save writes each sheet's rows as lines of text into a PDF (standin.TextPdf).
package com.aspose.cells;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import standin.TextPdf;

public class Workbook {
    static final int SAVE_FORMAT_PDF = 13;
    private final List<List<String>> sheets = new ArrayList<>();

    public Workbook(String path) throws Exception {
        this(path, null);
    }

    public Workbook(String path, LoadOptions loadOptions) throws Exception {
        DataFormatter formatter = new DataFormatter();
        try (InputStream in = new FileInputStream(path);
             org.apache.poi.ss.usermodel.Workbook workbook = loadOptions != null && loadOptions.loadFormat == LoadOptions.XLSX
                     ? new XSSFWorkbook(in) : WorkbookFactory.create(in)) {
            for (Sheet sheet : workbook) {
                List<String> lines = new ArrayList<>();
                for (Row row : sheet) {
                    StringBuilder line = new StringBuilder();
                    for (Cell cell : row) {
                        line.append(line.length() > 0 ? "  " : "").append(formatter.formatCellValue(cell));
                    }
                    lines.add(line.toString());
                }
                sheets.add(lines);
            }
        }
    }

    /**
     * Unlike Aspose.Cells, whose save keeps layout and styling in many formats, this stub writes
     * only each row's cell text as plain lines and throws for any format but SAVE_FORMAT_PDF.
     */
    public void save(String destPath, int saveFormat) throws Exception {
        if (saveFormat != SAVE_FORMAT_PDF) {
            throw new IllegalArgumentException("Unsupported save format: " + saveFormat);
        }
        TextPdf.write(sheets, destPath);
    }
}
