// Stand-in for Aspose.Cells, which no registry serves: the load format of a Workbook (6 is XLSX).
package com.aspose.cells;

public class LoadOptions {
    static final int XLSX = 6;
    final int loadFormat;

    public LoadOptions(int loadFormat) {
        this.loadFormat = loadFormat;
    }
}
