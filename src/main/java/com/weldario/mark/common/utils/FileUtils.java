/*
 * Copies file contents, either file to file through channels or from an already open stream into a
 * file; both create the target or truncate an existing one.
 */
package com.weldario.mark.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Copies s into t, replacing t.
     */
    public static void fileChannelCopy(File s, File t) {
        try (FileChannel in = new FileInputStream(s).getChannel();
             FileChannel out = new FileOutputStream(t).getChannel()) {
            // Transfers from position 0 for the source's size at the time of the call, so a source
            // of length 0 leaves an empty target.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            // The IOException is printed and not rethrown, so the caller gets no sign of a failed
            // copy.
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole stream into t and closes the stream.
     */
    public static void copy(InputStream in, File t) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(t)) {
            byte[] buffer = new byte[4096];
            // Reads chunks of up to 4096 bytes until read returns -1 at end of stream, and writes
            // only the len bytes each read filled.
            for (int len; (len = input.read(buffer)) > 0; ) out.write(buffer, 0, len);
        }
    }
}
