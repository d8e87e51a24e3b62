// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), a cloud push service
// that can't be had here. It keeps the subscribed topics, so a run can show them.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
	private static final FirebaseMessaging instance = new FirebaseMessaging();

	private final Set<String> topics = new LinkedHashSet<>();

	public static FirebaseMessaging getInstance() {
		return instance;
	}

	public void subscribeToTopic(String topic) {
		topics.add(topic);
	}

	public Set<String> getTopics() {
		return topics;
	}
}
