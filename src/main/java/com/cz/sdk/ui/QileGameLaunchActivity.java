/*
 * Activity that only inflates the game launch layout when created and holds no state of its own.
 */
package com.cz.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cz.sdk.game.R;

public class QileGameLaunchActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cz_game_launch);
	}
}
