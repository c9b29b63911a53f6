// Stand-in for Apache Cordova Android 3.x (org.apache.cordova): the preferences; nothing reads them here.
package org.apache.cordova;

public class CordovaPreferences {
	public void set(String name, String value) {
	}
}
