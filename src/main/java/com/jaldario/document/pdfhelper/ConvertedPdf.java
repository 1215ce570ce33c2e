/*
 * Records one finished conversion: the source file name, the path of the result and when it was
 * made. Instances sort newest first, and equals and hashCode cover all three fields, with nulls
 * handled.
 */
package com.jaldario.document.pdfhelper;

import java.io.Serializable;
import java.util.Date;

public class ConvertedPdf implements Serializable,Comparable<ConvertedPdf>{
    Date conversionDate;
    String originalFilename;
    String filePath;

    public ConvertedPdf(String originalFilename, String filePath, Date conversionDate) {
        this.originalFilename = originalFilename;
        this.filePath = filePath;
        this.conversionDate = conversionDate;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public String getFilePath() {
        return filePath;
    }

    public Date getConversionDate() {
        return conversionDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConvertedPdf that = (ConvertedPdf) o;

        if (conversionDate != null ? !conversionDate.equals(that.conversionDate) : that.conversionDate != null)
            return false;
        if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
            return false;
        if (originalFilename != null ? !originalFilename.equals(that.originalFilename) : that.originalFilename != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = originalFilename != null ? originalFilename.hashCode() : 0;
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + (conversionDate != null ? conversionDate.hashCode() : 0);
        return result;
    }

    /**
     * Negates the date comparison so that a later date sorts first: if this one is newer,
     * Date.compareTo is positive and the result is negative. If either date is null the two count
     * as equal, so a stable sort such as Collections.sort leaves such entries in their existing
     * order.
     */
    @Override
    public int compareTo(ConvertedPdf convertedPdf) {
        return conversionDate != null && convertedPdf.conversionDate != null
            ? (-1) * conversionDate.compareTo(convertedPdf.conversionDate)
            : 0;
    }
}
