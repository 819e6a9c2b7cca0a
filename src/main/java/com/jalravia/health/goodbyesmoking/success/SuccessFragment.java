/*
 * Lists the scheduled notifications from AlarmScheduler that sort at or after the current time,
 * and refreshes that list on resume, when the fragment becomes visible, when the
 * "intentActionSuccessNotifFired" broadcast arrives and when settings change. Every refresh goes
 * through getSuccessList, which refills the one notifList in place. The adapter holds that same
 * list object, so notifyDataSetChanged is enough to redraw. The list survives recreation through
 * the instance-state Bundle, and the broadcast receiver is registered in onResume and removed in
 * onPause.
 */
package com.jalravia.health.goodbyesmoking.success;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.settings.AlarmScheduler;
import com.jalravia.health.goodbyesmoking.settings.AlarmScheduler.Notif;
import com.jalravia.health.goodbyesmoking.settings.OnSettingsChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import uk.co.belrevan.edgeeffectoverride.ListView;

public class SuccessFragment extends Fragment implements OnSettingsChangedListener {
    private SuccessAdapter adapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place rather than reassigned
     * once the adapter exists.
     */
    private List<Notif> notifList = new ArrayList<Notif>();
    private final String NOTIF_LIST = "notifList";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_success, container, false);
        final ListView listview = (ListView) v.findViewById(R.id.list_view);

        // Restore state
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList(NOTIF_LIST) != null) {
            // getParcelableArrayList returns an ArrayList, which keeps the cast in
            // onSaveInstanceState valid.
            notifList = savedInstanceState.getParcelableArrayList(NOTIF_LIST);
        }

        // The adapter is built once per fragment instance and reused when the view is recreated.
        if (adapter == null) {
            adapter = new SuccessAdapter(R.layout.list_item_success, notifList);
        }

        listview.setAdapter(adapter);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because notifList only ever refers to an ArrayList, either the initial
        // one or the one restored from the Bundle.
        outState.putParcelableArrayList(NOTIF_LIST, (ArrayList<Notif>) notifList);
    }

    private void getSuccessList() {
        // tailSet keeps the elements that the set's ordering places at or after a probe Notif
        // built from the current time.
        final SortedSet<Notif> schedulerNotifList = AlarmScheduler.getNotifs().tailSet(new Notif(System.currentTimeMillis()));

        // Clearing rather than replacing the list keeps the adapter pointing at the same object it
        // was given.
        if (notifList.size() > 0) {
            notifList.clear();
        }
        notifList.addAll(schedulerNotifList);

        // setUserVisibleHint and settingsChanged can run before onCreateView has created the
        // adapter, so the refill may happen without a redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getSuccessList();
        getActivity().registerReceiver(receiver, new IntentFilter("intentActionSuccessNotifFired"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not currently registered; catching it keeps
        // onPause from crashing.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getSuccessList();
        }
    }

    /**
     * A single instance is kept in a field so that onPause unregisters the same receiver that
     * onResume registered.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getSuccessList();
        }
    };

    @Override
    public void settingsChanged() {
        getSuccessList();
    }

    /**
     * Binds each Notif to a row showing its icon and message, reusing recycled rows.
     */
    private class SuccessAdapter extends ArrayAdapter<Notif> {
        private LayoutInflater inflater;
        private final List<Notif> notifs;
        private final int resource;

        public SuccessAdapter(int layoutId, List<Notif> notifs) {
            super(getActivity(), layoutId, notifs);
            this.resource = layoutId;
            this.notifs = notifs;
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // A new row is inflated only when there is no recycled view, and its looked-up child
            // views are cached in a ViewHolder stored as the row's tag.
            if (convertView == null) {
                convertView = inflater.inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.label);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads from the same list that getSuccessList refills.
            final Notif notif = notifs.get(position);
            holder.icon.setImageResource(notif.icon);
            holder.label.setText(notif.message);

            return convertView;
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }
}
