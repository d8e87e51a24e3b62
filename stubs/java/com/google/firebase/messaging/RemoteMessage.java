// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a push message and its
// data map.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage implements Parcelable {
	private final Map<String, String> data;

	/**
	 * Built straight from a data map here; Firebase's own class has no such constructor and is
	 * built with RemoteMessage.Builder.
	 */
	public RemoteMessage(Map<String, String> data) {
		this.data = data;
	}

	public Map<String, String> getData() {
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> e : data.entrySet()) {
			bundle.putString(e.getKey(), e.getValue());
		}
		dest.writeBundle(bundle);
	}

	public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
		@Override
		public RemoteMessage createFromParcel(Parcel in) {
			Bundle bundle = in.readBundle(RemoteMessage.class.getClassLoader());
			Map<String, String> data = new HashMap<>();
			for (String key : bundle.keySet()) {
				data.put(key, bundle.getString(key));
			}
			return new RemoteMessage(data);
		}

		@Override
		public RemoteMessage[] newArray(int size) {
			return new RemoteMessage[size];
		}
	};
}
