/*
 * Sets a house in HouseSessionCache, builds the unlock QR content and decrypts it as the door
 * station does: Base64 without line wrapping, then AES in ECB mode with PKCS5 padding. The plain
 * text must be the house id, the letter D and a millisecond timestamp no earlier than the test's
 * start. For a house without an id, the community key uid stored in the cache takes the id's
 * place.
 */
package com.brirolor.mobileapi.unlock;

import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

    /** What the door station does with the scanned code. */
    private static String open(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    @Test
    public void codeCarriesTheHouseIdOrElseTheCommunityKeyAndTheTime() throws Exception {
        // init must run before get, which the next line uses.
        HouseSessionCache.init(RuntimeEnvironment.getApplication());
        HouseSessionCache.get().setHouse(new Gson().fromJson("{\"id\":\"H7\"}", House.class));
        long before = System.currentTimeMillis();

        String plain = open(QRCodeUtil.createUnlockQRCodeContent());

        assertTrue(plain, plain.startsWith("H7D"));
        // substring(3) skips "H7D"; the remainder must parse as a long, so any extra text would
        // throw.
        assertTrue(Long.parseLong(plain.substring(3)) >= before);

        // A fresh House has no id, which makes the content fall back to the key uid set next.
        HouseSessionCache.get().setHouse(new House());
        HouseSessionCache.setKeyUid("C1");
        assertTrue(open(QRCodeUtil.createUnlockQRCodeContent()).startsWith("C1D"));
    }
}
