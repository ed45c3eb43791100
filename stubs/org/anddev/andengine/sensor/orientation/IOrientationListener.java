/* Stand-in for AndEngine's IOrientationListener: told the device's yaw, pitch and roll in degrees. */
package org.anddev.andengine.sensor.orientation;

public interface IOrientationListener {
	void onOrientationChanged(float pYaw, float pPitch, float pRoll);
}
