package com.renrerex;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's push service: hands each push on to NavigateRenrerex's receiver, inside this app only.
 */
public class RenrerexMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Intent intent = new Intent(NavigateRenrerex.INTENT_FILTER);
		intent.setPackage(getPackageName());
		intent.putExtra("notification", message);
		sendBroadcast(intent);
	}
}
