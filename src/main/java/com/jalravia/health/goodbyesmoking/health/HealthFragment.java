/*
 * Lists fifteen health milestones, each row a HealthListItem showing its own progress, and opens a
 * HealthCountDownDialog for the row tapped. The milestones live in a fixed array that
 * prepareListData fills and the adapter reads by position. If a dialog is showing at save time,
 * its row index is stored in the instance state. When the view is created again, a simulated click
 * on that row opens the dialog anew. onStop dismisses any dialog the fragment holds.
 */
package com.jalravia.health.goodbyesmoking.health;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.Time;

import uk.co.belrevan.edgeeffectoverride.ListView;

public class HealthFragment extends Fragment implements AdapterView.OnItemClickListener {

    private final int LIST_ITEM_COUNT = 15;
    /**
     * Filled by prepareListData before the adapter is set. getCount reports its length, so every
     * slot must hold an item, or getView passes null on.
     */
    private final HealthData[] listData = new HealthData[LIST_ITEM_COUNT];
    private final String HEALTH_ROW = "healthButton";
    private final String DIALOG_SHOWING = "dialogShowing";
    private HealthCountDownDialog dialog;
    private ListView list_view;
    /**
     * Position of the row whose dialog was last opened, -1 when none.
     */
    private int selectedIndex = -1;
    private HealthListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health, container, false);
        list_view = (ListView) view.findViewById(R.id.list_view);
        list_view.setItemsCanFocus(false);
        prepareListData();
        adapter = new HealthListAdapter(getActivity(), R.layout.list_item_health);
        list_view.setOnItemClickListener(this);
        list_view.setAdapter(adapter);
        // Runs after the adapter is set, since the simulated click reads both listData and
        // adapter.
        checkPreviousState(savedInstanceState);
        return view;
    }

    private void checkPreviousState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt(HEALTH_ROW);
            boolean isDialogShowing = savedInstanceState.getBoolean(DIALOG_SHOWING, false);
            // onItemClick uses only the position, so it does not matter whether getChildAt finds a
            // laid-out row yet.
            if (isDialogShowing == true && index > -1) {
                View view = list_view.getChildAt(index);
                list_view.performItemClick(view, index, adapter.getItemId(index));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            // Dismissing fires the dialog's onDismiss, which removes its pending runnables.
            dialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are written only together, so a missing HEALTH_ROW read as 0 never opens a
        // dialog on its own.
        if (dialog != null) {
            if (dialog.isShowing()) {
                outState.putInt(HEALTH_ROW, selectedIndex);
                outState.putBoolean(DIALOG_SHOWING, true);
            }
        }

        // Cleared after each save; the next tap sets it again.
        selectedIndex = -1;
    }

    private void prepareListData() {
        Resources resources = getActivity().getResources();
        listData[0] = new HealthData(Time.TWENTY_MINUTES, resources.getString(R.string.twenty_minutes));
        listData[1] = new HealthData(Time.EIGHT_HOURS, resources.getString(R.string.eight_hours));
        listData[2] = new HealthData(Time.ONE_DAY, resources.getString(R.string.one_day));
        listData[3] = new HealthData(Time.TWO_DAYS, resources.getString(R.string.two_days));
        listData[4] = new HealthData(Time.THREE_DAYS, resources.getString(R.string.three_days));
        listData[5] = new HealthData(Time.TWO_WEEKS, resources.getString(R.string.two_weeks));
        listData[6] = new HealthData(Time.ONE_MONTH, resources.getString(R.string.one_month));
        listData[7] = new HealthData(Time.TWO_MONTHS, resources.getString(R.string.two_months));
        listData[8] = new HealthData(Time.THREE_MONTHS, resources.getString(R.string.three_months));
        listData[9] = new HealthData(Time.SIX_MONTHS, resources.getString(R.string.six_months));
        listData[10] = new HealthData(Time.ONE_YEAR, resources.getString(R.string.one_year));
        listData[11] = new HealthData(Time.FIVE_YEARS, resources.getString(R.string.five_years));
        listData[12] = new HealthData(Time.TEN_YEARS, resources.getString(R.string.ten_years));
        listData[13] = new HealthData(Time.THIRTEEN_YEARS, resources.getString(R.string.thirteen_years));
        listData[14] = new HealthData(Time.FIFTEEN_YEARS, resources.getString(R.string.fifteen_years));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new dialog per tap. Text and duration are set before show(), because the dialog's
        // onCreate, run by show(), reads them.
        dialog = new HealthCountDownDialog(getActivity());
        HealthData item = listData[position];
        dialog.setText(item.text);
        dialog.setDuration(item.time);
        dialog.show();
        selectedIndex = position;
    }

    /**
     * Built with no backing list: getCount and getView read listData directly, so the
     * ArrayAdapter's own storage stays empty.
     */
    private class HealthListAdapter extends ArrayAdapter<HealthData> {
        private final int resource;

        public HealthListAdapter(Context context, int resource) {
            super(context, resource);
            this.resource = resource;
        }

        public int getCount() {
            return listData.length;
        }

        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A recycled row is reused, which assumes the row layout's root is a HealthListItem;
            // setItem then swaps in the new data and restarts its ticking.
            HealthListItem item = (HealthListItem) convertView;
            if (item == null) {
                item = (HealthListItem) HealthListItem.inflate(getActivity(), resource, null);
            }

            item.setItem(listData[position]);
            return item;
        }
    }
}
