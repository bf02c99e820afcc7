package com.galnotra.base;

import java.util.UUID;

/**
 * STAND-IN: the SDK keeps its own strings DES-encrypted and the decoder is not part of this tree.
 * Nothing is decrypted here: decrypt2Byte hands back the given hex's bytes as they stand, and
 * decrypt an opaque UUID-form token made from them, so every caller runs on stand-in values.
 */
public class EncrypDES {

    /**
     * Two hex digits make one byte, so "0a1b" gives 2 bytes and an odd last digit is dropped. A
     * non-hex pair throws NumberFormatException.
     */
    public static byte[] decrypt2Byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String decrypt(String hex) {
        // The result is a 36-character name-based UUID of those bytes, and the same hex always
        // gives the same string.
        return UUID.nameUUIDFromBytes(decrypt2Byte(hex)).toString();
    }
}
