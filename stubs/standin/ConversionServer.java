// Stand-in for the online conversion service behind PdfAppHelper (PdfBackendService), which can't
// be reached here: a small local HTTP server that really converts what the app uploads to PDF.
// POST /convert takes the multipart parts uploadFile and outFormat ("pdf") and answers with the
// JSON of a CConversionResult; GET /files/<id>/content returns that PDF.
package standin;

import com.aspose.cells.Workbook;
import com.aspose.words.Document;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextShape;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversionServer {
    private final HttpServer server;
    private final File folder;
    private final AtomicInteger lastId = new AtomicInteger();

    /** Starts on a free port of the loopback address; uploads and PDFs are kept in folder. */
    public ConversionServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/convert", this::convert);
        server.createContext("/files/", this::download);
        server.start();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void convert(HttpExchange exchange) throws IOException {
        try {
            Map<String, byte[]> parts = new HashMap<>();
            String fileName = readMultipart(exchange, parts);
            if (fileName == null || !parts.containsKey("uploadFile")
                    || !"pdf".equals(new String(parts.getOrDefault("outFormat", new byte[0]), StandardCharsets.UTF_8))) {
                reply(exchange, 400, "text/plain", "uploadFile and outFormat pdf are needed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            fileName = new File(fileName).getName();
            int id = lastId.incrementAndGet();
            File source = new File(folder, id + "-" + fileName);
            Files.write(source.toPath(), parts.get("uploadFile"));
            toPdf(source, fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(), new File(folder, id + ".pdf"));

            JsonObject output = new JsonObject();
            output.addProperty("filename", fileName.substring(0, Math.max(0, fileName.lastIndexOf('.'))) + ".pdf");
            output.addProperty("url", "//127.0.0.1:" + server.getAddress().getPort() + "/files/" + id + "/content");
            JsonObject result = new JsonObject();
            result.addProperty("percent", 100);
            result.addProperty("step", "finish");
            result.add("output", output);
            reply(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 422, "text/plain", ("Cannot convert: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        Matcher matcher = Pattern.compile("/files/(\\d+)/content").matcher(exchange.getRequestURI().getPath());
        File pdf = matcher.matches() ? new File(folder, matcher.group(1) + ".pdf") : null;
        if (pdf == null || !pdf.isFile()) {
            reply(exchange, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, "application/pdf", Files.readAllBytes(pdf.toPath()));
        }
    }

    private static void toPdf(File source, String extension, File pdf) throws Exception {
        switch (extension) {
            case "ppt":
            case "pptx":
                try (SlideShow<?, ?> slideShow = SlideShowFactory.create(source, null, true)) {
                    List<List<String>> pages = new ArrayList<>();
                    for (Slide<?, ?> slide : slideShow.getSlides()) {
                        List<String> texts = new ArrayList<>();
                        for (Shape<?, ?> shape : slide.getShapes()) {
                            if (shape instanceof TextShape) {
                                texts.addAll(Arrays.asList(((TextShape<?, ?>) shape).getText().split("\r\n|\r|\n")));
                            }
                        }
                        pages.add(texts);
                    }
                    TextPdf.write(pages, pdf.getPath());
                }
                break;
            case "doc":
            case "docx":
                new Document(source.getPath()).save(pdf.getPath());
                break;
            case "xls":
            case "xlsx":
                new Workbook(source.getPath()).save(pdf.getPath(), 13); // 13 is PDF
                break;
            case "txt":
            case "html":
            case "htm":
                TextPdf.write(Collections.singletonList(Files.readAllLines(source.toPath())), pdf.getPath());
                break;
            default:
                throw new IllegalArgumentException("No conversion of ." + extension + " files");
        }
    }

    /** Puts each part's body into parts by its name, and returns the file name of the upload. */
    private static String readMultipart(HttpExchange exchange, Map<String, byte[]> parts) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        // ISO-8859-1 keeps one char for each byte, so indexes into text are indexes into body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        for (int at = text.indexOf(boundary), next; at >= 0; at = next) {
            next = text.indexOf(boundary, at + boundary.length());
            int headersEnd = text.indexOf("\r\n\r\n", at);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(at, headersEnd);
            String name = attribute(headers, "name");
            if (name != null) {
                parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                if ("uploadFile".equals(name)) {
                    fileName = attribute(headers, "filename");
                }
            }
        }
        return fileName;
    }

    private static String attribute(String headers, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
