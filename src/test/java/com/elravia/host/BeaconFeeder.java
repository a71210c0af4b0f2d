package com.elravia.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Stand-in for the beacons around the device (a device cannot be had under Robolectric): builds
 * iBeacon advertisements from plain text lines and hands them, as ScanResults, to the ScanCallbacks
 * that the program registered with Robolectric's shadow BluetoothLeScanner, as the Bluetooth stack
 * would. AndroidHost.install() makes the device Bluetooth LE equipped and switched on.
 *
 * <p>One beacon a line: {@code uuid major minor txpower rssi [battery]}; '#' starts a comment;
 * battery (0..127, default 100) is the byte after tx power that BeaconParser reads.
 *
 * <pre>
 *   BeaconFeeder feeder = BeaconFeeder.fromFile("stubs/server/site/beacons.txt");
 *   feeder.feed();                               // one scan round, then the main looper idles
 * </pre>
 */
public class BeaconFeeder {
	private final List<String[]> beacons = new ArrayList<>();

	private BeaconFeeder(List<String> lines) {
		for (String line : lines) {
			int hash = line.indexOf('#');
			String text = (hash >= 0 ? line.substring(0, hash) : line).trim();
			if (!text.isEmpty()) beacons.add(text.split("\\s+"));
		}
	}

	/** Beacons read from a text file, one a line. */
	public static BeaconFeeder fromFile(String path) throws IOException {
		return new BeaconFeeder(Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8));
	}

	/** Beacons given in code, one a line, e.g. {@code of("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0 1 2 -59 -65")}. */
	public static BeaconFeeder of(String... lines) {
		return new BeaconFeeder(Arrays.asList(lines));
	}

	/**
	 * One scan round: each beacon goes to each scan in progress whose filters it matches; then the
	 * main looper idles. Returns the number of results delivered.
	 */
	public int feed() {
		int delivered = 0;
		for (String[] b : beacons) {
			int major = Integer.parseInt(b[1]), minor = Integer.parseInt(b[2]);
			byte[] record = iBeacon(b[0], major, minor, Integer.parseInt(b[3]), b.length > 5 ? Integer.parseInt(b[5]) : 100);
			delivered += send(record, Integer.parseInt(b[4]), String.format("C0:00:%02X:%02X:%02X:%02X", major >> 8, major & 255, minor >> 8, minor & 255));
		}
		shadowOf(Looper.getMainLooper()).idle();
		return delivered;
	}

	/** Hands one advertisement (any bytes) to the matching scans in progress; returns how many got it. */
	public static int send(byte[] scanRecord, int rssi, String address) {
		ScanResult result = new ScanResult(adapter().getRemoteDevice(address), ScanRecord.parseFromBytes(scanRecord), rssi,
				SystemClock.elapsedRealtimeNanos());
		ShadowBluetoothLeScanner scanner = Shadow.extract(adapter().getBluetoothLeScanner());
		int delivered = 0;
		for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
			ScanCallback callback = scan.scanCallback();
			if (callback != null && matches(scan.scanFilters(), result)) {
				callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
				delivered++;
			}
		}
		return delivered;
	}

	/** Advertisement bytes: flags, then manufacturer data 0x004C, 0x02 0x15, uuid, major, minor, tx power, battery. */
	public static byte[] iBeacon(String uuid, int major, int minor, int txPower, int battery) {
		byte[] r = new byte[31];
		byte[] head = {2, 0x01, 0x06, 27, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
		System.arraycopy(head, 0, r, 0, head.length);
		String hex = uuid.replace("-", "");
		for (int i = 0; i < 16; i++) r[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		r[25] = (byte) (major >> 8);
		r[26] = (byte) major;
		r[27] = (byte) (minor >> 8);
		r[28] = (byte) minor;
		r[29] = (byte) txPower;
		r[30] = (byte) battery;
		return r;
	}

	private static boolean matches(List<ScanFilter> filters, ScanResult result) {
		if (filters == null || filters.isEmpty()) return true;
		for (ScanFilter filter : filters) if (filter.matches(result)) return true;
		return false;
	}

	private static BluetoothAdapter adapter() {
		Context context = RuntimeEnvironment.getApplication();
		return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}
}
