/*
 * Turns a billing-library subscription product, paired with a backend price, into display strings.
 * Amounts come from micro units and periods from ISO-8601 strings. Formatters return empty strings
 * or null instead of throwing.
 */
package ie.brisavia.billing.sdk.model

import com.android.billingclient.api.SkuDetails
import ie.brisavia.billing.flip_pay.models.Price
import java.text.NumberFormat
import java.time.Period
import java.util.Currency

class SubscriptionPlan(
    val flipPayProduct: Price,
    val iapProduct: SkuDetails
) {

    /**
     * Micros divided by one million, e.g. 4990000 becomes 4.99.
     */
    fun getPrice() = iapProduct.priceAmountMicros / 1000000.0

    val priceInCorrectCurrency: String get() = try {
        val price = getPrice()
        val numberFormat = NumberFormat.getCurrencyInstance()
        // Keeps the device locale's layout but the product's currency; an unknown code yields "".
        numberFormat.currency = Currency.getInstance(iapProduct.priceCurrencyCode)
        numberFormat.format(price)
    } catch (e: Exception) {
        ""
    }

    /**
     * Unlisted periods give "", so the combined price string ends in "/".
     */
    val plainTextSubscriptionPeriod: String get() = when (iapProduct.subscriptionPeriod) {
        "P1W" -> "week"
        "P1M" -> "month"
        "P3M" -> "3 months"
        "P6M" -> "6 months"
        "P1Y" -> "year"
        else -> ""
    }

    /**
     * "P7D" gives "Start your 7-day free trial*"; no parsable trial gives "Subscribe".
     */
    val subscribeButtonString get() = getFreeTrialString()?.let {
        "Start your $it free trial*"
    } ?: "Subscribe"

    private fun getFreeTrialString() = try {
        iapProduct.freeTrialPeriod?.let { Period.parse(it)?.let(::getFreeTrialFormatString) }
    } catch (e: Exception) {
        null
    }

    /**
     * Only the largest nonzero unit counts: "P1M2D" gives "1-month", "P2W" parses as 14 days.
     */
    private fun getFreeTrialFormatString(period: Period): String? = when {
        period.years > 0 -> {
            "${period.years}-year"
        }
        period.months > 0 -> {
            "${period.months}-month"
        }
        period.days > 0 -> {
            "${period.days}-day"
        }
        else -> null
    }

    fun getPriceIncludingSubscriptionPeriod() = "$priceInCorrectCurrency/$plainTextSubscriptionPeriod"

    val billingPriceInfo get() = "billed as one payment of $priceInCorrectCurrency per $plainTextSubscriptionPeriod"

    val isYearly get() = iapProduct.subscriptionPeriod == "P1Y"

    /**
     * A blank introductory price means no offer.
     */
    fun hasIntroductoryOffer() = iapProduct.introductoryPrice.isNotBlank()

    val introductoryPeriodUnitString get() = try {
        Period.parse(iapProduct.introductoryPricePeriod)?.let {
            when {
                it.years > 0 -> "year"
                it.months > 0 -> "month"
                it.days > 0 -> "day"
                else -> ""
            }
        } ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getIntroductoryPrice() = iapProduct.introductoryPriceAmountMicros / 1000000.0

    val introductoryPriceInCorrectCurrency: String get() = try {
        val price = getIntroductoryPrice()
        val numberFormat = NumberFormat.getCurrencyInstance()
        // Uses the regular price's currency code.
        numberFormat.currency = Currency.getInstance(iapProduct.priceCurrencyCode)
        numberFormat.format(price)
    } catch (e: Exception) {
        ""
    }

}
