/*
 * Produces a device identifier that stays the same across calls by keeping it in two places,
 * GPCDeviceStorage and a file in the app's package folder on external storage. When neither place
 * holds a UDID, create picks a source in this order: a forced UUID, or else the advertising id,
 * then the OAID if it is supported, then a UUID. It then stores the result in both places; when
 * only one place holds a UDID, that value is copied to the other. New or copied ids that are
 * empty, shorter than 8 characters or made of one repeated character are replaced by a UUID. The
 * external files are read and written only on Android 9 and below, with write permission and
 * mounted storage.
 */
package com.garbelix.wrapper.sdk.deviceid;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.garbelix.wrapper.sdk.GPCDeviceStorage;
import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.wrapper.util.LocalStorage;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.PermissionsChecker;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class GPCDeviceIdCreator {
	/**
	 * Storage name for the OAID timing value that getOAID writes.
	 */
	private static final String LOCAL_STORAGE_FILE = "storage_oaid_file";
	private static final String OAID_SPEND_TIME = "oaid_spend_time";


	private static final String TAG = "GPCDeviceIdCreator";

	private LocalStorage localStorage;
	private Context context;
	private GPCDeviceStorage deviceStorage;
	private BlockingQueue<String> blockingQueue;
	/**
	 * Tells the OAID callback to put its result in the queue; getOAID sets it before calling
	 * InitSdk.
	 */
	private volatile boolean await = false;


	private static final String FILE_CACHE_UDID_NAME = "/udid.info";

	private static final String FILE_CACHE_ADID_NAME = "/adid.info";

	private static final String FILE_CACHE_UUID_NAME = "/gameinfo.properties";


	/**
	 * UnityPlayer.currentActivity must be set; only its application context is kept. The queue
	 * holds one element, enough to pass one OAID from the SDK callback to getOAID.
	 */
	public GPCDeviceIdCreator() {
		context = UnityPlayer.currentActivity.getApplicationContext();
		deviceStorage = new GPCDeviceStorage(context);
		blockingQueue = new LinkedBlockingDeque<>(1);
		localStorage = new LocalStorage(context, LOCAL_STORAGE_FILE);
	}
	/**
	 * Both flags only steer the choice of source when no UDID is stored yet; an existing UDID is
	 * returned whatever they are.
	 */
	public String create(boolean isForceUseUUID, boolean isSupportOaid) {
		LogUtils.i(TAG, "isForceUseUUID:" + isForceUseUUID);
		LogUtils.i(TAG, "isSupportOaid:" + isSupportOaid);
			return getUDID(isForceUseUUID, isSupportOaid);

	}

	/**
	 * Always makes a new random UUID, stores it as the UDID, and also writes it to the UUID and UDID
	 * files.
	 */
	public String reset() {
		String udidGen = getUUID(true);
		// The new UDID overwrites the stored one, so the next create returns it.
		deviceStorage.setUDID(udidGen);
		saveUUIDToExternal(udidGen);
		saveUDIDToExternal(udidGen);
		return udidGen;
	}


	private String getUDID(boolean isForceUseUUID, boolean isSupportOaid){
		String udid;
		String externalUdid = getUDIDFromExternal();

		String storageUdid = deviceStorage.getUDID();
		// Neither copy exists. Example: with force off, no ADID and OAID supported but empty, the
		// UDID becomes the UUID.
		if (TextUtils.isEmpty(externalUdid) && TextUtils.isEmpty(storageUdid)) {
			if (isForceUseUUID) {
				udid = getUUID();
			} else {
				// getADID checks its own file and storage before it asks the advertising id
				// service.
				udid = getADID();
				if (TextUtils.isEmpty(udid)) {
					if (isSupportOaid) {
						udid = getOAID();
						if (TextUtils.isEmpty(udid)) {
							LogUtils.i(TAG, "ADID empty.");
							udid = getUUID();
						}
					} else {
						udid = getUUID();
					}
				}
			}
			// Revised again, so a source that returned an abnormal value such as ffffffff falls
			// back to a UUID.
			udid = reviseUDID(udid);
			if (!TextUtils.isEmpty(udid)) {
				deviceStorage.setUDID(udid);
				saveUDIDToExternal(udid);
			}
		} else {
			// Only one copy exists, so it is revised and written to the missing place. When both
			// exist, the stored copy wins and nothing is rewritten.
			if (!TextUtils.isEmpty(storageUdid) && TextUtils.isEmpty(externalUdid)) {
				udid = reviseUDID(storageUdid);
				saveUDIDToExternal(udid);
			} else if (TextUtils.isEmpty(storageUdid) && !TextUtils.isEmpty(externalUdid)) {
				udid = reviseUDID(externalUdid);
				deviceStorage.setUDID(udid);
			} else {
				udid = storageUdid;
			}
		}
		LogUtils.i(TAG, "return udid:" + udid);
		return udid;
	}

	/**
	 * An abnormal value is replaced by the UUID from getUUID, which reuses a saved UUID when there
	 * is one.
	 */
	private String reviseUDID(String value) {
		if (isAbnormalId(value)) {
			value = getUUID();
		}
		return value;
	}

	// an id is abnormal when it is too short or made of one repeated character
	private boolean isAbnormalId(String value) {
		if (TextUtils.isEmpty(value)) {
			return true;
		}
		if (value.length() < 8) {
			return true;
		}
		// Example: A-A-A-A-A-A-A-A passes the length check at 15 characters, becomes AAAAAAAA
		// after upper-casing and stripping, finds no differing pair and is abnormal, while
		// ABCDEFGH is not. A value made only of symbols strips to empty and also counts as
		// abnormal.
		boolean result = true;
		value = value.toUpperCase(Locale.US);
		value = value.replaceAll("[^0-9A-Z]+", "");
		for (int i = 0; i < value.length(); i++) {
			for (int j = i + 1; j < value.length(); j++) {
				if (value.charAt(i) != value.charAt(j)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Runs only on Android 5.0 and later and only when the MdidSdkHelper class can be loaded;
	 * otherwise it returns an empty string. The callback passes the OAID through the one-slot
	 * queue, and this thread waits up to one second for it.
	 */
	private String getOAID() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
				long oaidStartTime = System.currentTimeMillis();
				await = true;
				int precode = MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
					@Override
					public void OnSupport(boolean isSupport, IdSupplier supplier) {
						String oaid = "";
						try {

							if (isSupport && null != supplier) {
								oaid = supplier.getOAID();
								LogUtils.d(TAG, "get oaid result:" + oaid);
							}
							// The caller waits from before init, so an id given during init is kept
							// in the queue for the poll.
							if (await) {
								// A null OAID is queued as an empty string because the queue
								// cannot hold null.
								blockingQueue.put(oaid == null ? "" : oaid);
							}
						} catch (IllegalMonitorStateException | InterruptedException e) {
							e.printStackTrace();
						}

					}
				});
				// These InitSdk return codes count as a failed start: the timing is recorded as 0
				// and no wait happens.
				if(precode == 1008611 || precode == 1008612 || precode == 1008613 || precode == 1008615){
					LogUtils.e(TAG, "init oaid sdk error:" + precode);
					localStorage.writeLong(OAID_SPEND_TIME,0L);
					return "";
				}
				String oaid = "";
				try {
					// After one second without a result, poll gives null. isEmpty treats that as
					// empty and records 0, and getUDID then falls back to a UUID.
					oaid = blockingQueue.poll(1, TimeUnit.SECONDS);
					LogUtils.d(TAG, "init oaid sdk callback，oaid：" + oaid);

				} catch (InterruptedException e) {
					e.printStackTrace();
					return "";
				}
				if(TextUtils.isEmpty(oaid)){
					localStorage.writeLong(OAID_SPEND_TIME,0L);
				}else {
					// The stored value is the time in milliseconds from before InitSdk to the OAID
					// arriving, for example 350 when it took 0.35 s.
					localStorage.writeLong(OAID_SPEND_TIME,System.currentTimeMillis()-oaidStartTime);
				}
				return oaid;
			} catch (ClassNotFoundException e) {
				LogUtils.e(TAG, "oaid aar not found!");
				e.printStackTrace();
			}
		}else {
			localStorage.writeLong(OAID_SPEND_TIME,0L);
			return "";
		}
		return "";

	}

	/**
	 * Looks in the ADID file, then in GPCDeviceStorage, then asks the advertising id service. Only
	 * a value from the service is written back to both places, so a copy found in one place is not
	 * mirrored to the other.
	 */
	private String getADID() {
		String adid = getADIDFromExternal();
		if (!TextUtils.isEmpty(adid)) {
			LogUtils.i(TAG, "create ADID(File ExternalStorage):" + adid);
			return adid;
		}

		adid = deviceStorage.getADID();
		if (!TextUtils.isEmpty(adid)) {
			LogUtils.i(TAG, "create ADID(GPCDeviceStorage):" + adid);
			return adid;
		}else {
			AdvertisingIdClient.Info adInfo = DeviceUtil.getAdvertisingIdInfo(context);
			if (adInfo != null) {
				adid = adInfo.getId();
			}
		}

		if (!TextUtils.isEmpty(adid)) {
			deviceStorage.setADID(adid);
			saveADIDToExternal(adid);
		}
		return adid;
	}

	private String getUUID() {
		return getUUID(false);
	}

	/**
	 * With forceRebuild false, an existing UUID from the file, or else from GPCDeviceStorage, is
	 * reused. Otherwise, or when neither exists, a random UUID is made and saved in both places.
	 */
	private String getUUID(boolean forceRebuild) {
		if (!forceRebuild) {
			String uuidExternal = getUUIDFromExternalUUID();
			if (!TextUtils.isEmpty(uuidExternal)) {
				LogUtils.i(TAG, "create UUID(File ExternalStorage):" + uuidExternal);
				return uuidExternal;
			}
			String localUUID = deviceStorage.getUUID();
			if (!TextUtils.isEmpty(localUUID)) {
				LogUtils.e(TAG, "get UUID(GPCDeviceStorage):" + localUUID);
				return localUUID;
			}
		}

		String uuid = UUID.randomUUID().toString();
		deviceStorage.setUUID(uuid);
		saveUUIDToExternal(uuid);
		return uuid;
	}

	private String getUDIDFromExternal() {
		File file = externalUDIDFile();
		return getIDFromExternal("UDID", file);
	}

	private String getADIDFromExternal() {
		File file = externalADIDFile();
		return getIDFromExternal("ADID", file);
	}

	private String getUUIDFromExternalUUID() {
		File file = externalUUIDFile();
		return getIDFromExternal("UUID", file);
	}

	/**
	 * Each save reads the current file first so saveIDToExternal can skip writing an unchanged id.
	 */
	private void saveUDIDToExternal(String value) {
		saveIDToExternal(externalUDIDFile(), getUDIDFromExternal(), value);
	}

	private void saveADIDToExternal(String value) {
		saveIDToExternal(externalADIDFile(), getADIDFromExternal(), value);
	}

	private void saveUUIDToExternal(String value) {
		saveIDToExternal(externalUUIDFile(), getUUIDFromExternalUUID(), value);
	}

	private File externalADIDFile() {
		return new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + FILE_CACHE_ADID_NAME);
	}

	private File externalUUIDFile() {
		return new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + FILE_CACHE_UUID_NAME);
	}

	private File externalUDIDFile() {
		return new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + FILE_CACHE_UDID_NAME);
	}

	/**
	 * Returns an empty string above Android 9, without the write permission, with unmounted
	 * storage, or when the file is absent or unreadable. Otherwise it returns the whole file
	 * content, decoded with the platform charset.
	 */
	private String getIDFromExternal(String name, File file) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			if (PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				return "";
			}
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
				String id;
				if (!file.exists()) {
					return "";
				}
				try {
					FileInputStream input = new FileInputStream(file);
					byte[] buffer = new byte[input.available()];
					input.read(buffer);
					input.close();
					id = new String(buffer);
					LogUtils.i(TAG, "FromExternal " + name + ":" + id);
				} catch (Exception e) {
					LogUtils.e(TAG, "FromExternal " + name + " fail!");
					e.printStackTrace();
					return "";
				}
				return id;
			}
			return "";
		}
		return "";
	}

	/**
	 * Creates the package folder if needed, then writes the value when the file is missing or
	 * holds a different id; an empty value is never written.
	 */
	private void saveIDToExternal(File file, String fileId, String value) {
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			if (PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				return;
			}
			if (TextUtils.isEmpty(value)) {
				return;
			}
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
				File sdCardDir = Environment.getExternalStorageDirectory();
				String path = sdCardDir.getPath() + "/" + DeviceUtil.getAppPackageName(context);
				File packageDir = new File(path);
				if (!packageDir.exists()) {
					packageDir.mkdir();
				}

				if (!file.exists()) {
					write(file, value);
				} else {
					if (!TextUtils.equals(fileId, value)) {
						write(file, value);
					}
				}
			}
		}
	}

	/**
	 * Overwrites the file with the id's bytes in the default charset; an exception is logged as a
	 * failure and not passed on.
	 */
	private void write(File file, String id) {
		try {
			FileOutputStream os = new FileOutputStream(file);
			os.write(id.getBytes());
			os.close();
			LogUtils.i(TAG, "save id success");
		} catch (Exception e) {
			e.getStackTrace();
			LogUtils.e(TAG, "save id failed");
		}
	}
}
