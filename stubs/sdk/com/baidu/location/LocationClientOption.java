// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient is given.
// The stand-in's client delivers the same fix whatever they ask for, so nothing is kept.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
