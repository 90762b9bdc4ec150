/*
 * Checks that AESCipher.getMd5 gives a 32-digit lower-case hex digest, and that AESCipher.encrypt
 * produces Base64 text which a standard AES/ECB/PKCS5Padding cipher, keyed with that digest's
 * UTF-8 bytes, decrypts back to the input.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.belderix.tcsmart.helper.AESCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AESCipherTest {

    @Test
    public void encryptsUnderTheMd5KeySoTheLockCanDecrypt() throws Exception {
        // 32 lower-case hex digits, leading zeros kept
        assertEquals("29370aca783d7fe2928ce42ec1bdbc00", AESCipher.getMd5("ACCF235A1B2C"));
        // This digest begins with eight zeros, so a hex conversion that dropped leading zeros
        // would give fewer than 32 characters.
        assertEquals("0000000018e6137ac2caab16074784a6", AESCipher.getMd5("jk8ssl"));
        String key = AESCipher.getMd5("ACCF235A1B2C");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The 32 hex characters become 32 key bytes, so decryption runs as AES-256.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // one block, exactly two blocks (a padding block follows), several blocks in UTF-8
        for (String text : new String[]{"123456", "0123456789abcdef", "门锁密码门锁密码门锁密码门锁密码门锁密码"}) {
            String sent = AESCipher.encrypt(key, text).replace("\n", "");
            assertEquals(text, new String(cipher.doFinal(Base64.decode(sent, Base64.DEFAULT)), StandardCharsets.UTF_8));
        }
    }
}
