package com.weldario.mark.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Copies s into t, replacing t.
     */
    public static void fileChannelCopy(File s, File t) {
        try (FileChannel in = new FileInputStream(s).getChannel();
             FileChannel out = new FileOutputStream(t).getChannel()) {
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
