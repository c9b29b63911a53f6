// Stand-in for Apache Cordova Android 3.x (org.apache.cordova): a plugin entry; none is used here.
package org.apache.cordova;

public class PluginEntry {
}
