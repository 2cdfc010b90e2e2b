/*
 * Encrypts a string with AES in CBC mode without padding and returns the ciphertext encoded by
 * ByteCodec; decrypt reverses these steps. Before encrypting, the UTF-8 bytes are zero-filled up
 * to a whole number of blocks, and decrypt strips trailing zero bytes afterwards. Key bytes come
 * straight from the key string, so its byte length must be a valid AES key size. Any exception
 * prints a stack trace and returns null.
 */
package com.qm.offernew.kd;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{
    public static String encrypt(String content, String keyParameter)
    {
        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();

            byte[] dataBytes = content.getBytes("UTF-8");
            int plaintextLength = dataBytes.length;
            // NoPadding: zero-fill the input up to a whole number of blocks
            if (plaintextLength % blockSize != 0) {
                // With a 16-byte block, 20 bytes grow to 32, while 16 bytes and 0 bytes stay
                // unchanged.
                plaintextLength += (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            // getBytes() uses the platform default charset, unlike the content, which is encoded
            // as UTF-8.
            SecretKeySpec keyspec = new SecretKeySpec(keyParameter.getBytes(), "AES");
            // Both methods use the same fixed IV string, so the two must stay in step for
            // decryption to work.
            IvParameterSpec ivspec = new IvParameterSpec("0102030405060708".getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            byte[] encrypted = cipher.doFinal(plaintext);

            // The new instance is discarded, and encode is called statically.
            new ByteCodec();
            return ByteCodec.encode(encrypted);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Package-private, unlike encrypt, so only classes in this package can decrypt.
     */
    static String decrypt(String cryptograph, String keyParameter)
    {
        try {
            new ByteCodec();
            byte[] encrypted1 = ByteCodec.decode(cryptograph);

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            SecretKeySpec keyspec =new SecretKeySpec(keyParameter.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec("0102030405060708".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            // Ciphertext whose length is not a multiple of the block size makes doFinal throw, and
            // the method returns null.
            byte[] original = cipher.doFinal(encrypted1);

            // drop the zero fill that encrypt added
            int end = original.length;
            // Zero bytes that ended the original text are removed as well, since they cannot be
            // told apart from the fill.
            while (end > 0 && original[end - 1] == 0) {
                end--;
            }
            return new String(original, 0, end, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
