package com.selletec.shareflowers.pub.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 蓝牙锁指令加解密：AES/ECB/NoPadding on 16-byte blocks. DeviceService replaces the last 6 bytes
 * of the key with the lock's MAC before talking to a lock, so the key is kept per instance.
 */
public class AESUtil {

    /**
     * The initial 16-byte key (its last 6 bytes are overwritten with the lock's MAC).
     */
    public static final byte[] INITIAL_KEY = {
            0x59, 0x0A, 0x2E, 0x3B, 0x0B, 0x56, 0x24, 0x27,
            0x0E, 0x60, 0x0E, 0x4C, 0x2C, 0x50, 0x6B, 0x69
    };

    private static final String ALGORITHM = "AES";
    /**
     * ECB without padding encrypts each 16-byte block on its own. Input whose length is not a
     * multiple of 16 makes doFinal throw.
     */
    private static final String TRANSFORMATION = "AES/ECB/NoPadding";

    /**
     * This is a clone, so overwriting the last 6 bytes of one instance's key leaves INITIAL_KEY
     * and other instances unchanged.
     */
    private byte[] sKey = INITIAL_KEY.clone();

    /**
     * Encrypts data whose length is a multiple of 16 bytes.
     */
    public byte[] Encrypt(byte[] data) throws Exception {
        // A new Cipher is made on each call, so no cipher state is shared between calls.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sKey, ALGORITHM));
        return cipher.doFinal(data);
    }

    /**
     * Decrypts data whose length is a multiple of 16 bytes.
     */
    public byte[] Decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sKey, ALGORITHM));
        return cipher.doFinal(data);
    }

    public byte[] getsKey() {
        return sKey;
    }

    public void setsKey(byte[] sKey) {
        this.sKey = sKey;
    }
}
