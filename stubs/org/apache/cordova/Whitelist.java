// Stand-in for Apache Cordova Android 3.x (org.apache.cordova): the URL whitelist; not enforced here.
package org.apache.cordova;

public class Whitelist {
	public void addWhiteListEntry(String origin, boolean subdomains) {
	}
}
