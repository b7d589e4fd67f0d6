/*
 * Exposes Play Store actions to native code through NativeBridge: opening the app's store page and
 * running the in-app review flow. registerNativeFunctions binds both under bridge names and
 * captures the Activity that every later call uses. The review path is a chain of asynchronous
 * steps. askForReview checks availability and requests review info, launchReviewFlow starts the
 * flow with that info, and sendReviewResult turns the final task into a JSON object posted to the
 * GL thread. Each failure point reports an "error" string instead of going on to the next step.
 */
package gms.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import gms.nativeBridge.NativeBridge;
import gms.nativeBridge.NativeBridge.NativeFunctionCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketHelper {
    /**
     * Probes for a review-library class by name through reflection, so this is true only when that
     * class can be loaded in this app.
     */
    public static boolean isInAppReviewAvailable() {
        try {
            Class.forName("com.google.android.play.core.review.b");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    /**
     * Returns true only for SUCCESS. For any other status the user can fix, it first shows the
     * Play services error dialog on the given activity, with 9000 as the dialog's request code,
     * and then returns false. A RuntimeException from these calls also gives false.
     */
    public static boolean isPlayServicesAvailable(Activity activity) {
        try {
            int status = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(activity);
            if (status == ConnectionResult.SUCCESS) {
                return true;
            } else {
                if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                    GoogleApiAvailability.getInstance()
                            .getErrorDialog(activity, status,
                                    9000).show();
                }
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void registerNativeFunctions(final Activity context) {
        // Both lambdas capture this Activity, so it must stay usable for as long as the bindings
        // exist. Calling this again replaces the earlier functions under the same names.
        NativeBridge.registerFunction("Market_open", (data) -> handleOpenMarket(context, data));
        NativeBridge.registerAsyncFunction("Market_asyncAskForReview", (data, callback) -> askForReview(context, data, callback));
    }

    private static JSONObject handleOpenMarket(final Activity context, JSONObject args) {
        // openMarket swallows its own failures, so the bridge always gets an empty result object
        // here and never an error.
        openMarket(context);
        return new JSONObject();
    }

    /**
     * A successful task yields {"successful": true}. Any other outcome yields {"error": ...} built
     * from the task's exception. In both cases the object goes to the callback on the GL thread.
     */
    private static void sendReviewResult(final NativeFunctionCallback callback, Task task) {
        if (task.isSuccessful()) {
            JSONObject result = new JSONObject();
            try {
                result.put("successful", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeBridge.sendCallbackToGlThread(callback, result);
        } else {
            JSONObject result = new JSONObject();
            try {
                // The broad catch also covers a failed task that carries no exception. There
                // toString throws, and the error object is sent empty.
                result.put("error", task.getException().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeBridge.sendCallbackToGlThread(callback, result);
        }
    }

    /**
     * Second step of the review chain. On success, the ReviewInfo from the request is passed to
     * launchReviewFlow, and that flow's completion is forwarded to sendReviewResult. On failure,
     * the request's exception is reported and no flow starts.
     */
    private static void launchReviewFlow(final ReviewManager reviewManager, final Activity context, final NativeFunctionCallback callback, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task flow = reviewManager.launchReviewFlow(context, reviewInfo);
            flow.addOnCompleteListener(result -> sendReviewResult(callback, result));
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("error", task.getException().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeBridge.sendCallbackToGlThread(callback, result);
        }
    }

    private static void askForReview(final Activity context, JSONObject args, final NativeFunctionCallback callback) {
        // Both checks must pass. isPlayServicesAvailable may show a resolution dialog as a side
        // effect, and a failure of either check gives the same "Play services is unavailable"
        // error.
        if (isPlayServicesAvailable(context) && isInAppReviewAvailable()) {
            final ReviewManager reviewManager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            // The same ReviewManager that produced the ReviewInfo is captured so it can launch the
            // flow.
            request.addOnCompleteListener(result -> launchReviewFlow(reviewManager, context, callback, result));
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("error", "Play services is unavailable");
                NativeBridge.sendCallbackToGlThread(callback, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected static void openMarket(Activity activity) {
        try {
            final String appPackageName = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
