// Stand-in for ExoPlayer's FileDataSourceFactory, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.upstream;

public final class FileDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new FileDataSource();
    }
}
