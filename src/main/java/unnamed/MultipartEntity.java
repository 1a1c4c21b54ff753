/*
 * Extends the request params with named file parts and writes both into one multipart/form-data
 * body. addMultipartHeader adds the Content-Type header that carries this instance's boundary. The
 * header and the body agree only when both come from the same instance. Files are only referenced
 * when put is called; they are opened and read in full into memory each time getData is called.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public final class MultipartEntity extends RequestParams {
    /**
     * The boundary is the binary digits of System.nanoTime() at construction, for example 5
     * becomes "101". It stays fixed for the instance and is not checked against the part contents.
     */
    private final String boundary = Long.toBinaryString(System.nanoTime());
    /**
     * Because this is a HashMap, the order of the file parts in the body is unspecified, and
     * putting an existing key replaces the earlier file.
     */
    private final Map<String, File> fileParts = new HashMap<>();

    private static void writeUtf8(ByteArrayOutputStream os, String str) {
        // Part headers and text values are always encoded as UTF-8, which matches the charset
        // declared for the text parts.
        byte[] bin = str.getBytes(Charset.forName("UTF-8"));
        os.write(bin, 0, bin.length);
    }

    public final void addMultipartHeader(Headers headers) {
        if (headers != null) {
            headers.add("Content-Type", "multipart/form-data; boundary=" + this.boundary);
        }
    }

    /**
     * Builds the whole body in memory. Text params come first, then files; each part opens with
     * "--" and the boundary, and the body closes with "--", the boundary and "--". With no params and no
     * files the body is only that closing line. Returns null if reading any file fails.
     */
    @Override
    public final byte[] getData() {
        FileInputStream fin;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Map<String, String> params = getList();
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                StringBuilder sb = new StringBuilder();
                sb.append("--").append(this.boundary).append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"\r\n");
                sb.append("Content-Type: text/plain; charset=UTF-8\r\n");
                sb.append("\r\n").append(param.getValue()).append("\r\n");
                writeUtf8(bos, sb.toString());
            }
        }
        if (!this.fileParts.isEmpty()) {
            for (Map.Entry<String, File> fileEntry : this.fileParts.entrySet()) {
                StringBuilder sb2 = new StringBuilder();
                File file = fileEntry.getValue();
                sb2.append("--").append(this.boundary).append("\r\n");
                sb2.append("Content-Disposition: form-data; name=\"").append(fileEntry.getKey()).append("\"; filename=\"").append(file.getName()).append("\"\r\n");
                // For a file name whose extension it doesn't recognize, guessContentTypeFromName
                // returns null, and that null is appended as the text "null".
                sb2.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(file.getName())).append("\r\n").append("\r\n");
                writeUtf8(bos, sb2.toString());
                fin = null;
                try {
                    fin = new FileInputStream(file);
                    // The file is copied in chunks of up to 1024 bytes, and each read writes only
                    // the c bytes it actually filled.
                    byte[] data = new byte[1024];
                    while (true) {
                        int c = fin.read(data);
                        if (c == -1) {
                            break;
                        }
                        bos.write(data, 0, c);
                    }
                    writeUtf8(bos, "\r\n");
                } catch (IOException e) {
                    // an unreadable file makes the whole body unusable
                    return null;
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException e2) {
                        }
                    }
                }
            }
        }
        writeUtf8(bos, "--" + this.boundary + "--");
        try {
            // The bytes are taken before close runs. Closing a ByteArrayOutputStream has no effect
            // on data already copied out.
            return bos.toByteArray();
        } finally {
            try {
                bos.close();
            } catch (IOException e4) {
            }
        }
    }

    /**
     * The file is not opened here. A missing or unreadable file only shows up later, when getData
     * returns null.
     */
    public final void put(String key, File file) {
        this.fileParts.put(key, file);
    }
}
