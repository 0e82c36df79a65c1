/*
 * Full-screen panel dialog offering a single button that hands the user on to the login dialog.
 * Its layout and button are looked up by resource name through CZContextHelper. The back key is
 * intercepted, so the button is the way out of this dialog.
 */
package com.cz.sdk.game.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cz.foundation.CZContextHelper;
import com.cz.foundation.ui.BaseAsyncDialog;
import com.cz.sdk.ui.login.LoginDialog;

public class LoginBackDialog extends BaseAsyncDialog implements View.OnClickListener{
	private Activity mActivity;
	private ImageView btnStartLogin;

	public LoginBackDialog(Activity activity) {
		super(activity, android.R.style.Theme_Panel);
		this.setContentView(getContentViewId());
		btnStartLogin = findViewById(CZContextHelper.getId("prompt_btn_loadGame"));
		btnStartLogin.setOnClickListener(this);
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// The login dialog is shown before this one is dismissed. Both use the activity saved in
		// the constructor.
		new LoginDialog(mActivity).show();
		dismiss();
	}

	private int getContentViewId() {
		return CZContextHelper.getLayout("qile_dialog_login_back");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass for the back key, so the base dialog's back
		// handling never runs for that key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
