package appserver;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app server's conversion tasks (/user/RequestTask, /user/QueryTask). Each task
 * runs on a thread of its own with Debian's tools, in a temporary folder with its own LibreOffice
 * profile: oo_doc2pdf converts the file at "url" from "from" to "to" (LibreOffice; to another kind
 * of document through a PDF, as pdf2doc does); pdf2doc turns
 * a PDF into "type" (docx through Writer's PDF import, pptx through Impress's, xlsx from
 * pdftotext's text through Calc); doc2pic renders the pages (LibreOffice to PDF first unless
 * "type" is pdf) as JPEG images with pdftoppm; yd_ocr reads the text of the image at "url" with
 * tesseract and answers it as the OCR service's JSON ({"Result": {"regions": [{"lines": [{"text"}]}]}},
 * a region a paragraph; no "Result" when no text is found); img2word_wps reads each image of "urls"
 * and builds a "type" document (docx through Writer, xlsx a line a row through Calc) of that text.
 * A password ("pwd", or "password" for doc2pic)
 * decrypts the input first (qpdf for a PDF, msoffcrypto-tool for an encrypted Office file).
 * Inputs are fetched from the object store; outputs and the result document, {"result": output
 * URL}, {"result": [image URLs]} or {"result": OCR JSON text}, are stored there under
 * results/<task id>/.
 */
final class Tasks implements Part {
    private static final long TIMEOUT_SECONDS = 120;

    private final ObjectStore store;
    /** Each task's state by id: "" while it runs, then its result document's URL, or "-1" when it ended without one. */
    private final Map<String, String> tasks = new ConcurrentHashMap<>();

    Tasks(ObjectStore store) {
        this.store = store;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        switch (path) {
            case "/user/RequestTask":
                return request(q.get("tasktype"), new JSONObject(q.getOrDefault("taskparams", "{}")));
            case "/user/QueryTask":
                String state = tasks.get(q.getOrDefault("taskid", ""));
                return state == null ? AppServer.fail(404, "unknown task") : AppServer.ok(state);
            default:
                return null;
        }
    }

    /** Starts the task and answers its id. */
    private JSONObject request(String type, JSONObject params) throws JSONException {
        if (!List.of("oo_doc2pdf", "pdf2doc", "doc2pic", "yd_ocr", "img2word_wps").contains(type)) {
            return AppServer.fail(404, "unknown task type");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        tasks.put(id, "");
        Thread worker = new Thread(() -> tasks.put(id, run(id, type, params)), "task-" + id);
        worker.setDaemon(true);
        worker.start();
        return AppServer.ok(id);
    }

    /** Runs the task and stores its result document; answers that document's URL, or "-1". */
    private String run(String id, String type, JSONObject params) {
        Path dir = null;
        try {
            dir = Files.createTempDirectory("task");
            Object result;
            if (type.equals("oo_doc2pdf")) {
                String from = params.optString("from");
                String to = params.optString("to", "pdf");
                Path document = input(dir, params, from);
                result = put(id, to.equals("pdf") || to.regionMatches(0, from, 0, 3)
                        ? soffice(dir, document, null, to) : pdfTo(dir, soffice(dir, document, null, "pdf"), to));
            } else if (type.equals("pdf2doc")) {
                result = put(id, pdfTo(dir, input(dir, params, "pdf"), params.optString("type", "docx")));
            } else if (type.equals("doc2pic")) {
                result = pictures(id, dir, input(dir, params, params.optString("type")));
            } else if (type.equals("yd_ocr")) {
                result = ocrJson(read(dir, input(dir, params, "jpg")));
            } else {
                result = put(id, imagesTo(dir, params.getJSONArray("urls"), params.optString("type", "docx")));
            }
            byte[] json = new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8);
            return store.put("results/" + id + "/result.json", json);
        } catch (Exception e) {
            // bad input, a wrong or missing password, a failed tool
            return "-1";
        } finally {
            if (dir != null) {
                try (Stream<Path> files = Files.walk(dir)) {
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                } catch (IOException ignored) {
                    // a temporary folder left behind
                }
            }
        }
    }

    /**
     * Writes the stored object at params' "url" into the folder as <its name>.<ext>, decrypted
     * with the password sent, if any.
     */
    private Path input(Path dir, JSONObject params, String ext) throws IOException, InterruptedException {
        String url = params.optString("url");
        ObjectStore.StoredObject object = store.get(url);
        if (object == null) {
            throw new IOException("no stored object at " + url);
        }
        String name = URI.create(url).getPath();
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        Path file = dir.resolve(name + "." + ext);
        Files.write(file, object.data);
        String password = params.optString("pwd", params.optString("password"));
        if (password.isEmpty()) {
            return file;
        }
        Path plain = Files.createDirectories(dir.resolve("plain")).resolve(file.getFileName());
        if (ext.equals("pdf")) {
            return make(plain, dir, "qpdf", "--password=" + password, "--decrypt", file.toString(), plain.toString());
        }
        if (exec(dir, "msoffcrypto-tool", "-t", file.toString()) == 0) {
            return make(plain, dir, "msoffcrypto-tool", "-p", password, file.toString(), plain.toString());
        }
        return file;
    }

    /** Converts a PDF to docx (Writer), pptx (Impress) or xlsx (its text, a line a row, in Calc). */
    private Path pdfTo(Path dir, Path pdf, String type) throws IOException, InterruptedException {
        if (type.startsWith("xls")) {
            Path text = dir.resolve("text").resolve(pdf.getFileName().toString().replaceAll("\\.pdf$", ".txt"));
            Files.createDirectories(text.getParent());
            make(text, dir, "pdftotext", "-layout", "-nopgbrk", "-enc", "UTF-8", pdf.toString(), text.toString());
            return soffice(dir, text, "Text - txt - csv (StarCalc):9,34,76", type);
        }
        return soffice(dir, pdf, type.startsWith("ppt") ? "impress_pdf_import" : "writer_pdf_import", type);
    }

    /** The image's text as tesseract reads it: paragraphs apart by blank lines; empty for an image without text. */
    private static String read(Path dir, Path image) throws IOException, InterruptedException {
        Path text = dir.resolve("ocr.txt");
        if (exec(dir, "tesseract", image.toString(), dir.resolve("ocr").toString()) != 0 || !Files.isRegularFile(text)) {
            throw new IOException("tesseract made no " + text.getFileName());
        }
        return Files.readString(text, StandardCharsets.UTF_8).trim();
    }

    /** The OCR service's answer for the text: a region a paragraph, a line a line; no Result for no text. */
    private static String ocrJson(String text) throws JSONException {
        if (text.isEmpty()) {
            return new JSONObject().put("errorCode", "no text found").toString();
        }
        JSONArray regions = new JSONArray();
        for (String paragraph : text.split("\\n\\s*\\n")) {
            JSONArray lines = new JSONArray();
            for (String line : paragraph.split("\\n")) {
                lines.put(new JSONObject().put("text", line));
            }
            regions.put(new JSONObject().put("lines", lines));
        }
        return new JSONObject().put("Result", new JSONObject().put("regions", regions)).toString();
    }

    /** A docx (Writer) or xlsx (Calc, a line a row) of the text of the images at the URLs, in order. */
    private Path imagesTo(Path dir, JSONArray urls, String type) throws IOException, InterruptedException, JSONException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < urls.length(); i++) {
            Path page = Files.createDirectories(dir.resolve("page" + i));
            text.append(read(page, input(page, new JSONObject().put("url", urls.getString(i)), "jpg"))).append("\n\n");
        }
        Path file = Files.writeString(Files.createDirectories(dir.resolve("text")).resolve("Document.txt"), text, StandardCharsets.UTF_8);
        return soffice(dir, file, type.startsWith("xls") ? "Text - txt - csv (StarCalc):9,34,76" : null, type);
    }

    /** Renders the document's pages as JPEG images and stores them; answers their URLs in page order. */
    private JSONArray pictures(String id, Path dir, Path document) throws IOException, InterruptedException {
        Path pdf = document.toString().endsWith(".pdf") ? document : soffice(dir, document, null, "pdf");
        String name = pdf.getFileName().toString().replaceAll("\\.pdf$", "");
        Path pages = Files.createDirectories(dir.resolve("pages"));
        exec(dir, "pdftoppm", "-jpeg", pdf.toString(), pages.resolve(name).toString());
        Path[] files;
        try (Stream<Path> list = Files.list(pages)) {
            files = list.sorted().toArray(Path[]::new);
        }
        if (files.length == 0) {
            throw new IOException("pdftoppm rendered no page of " + pdf.getFileName());
        }
        JSONArray urls = new JSONArray();
        for (Path page : files) {
            urls.put(put(id, page));
        }
        return urls;
    }

    /** Converts the file with LibreOffice (with the import filter, or its own choice when null) to the extension. */
    private static Path soffice(Path dir, Path file, String filter, String to) throws IOException, InterruptedException {
        Path out = dir.resolve("out");
        String name = file.getFileName().toString();
        Path result = out.resolve(name.substring(0, name.lastIndexOf('.') + 1) + to);
        String profile = "-env:UserInstallation=" + dir.resolve("profile").toUri();
        if (filter == null) {
            return make(result, dir, "soffice", profile, "--headless", "--convert-to", to, "--outdir", out.toString(), file.toString());
        }
        return make(result, dir, "soffice", profile, "--headless", "--infilter=" + filter, "--convert-to", to, "--outdir", out.toString(), file.toString());
    }

    /** Runs a tool that writes the file; fails unless the tool succeeds and the file is then there and not empty. */
    private static Path make(Path file, Path dir, String... command) throws IOException, InterruptedException {
        if (exec(dir, command) != 0 || !Files.isRegularFile(file) || Files.size(file) == 0) {
            throw new IOException(command[0] + " made no " + file.getFileName());
        }
        return file;
    }

    /** Runs a tool in the folder, its output dropped, and answers its exit code; it is killed after the timeout. */
    private static int exec(Path dir, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            process.descendants().forEach(ProcessHandle::destroyForcibly);
            process.destroyForcibly();
            throw new IOException(command[0] + " timed out");
        }
        return process.exitValue();
    }

    /** Stores an output file under results/<task id>/ and answers its URL. */
    private String put(String id, Path file) throws IOException {
        return store.put("results/" + id + "/" + file.getFileName(), Files.readAllBytes(file));
    }
}
