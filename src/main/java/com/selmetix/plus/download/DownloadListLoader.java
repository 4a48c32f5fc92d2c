package com.selmetix.plus.download;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.selmetix.plus.data.DownloadRecord;
import com.selmetix.plus.database.DownloadDao;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class DownloadListLoader extends AsyncTaskLoader<ArrayList<DownloadRecord>> {

    private ArrayList<DownloadRecord> loadedDownloads = new ArrayList<>();

    public DownloadListLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(ArrayList<DownloadRecord> data) {

        // check if we're resetting. if so, we need to release our resources.
        if (this.isReset()) {
            if (data != null) {
                clearList(data);
            }
        }

        // if we're started, deliver result and super will handle data caching and the UI callback itself
        if (this.isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onCanceled(ArrayList<DownloadRecord> data) {
        super.onCanceled(data);
        clearList(data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // cancel any running load before releasing the loaded list
        onStopLoading();

        if (loadedDownloads != null) {
            clearList(loadedDownloads);
        }
    }

    @Override
    protected void onStartLoading() {
        // if loaded downloads are already there, we deliver result immediately
        if (loadedDownloads != null && !loadedDownloads.isEmpty()) {
            deliverResult(loadedDownloads);
        }

        // start load operation if content has changed or if the data has never been loaded
        if (takeContentChanged() || loadedDownloads == null || loadedDownloads.isEmpty()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public ArrayList<DownloadRecord> loadInBackground() {

        DownloadDao downloadDao = new DownloadDao(getContext());
        downloadDao.open();

        // A new list each time: the old one may still be the one handed to the UI.
        loadedDownloads = new ArrayList<>();

        ArrayList<DownloadRecord> downloadHistory = downloadDao.getAll();
        for (int i = 0; i < downloadHistory.size(); i++) {
            // Sizes are taken from the download engine's live state; records the engine does not
            // know keep their stored sizes.
            DownloadFileInfo info = FileDownloader.getDownloadFile(downloadHistory.get(i).getUrl());
            DownloadRecord currentDownload = downloadHistory.get(i);

            if (info != null) {
                currentDownload.setFileSize(info.getFileSizeLong());
                currentDownload.setDownloadedSize(info.getDownloadedSizeLong());
            }

            loadedDownloads.add(currentDownload);
        }

        downloadDao.close();

        return loadedDownloads;
    }

    private void clearList(List<DownloadRecord> list) {
        if (list != null) {
            list.clear();
        }
    }
}
