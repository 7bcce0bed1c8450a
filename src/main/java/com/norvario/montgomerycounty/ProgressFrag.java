/*
 * Builds its whole view in code, as a spinning ProgressBar with no layout or state, so any host
 * can add or remove it at any time.
 */
package com.norvario.montgomerycounty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The loading view shown while a list downloads.
 */
public class ProgressFrag extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new ProgressBar(inflater.getContext());
	}
}
