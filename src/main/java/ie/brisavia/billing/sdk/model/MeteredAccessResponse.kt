package ie.brisavia.billing.sdk.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MeteredAccessResponse(
    val access: Boolean,
    val itemsLimit: Int,
    val itemsUsed: Int,
    val itemUsed: Boolean,
    val message: String,
    val showItemsCount: Boolean,
    val itemsResetDate: String,
    val skuCode: String?,
    val originalStartDate: String?,
    val finishAt: String?,
    val userId: String?,

    //Access denied texts
    val descriptions: List<String> = listOf(),
    val summary: String = "",

    //Limit exceeded text
    val limitExceededTitle: String = "",
    val limitExceededMessage: String = "",

    //Limit approaching text
    val limitApproaching: String = ""
) : Parcelable
