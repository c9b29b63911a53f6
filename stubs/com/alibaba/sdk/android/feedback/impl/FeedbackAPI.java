// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback): no feedback service;
// the unread count is 0 unless a test sets it, and tests can read how often the feedback page was asked for.
package com.alibaba.sdk.android.feedback.impl;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
	/** How many times openFeedbackActivity() was called (read by tests). */
	public static int openCount;
	private static int unreadCount;

	/** For tests: the count getFeedbackUnreadCount reports. */
	public static void setUnreadCount(int count) {
		unreadCount = count;
	}

	public static void openFeedbackActivity() {
		openCount++;
	}

	public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
		callback.onSuccess(unreadCount);
	}
}
