/*
 * Stand-in for the Baidu location SDK (a positioning service that can't be had here): the callback
 * a LocationClient hands each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
