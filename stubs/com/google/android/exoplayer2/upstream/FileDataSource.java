// Stand-in for ExoPlayer's FileDataSource, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads a local file given as a file:// URI or a plain path. */
public final class FileDataSource implements DataSource {

    private RandomAccessFile file;
    private Uri uri;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Uri target = dataSpec.uri;
        String path = "file".equals(target.getScheme()) ? target.getPath() : target.toString();
        if (path == null) {
            throw new IOException("No file path in " + target);
        }
        // Reads from the start and returns the whole length; the library's FileDataSource seeks to
        // the spec's position and returns the bytes remaining.
        file = new RandomAccessFile(path, "r");
        uri = target;
        return file.length();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (file == null) {
            throw new IOException("Not opened");
        }
        if (readLength == 0) {
            return 0;
        }
        int count = file.read(buffer, offset, readLength);
        return count < 0 ? C.RESULT_END_OF_INPUT : count;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (file != null) {
            try {
                file.close();
            } finally {
                file = null;
            }
        }
    }
}
