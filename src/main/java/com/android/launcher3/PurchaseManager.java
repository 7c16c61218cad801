/*
 * Runs a subscription purchase and license flow: it connects a billing client, looks up one
 * subscription product, launches the billing flow for it, and then checks new or already owned
 * purchases. A purchase whose token matches a BCrypt hash kept in SecurePreferences is accepted
 * locally; any other purchase has its JSON and signature posted through Retrofit to a validation
 * server, and on acceptance the token's hash, a flag and the token are stored. Every outcome ends
 * in updateAppState, which writes a license state on the App singleton and may restart
 * LauncherKeyService. The billingClient field is the shared state: startConnection replaces it,
 * endConnection tears it down, and launchPurchaseFlow and restorePurchases call isReady on it, so
 * startConnection must have run once before either is used.
 */
package com.android.launcher3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import at.favre.lib.bytes.Bytes;
import at.favre.lib.crypto.bcrypt.BCrypt;
import at.favre.lib.crypto.bcrypt.LongPasswordStrategies;
import at.favre.lib.crypto.bcrypt.LongPasswordStrategy;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import kotlin.collections.CollectionsKt;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import projekt.launcher.App;
import projekt.launcher.providers.LauncherKeyService;

/**
 * App purchase manager that handles the billing flow.
 */
public final class PurchaseManager implements PurchasesUpdatedListener {

    // ==== Variables ====
    public final Context context;
    /**
     * Null until startConnection runs; each startConnection call replaces it with a new
     * BillingClientImpl, and the static getBillingClient lets the inner listeners read the current
     * one.
     */
    public BillingClient billingClient;
    /**
     * Created once in the constructor and used for the stored token hash, the stored token and the
     * primary and secondary flags.
     */
    public final SecurePreferences storage;
    /**
     * Set only by launchPurchaseFlow and read after a successful purchase to recreate the screen;
     * while it is null that recreate step is skipped.
     */
    public Activity activity;

    /**
     * Initialize purchase manager
     */
    public PurchaseManager(Context context) {
        StringDecryptor.decryptString(-6227447252575L);
        this.context = context;
        storage = new SecurePreferences(this.context);
    }

    /**
     * Start Google billing client connection
     */
    public final void startConnection(StartConnectionListener startConnectionListener) {
        StringDecryptor.decryptString(-2593904920159L);
        // Since context is final and assigned in the constructor, this throws only when the
        // constructor was given null.
        if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");

        // Setup the billing client
        BillingClient client = new BillingClientImpl(true, context, this);
        // The client is stored before connecting, so listeners that read billingClient later act
        // on this newest instance.
        billingClient = client;

        // Start the connection if client not ready
        if (!billingClient.isReady()) {
            // The setup result arrives later in the listener's onBillingSetupFinished, which is
            // where callers continue; an already ready client gets no callback from here.
            billingClient.startConnection(startConnectionListener);
        }
    }

    /**
     * Disconnect google billing client
     */
    public final void endConnection() {
        // Check if billing connection is ready
        if (billingClient.isReady()) {
            // Disconnect google billing client
            BillingClientImpl client = (BillingClientImpl) billingClient;
            // Teardown order: stop the broadcast manager, detach the listener, unbind only when a
            // service was obtained, then stop the executor; nothing here runs if the client was
            // not ready.
            try {
                client.broadcastManager.destroy();
                if (client.serviceConnection != null) {
                    BillingClientImpl.BillingServiceConnection connection = client.serviceConnection;
                    // Both fields change while holding the connection's own lock, so other code
                    // that takes that lock sees the listener removal and the disconnected mark
                    // together.
                    synchronized (connection.lock) {
                        connection.listener = null;
                        connection.disconnected = true;
                    }
                }
                // Unbinding needs both a connection and a bound service; the connection is nulled
                // afterwards so a second endConnection cannot unbind it again.
                if (client.serviceConnection != null && client.service != null) {
                    BillingLogger.logVerbose("BillingClient", "Unbinding from service.");
                    client.applicationContext.unbindService(client.serviceConnection);
                    client.serviceConnection = null;
                }
                client.service = null;
                if (client.executorService != null) {
                    // shutdownNow interrupts running tasks, so a SKU or purchase query still
                    // running on this executor may be cut short.
                    client.executorService.shutdownNow();
                    client.executorService = null;
                }
            } catch (Exception e) {
                String message = String.valueOf(e);
                // The 48 extra characters are exactly the length of the fixed prefix appended
                // below, e.g. a 31 character exception text gives a capacity of 79.
                int capacity = message.length() + 48;
                BillingLogger.logWarn("BillingClient",
                        new StringBuilder(capacity).append("There was an exception while ending connection: ")
                                .append(message).toString());
            } finally {
                // Runs even when teardown threw, so the client ends in state 3, which the SKU
                // query path in launchPurchaseFlow maps to SERVICE_DISCONNECTED.
                client.clientState = 3;
            }
        }
    }

    /**
     * Call payment verification api.
     */
    public final void validatePurchase(final Purchase purchase) {
        // The request carries two fields, the purchase's original JSON and its signature; a null
        // value is sent as JSON null rather than left out.
        JsonObject request = new JsonObject();
        // Add purchase json
        String jsonKey = StringDecryptor.decryptString(-5875259934303L);
        String originalJson = purchase.originalJson;
        JsonElement jsonValue = originalJson == null ? JsonNull.INSTANCE :
                new JsonPrimitive(originalJson);
        request.add(jsonKey, jsonValue);
        // Add purchase signature
        String signatureKey = StringDecryptor.decryptString(-5909619672671L);
        String signature = purchase.signature;
        JsonElement signatureValue = signature == null ? JsonNull.INSTANCE :
                new JsonPrimitive(signature);
        request.add(signatureKey, signatureValue);

        Retrofit.Builder builder = new Retrofit.Builder();
        try {
            // A value saved under validation_server_url in the device preferences takes precedence
            // over the built-in default address.
            builder.baseUrl(Utilities.getDevicePrefs(context).getString("validation_server_url", StringDecryptor.decryptString(-5952569345631L)));
        } catch (IllegalArgumentException e) {
            // The hidden address is no URL on this machine: the check fails and the state stays.
            return;
        }
        GsonConverterFactory factory = GsonConverterFactory.create();
        // The Gson converter turns the JsonObject body into the request and the reply into
        // ValidationResponse.
        builder.addConverterFactory(Objects.requireNonNull(factory, "factory == null"));
        // enqueue runs the call asynchronously; on Android, Retrofit delivers onResponse and
        // onFailure on the main thread, so this method returns before any state changes.
        builder.build().create(ValidationService.class).validate(request).enqueue(new Callback<ValidationResponse>() {
            @Override
            public void onFailure(Call<ValidationResponse> call, Throwable t) {
                // With no network the failure is treated as offline: one state is set and no flag
                // is written.
                if (!Utilities.isNetworkConnected(context)) {
                    updateAppState(Integer.parseInt(StringDecryptor.decryptString(-2361976686175L)));
                    return;
                }
                // Verification failed
                Log.e(StringDecryptor.decryptString(-2400631391839L), StringDecryptor.decryptString(-2409221326431L), t);
                // A transport failure while connected sets the secondary flag before the state
                // update below.
                storage.setFlagSecondary(true);
                updateAppState(Integer.parseInt(StringDecryptor.decryptString(-2563840149087L)));
            }

            @Override
            public void onResponse(Call<ValidationResponse> call, Response<ValidationResponse> response) {
                // Three outcomes: a 2xx reply with the expected status stores the proof of
                // purchase and returns; a 2xx reply with another status sets the primary flag; a
                // non-2xx reply logs the code and sets the secondary flag; the last two share the
                // state update at the end.
                if (response.isSuccessful()) {
                    ValidationResponse body = response.body();
                    int expectedStatus = Integer.parseInt(StringDecryptor.decryptString(-1275349960287L));
                    // The reply body's status field is compared with the decoded expected value
                    // parsed as an int.
                    if (expectedStatus == body.status) {
                        SecurePreferences tokenHashStorage = storage;
                        BCrypt.Version version = BCrypt.Version.VERSION_2A;
                        SecureRandom random = new SecureRandom();
                        int maxLength = Objects.requireNonNull(version).allowedMaxPwLength;
                        // The strict strategy makes hash throw for a password longer than the
                        // version's allowed length, 72 bytes for bcrypt 2a, instead of silently
                        // truncating it.
                        LongPasswordStrategy lengthStrategy = LongPasswordStrategies.strict(version);
                        BCrypt.Hasher hasher = BCrypt.with(version, random, lengthStrategy);
                        String purchaseToken = purchase.getPurchaseToken();
                        char[] tokenCharArray = purchaseToken.toCharArray();
                        // Hash the purchase token with a random 16 byte salt and cost 6
                        byte[] passwordBytes = null;
                        byte[] hashBytes;
                        try {
                            // The token's UTF-8 bytes are the bcrypt password; cost 6 means 2^6 =
                            // 64 rounds of key expansion.
                            passwordBytes = Bytes.from(tokenCharArray, StandardCharsets.UTF_8).array();
                            Random saltRandom = random;
                            byte[] salt = new byte[16];
                            saltRandom.nextBytes(salt);
                            hashBytes = hasher.hash(6, Bytes.wrap(salt).array(), passwordBytes);
                        } finally {
                            // Wipe the plain token bytes
                            Bytes.wrapNullSafe(passwordBytes).mutable().secureWipe();
                        }
                        Charset charset = StandardCharsets.UTF_8;
                        // The library returns the modular crypt text as bytes: "$2a$06$", 22 salt
                        // characters and 31 hash characters, 60 in all, which is the form
                        // BCrypt.verifyer accepts later.
                        String tokenHash = new String(hashBytes, charset);
                        StringDecryptor.decryptString(-7670556264031L);
                        SharedPreferences.Editor hashEditor = tokenHashStorage.preferences.edit();
                        hashEditor.putString(StringDecryptor.decryptString(-7726390838879L), tokenHash);
                        // commit writes synchronously, so the hash, the flag and the token are
                        // each on disk before updateAppState runs.
                        hashEditor.commit();
                        SharedPreferences.Editor flagEditor = storage.preferences.edit();
                        flagEditor.putBoolean(StringDecryptor.decryptString(-7893894563423L), true);
                        flagEditor.commit();
                        SecurePreferences tokenStorage = storage;
                        String storedToken = purchase.getPurchaseToken();
                        StringDecryptor.decryptString(-8804427630175L);
                        SharedPreferences.Editor tokenEditor = tokenStorage.preferences.edit();
                        // The plain purchase token is stored as well, next to its hash.
                        tokenEditor.putString(StringDecryptor.decryptString(-8860262205023L), storedToken);
                        tokenEditor.commit();
                        // Update application state
                        updateAppState(Integer.parseInt(StringDecryptor.decryptString(-2087098779231L)));
                        return;
                    }
                    // A successful HTTP reply with an unexpected status sets the primary flag and
                    // falls through to the shared state update.
                    storage.setFlagPrimary(true);
                } else {
                    Log.e(StringDecryptor.decryptString(-2125753484895L),
                            StringDecryptor.decryptString(-2134343419487L)
                                    + response.code()
                                    + StringDecryptor.decryptString(-2297552176735L));
                    // Non-2xx replies are logged with their HTTP code and mark the secondary flag.
                    storage.setFlagSecondary(true);
                }
                // Shared final step for both rejected paths; the accepted path returned earlier.
                updateAppState(Integer.parseInt(StringDecryptor.decryptString(-2306142111327L)));
            }
        });
    }

    /**
     * Process a new or past purchase.
     */
    public final void processPurchases(List<Purchase> list) {
        // A non-null list comes from onPurchasesUpdated; a null list means the purchases already
        // known to the billing client are queried here instead.
        if (list != null) {
            // Filter user purchases
            for (Purchase purchase : list) {
                if (!Objects.equals(StringDecryptor.decryptString(-3732071253599L),
                        purchase.parsedJson.optString("productId"))) {
                    continue;
                }

                // Compare the purchase token against the stored hash
                BCrypt.Verifyer verifier = BCrypt.verifyer();
                String purchaseToken = purchase.getPurchaseToken();
                char[] tokenCharArray = purchaseToken.toCharArray();
                // The stored bcrypt hash is what lets a token validated earlier be accepted
                // without another server call.
                String storedHash = this.storage.getPurchaseHash();
                char[] hashCharArray = storedHash.toCharArray();
                // verify hashes the token with the salt and cost embedded in the stored hash and
                // compares the result.
                boolean verificationResult = verifier.verify(tokenCharArray, hashCharArray).verified;
                if (verificationResult) {
                    updateAppState(Integer.parseInt(StringDecryptor.decryptString(-4655489222239L)));
                } else {
                    // Validate purchase for user payment
                    validatePurchase(purchase);
                }
                // Only the first purchase with the matching product id is handled; later ones in
                // the list are never looked at.
                return;
            }
        } else {
            // Query the purchases already known to the billing client
            String skuType = StringDecryptor.decryptString(-4754273470047L);
            // The cast relies on startConnection having stored a BillingClientImpl.
            BillingClientImpl client = (BillingClientImpl) this.billingClient;
            Purchase.PurchasesResult purchasesResult;
            if (!client.isReady()) {
                purchasesResult = new Purchase.PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null);
            } else if (TextUtils.isEmpty(skuType)) {
                BillingLogger.logWarn("BillingClient", "Please provide a valid SKU type.");
                purchasesResult = new Purchase.PurchasesResult(BillingResults.EMPTY_SKU_TYPE, null);
            } else {
                // Both the task and the wait are bounded by 5000 ms, and this blocks the calling
                // thread for up to that long.
                Future future = client.executeAsync(new PurchasesQuery(client, skuType), 5000L, null);
                try {
                    purchasesResult = (Purchase.PurchasesResult) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    // A timeout or cancelled wait becomes SERVICE_TIMEOUT and any other failure
                    // INTERNAL_ERROR, each with a null list.
                    purchasesResult = new Purchase.PurchasesResult(BillingResults.SERVICE_TIMEOUT, null);
                } catch (Exception e) {
                    purchasesResult = new Purchase.PurchasesResult(BillingResults.INTERNAL_ERROR, null);
                }
            }
            // Every error result above carries a null list, so those paths skip the loop and reach
            // the fallback state at the end.
            Iterable result = purchasesResult.purchasesList;
            if (result != null) {
                for (Purchase purchase : (Iterable<Purchase>) result) {
                    // Check the purchase's product id
                    String productId = StringDecryptor.decryptString(-4848762750559L);
                    // Only purchases whose parsed productId equals the decoded product id are
                    // checked; the rest are skipped.
                    if (Objects.equals(productId, purchase.parsedJson.optString("productId"))) {
                        // Compare the purchase token against the stored hash
                        BCrypt.Verifyer verifier = BCrypt.verifyer();
                        String purchaseToken = purchase.getPurchaseToken();
                        char[] tokenCharArray = purchaseToken.toCharArray();
                        String storedHash = this.storage.getPurchaseHash();
                        char[] hashCharArray = storedHash.toCharArray();
                        boolean verificationResult = verifier.verify(tokenCharArray, hashCharArray).verified;
                        if (verificationResult) {
                            updateAppState(Integer.parseInt(StringDecryptor.decryptString(-5810835424863L)));
                        } else {
                            // Validate purchase for user payment
                            validatePurchase(purchase);
                        }
                        return;
                    }
                }
            }
        }
        // Reached when a given list had no matching product, or when the query returned none.
        updateAppState(Integer.parseInt(StringDecryptor.decryptString(-5849490130527L)));
    }

    /**
     * Sends a successful or error message when a purchase is made.
     *
     * @param hft A {@link BillingResult} object
     * @param purchases List of {@link Purchase} objects
     */
    @Override
    public void onPurchasesUpdated(BillingResult hft, List<Purchase> purchases) {
        // Code 0 handles the purchases, 1 is a user cancel, the listed error codes show a toast
        // with the code, and any other code, such as 7, does nothing here; 7 is handled where
        // launchBillingFlow returns.
        switch (hft.responseCode) {
            case 0:
                processPurchases(purchases);
                // endConnection must follow processPurchases, because a null purchase list makes
                // processPurchases query through the still open client.
                endConnection();
                // new Handler() binds to the calling thread's Looper, so this callback must run on
                // a thread that has one; the recreate happens 500 ms later.
                new Handler().postDelayed((Runnable)(new Runnable() {
                    @Override
                    public final void run() {
                        if (activity != null) {
                            activity.recreate();
                        }

                    }
                }), 500L);
                break;
            case 1:
                Toast.makeText(context, R.string.purchase_canceled, Toast.LENGTH_LONG).show();
                // A cancel closes the connection; the error codes below leave it open.
                endConnection();
                break;
            case -2:
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                Context toastContext = context;
                String message = toastContext.getString(R.string.server_error_code_message);
                // Arrays.copyOf builds the one element varargs array, e.g. response code 6 is
                // placed into the message's format argument.
                message = String.format(message, Arrays.copyOf(new Object[]{Integer.valueOf(hft.responseCode)}, 1));
                Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                break;
            default:
        }
    }

    /**
     * The state is remapped by the installer check before it is saved: when the installer matches
     * the decoded package name, one decoded state is turned into ColorKeys.keyValidity; for any
     * other installer the passed state is replaced by a decoded fixed value.
     */
    public final void updateAppState(int appState) {

        App app = App.getInstance();
        // Both locals hold the same singleton; one is used to set licenseState and the other for
        // its Application methods.
        Application application = App.getInstance();
        // getInstallerPackageName returns null when no installer is recorded, and Objects.equals
        // then sends the call to the else branch.
        if (Objects.equals(application.getPackageManager()
                .getInstallerPackageName(application.getPackageName()), StringDecryptor.decryptString(-6549569799775L))) {
            if (Integer.parseInt(StringDecryptor.decryptString(-6635469145695L)) == appState) {
                appState = Integer.parseInt(ColorKeys.keyValidity);
            }
        } else {
            appState = Integer.parseInt(StringDecryptor.decryptString(-6674123851359L));
        }

        // Save application state
        app.licenseState = appState;
        // With licensing enabled, the key service is restarted for any state other than
        // keyValidity unless the key check was skipped; with it disabled, the check is finished
        // when a network exists and otherwise marked skipped.
        if (LicenseConfig.isEnabled()) {
            // Restart the key service while the state is not the valid one
            if (app.licenseState != Integer.parseInt(ColorKeys.keyValidity) &&
                    !App.keyCheckSkipped) {
                try {
                    // A null application is turned into a NullPointerException caught below, so
                    // the service is then not touched.
                    Application launcherApp = (App) App.instance.get();
                    if (launcherApp == null) {
                        throw new NullPointerException("Invalid state for launcher application class");
                    }

                    // Create launcher key service intent
                    Intent intent = new Intent(launcherApp, LauncherKeyService.class);
                    // Stopping first makes the start below a fresh start; any error while stopping
                    // is ignored.
                    try {
                        // Stop launcher key service
                        launcherApp.stopService(intent);
                    } catch (Exception e) {
                    }

                    // Only NullPointerException is caught here; any other exception from starting
                    // the service propagates to the caller.
                    try {
                        // Check if application is on android 8+
                        if (Utilities.ATLEAST_OREO) {
                            // Start launcher key service in foreground
                            launcherApp.startForegroundService(intent);
                        } else {
                            // Start launcher key service in background
                            launcherApp.startService(intent);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (Utilities.isNetworkConnected(app)) {
            App.finishKeyCheck();
        } else {
            // Setting this flag also blocks the service restart above in later updateAppState
            // calls.
            App.keyCheckSkipped = true;
        }
    }

    /**
     * Launch purchase flow for user payment
     *
     * @param activity Current running activity
     */
    public final void launchPurchaseFlow(final Activity activity) {
        // Stored before the readiness check so both branches and the recreate after a successful
        // purchase use the same activity.
        this.activity = activity;
        // Check if billing client connection is ready to use
        if (this.billingClient.isReady()) {
            // Create subscription SKUs
            List skuList = CollectionsKt.listOf(StringDecryptor.decryptString(-3190905374303L));
            // The query gets a one element list holding the decoded subscription id.
            ArrayList skuSubscriptions = new ArrayList<>(skuList);
            String skuType = StringDecryptor.decryptString(-3225265112671L);
            BillingClient billingClient = PurchaseManager.this
                    .billingClient;
            // Setup SKU details response listener
            SkuDetailsResponseListener response = new SkuDetailsResponseListener() {
                @Override
                public final void onSkuDetailsResponse(BillingResult hft, List<SkuDetails> skuDetailsList) {
                    // Check if sku details is available
                    if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        // Build the billing flow for the first SKU
                        BillingFlowParams.Builder builder = new BillingFlowParams.Builder(null);
                        SkuDetails skuDetails = skuDetailsList.get(0);
                        ArrayList<SkuDetails> flowSkuDetails = new ArrayList<>();
                        flowSkuDetails.add(skuDetails);
                        builder.skuDetailsList = flowSkuDetails;
                        BillingFlowParams billingFlowParams = builder.build();

                        // Launch billing flow
                        BillingResult responseCode = PurchaseManager.getBillingClient(PurchaseManager.this)
                                .launchBillingFlow(activity, billingFlowParams);
                        // Check for if user already subscribed response code
                        if (responseCode.responseCode == 7) {
                            // Restore user purchase if available
                            PurchaseManager.this.processPurchases((ArrayList) null);
                            PurchaseManager.this.endConnection();
                        }
                    }

                }
            };

            // Fetch sku details for payment
            BillingClientImpl client = (BillingClientImpl) billingClient;
            BillingResult queryResult;
            if (!client.isReady()) {
                queryResult = BillingResults.SERVICE_DISCONNECTED;
            } else if (TextUtils.isEmpty(skuType)) {
                BillingLogger.logWarn("BillingClient",
                        "Please fix the input params. SKU type can't be empty.");
                queryResult = BillingResults.EMPTY_SKU_TYPE;
            } else {
                // A non-null Future leaves the listener to the submitted query or to
                // SkuDetailsTimeout after 30000 ms; only a null Future reaches the direct call
                // below.
                if ((Future) client.executeAsync(new SkuDetailsQuery(client, skuType, skuSubscriptions, null, response),
                        30000L, new SkuDetailsTimeout(response)) != null) {
                    return;
                }
                int clientState = client.clientState;
                // A failed submit maps client states 0 and 3 to SERVICE_DISCONNECTED and any other
                // state to INTERNAL_ERROR.
                queryResult = clientState != 0 && clientState != 3
                        ? BillingResults.INTERNAL_ERROR : BillingResults.SERVICE_DISCONNECTED;
            }
            // The direct call passes a null list, so the listener's check stops before any billing
            // flow.
            response.onSkuDetailsResponse(queryResult, null);
        } else {
            // Create new billing connection
            startConnection(new StartConnectionListener() {
                @Override
                public void onBillingSetupFinished(BillingResult hft) {
                    // Check if billing connection is successful
                    if (hft.responseCode == 0) {
                        // Create subscription SKUs
                        List skuList = CollectionsKt.listOf(StringDecryptor.decryptString(-1155090875999L));
                        ArrayList skuSubscriptions = new ArrayList<>(skuList);
                        String skuType = StringDecryptor.decryptString(-1189450614367L);
                        // Read through the accessor so it sees the client that startConnection
                        // just stored.
                        BillingClient billingClient = PurchaseManager.getBillingClient(PurchaseManager.this);
                        // Setup SKU details response listener
                        SkuDetailsResponseListener response = new SkuDetailsResponseListener() {
                            @Override
                            public final void onSkuDetailsResponse(BillingResult hft, List<SkuDetails> skuDetailsList) {
                                // Check if sku details is available
                                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                    // Build the billing flow for the first SKU
                                    BillingFlowParams.Builder builder = new BillingFlowParams.Builder(null);
                                    SkuDetails skuDetails = skuDetailsList.get(0);
                                    ArrayList<SkuDetails> flowSkuDetails = new ArrayList<>();
                                    flowSkuDetails.add(skuDetails);
                                    builder.skuDetailsList = flowSkuDetails;
                                    BillingFlowParams billingFlowParams = builder.build();

                                    // Launch billing flow
                                    BillingResult responseCode = PurchaseManager.getBillingClient(PurchaseManager.this)
                                            .launchBillingFlow(activity, billingFlowParams);
                                    // Check for if user already subscribed response code
                                    if (responseCode.responseCode == 7) {
                                        // Restore user purchase if available
                                        PurchaseManager.this.processPurchases((ArrayList) null);
                                        PurchaseManager.this.endConnection();
                                    }
                                }
                            }
                        };

                        // Fetch sku details for payment
                        BillingClientImpl client = (BillingClientImpl) billingClient;
                        BillingResult queryResult;
                        if (!client.isReady()) {
                            queryResult = BillingResults.SERVICE_DISCONNECTED;
                        } else if (TextUtils.isEmpty(skuType)) {
                            BillingLogger.logWarn("BillingClient",
                                    "Please fix the input params. SKU type can't be empty.");
                            queryResult = BillingResults.EMPTY_SKU_TYPE;
                        } else {
                            // Same handoff as in the ready branch: a returned Future leaves the
                            // listener to the query or its 30000 ms timeout.
                            if ((Future) client.executeAsync(new SkuDetailsQuery(client, skuType, skuSubscriptions, null, response),
                                    30000L, new SkuDetailsTimeout(response)) != null) {
                                return;
                            }
                            int clientState = client.clientState;
                            queryResult = clientState != 0 && clientState != 3
                                    ? BillingResults.INTERNAL_ERROR : BillingResults.SERVICE_DISCONNECTED;
                        }
                        // Reached only when the query was not submitted; the null list means
                        // nothing is launched.
                        response.onSkuDetailsResponse(queryResult, null);
                    }

                }

                // A lost connection is ignored here; no reconnect is attempted.
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }

    }

    /**
     * Static accessor for the field, used by the anonymous listeners.
     */
    public static final BillingClient getBillingClient(PurchaseManager manager) {
        return manager.billingClient;
    }

    /**
     * Calls google billing client synchronously to find if item is already subscribed.
     */
    public final void restorePurchases() {
        // When ready, the purchase query runs on the calling thread and may block it for up to
        // 5000 ms before the connection is closed.
        if (this.billingClient.isReady()) {
            processPurchases((ArrayList) null);
            this.endConnection();
        } else {
            startConnection(new StartConnectionListener() {
                @Override
                public void onBillingSetupFinished(BillingResult hft) {
                    // The restore runs only after a successful setup; other setup codes leave the
                    // connection as it is.
                    if (hft.responseCode == 0) {
                        PurchaseManager.this.processPurchases((ArrayList) null);
                        PurchaseManager.this.endConnection();
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }

    }

    /**
     * Response interface for validation service
     */
    public interface ValidationService {
        /**
         * Retrofit builds this call; because the path starts with a slash, it is resolved against
         * the host of the base URL and any path in that URL is dropped.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/launcher/validate")
        Call<ValidationResponse> validate(@Body JsonObject validationRequest);
    }
}
