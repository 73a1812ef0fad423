package com.mivenex.ringtonemaker;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;

/**
 * Asks what to do with a new ringtone: make it the default, give it to a contact, or nothing.
 * The pressed button's id goes back in the message's arg1.
 */
public class RingtoneDialog extends Dialog implements View.OnClickListener {

	private Message mResponse;

	public RingtoneDialog(Context context, Message response) {
		super(context);
		setContentView(R.layout.xml_ringtone_save_option);
		setTitle(R.string.alert_title_success);
		mResponse = response;
		findViewById(R.id.button_make_default).setOnClickListener(this);
		findViewById(R.id.button_choose_contact).setOnClickListener(this);
		findViewById(R.id.button_do_nothing).setOnClickListener(this);
	}

	public void onClick(View v) {
		mResponse.arg1 = v.getId();
		mResponse.sendToTarget();
		dismiss();
	}
}
