// Stand-in for Apache Cordova Android 3.x (org.apache.cordova): a plugin; none is used here.
package org.apache.cordova;

import android.content.Intent;

public class CordovaPlugin {
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
