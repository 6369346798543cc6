/*
 * Fragment shown inside the navigation drawer. onCreateView builds the row list from getData and
 * gives each row a click handler while the row is attached. The host activity registers itself
 * with setDrawerListener and calls setUp with its DrawerLayout and Toolbar. The listener is read
 * only when a row is tapped, so it may be set before or after the view exists, and taps made while
 * it is null are ignored.
 */
package in.pridetra.app.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.pridetra.app.R;
import in.pridetra.app.adapter.NavigationDrawerAdapter;
import in.pridetra.app.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu: one row per label of nav_drawer_labels with its icon from nav_drawer_icons.
 * A tap on row i reports i to the listener.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Kept in a field so that the click handler can turn a tapped row view into its adapter
     * position.
     */
    private RecyclerView recyclerView;
    /**
     * Kept in a field because the posted Runnable in setUp runs after setUp has returned.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private FragmentDrawerListener drawerListener;

    /**
     * The position passed is the adapter position looked up at tap time; RecyclerView gives
     * NO_POSITION (-1) for a row that is being removed.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    private List<NavDrawerItem> getData() {
        List<NavDrawerItem> data = new ArrayList<>();
        // The label array sets the row count. Icon i is paired with label i, and 0 is the id used
        // when an icon entry has no resource.
        String[] titles = getResources().getStringArray(R.array.nav_drawer_labels);
        TypedArray icons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        for (int i = 0; i < titles.length; i++) {
            data.add(new NavDrawerItem(icons.getResourceId(i, 0), titles[i]));
        }
        // The TypedArray must be recycled after the last read and must not be used afterwards.
        icons.recycle();
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new NavigationDrawerAdapter(getActivity(), getData()));
        // Handlers are set when a row view is attached rather than in the adapter. Clearing them
        // on detach stops recycled views from holding this fragment.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawerListener != null) {
                            // The position is looked up at click time, so it stays correct after
                            // rows are rebound; for example, a tap on the third row reports 2.
                            drawerListener.onDrawerItemSelected(v, recyclerView.getChildAdapterPosition(v));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
        return layout;
    }

    /**
     * Joins the drawer toggle (the toolbar's menu button) to the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so that it runs after the drawer layout has settled its open or
        // closed state, which keeps the toolbar icon matching the drawer.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }
}
