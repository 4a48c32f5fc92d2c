/*
 * A dialog that asks whether to play a station live or open its recorded content, with the Station
 * passed as a parcelable argument. Live radio is built into a MediaItem and played by
 * HomeActivity. Any other type starts the video player. The recorded choice goes through
 * openStation, which sends radio to StationActivity and everything else to
 * StationProgramsActivity. Remote config hides the recorded block whenever recorded programs are
 * turned off.
 */
package com.selmetix.plus.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.selmetix.plus.api.Station;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.ui.HomeActivity;
import com.selmetix.plus.ui.StationActivity;
import com.selmetix.plus.ui.StationProgramsActivity;
import com.selmetix.plus.util.MediaItemFactory;
import com.selmetix.plus.util.VideoLauncher;

public class StreamChoiceDialog extends DialogFragment {

	private Station station;
	public static final String TAG = StreamChoiceDialog.class.getSimpleName();
	View recordedBlockView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Layout.stream_choice, container);
		View liveChoiceView = view.findViewById(Id.live_choice);
		View recordedChoiceView = view.findViewById(Id.recorded_choice);

		recordedBlockView = view.findViewById(Id.recorded_block);
		// Both branches set visibility explicitly, so the block always matches the current remote
		// config value whenever the view is built.
		if (!RemoteConfigManager.isShowRecordedPrograms()) {
			recordedBlockView.setVisibility(View.GONE);
		} else {
			recordedBlockView.setVisibility(View.VISIBLE);
		}

		liveChoiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any type other than the exact string "radio" takes the video path.
				if (station.getType().equals("radio")) {
					playRadio();
				} else {
					playTv();
				}
			}
		});

		recordedChoiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// openStation starts the next screen first, and only then is the dialog dismissed.
				openStation(getActivity(), station);
				closeDialog();
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The station is read here, after the view is built. The click handlers only use it on
		// later taps, so it is set by then.
		station = getArguments().getParcelable("station");
	}

	private void closeDialog() {
		dismiss();
	}

	/**
	 * Stores the station under "station", the key onViewCreated reads.
	 */
	public static StreamChoiceDialog newInstance(Station station) {
		StreamChoiceDialog streamChoiceDialog = new StreamChoiceDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable("station", station);
		streamChoiceDialog.setArguments(bundle);
		return streamChoiceDialog;
	}

	private void playRadio() {
		// Builds a live radio item from the station's fields. The cast below means the host
		// activity must be a HomeActivity, or it throws ClassCastException.
		MediaItem mediaItem = MediaItemFactory.createLiveItem(getContext(),
				station.getName(),
				station.getFrequency(),
				station.getStreamUrl(),
				station.getStreamFormat(),
				station.getCoverArt(),
				MediaCategory.RADIO,
				false);

		((HomeActivity)getActivity()).playMedia(mediaItem);
		closeDialog();
	}

	private void playTv() {
		// Starts video playback of the station under the TV category, then closes the dialog.
		VideoLauncher.startPlayerWithVideoInfo(getActivity(), station, MediaCategory.TV, true);
		closeDialog();
	}

	/**
	 * Static, so it can be called without a dialog instance. Radio stations send their fields as
	 * extras and are started for a result. All other types open the programs screen with the type
	 * fixed to "tv".
	 */
	public static void openStation(Activity activity, Station station) {
		if (station.getType().equals("radio")) {
			Intent intent = new Intent(activity, StationActivity.class);
			intent.putExtra("station_name", station.getName());
			intent.putExtra("station_id", station.getId());
			intent.putExtra("covert_art", station.getCoverArt());
			intent.putExtra("frequency", station.getFrequency());
			intent.putExtra("stream_url", station.getStreamUrl());
			intent.putExtra("stream_format", station.getStreamFormat());
			activity.startActivityForResult(intent, 1001);
		} else {
			StationProgramsActivity.start(activity, station.getId(), "tv");
		}
	}
}
