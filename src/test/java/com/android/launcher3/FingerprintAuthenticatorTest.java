/*
 * Installs an in-memory key store and AES key generator under the provider name "AndroidKeyStore"
 * before each test, so that key creation and lookup there work under Robolectric, and removes the
 * provider afterwards. The generator writes each key into the shared KEYS map under the alias from
 * its KeyGenParameterSpec, and the store reads the same map back by alias. The test starts a
 * fingerprint authentication with a recording callback, drives the shadow sensor through a
 * rejection and then an acceptance, and checks that the callback saw both events in that order.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** B11: the fingerprint dialog path reports a rejected finger, then an accepted one, to the caller. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthenticatorTest {
    /**
     * The generator writes and the store reads this map, so a key generated under an alias can be
     * fetched through KeyStore by that alias.
     */
    static final Map<String, Key> KEYS = new HashMap<>();

    /** Android's key store is a device part Robolectric lacks: this keeps generated keys in memory. */
    public static class Store extends KeyStoreSpi {
        /**
         * An unknown alias gives null, and the password is ignored.
         */
        public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        /**
         * No certificates are ever kept, so every certificate lookup gives null or false.
         */
        public Certificate[] engineGetCertificateChain(String alias) { return null; }
        public Certificate engineGetCertificate(String alias) { return null; }
        public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Only key entries with a Key object are stored; the byte-array form below keeps nothing.
         */
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        public void engineSetCertificateEntry(String alias, Certificate cert) { }
        public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        public int engineSize() { return KEYS.size(); }
        public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        public boolean engineIsCertificateEntry(String alias) { return false; }
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Load and store do nothing, so KeyStore.load with any stream or password succeeds on the
         * in-memory map.
         */
        public void engineStore(OutputStream stream, char[] password) { }
        public void engineLoad(InputStream stream, char[] password) { }
    }

    /**
     * JCA creates this class by reflection from the class name registered in addKeyStore, so it
     * must stay public and static with a no-argument constructor.
     */
    public static class Generator extends KeyGeneratorSpi {
        String alias;
        protected void engineInit(SecureRandom random) { }
        /**
         * Only this init form records an alias, and it casts, so any parameter spec other than
         * KeyGenParameterSpec throws ClassCastException.
         */
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { alias = ((KeyGenParameterSpec) params).getKeystoreAlias(); }
        protected void engineInit(int keysize, SecureRandom random) { }
        protected SecretKey engineGenerateKey() {
            // Sixteen random bytes give a 128-bit AES key.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Putting the key into KEYS makes a later KeyStore.getKey on the same alias return
            // this very key.
            KEYS.put(alias, key);
            return key;
        }
    }

    @Before
    public void addKeyStore() {
        // The Provider constructor is protected, so an anonymous subclass is made.
        Provider provider = new Provider("AndroidKeyStore", 1.0, "test key store") { };
        // Keys take the form "Type.Algorithm" and map to the class that JCA instantiates for that
        // service.
        provider.put("KeyStore.AndroidKeyStore", Store.class.getName());
        provider.put("KeyGenerator.AES", Generator.class.getName());
        // Position 1 is the most preferred, so lookups without a named provider also resolve here
        // first.
        Security.insertProviderAt(provider, 1);
    }

    @After
    public void removeKeyStore() {
        // The provider is removed by name after each test, because insertProviderAt returns -1 and
        // adds nothing when a provider of that name is already installed.
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void failedThenAcceptedFingerReachCallback() {
        // setup runs the activity through create, start and resume, so it can serve as the dialog
        // host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BiometricLockTest.Recorder recorder = new BiometricLockTest.Recorder();
        new FingerprintAuthenticator(new BiometricAuthenticator.Builder(host).setTitle("Verify"))
                .authenticate(recorder);
        // The shadow of the host's FingerprintManager is what lets the test fire sensor results by
        // hand.
        ShadowFingerprintManager sensor = Shadow.extract(host.getSystemService(FingerprintManager.class));
        sensor.authenticationFails();
        sensor.authenticationSucceeds();
        // Callbacks are posted to the main looper, so they only reach the recorder after this
        // idle; the expected list relies on the fail being delivered before the success.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.List.of("failed", "success"), recorder.events);
    }
}
