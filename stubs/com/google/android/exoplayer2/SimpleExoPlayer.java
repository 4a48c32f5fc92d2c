// Stand-in for ExoPlayer's SimpleExoPlayer, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/*
 * A player that reads its media without decoding it. Rules:
 * - Callbacks run on the looper of the thread that created the player (else the main looper),
 *   through a Handler; the reader thread never calls listeners.
 * - prepare(source): state BUFFERING and onLoadingChanged(true); a daemon reader thread opens the
 *   source's DataSource on new DataSpec(uri) and reads it in chunks to the end, counting the bytes
 *   and discarding them. The first bytes read make the state READY.
 * - Duration: length * 1000 / BYTES_PER_SECOND when open() gave a length, else C.TIME_UNSET.
 * - Position: advances with SystemClock.elapsedRealtime() while READY and playWhenReady, never past
 *   what was read nor past the duration. seekTo clamps to [0, duration] (or to what was read when
 *   the length is unknown), then onSeekProcessed.
 * - ENDED: a finite source fully read and the position at its end, checked every 200 ms while
 *   READY and playing.
 * - setPlayWhenReady: when it changes, onPlayerStateChanged(playWhenReady, state).
 * - An IOException on open or read: the source's EventListener gets onLoadError, every listener
 *   gets onPlayerError, then state IDLE.
 * - stop(): reader stopped, data source closed, state IDLE, position 0. release(): the same without
 *   callbacks, listeners dropped.
 */
public class SimpleExoPlayer implements Player {

    static final long BYTES_PER_SECOND = 16000;
    private static final long TICK_MS = 200;
    private static final long STOP_WAIT_MS = 500;
    private static final int CHUNK_SIZE = 4096;

    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable tick = this::onTick;

    private Reader reader;
    private boolean inputEnded;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long clockStartMs;
    private boolean released;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        stopReader();
        durationMs = C.TIME_UNSET;
        positionMs = 0;
        reader = new Reader(mediaSource);
        reader.thread.start();
        setState(STATE_BUFFERING);
        dispatch(listener -> listener.onLoadingChanged(true));
    }

    @Override
    public void addListener(EventListener listener) {
        if (!released && listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        syncClock();
        this.playWhenReady = playWhenReady;
        updateTick();
        dispatch(listener -> listener.onPlayerStateChanged(playWhenReady, state));
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isClockRunning()) {
            position += SystemClock.elapsedRealtime() - clockStartMs;
        }
        return clamp(position);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        long limit = durationMs != C.TIME_UNSET ? durationMs : readMs();
        this.positionMs = Math.max(0, Math.min(positionMs, limit));
        clockStartMs = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED && this.positionMs < clamp(Long.MAX_VALUE)) {
            setState(STATE_READY);
        }
        dispatch(EventListener::onSeekProcessed);
    }

    /**
     * The library's stop() keeps the playback position; this one sets it to 0 and clears the
     * duration.
     */
    @Override
    public void stop() {
        if (released) {
            return;
        }
        boolean wasLoading = reader != null && !inputEnded;
        stopReader();
        positionMs = 0;
        durationMs = C.TIME_UNSET;
        if (wasLoading) {
            dispatch(listener -> listener.onLoadingChanged(false));
        }
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        stopReader();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
        positionMs = 0;
        durationMs = C.TIME_UNSET;
    }

    private void setState(int newState) {
        syncClock();
        state = newState;
        updateTick();
        dispatch(listener -> listener.onPlayerStateChanged(playWhenReady, newState));
    }

    private void dispatch(Consumer<EventListener> event) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(() -> dispatch(event));
            return;
        }
        for (EventListener listener : listeners) {
            if (released) {
                return;
            }
            event.accept(listener);
        }
    }

    private boolean isClockRunning() {
        return state == STATE_READY && playWhenReady;
    }

    /** Moves the running clock's progress into positionMs. */
    private void syncClock() {
        positionMs = getCurrentPosition();
        clockStartMs = SystemClock.elapsedRealtime();
    }

    private long readMs() {
        return reader == null ? 0 : reader.bytesRead * 1000 / BYTES_PER_SECOND;
    }

    private long clamp(long position) {
        long limit = readMs();
        if (durationMs != C.TIME_UNSET) {
            limit = Math.min(limit, durationMs);
        }
        return Math.max(0, Math.min(position, limit));
    }

    private void updateTick() {
        handler.removeCallbacks(tick);
        if (isClockRunning()) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void onTick() {
        if (!isClockRunning()) {
            return;
        }
        syncClock();
        if (inputEnded && positionMs >= clamp(Long.MAX_VALUE)) {
            setState(STATE_ENDED);
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void stopReader() {
        handler.removeCallbacks(tick);
        if (reader != null) {
            reader.cancel();
            reader = null;
        }
        inputEnded = false;
    }

    private void onOpened(Reader source, long length) {
        if (source == reader && length >= 0) {
            // Unlike the library, which takes the duration from the media, this derives it from
            // the byte count: a 160000-byte file gives 10000 ms.
            durationMs = length * 1000 / BYTES_PER_SECOND;
        }
    }

    private void onFirstBytes(Reader source) {
        if (source == reader && state == STATE_BUFFERING) {
            setState(STATE_READY);
        }
    }

    private void onInputEnded(Reader source) {
        if (source != reader) {
            return;
        }
        inputEnded = true;
        if (state == STATE_BUFFERING) {
            setState(STATE_READY);
        }
        dispatch(listener -> listener.onLoadingChanged(false));
    }

    private void onLoadError(Reader source, IOException e) {
        if (source != reader) {
            return;
        }
        stopReader();
        source.mediaSource.reportLoadError(e, handler);
        ExoPlaybackException error = ExoPlaybackException.createForSource(e);
        dispatch(listener -> listener.onPlayerError(error));
        if (!released && reader == null && state != STATE_IDLE) {
            positionMs = 0;
            setState(STATE_IDLE);
        }
    }

    /** Opens the media and reads it to the end on a daemon thread of its own. */
    private final class Reader implements Runnable {

        final MediaSource mediaSource;
        final Thread thread;
        volatile boolean canceled;
        volatile long bytesRead;

        Reader(MediaSource mediaSource) {
            this.mediaSource = mediaSource;
            thread = new Thread(this, "SimpleExoPlayer reader");
            thread.setDaemon(true);
        }

        @Override
        public void run() {
            DataSource dataSource = null;
            try {
                dataSource = mediaSource.createDataSource();
                long length = dataSource.open(new DataSpec(mediaSource.getUri()));
                handler.post(() -> onOpened(this, length));
                byte[] buffer = new byte[CHUNK_SIZE];
                while (!canceled) {
                    int count = dataSource.read(buffer, 0, buffer.length);
                    if (count == C.RESULT_END_OF_INPUT) {
                        handler.post(() -> onInputEnded(this));
                        break;
                    }
                    if (count > 0) {
                        boolean first = bytesRead == 0;
                        bytesRead += count;
                        if (first) {
                            handler.post(() -> onFirstBytes(this));
                        }
                    }
                }
            } catch (IOException e) {
                if (!canceled) {
                    handler.post(() -> onLoadError(this, e));
                }
            } finally {
                if (dataSource != null) {
                    try {
                        dataSource.close();
                    } catch (IOException e) {
                        // nothing more to do with it
                    }
                }
            }
        }

        void cancel() {
            canceled = true;
            thread.interrupt();
            try {
                thread.join(STOP_WAIT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
