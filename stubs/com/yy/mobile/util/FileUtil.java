// Stand-in for the maker's util library.
package com.yy.mobile.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static void writeBytesToFile(File file, byte[] bytes, boolean append, boolean makeParent) throws IOException {
        if (makeParent) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
        }
    }
}
