/*
 * Shows running quit statistics taken from Time: the quit date, time without smoking, cigarettes
 * not smoked, money saved and life saved. A Runnable writes them into the text views and then
 * posts itself again one second later, so the values keep ticking. That loop is started on resume,
 * on view creation when the fragment is visible and on becoming visible. It is cancelled on
 * becoming invisible and in onStop. The worker uses the text views, so it needs onCreateView to
 * have run first.
 */
package com.jalravia.health.goodbyesmoking.summary;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.Time;

import java.text.NumberFormat;

public class SummaryFragment extends Fragment {
	private TextView txt_quit_date;
	private TextView txt_time;
	private TextView txt_num_cigs;
	private TextView txt_money_saved;
	private TextView txt_life_saved;
	/**
	 * Remembers the last visibility hint, because the hint can arrive before the view exists.
	 */
	private boolean fragmentVisible;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so the worker runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();
    private final Runnable worker = new Runnable() {
        @Override
        public void run() {
        	txt_quit_date.setText(Time.getQuitDateFormatted());
        	txt_time.setText(Time.getDurationNotSmokedSoFar(getActivity()));
        	
        	final double numCigarettesNotSmoked = Time.getNumCigarettesNotSmoked();
        	// The cast truncates the fraction, so 12.9 cigarettes shows as "12", with locale digit
        	// grouping.
        	txt_num_cigs.setText(NumberFormat.getInstance().format((long)numCigarettesNotSmoked));
            
            txt_money_saved.setText(Time.getSavedMoney());
            
            txt_life_saved.setText(Time.formatDuration(getActivity(), Time.getSavedLife(), false));

            // Execute every second
            handler.postDelayed(worker, 1 * 1000);
        }
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_summary, container, false);
		txt_quit_date = (TextView) v.findViewById(R.id.txt_quit_date);
		txt_time = (TextView) v.findViewById(R.id.txt_time);
		txt_num_cigs = (TextView) v.findViewById(R.id.txt_num_cigs);
		txt_money_saved = (TextView) v.findViewById(R.id.txt_money_saved);
		txt_life_saved = (TextView) v.findViewById(R.id.txt_life_saved);
		
		// Starts the loop here if the visibility hint came before the views were found.
		if (this.fragmentVisible) {
			handler.post(worker);
		}
        return v;
    }
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.fragmentVisible = isVisibleToUser;
		
		if (!isVisibleToUser) {
			handler.removeCallbacks(worker);
		} else {
			// Removing first keeps only one pending copy of the worker from this path, so the
			// once-a-second rate does not double.
			handler.removeCallbacks(worker);
			handler.post(worker);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		handler.post(worker);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(worker);
	}
}
