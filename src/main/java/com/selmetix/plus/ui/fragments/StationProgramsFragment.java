/*
 * Shows a station's programs as a grid in a RecyclerView and passes a tapped program up to the
 * host activity. onAttach requires the host to implement OnProgramSelectedListener. onCreate
 * builds the adapter, so setPrograms only works after onCreate has run. Clicks go from the adapter
 * to onProgramClick and then to the host, and the host reference is cleared again in onDetach.
 */
package com.selmetix.plus.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.plus.adapter.PositionListener;
import com.selmetix.plus.adapter.StationAdapter;
import com.selmetix.plus.adapter.StationProgramAdapter;
import com.selmetix.plus.adapter.decoration.SpaceItemDecoration;
import com.selmetix.plus.api.ProgramItem;
import com.selmetix.plus.res.Dimen;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.util.DensityUtils;

import java.util.ArrayList;

public class StationProgramsFragment extends Fragment implements StationProgramAdapter.ProgramClickListener {

	public static final String TAG = StationProgramsFragment.class.getSimpleName();
	private RecyclerView recyclerView;
	private OnProgramSelectedListener listener;
	private StationProgramAdapter adapter;
	private StationAdapter.VarColumnGridLayoutManager columnsManager;

	/**
	 * The argument keys "station_id" and "station_typt" must match the keys onCreate reads back.
	 */
	public static StationProgramsFragment newInstance(String stationId, String type) {
		StationProgramsFragment fragment = new StationProgramsFragment();
		Bundle args = new Bundle();
		args.putString("station_id", stationId);
		args.putString("station_typt", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host without the listener fails at attach time instead of failing silently on the
		// first tap.
		if (context instanceof OnProgramSelectedListener) {
			listener = (OnProgramSelectedListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnProgramSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String stationId = getArguments().getString("station_id");
			String type = getArguments().getString("station_typt");
		}
		// The adapter is created here rather than in onCreateView, so it outlives view recreation
		// and keeps whatever setPrograms stored.
		adapter = new StationProgramAdapter(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Layout.fragment_station_programs, container, false);
		recyclerView = view.findViewById(Id.station_programs_list);

		// getDimension returns pixels as a float, which is cut down to an int before it goes to
		// the layout manager as the item size.
		float itemSize = getResources().getDimension(Dimen.program_card_width);
		columnsManager = new StationAdapter.VarColumnGridLayoutManager(getContext(), (int)itemSize, new int[]{ViewGroup.LayoutParams.MATCH_PARENT});
		columnsManager.setColumnCountListener(new PositionListener() {
			@Override
			public void onPositionSelected(int position) {
			}
		});
		// The 16dp gap is turned into pixels for the current screen density.
		SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dpToPixels(16.0F, getActivity()));
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setLayoutManager(columnsManager);
		recyclerView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Once this is null, onProgramClick drops any click that arrives after detach.
		listener = null;
	}

	/**
	 * Replaces the adapter's data and redraws every row. The adapter is null before onCreate, so
	 * calling this earlier throws.
	 */
	public void setPrograms(ArrayList<ProgramItem> programs) {
		adapter.setPrograms(programs);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onProgramClick(ProgramItem program) {
		if (listener != null) {
			listener.onProgramSelected(program);
		}
	}

	/**
	 * Contract the host activity must implement to receive the selected program.
	 */
	public interface OnProgramSelectedListener {
		void onProgramSelected(ProgramItem program);
	}
}
