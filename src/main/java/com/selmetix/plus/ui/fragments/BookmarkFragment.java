/*
 * Shows the stored bookmarks in a vertical, divider-separated list and passes clicks on them to
 * the host activity, which onAttach requires to implement the bookmark click listener. The
 * bookmarks are read once in onCreateView through a DAO that is opened and closed around the
 * query. onAttach runs before onCreateView, so the adapter may not exist when the listener
 * arrives. Both methods therefore call attachListener, and the call made once both exist links
 * them.
 */
package com.selmetix.plus.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.plus.adapter.BookmarkMediaAdapter;
import com.selmetix.plus.adapter.decoration.DividerItemDecoration;
import com.selmetix.plus.database.MediaDao;
import com.selmetix.plus.res.Drawables;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;

public class BookmarkFragment extends Fragment {

    RecyclerView recyclerView;
    BookmarkMediaAdapter adapter;
    BookmarkMediaAdapter.OnBookmarkClickListener listener;

    public static BookmarkFragment newInstance(){

        BookmarkFragment fragment = new BookmarkFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * When called from onAttach before the first onCreateView, adapter is still null and nothing
     * happens; onCreateView repeats the call once the adapter exists.
     */
    private void attachListener(){
        if(adapter != null)adapter.setListener(listener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof BookmarkMediaAdapter.OnBookmarkClickListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnBookmarkClickListener");
        }
        listener = (BookmarkMediaAdapter.OnBookmarkClickListener) context;
        attachListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(Layout.fragment_bookmark, container, false);
        recyclerView = view.findViewById(Id.bookmark_list);
        MediaDao dao = new MediaDao(getContext());
        // The DAO is open only long enough to read the bookmarks for the adapter. Later changes to
        // stored bookmarks are not reread until the view is created again.
        dao.open();
        adapter = new BookmarkMediaAdapter(getContext(), dao.getBookmarks());
        attachListener();
        dao.close();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), Drawables.divider));
        recyclerView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves its activity.
        listener = null;
    }
}
