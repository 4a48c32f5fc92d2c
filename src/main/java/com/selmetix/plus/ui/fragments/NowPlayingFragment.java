/*
 * Shows the media item being played, with its title, schedule and cover art, play/pause and stop
 * controls, a seek bar with position and duration text, a favorite toggle and a share action. The
 * item comes in as a parcelable argument from newInstance, is read in onCreate, and feeds
 * updateMetadataUi, which both onCreateView and onResume call. Playback state arrives through the
 * MediaManager listener registered in onViewCreated. Position updates and service shutdown arrive
 * as local broadcasts, through a receiver registered in onCreateView and unregistered in
 * onDestroy. The host context must implement NowPlayingListener, which is told when the user
 * starts and stops dragging the seek bar.
 */
package com.selmetix.plus.ui.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.selmetix.plus.database.MediaDao;
import com.selmetix.plus.media.MediaManager;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Color;
import com.selmetix.plus.res.Drawables;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.ui.NowPlayingActivity;
import com.selmetix.plus.util.DynamicLinkBuilder;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.common.log.AppLog;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NowPlayingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NowPlayingFragment extends Fragment implements MediaManager.PlaybackListener {


    /**
     * Implemented by the host activity, which onAttach enforces; it receives true when a seek-bar
     * drag starts and false when it ends.
     */
    public interface NowPlayingListener {
      void onSeekingChanged(boolean seeking);
    }

    /**
     * True while the user drags the seek bar, so updateProgress leaves the thumb alone and
     * broadcasts do not pull it from under the finger.
     */
    boolean seeking = false;
    /**
     * Set by onPlayerReleased after it has already removed this listener, so onDestroy does not
     * remove it a second time.
     */
    boolean listenerRemoved = false;

    /**
     * The local broadcast receiver for position and shutdown events. onCreateView replaces it each
     * time the view is built, after unregistering the old one.
     */
    BroadcastReceiver receiver;

     private NowPlayingListener listener;

    TextView mainText;
    TextView subText;
    Handler handler;
    ProgressBar loadingIndicator;
    View separator;

    MediaManager playerManager;
    TextView durationText;
    TextView positionText;
    AppCompatImageView playButton;
    SeekBar seekBar;
    AppCompatImageView stopButton;
    AppCompatImageView closeButton;
    ProgressDialog progressDialog;
    AppCompatImageView shareButton;
    AppCompatImageView bigArt;
    /**
     * Read from the "meta_data" argument in onCreate. The view code reads it without a null check,
     * so newInstance must be given an item.
     */
    MediaItem metaData;
    /**
     * Opened in onCreate and closed in onDestroy; isFavorite and setFavorite need it open.
     */
    MediaDao favoriteStore;
    AppCompatImageView bookmarkButton;
    View mainContainer;

    /**
     * Disables the play button and blanks both time texts; the seek bar keeps its last values.
     * showPlayIcon or showPauseIcon enables the button again.
     */
    private void resetProgressUi() {
        playButton.setEnabled(false);
        positionText.setText("");
        durationText.setText("");
    }

    private void enablePlayButton() {
        this.playButton.setEnabled(true);
    }


    /**
     * getById returns a pair. A null first element means no stored row for this id, which counts
     * as not favorite; otherwise the second element is the stored flag.
     */
    private boolean isFavorite() {
        Pair<MediaItem,Boolean> result = favoriteStore.getById(metaData.getMediaId());
        if (result.first != null) {
            return result.second;
        } else {
            return false;
        }
    }

    /**
     * Creates the dialog only once and only while attached. It cannot be cancelled by touch or
     * back, so the user waits until the link task completes; dismissProgressDialog nulls it, so
     * the next share builds a new one.
     */
    private void createProgressDialog() {
        if (getActivity() != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getResources().getString(AdUnitStrings.wait));
            }
        }
    }

    /**
     * Posted to the handler, which onCreate created on the main thread, because it is called from
     * the link task's completion callback. Both this and showProgressDialog go through the same
     * queue, so a show posted earlier always runs before this dismiss.
     */
    private void dismissProgressDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Posted rather than run directly, so it stays ordered with dismissProgressDialog on the same
     * handler queue.
     */
    private void showProgressDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * SRC_IN replaces the drawable's colors with the given color and keeps its alpha, so the
     * progress track takes the primary color and the thumb turns white.
     */
    private void tintSeekBar() {
        int progressColor = getResources().getColor(Color.colorPrimary);
        int thumbColor = getResources().getColor(android.R.color.white);
        int rippleColor = getResources().getColor(Color.light_white);
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(progressColor, PorterDuff.Mode.SRC_IN));
        seekBar.getThumb().setColorFilter(new PorterDuffColorFilter(thumbColor, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Before Lollipop the indeterminate drawable is wrapped with DrawableCompat so the tint
     * applies. Later versions apply a color filter directly.
     */
    private void tintLoadingIndicator() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(loadingIndicator.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable,ContextCompat.getColor(getActivity().getApplicationContext(),android.R.color.white));
            loadingIndicator.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            loadingIndicator.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(),android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Needs the fragment to be attached, because it reads the application context. Glide shows the
     * placeholder until the cover art loads, which replaces the logo bitmap set in onCreateView.
     * setLiveMode then shows or hides the seek controls to match the item.
     */
    public void updateMetadataUi() {
        if (metaData.getFrequency() != null) {
            // The program name, the separator " , ", then the frequency.
            mainText.setText(metaData.getProgramName() + " , " + metaData.getFrequency());
        } else {
            mainText.setText(metaData.getProgramName());
        }
        subText.setText(metaData.getSchedule());
        Drawable placeholder = AppCompatResources.getDrawable(getActivity().getApplicationContext(), Drawables.ic_placeholder_station);
        RequestBuilder<Drawable> builder = Glide.with(getActivity().getApplicationContext()).load(metaData.getCoverArt());
        builder.apply(new RequestOptions().placeholder(placeholder));
        builder.into(bigArt);
        setLiveMode(metaData.isLive());
    }

    public NowPlayingFragment() {
        // Required empty public constructor
    }

    /**
     * Fails fast with a RuntimeException if the host does not implement NowPlayingListener, so
     * later calls on listener can assume it is set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NowPlayingListener) {
            listener = (NowPlayingListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement NowPlayingListener");
        }
    }

    /**
     * The handler is created here on the main thread and is used later to post dialog changes from
     * background callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        if (getArguments() != null) {
            metaData = getArguments().getParcelable("meta_data");
        }
        favoriteStore = new MediaDao(getContext());
        favoriteStore.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(Layout.fragment_now_playing,container,false);
        closeButton = view.findViewById(Id.close_player_ui);
        positionText = view.findViewById(Id.exo_position);
        positionText.setText("");
        durationText = view.findViewById(Id.exo_duration);
        durationText.setText("");
        separator = view.findViewById(Id.sep_decor);
        loadingIndicator = view.findViewById(Id.player_ui_load);
        shareButton = view.findViewById(Id.m_share);
        tintLoadingIndicator();
        // Looked up before isFavorite and setFavoriteIcon below, because setFavoriteIcon writes
        // the icon and tag on this button.
        bookmarkButton = view.findViewById(Id.bookmark_p);
        // Live items hide the bookmark button, but its icon and tag are still set below.
        if (metaData.isLive()) {
            bookmarkButton.setVisibility(View.GONE);
        }
        if (isFavorite()) {
            setFavoriteIcon(true);
        } else {
            setFavoriteIcon(false);
        }
        mainContainer = view.findViewById(Id.main_container_);
        playButton = view.findViewById(Id.exo_play);
        stopButton = view.findViewById(Id.media_stop);
        bigArt = view.findViewById(Id.media_big_art);
        mainText = view.findViewById(Id.main_media_text);
        subText = view.findViewById(Id.main_media_sub_text);
        seekBar = view.findViewById(Id.exo_progress);
        // This logo stays visible only until updateMetadataUi, at the end of this method, starts
        // the Glide load with its placeholder.
        Bitmap bigLogo = BitmapFactory.decodeResource(getResources(), Drawables.ic_selmetix_icon);
        bigArt.setImageBitmap(bigLogo);
        //set listener for play button
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without loaded media a tap does nothing.
                if (MediaManager.hasMedia()) {
                    MediaManager.getInstance(getActivity().getApplicationContext()).togglePlayPause();
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback if there is media, then always closes the screen by reusing the
                // close button's handler.
                if (MediaManager.hasMedia()) {
                    MediaManager.getInstance(getActivity().getApplicationContext()).stop();
                }
                ///close ui
                closeButton.performClick();
            }
        });

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the string "true" or "false", written by setFavoriteIcon. The
                // click saves the opposite state to the store, then updates the icon and tag to
                // match.
                if (bookmarkButton.getTag().toString().equals(Boolean.toString(true))) {
                    setFavorite(false);
                    setFavoriteIcon(false);
                } else {
                    setFavorite(true);
                    setFavoriteIcon(true);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null builder means the link could not be built (encoding failure or no
                // activity), and nothing is shared. If the short-link request fails, the long
                // dynamic link from the same builder is shared instead.
                if (getActivity() == null) { return; }
                final DynamicLink.Builder linkBuilder = createShareLinkBuilder(metaData);
                if (linkBuilder == null) { return; }

                createProgressDialog();
                showProgressDialog();
                linkBuilder.buildShortDynamicLink().addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        dismissProgressDialog();
                        if (task.isSuccessful()) {
                            Uri uri = task.getResult().getShortLink();
                            shareUri(uri);
                        } else {
                            //still try to share
                            shareUri(linkBuilder.buildDynamicLink().getUri());
                        }
                    }
                });
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //do nothing
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //called when user starts seeking
                //update our listener to notify activity
                seeking = true;
                listener.onSeekingChanged(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek bar values are milliseconds, because updateProgress sets the max to the
                // duration and the progress to the position, both in ms.
                seeking = false;
                listener.onSeekingChanged(false);
                //user is finished seeking, ask media manager to update playback posiiton
                MediaManager.getInstance(getActivity().getApplication()).seekTo(seekBar.getProgress());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the host activity, which must be a NowPlayingActivity for
                // this cast to work.
                NowPlayingActivity activity = (NowPlayingActivity) getActivity();
                if (activity != null) {
                    activity.close();
                }
            }
        });
        //set up receiver here, in place of the one a previous view registered
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with no action are ignored. Missing extras default to 0, which shows
                // "00:00:00" and sets the seek bar maximum to 0.
                if (intent.getAction() == null) { return; }
                if (intent.getAction().equals("media_playback_position_action")) {
                    //get the position
                    long position = intent.getLongExtra("media_position", 0);
                    long duration = intent.getLongExtra("total_duration", 0);
                    // showHours is always true here, so the times display as hh:mm:ss.
                    updateProgress(position,duration,true);
                } else if (intent.getAction().equals("media_service_destroyed")) {
                    //this means we should close the entire activity since the mediaplayer was destroyed
                    closeButton.performClick();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("media_playback_position_action");
        filter.addAction("media_service_destroyed");
        // The receiver is registered here and unregistered in onDestroy, or above when the view is
        // recreated without destroying the fragment.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(receiver,filter);
        // Called last, because it uses views that are looked up above.
        updateMetadataUi();
        return view;
    }

    /**
     * Closes the DAO and removes the playback listener unless onPlayerReleased already removed it.
     * It also unregisters the receiver from the same application-context LocalBroadcastManager it
     * was registered with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        favoriteStore.close();
        //remove media player listener if it hasn't been removed already
        if (!listenerRemoved) {
            playerManager.removeListener(this);
        }
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //clear up the listener
        this.listener = null;
    }

    /**
     * Refreshes the metadata each time the screen returns. The seek bar is tinted only while the
     * fragment is added, because tinting needs its resources.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateMetadataUi();
        if (isAdded()) {
            tintSeekBar();
        }
    }


    /**
     * Registers this fragment for playback callbacks once the view exists, because
     * onPlaybackStateChanged touches the views. onPlayerReleased or onDestroy removes it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        playerManager = MediaManager.getInstance(getActivity().getApplication());
        playerManager.addListener(this);
    }



    @Override
    public void onMetadataChanged(MediaItem metaData) {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param data media item to be displayed
     * @return A new instance of NowPlayingFragment.
     */
    public static NowPlayingFragment newInstance(MediaItem data) {
        // Arguments are set only for a non-null item. With null, getArguments stays null and
        // onCreate leaves metaData unset.
        NowPlayingFragment fragment = new NowPlayingFragment();
        Bundle args = new Bundle();
        if (data != null) {
            args.putParcelable("meta_data",data);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Public entry point, used by onPlaybackStateChanged for error, none and stopped states.
     */
    public void resetUi() {
            resetProgressUi();

    }

    @Override
    public void onBufferingProgress(int percent) {

    }

    /**
     * The player is gone, so the listener is removed now and the flag stops onDestroy from
     * removing it again.
     */
    @Override
    public void onPlayerReleased() {
        listenerRemoved = true;
        playerManager.removeListener(this);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Playing shows the pause icon, paused the play icon, buffering and connecting the loading
        // indicator, and error, none and stopped reset the progress UI. Any other state changes
        // nothing.
        switch (state){
            case PlaybackStateCompat.STATE_PLAYING: {
                setLoadingVisible(false);
                showPauseIcon();
                break;
            }
            case PlaybackStateCompat.STATE_PAUSED: {
                setLoadingVisible(false);
                showPlayIcon();
                break;
            }
            case PlaybackStateCompat.STATE_BUFFERING: {
                //fall through
            }
            case PlaybackStateCompat.STATE_CONNECTING: {
                setLoadingVisible(true);
                break;
            }
            case PlaybackStateCompat.STATE_ERROR: {
                //fall through
            }
            case PlaybackStateCompat.STATE_NONE: {
                //fall through
            }
            case PlaybackStateCompat.STATE_STOPPED:{
                setLoadingVisible(false);
                resetUi();
                break;
            }
        }
    }

    /**
     * The spinner and the share button take turns. INVISIBLE keeps the share button's space while
     * the spinner shows, and the spinner is GONE otherwise.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingIndicator.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
        } else {
            loadingIndicator.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    private void setFavorite(boolean favorite) {
        favoriteStore.save(metaData,favorite);
    }

    /**
     * Enabling the button here undoes the disable done by resetProgressUi once playback resumes or
     * pauses.
     */
    public void showPlayIcon() {
        enablePlayButton();
        playButton.setImageDrawable(VectorDrawableCompat.create(getResources(), Drawables.ic_play_circle_filled_black_24dp, null));
    }

    public void showPauseIcon() {
        enablePlayButton();
        playButton.setImageDrawable(VectorDrawableCompat.create(getResources(),Drawables.ic_pause_circle_filled_black_24dp,null));
    }

    /**
     * TV and radio items are labeled with the station name; all other categories use the program
     * name. The share URI is built on the share_site string. An UnsupportedEncodingException is
     * logged and gives null, as does a detached fragment.
     */
    private DynamicLink.Builder createShareLinkBuilder(MediaItem metaData) {
        String label = null;
        if (metaData.getCategory() == MediaCategory.TV || metaData.getCategory() == MediaCategory.RADIO) {
            label = metaData.getStationName();
        } else {
            label = metaData.getProgramName();
        }
        Uri shareableLink = null;
        String mediaImage = null;
        try {
            shareableLink = metaData.buildUri(getResources().getString(AdUnitStrings.share_site));
            mediaImage = metaData.getCoverArt();
            //build a dynamic link for this page
            if (getActivity() != null) {
                return DynamicLinkBuilder.buildDynamicLink(getActivity().getApplicationContext(), label, shareableLink, mediaImage);
            }
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return null;
        }
        return null;
    }

    /**
     * Example: position 65000 and duration 3725000 show "00:01:05" and "01:02:05", with the seek
     * bar max set to 3725000 and the progress set to 65000 unless the user is seeking.
     */
    private void updateProgress(long position, long duration, boolean showHours) {
        positionText.setText(formatTime(position,showHours));
        durationText.setText(formatTime(duration,showHours));
        seekBar.setMax((int)duration);
        //only update if the user isn't seeking
        if (!seeking) {
            seekBar.setProgress((int) position);
        }
    }

    /**
     * The tag string written here is what the bookmark click reads to decide which way to toggle.
     * The star is tinted white only when a context is available.
     */
    private void setFavoriteIcon(boolean isFavorite) {
        if (isFavorite) {
            Drawable starDrawable = getResources().getDrawable(Drawables.ic_star);
            if (getContext() != null) {
                DrawableCompat.setTint(starDrawable, ContextCompat.getColor(getContext(), android.R.color.white));
            }
            bookmarkButton.setImageDrawable(starDrawable);
            bookmarkButton.setTag(Boolean.toString(true));
        } else {
            bookmarkButton.setImageResource(Drawables.ic_star_border);
            bookmarkButton.setTag(Boolean.toString(false));
        }
    }

    /**
     * Seconds are the total seconds minus the whole minutes. For 3725000 ms that is 3725 - 3720 =
     * 5, and minutes are 62 - 60 = 2, giving "01:02:05" with hours or "62:05" without. Locale.US
     * keeps the digits ASCII.
     */
    private String formatTime(long ms, boolean showHours) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms));
        String time = null;
        if (!showHours) {
            //hide hours
            time = String.format(Locale.US,"%02d:%02d",TimeUnit.MILLISECONDS.toMinutes(ms),seconds);
        } else {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms));
            time = String.format(Locale.US,"%02d:%02d:%02d",TimeUnit.MILLISECONDS.toHours(ms),minutes,seconds);
        }
        return time;
    }

    /**
     * Live items have no seekable timeline, so the seek bar and time texts are hidden and the
     * separator shown; for other items it is the reverse.
     */
    private void setLiveMode(boolean live) {
        if (live) {
            separator.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            positionText.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            positionText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the link as plain text through a chooser titled with the send_to string.
     */
    private void shareUri(Uri shareableLinkUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareableLinkUri.toString());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getText(AdUnitStrings.send_to)));
    }
}
