package com.sellevia.kiralibrary.tools;

/**
 * Converts bytes to hex text and back, as used for the lock's commands and keys.
 */
public class TransformationUtil {

    /**
     * Two lower-case hex digits per byte, e.g. {0x05, (byte) 0xAB} gives "05ab".
     */
    public String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops the sign extension. (byte) 0xAB is -85, and without the mask
            // toHexString would give "ffffffab".
            String hex = Integer.toHexString(b & 0xFF);
            // A value below 0x10 gives one digit, so it is padded. For example, 5 becomes "05".
            if (hex.length() < 2) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Reads two hex digits (either case) per byte, e.g. "05AB" gives {0x05, (byte) 0xAB}.
     */
    public byte[] hexStringToBytes(String hexString) {
        // With an odd length the last character is ignored. For example, "05A" gives {0x05}.
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Character.digit(hexString.charAt(i * 2), 16);
            int low = Character.digit(hexString.charAt(i * 2 + 1), 16);
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
