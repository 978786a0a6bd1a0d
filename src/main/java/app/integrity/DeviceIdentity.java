/*
 * Keeps a per-install random id and a Base64-encoded key in hashed storage, and collects device
 * information on construction.
 */
package app.integrity;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

/**
 * Keeps a generated id and a Base64-encoded key in storage
 */
public final class DeviceIdentity extends HashedStorage {
    public static final String DEVICE_ID_KEY = StringDecoder.unscramble("096CA7DD0BEBC6A2AF73");
    public static final String KEY_NAME = StringDecoder.xorDecode(StringDecoder.hexToBytes("066EB5CE19"));

    public final String deviceId;
    public final DeviceInfoCollector deviceInfo;

    /**
     * The first construction generates a random UUID and stores it. Later constructions reuse the
     * stored value, so the id stays stable across instances.
     */
    public DeviceIdentity(Context context){
        super(context);
        if(!contains(DEVICE_ID_KEY)){
            deviceId = UUID.randomUUID().toString();
            putString(DEVICE_ID_KEY, deviceId);
        }else{
            deviceId = getValue(DEVICE_ID_KEY);
        }

        deviceInfo = new DeviceInfoCollector(context);
    }

    public void saveKey(byte[] key){
        putString(StringDecoder.unscramble("066EB5CE19"), Base64.encodeToString(key, Base64.NO_WRAP));
    }

    /**
     * Returns the id from DeviceInfoCollector, not the stored deviceId field.
     */
    public String getDeviceId(){
        return deviceInfo.getId();
    }

    public byte[] loadKey(){
        if(!contains(StringDecoder.unscramble("066EB5CE19"))){
            // With no key stored, a fresh two-byte array is returned instead of null, so a
            // non-null result does not mean a key was saved.
            return new byte[2];
        }

        final String hash = getValue(KEY_NAME);
        return Base64.decode(hash, Base64.NO_WRAP);
    }
}
