/*
 * Holds one beacon event record's ids, name, texts, point count, and start and end dates.
 */
package app.beacon;

public class BeaconInfo2 {
	String uuid;
	int major;
	int minor;
	int eventNum;
	String beaconId;
	String couponId;
	String name;
	String description;
	int pointCount;
	String url;
	String text;
	long startDate;
	long endDate;
	
	public BeaconInfo2() {
	}
	
	public void reset() {
		
	}
}
