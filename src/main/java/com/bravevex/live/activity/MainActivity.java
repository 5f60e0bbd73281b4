/*
 * Shows a title-less screen and, on first creation only, puts a LiveHallFragment into the
 * R.id.live_fragment container.
 */
package com.bravevex.live.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.bravevex.live.R;
import com.bravevex.live.fragment.LiveHallFragment;

public class MainActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_activity_main);
		// On recreation the fragment manager restores the earlier fragment by itself, so adding
		// again would stack a duplicate.
		if (savedInstanceState != null) return;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		LiveHallFragment liveFragment  = new LiveHallFragment();
		fragmentTransaction.add(R.id.live_fragment, liveFragment);
		fragmentTransaction.commit();
	}

}
