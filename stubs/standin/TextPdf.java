// Own helper of the stand-ins in stubs/ (Aspose.Words, Aspose.Cells, the conversion service):
// writes text into a real PDF with org.apache.pdfbox.
package standin;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextPdf {
    private static final float FONT_SIZE = 11;
    private static final float LEADING = 14;
    private static final float MARGIN = 50;

    /**
     * Writes each section from the top of a new page, its paragraphs wrapped to the page's width
     * and onto as many pages as they need. Characters the font cannot encode are replaced.
     */
    public static void write(List<List<String>> sections, String destPath) throws IOException {
        PDFont font = PDType1Font.HELVETICA;
        PDRectangle size = PDRectangle.A4;
        int linesPerPage = (int) ((size.getHeight() - 2 * MARGIN) / LEADING);
        try (PDDocument document = new PDDocument()) {
            for (List<String> section : sections) {
                List<String> lines = new ArrayList<>();
                for (String paragraph : section) {
                    lines.addAll(wrap(encodable(font, paragraph), font, size.getWidth() - 2 * MARGIN));
                }
                for (int first = 0; first == 0 || first < lines.size(); first += linesPerPage) {
                    PDPage page = new PDPage(size);
                    document.addPage(page);
                    try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                        stream.beginText();
                        stream.setFont(font, FONT_SIZE);
                        stream.setLeading(LEADING);
                        stream.newLineAtOffset(MARGIN, size.getHeight() - MARGIN);
                        for (String line : lines.subList(first, Math.min(lines.size(), first + linesPerPage))) {
                            stream.showText(line);
                            stream.newLine();
                        }
                        stream.endText();
                    }
                }
            }
            if (sections.isEmpty()) {
                document.addPage(new PDPage(size));
            }
            document.save(destPath);
        }
    }

    private static String encodable(PDFont font, String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int codePoint = text.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            try {
                font.encode(character);
                out.append(character);
            } catch (IllegalArgumentException | IOException e) {
                out.append(Character.isWhitespace(codePoint) || Character.isISOControl(codePoint) ? ' ' : '?');
            }
        }
        return out.toString();
    }

    /** Breaks a line at its last space before the width, or inside a word too long for a line. */
    private static List<String> wrap(String paragraph, PDFont font, float width) throws IOException {
        List<String> lines = new ArrayList<>();
        int start = 0;
        int lastSpace = -1;
        float lineWidth = 0;
        for (int i = 0; i < paragraph.length(); i++) {
            if (paragraph.charAt(i) == ' ') {
                lastSpace = i;
            }
            lineWidth += font.getStringWidth(paragraph.substring(i, i + 1)) / 1000 * FONT_SIZE;
            if (lineWidth > width && i > start) {
                int end = lastSpace > start ? lastSpace : i;
                lines.add(paragraph.substring(start, end));
                start = paragraph.charAt(end) == ' ' ? end + 1 : end;
                lineWidth = font.getStringWidth(paragraph.substring(start, i + 1)) / 1000 * FONT_SIZE;
            }
        }
        lines.add(paragraph.substring(start));
        return lines;
    }
}
