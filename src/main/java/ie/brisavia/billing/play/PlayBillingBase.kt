/*
 * Base for Play Billing wrappers that owns one BillingClient and holds work back until its
 * connection is set up. Subclasses wrap work in a BillingRequest and pass it to
 * executeBillingRequest, which runs it at once when connected or queues it and starts connecting.
 * Queue and status changes are made on the main thread, and calls from other threads are reposted
 * there. When setup finishes, the queue is drained: each work lambda runs on success, or each
 * cancel lambda gets a readable response code on failure. Purchase updates from the client go to
 * the abstract handlePurchaseUpdate.
 */
package ie.brisavia.billing.play

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.crashlytics.FirebaseCrashlytics

 abstract class PlayBillingBase(context: Context) {
    /**
     * Only the application context is kept, so the client does not hold a passed Activity.
     */
    private val appContext: Context = context.applicationContext
    private val TAG = "BillingTests"

    /**
     * While CONNECTING, new requests are queued without a second startConnection call.
     */
    enum class BillingClientConnectonStatus{NOT_CONNECTED,CONNECTING,CONNECTED}

    private var billingServiceConnectonStatus:BillingClientConnectonStatus = BillingClientConnectonStatus.NOT_CONNECTED

    /**
     * Pairs a work lambda with a cancel lambda that receives a response code description; api is
     * used only as a log label.
     */
    class BillingRequest(api:String, work:()->Unit, onCancel:(String)->Unit) { val source = api; val billingRunnable = work; val cantConnectHandler = onCancel }

    private val requestQueue: ArrayList<BillingRequest> = arrayListOf()
    private val mainThreadHandler by lazy {Handler(Looper.getMainLooper())}

    protected val billingClient: BillingClient = BillingClient.newBuilder(appContext)
        .setListener { billingResult, purchases ->
            handlePurchaseUpdate(billingResult, purchases)
        }
        .enablePendingPurchases()
        .build()

    private fun isMainThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()

    /**
     * Off the main thread this reposts itself with the same request and returns, so the queue and
     * status are never changed from two threads.
     */
    private fun startBillingServiceConnection(billingRequest: BillingRequest? = null){

        if (!isMainThread()){
            mainThreadHandler.post {
                startBillingServiceConnection(billingRequest)
            }
            return
        }
        // A null request, as passed from init, only starts a connection.
        if (billingRequest != null) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log("startBillingServiceConnection: "+billingServiceConnectonStatus.name+" adding BillingRequest to queue, called from "+billingRequest.source)
            requestQueue.add(billingRequest)
        }

        if  (billingServiceConnectonStatus == BillingClientConnectonStatus.NOT_CONNECTED){

            billingServiceConnectonStatus = BillingClientConnectonStatus.CONNECTING

            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    if (!isMainThread()){
                        mainThreadHandler.post {
                            onBillingServiceDisconnected()
                        }
                        return
                    }
                    // Only the status is reset, and the queue is left as it is; the next
                    // executeBillingRequest starts a new connection.
                    billingServiceConnectonStatus = BillingClientConnectonStatus.NOT_CONNECTED
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (!isMainThread()){
                        mainThreadHandler.post {
                            onBillingSetupFinished(billingResult)
                        }
                        return
                    }
                    // The queue is copied and cleared before any callback runs, so requests added
                    // by those callbacks go into a fresh queue and not into the list being
                    // iterated.
                    val queueCopy = ArrayList(requestQueue)
                    requestQueue.clear()
                    if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                        // CONNECTED is set before the loop, so work that calls
                        // executeBillingRequest runs directly instead of queueing again.
                        billingServiceConnectonStatus = BillingClientConnectonStatus.CONNECTED
                        // One try wraps the whole loop, so if one request throws, the exception is
                        // recorded and the rest of the copy is not run.
                        try {
                            for (billingRequest in queueCopy) {
                                val crashlytics = FirebaseCrashlytics.getInstance()
                                crashlytics.log("onBillingSetupFinished: CONNECTED calling billingRunnable")
                                billingRequest.billingRunnable.invoke()
                            }
                        } catch (e:Exception){
                            val crashlytics = FirebaseCrashlytics.getInstance()
                            crashlytics.recordException(e)
                        }
                    } else {
                        // Handle any other error codes.
                        billingServiceConnectonStatus = BillingClientConnectonStatus.NOT_CONNECTED
                        try {
                            for (billingRequest in queueCopy) {
                                val crashlytics = FirebaseCrashlytics.getInstance()
                                crashlytics.log("onBillingSetupFinished: NOT_CONNECTED calling cantConnectHandler")
                                billingRequest.cantConnectHandler.invoke(billingResult.getResponseCodeString())
                            }
                        } catch (e:Exception){
                            val crashlytics = FirebaseCrashlytics.getInstance()
                            crashlytics.recordException(e)
                        }
                    }
                }
            })
        }
    }

    /**
     * The status is read on the caller's thread, and connected work runs on that thread; otherwise
     * the request is queued and later run on the main thread from the setup callback.
     */
    protected fun executeBillingRequest(request: BillingRequest){
        if(billingServiceConnectonStatus == BillingClientConnectonStatus.CONNECTED){
            request.billingRunnable.invoke()
        } else {
            this.startBillingServiceConnection(request)
        }
    }

    /**
     * This runs after the client, queue and handler above are initialized, because Kotlin runs
     * initializers in declaration order, and it begins connecting with nothing queued.
     */
    init {
        startBillingServiceConnection()
    }

    /**
     * Maps a response code to its constant name plus a short explanation, for example
     * USER_CANCELED to its name and the dialog note; unlisted codes give "Unknown error code".
     */
    fun BillingResult.getResponseCodeString(): String {
        return when (responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT (The request has reached the maximum timeout before Google Play responds)"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED (Requested feature is not supported by Play Store on the current device)"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED (Play Store service is not connected now - potentially transient state)"
            BillingClient.BillingResponseCode.OK -> "OK (Success)"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED (User pressed back or canceled a dialog)"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE (Network connection is down)"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE (Billing API version is not supported for the type requested)"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE (Requested product is not available for purchase)"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR (Invalid arguments provided to the API)"
            BillingClient.BillingResponseCode.ERROR -> "ERROR (Fatal error during the API action)"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED (Failure to purchase since item is already owned)"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED (Failure to consume since item is not owned)"
            else -> "Unknown error code"
        }
    }

    /**
     * Receives every update from the client's purchase listener, and purchases may be null.
     */
    abstract fun handlePurchaseUpdate(billingResult: BillingResult, purchases: MutableList<Purchase>?)

}
