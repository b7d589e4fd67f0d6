/*
 * Connects native game code to Google Play Billing for in-app products, exposing each operation as
 * a function registered with NativeBridge. initialize builds the BillingClient, registers the
 * bridge functions and, once connected, queries purchases the store already holds. All state is
 * static and shared: loaded SkuDetails, a map of unhandled transactions, and one in-flight
 * purchase made of currentProductId plus buyCallback. Purchase updates from the client listener
 * and from purchase queries both go through onPurchasesUpdated. It turns them into Transaction
 * objects and sends each to the buy callback or to the pending-transaction callback.
 */
package gms.purchases;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import gms.nativeBridge.NativeBridge;
import gms.utils.MapJsonConverter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchasesService {

    /**
     * Carries a yes/no outcome for connection attempts and product loading.
     */
    @FunctionalInterface
    public interface BoolCallback {
        void onResult(boolean result);
    }

    /**
     * Keyed by the full SKU from getSku, so lookups need the full id, not the short one. Entries
     * are only ever added here, and any entry makes isProductsReady report true.
     */
    private static final HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Keys are full SKUs. Entries are added for deferred purchases or purchases that do not match
     * the in-flight product, and removed on consume or when the in-flight product settles.
     */
    private static final HashMap<String, String> pendingTransactions = new HashMap<>(); // <product_id, order_id>
    /**
     * Replaced on every initProducts call; this is the list sent in each SKU details query.
     */
    private static final List<String> productIds = new ArrayList<>();

    private static boolean loggingEnabled;
    private static Class<?> activityClass;
    private static BillingClient billingClient;
    /**
     * buy clears this so the resume after the billing UI does not query purchases a second time.
     * onResume sets it back to true, so the suppression lasts for one resume only.
     */
    private static boolean shouldQueryOnResume = true;

    @FunctionalInterface
    public interface PurchaseCallback {
        void onResult(PurchasesService.Transaction transaction);
    }

    /**
     * Together with currentProductId this forms a single purchase slot: startPurchase fills both,
     * and finishPurchase or failPurchase empties them.
     */
    private static PurchaseCallback buyCallback = null;
    /**
     * Gets transactions only while no purchase is in flight (currentProductId is null).
     */
    private static PurchaseCallback pendingTransactionCallback = null;

    private static String currentProductId;
    private static String skuPrefix;

    private static boolean inBackground = false;
    /**
     * Holds a response code that arrived while paused, so a cancellation seen in the background
     * still produces "Canceled" when the purchase settles later.
     */
    private static int lastResponseCode = BillingClient.BillingResponseCode.OK;

    public static void onPause() {
        inBackground = true;
    }

    public static void onResume() {
        inBackground = false;
        // A background-skipped update set shouldQueryOnResume, so the purchase is reconciled here
        // through purchasesListener.
        if (billingClient != null && billingClient.isReady() && shouldQueryOnResume) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesListener);
        }
        shouldQueryOnResume = true;
    }

    public static void initialize(Activity activity) {
        // Only the class is kept; launchBillingFlow later calls its static getContext by
        // reflection to get the current Activity.
        activityClass = activity.getClass();

        final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> onPurchasesUpdated(billingResult, list);

        // enablePendingPurchases lets purchases arrive in the PENDING state, which Transaction
        // maps to "Deferred".
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();

        // Plain functions return a JSONObject at once; async ones receive a callback that is
        // answered later.
        NativeBridge.registerFunction("PurchasesService.activateLog", (args) -> activateLog(args));
        NativeBridge.registerAsyncFunction("PurchasesService.initProducts", (args, callback) -> initProducts(args, callback));
        NativeBridge.registerFunction("PurchasesService.getProductData", (args) -> getProductData(args));
        NativeBridge.registerFunction("PurchasesService.isProductsReady", (args) -> isProductsReady(args));
        NativeBridge.registerAsyncFunction("PurchasesService.buy", (args, callback) -> buy(args, callback));
        NativeBridge.registerAsyncFunction("PurchasesService.pendingTransactionCallback", (args, callback) -> setPendingTransactionCallback(args, callback));
        NativeBridge.registerFunction("PurchasesService.getUnhandledTransactions", (args) -> getUnhandledTransactions(args));
        NativeBridge.registerAsyncFunction("PurchasesService.consumePurchase", (args, callback) -> consumePurchase(args, callback));
        NativeBridge.registerAsyncFunction("PurchasesService.processUnhandledTransaction", (args, callback) -> processUnhandledTransaction(args, callback));
        NativeBridge.registerFunction("PurchasesService.getShortProductId", (args) -> getShortProductId(args));

        // Purchases left unfinished from earlier sessions reach onPurchasesUpdated through this
        // first query.
        ensureConnected((res) -> { queryPendingPurchases(res); });
    }

    private static void queryPendingPurchases(boolean success) {
        if (success) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesListener);
        }
    }

    @NonNull private static JSONObject activateLog(final JSONObject args) {
        loggingEnabled = true;
        return new JSONObject();
    }

    /**
     * Needs "skuPrefix" and "productIds" in args. If either is missing, the JSONException is
     * caught below and the callback is never answered.
     */
    private static void initProducts(final JSONObject args, final NativeBridge.NativeFunctionCallback callback) {
        productIds.clear();
        try {
            skuPrefix = args.getString("skuPrefix");
            final JSONArray jsonArray = args.getJSONArray("productIds");
            for (int i = 0; i < jsonArray.length(); i++) {
                productIds.add(jsonArray.getString(i));
            }

            // sendInitResult ignores the flag, so the native side always gets an empty object,
            // even after a failed load.
            queryProducts((success) -> { sendInitResult(callback, success); });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * "id" is always echoed back, but price fields appear only if details for that exact full SKU
     * were loaded. priceAmountMicros is sent as a string, for example "990000".
     */
    @NonNull private static JSONObject getProductData(final JSONObject args) {
        JSONObject resultJson = new JSONObject();
        try {
            String productId = args.getString("productId");
            resultJson.put("id", productId);
            if (skuDetailsMap.containsKey(productId)) {
                resultJson.put("price", skuDetailsMap.get(productId).getPrice());
                resultJson.put("currencyCode", skuDetailsMap.get(productId).getPriceCurrencyCode());
                resultJson.put("priceAmountMicros", Long.toString(skuDetailsMap.get(productId).getPriceAmountMicros()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }
    @NonNull private static JSONObject isProductsReady(final JSONObject args) {
        JSONObject resultJson = new JSONObject();
        // True once any SKU is loaded, even if others from productIds were not returned.
        boolean ready = skuDetailsMap.size() != 0;
        try {
            resultJson.put("isProductsReady", ready);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }
    private static void buy(final JSONObject args, final NativeBridge.NativeFunctionCallback callback) {
        try {
            String productId = args.getString("productId");
            log("Buy product: " + productId);

            // startPurchase returns true only when it claimed the purchase slot for this product.
            if (startPurchase(productId, ((transaction) -> { sendBuyResult(callback, transaction); }))) {
                // The billing UI pauses the activity, and the result arrives through the update
                // listener instead of a resume query.
                shouldQueryOnResume = false;
                prepareAndBuy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void setPendingTransactionCallback(final JSONObject args, final NativeBridge.NativeFunctionCallback callback) {
        try {
            // Each registration replaces the previous one, so only the latest caller receives
            // pending transactions.
            pendingTransactionCallback = ((transaction) -> { sendPendingResult(callback, transaction); });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @NonNull private static JSONObject getUnhandledTransactions(final JSONObject args) {
        final JSONObject resultJson = new JSONObject();
        try {
            // Maps short id to order id. If two full SKUs strip to the same short id, the later
            // one overwrites the earlier.
            final Map<String, String> map = new HashMap<>();
            for (String key : pendingTransactions.keySet()) {
                map.put(stripSkuPrefix(key), pendingTransactions.get(key));
            }
            resultJson.put("transactions", MapJsonConverter.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  resultJson;
    }
    private static void consumePurchase(final JSONObject args, final NativeBridge.NativeFunctionCallback callback) {
        try {
            final String token = args.getString("purchaseToken");
            final String productId = args.getString("productId");

            // The pending entry is dropped before consuming. The reply is an empty object, with an
            // "error" when the consume fails, and there is no reply if connection fails.
            consumeTransaction(productId, token, (result) -> sendResult(callback, result));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @NonNull private static JSONObject getShortProductId(final JSONObject args) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("productId", stripSkuPrefix(args.getString("fullProductId")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }
    private static void processUnhandledTransaction(final JSONObject args, final NativeBridge.NativeFunctionCallback callback) {
        try {
            String productId = args.getString("productId");

            // Claims the purchase slot for this product, then re-queries purchases once connected.
            // If a matching purchase comes back, onPurchasesUpdated finishes it into this callback.
            if (startPurchase(productId, ((transaction) -> { sendBuyResult(callback, transaction); }))){
                ensureConnected((res) -> {
                    if (res) billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesListener);
                    else failPurchase("Can't connect to billing.");
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Log lines go to native code as "PurchasesService.log" events only after activateLog;
     * otherwise nothing is sent.
     */
    public static void log(String logString) {
        if (loggingEnabled) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("logString", logString);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            NativeBridge.dispatchEvent("PurchasesService.log", jsonData);
        }
    }

    /**
     * The token is not used; the callback receives an empty object, or an "error" when the consume
     * failed.
     */
    private static void onConsumed(NativeBridge.NativeFunctionCallback callback, BillingResult billingResult, String purchaseToken) {
        JSONObject result = new JSONObject();
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            try {
                result.put("error", "billing response code: " + billingResult.getResponseCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.call(result);
    }

    /**
     * Reports true even when the response code is an error, so success here only means the query
     * was answered.
     */
    private static void onSkuDetailsResponse(BoolCallback callback, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        log("initProducts response: " + billingResult.getResponseCode());

        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                log("Item: " + skuDetails.getSku() + ". price: " + skuDetails.getPrice());
            }
        }

        callback.onResult(true);
    }

    private static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // While paused, the purchase list is dropped: the code is stored and the next onResume
        // queries purchases again to fetch it.
        if (inBackground) {
            log("Skip onPurchasesUpdated in background");
            lastResponseCode = billingResult.getResponseCode();
            shouldQueryOnResume = true;
            return;
        }

        final int responseCode = billingResult.getResponseCode();

        // ITEM_ALREADY_OWNED counts as success, so an owned product still flows through as a
        // purchase.
        final boolean success = responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;

        log("onPurchasesUpdated. Code: " + responseCode);

        if (!success) {
            log("onPurchasesUpdated. Debug message: " + billingResult.getDebugMessage());
        }

        if (success && purchases != null && purchases.size() > 0) {
            // Taken as a copy because finishPurchase can null currentProductId partway through the
            // loop.
            String lastProductId = currentProductId;
            for (Purchase purchase : purchases) {
                for (String productId : purchase.getSkus()) {
                    Transaction tr = new Transaction();
                    tr.updateFromPurchase(purchase, productId);

                    // Example: while "gold" is in flight, an update with completed "gold" and
                    // "gems" records "gems" as unhandled and finishes "gold". Deferred purchases
                    // are always recorded, and with nothing in flight every purchase is recorded.
                    if (tr.state.equals("Deferred") || !productId.equals(lastProductId)) {
                        log("Add unhandled transaction: " + productId);
                        pendingTransactions.put(productId, purchase.getOrderId());
                    }
                    // With no purchase in flight, each one goes to the pending callback through
                    // finishPurchase.
                    if (lastProductId == null || productId.equals(lastProductId)) {
                        finishPurchase(tr);
                    }
                }
            }
        }
        else {
            // A successful but empty result with nothing in flight reports every recorded pending
            // transaction as Failed, then forgets them all.
            if (success && pendingTransactions.size() > 0 && currentProductId == null) {
                for (String productId : pendingTransactions.keySet()) {
                    Transaction tr = new Transaction();
                    tr.productId = productId;
                    tr.state = "Failed";
                    tr.errorMessage = "pending transactions was failed";
                    finishPurchase(tr);
                }
                pendingTransactions.clear();
            }
        }

        // Reached only if the in-flight purchase was not finished above, for example after a
        // failure, a cancel, or a list without its SKU. It then settles as Canceled or Failed.
        if (currentProductId != null) {
            if (pendingTransactions.containsKey(currentProductId)) {
                pendingTransactions.remove(currentProductId);
            }
            Transaction tr = new Transaction();
            tr.productId = currentProductId;
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED || lastResponseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                tr.state = "Canceled";
            }
            else {
                tr.state = "Failed";
                tr.errorMessage = "billing response code: " + responseCode;
            }

            finishPurchase(tr);
        }

        // Zero is the OK code, so a remembered background cancel applies to one update only.
        lastResponseCode = 0;
    }

    private static void onProductsLoaded(boolean success) {
        // Entered after a lazy load started by prepareAndBuy; the purchase fails if the SKU is
        // still unknown.
        if (success && skuDetailsMap.containsKey(currentProductId)) {
            prepareAndBuy();
        }
        else {
            failPurchase("Can't find sku details after init products");
        }
    }

    /**
     * Loads product details on demand when buy is called before initProducts has loaded the
     * product.
     */
    private static void prepareAndBuy() {
        if (skuDetailsMap.containsKey(currentProductId)) {
            ensureConnected((res) -> { launchBillingFlow(res); });
        } else {
            log("Init products on buy. Can't find sku details: " + currentProductId);
            queryProducts((res) -> { onProductsLoaded(res); });
        }
    }

    private static void launchBillingFlow(boolean connected) {
        if (connected) {
            final SkuDetails skuDetails = skuDetailsMap.get(currentProductId);
            final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

            try {
                Method m = activityClass.getMethod("getContext");
                // The null receiver means getContext must be static. Any reflection failure is
                // caught below and fails the purchase.
                Activity activity = (Activity)m.invoke(null);
                BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);

                // An OK result only means the UI opened; the real outcome arrives later in
                // onPurchasesUpdated.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    failPurchase("BillingClient.launchBillingFlow: ResponseCode: " + billingResult.getResponseCode());
                }
            }
            catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                failPurchase("BillingClient.launchBillingFlow. exception"  + e.getMessage());
            }
        }
        else {
            failPurchase("Can't connect to billing.");
        }
    }

    private static void queryProducts(BoolCallback callback) {
        ensureConnected((res) -> { querySkuDetails(callback, res); });
    }

    /**
     * Queries every id in productIds. Without a connection it reports false at once and queries
     * nothing.
     */
    private static void querySkuDetails(BoolCallback callback, boolean connected) {
        if (connected) {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(builder.build(),
                    (billingResult, skuDetailsList) -> {
                        onSkuDetailsResponse(callback, billingResult, skuDetailsList);
                    });
        }
        else {
            callback.onResult(false);
        }
    }

    /**
     * Calls back right away if the client is ready; otherwise each call starts a new connection.
     * The callback is answered once: a disconnect after setup has answered does not call it again.
     */
    private static void ensureConnected(BoolCallback callback) {
        if (billingClient.isReady()) {
            callback.onResult(true);
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            private boolean answered;

            @Override
            public void onBillingServiceDisconnected() {
                log("Billing client disconnected");
                if (!answered) {
                    answered = true;
                    callback.onResult(false);
                }
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                answered = true;
                log("Billing client setup finished. Response code: " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    log("Billing client connected");
                    callback.onResult(true);
                }
                else {
                    callback.onResult(false);
                }
            }
        });
    }

    private static void consumeTransaction(String productId, String purchaseToken, NativeBridge.NativeFunctionCallback callback) {
        // Removing the entry first keeps the consumed product out of getUnhandledTransactions even
        // if the consume itself fails.
        if (pendingTransactions.containsKey(productId)) {
            log("Remove unhandled transaction: " + productId);
            pendingTransactions.remove(productId);
        }
        ensureConnected((res) -> { consumeWithToken(purchaseToken, callback, res); });
    }

    private static void consumeWithToken(String purchaseToken, NativeBridge.NativeFunctionCallback callback, boolean connected) {
        // Without a connection nothing is consumed and the callback is never answered.
        if (connected) {
            final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {
                onConsumed(callback, billingResult, outToken);
            });
        }
    }

    /**
     * Goes to the buy callback only for the in-flight product and then frees the slot. It goes to
     * the pending callback only when no purchase is in flight; anything else is dropped.
     */
    private static void finishPurchase(PurchasesService.Transaction tr) {
        if (buyCallback != null && tr.productId.equals(currentProductId)) {
            dispatchResult(tr);
            buyCallback = null;
            currentProductId = null;
        }
        else if (pendingTransactionCallback != null && currentProductId == null) {
            pendingTransactionCallback.onResult(tr);
        }
    }

    /**
     * Frees the purchase slot in every case, even when there is no callback to notify.
     */
    private static void failPurchase(String message) {
        log(message);
        if (buyCallback != null && currentProductId != null) {
            PurchasesService.Transaction tr = new PurchasesService.Transaction();
            tr.productId = currentProductId;
            tr.state = "Failed";
            tr.errorMessage = message;

            dispatchResult(tr);
        }
        buyCallback = null;
        currentProductId = null;
    }

    /**
     * Clears buyCallback after one use, so a buy callback is answered at most once.
     */
    private static void dispatchResult(PurchasesService.Transaction tr) {
        if (buyCallback != null) {
            buyCallback.onResult(tr);
            buyCallback = null;
        }
        else if (pendingTransactionCallback != null) {
            pendingTransactionCallback.onResult(tr);
        }
    }

    private static boolean startPurchase(String productId, PurchaseCallback callback) {
        // Every buy makes a new lambda, so any new request meets a different callback and is
        // refused while another product is in flight. The refusal is reported to the new callback
        // only, and the in-flight purchase is left alone.
        if (buyCallback != callback && buyCallback != null && currentProductId != null) {
            PurchasesService.Transaction tr = new PurchasesService.Transaction();
            tr.productId = productId;
            tr.state = "Failed";
            tr.errorMessage = "Another purchase already handling";

            callback.onResult(tr);
            return false;
        }
        else {
            buyCallback = callback;
            currentProductId = productId;
        }
        return currentProductId != null;
    }

    private static void sendInitResult(final NativeBridge.NativeFunctionCallback callback, boolean res) {
        // res is not used, so the reply is always an empty object.
        JSONObject jsonObj = new JSONObject();
        NativeBridge.sendCallbackToGlThread(callback, jsonObj);
    }

    private static void sendBuyResult(final NativeBridge.NativeFunctionCallback callback, Transaction transaction) {
        NativeBridge.sendCallbackToGlThread(callback, transactionToJson(transaction));
    }

    private static void sendPendingResult(final NativeBridge.NativeFunctionCallback callback, Transaction transaction) {
        NativeBridge.sendCallbackToGlThread(callback, transactionToJson(transaction));
    }

    private static void sendResult(final NativeBridge.NativeFunctionCallback callback, JSONObject args) {
        NativeBridge.sendCallbackToGlThread(callback, args);
    }
    /**
     * Optional fields are added only when set, so Failed or Canceled transactions carry just
     * state, productId and any errorMessage.
     */
    private static JSONObject transactionToJson(PurchasesService.Transaction tr) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("state", tr.state);
            jsonObj.put("productId", tr.productId);

            if (tr.transactionId != null) {
                jsonObj.put("transactionId", tr.transactionId);
            }

            if (tr.purchaseToken != null) {
                jsonObj.put("token", tr.purchaseToken);
            }

            if (tr.originalJson != null) {
                jsonObj.put("originalJson", tr.originalJson);
            }

            if (tr.signature != null) {
                jsonObj.put("signature", tr.signature);
            }

            // A price of 0 is left out, which covers both failures and completed purchases without
            // loaded details.
            if (tr.price != 0) {
                jsonObj.put("price", tr.price);
            }

            if (tr.currencyCode != null) {
                jsonObj.put("currencyCode", tr.currencyCode);
            }

            if (tr.errorMessage != null) {
                jsonObj.put("errorMessage", tr.errorMessage);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Example: with skuPrefix "com.game.", "com.game.gold" becomes "gold". Ids without the prefix,
     * or any id when no prefix is set, come back unchanged.
     */
    public static String stripSkuPrefix(String skuId) {
        if (skuPrefix == null || skuPrefix.isEmpty()) {
            log("getShortProductId empty skuPrefix: " + skuId);
            return skuId;
        }
        if (!skuId.startsWith(skuPrefix)) {
            log("getShortProductId productId doen't contain skuPrefix: " + skuId);
            return skuId;
        }
        return skuId.substring(skuPrefix.length());
    }

    /**
     * Holds the state sent to native code, which is "Completed", "Deferred", "Failed", "Canceled"
     * or "Unknown".
     */
    public static class Transaction {
        String state = "Unknown";
        String transactionId;
        String purchaseToken;
        String originalJson;
        String signature;
        String productId;
        double price;
        String currencyCode;
        String errorMessage;

        /**
         * Only PURCHASED purchases get a token, original JSON, signature and price. Price is
         * micros divided by one million, so 990000 becomes 0.99; with no loaded details it is 0
         * and "USD".
         */
        void updateFromPurchase(Purchase purchase, String skuId) {
            productId = skuId;
            transactionId = purchase.getOrderId();
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                state = "Completed";
                purchaseToken = purchase.getPurchaseToken();
                originalJson = purchase.getOriginalJson();
                signature = purchase.getSignature();

                SkuDetails details = skuDetailsMap.get(productId);
                if (details != null) {
                    price = ((double) details.getPriceAmountMicros()) / 1000000.0;
                    currencyCode = details.getPriceCurrencyCode();
                }
                else {
                    price = 0;
                    currencyCode = "USD";
                }
            }
            else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                state = "Deferred";
            }
            else {
                state = "Failed";
            }
        }
    }

    /**
     * Results of purchase queries go through the same handler as live updates, so background
     * skipping and slot matching apply to them too.
     */
    private static final PurchasesResponseListener purchasesListener = (billingResult, list) -> onPurchasesUpdated(billingResult, list);
}
