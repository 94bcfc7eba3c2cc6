// Stand-in for smallvideorecord's LocalMediaCompress: no encoder; "compression" copies the source beside it as <name>_compress.mp4.
package com.zero.smallvideorecord;

import com.zero.smallvideorecord.model.LocalMediaConfig;
import com.zero.smallvideorecord.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {
    private static final String FILE_PREFIX = "file://";
    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    /** Returns the copy's path (keeping a file:// prefix if given); the source path unchanged when it cannot be read or copied. */
    public OnlyCompressOverBean startCompress() {
        String given = config.getVideoPath();
        if (given == null) {
            return new OnlyCompressOverBean(null);
        }
        boolean prefixed = given.startsWith(FILE_PREFIX);
        File src = new File(prefixed ? given.substring(FILE_PREFIX.length()) : given);
        if (!src.isFile()) {
            return new OnlyCompressOverBean(given);
        }
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        // The copy keeps the source's encoding and only the name says mp4; the library re-encodes
        // to H.264.
        File out = new File(src.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compress.mp4");
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return new OnlyCompressOverBean(given);
        }
        return new OnlyCompressOverBean(prefixed ? FILE_PREFIX + out.getPath() : out.getPath());
    }
}
