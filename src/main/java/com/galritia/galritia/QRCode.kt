/*
 * Holds one decoded QR result (raw and display text, an optional bounding box and the image
 * source) and lets it travel through a Parcel. writeToParcel writes the four fields in a fixed
 * order and ParcelCreator reads them back in that same order, so the two must change together. The
 * source enum travels as its name.
 */
package com.galritia.galritia

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class QRCode(
    val rawValue: String?,
    val displayValue: String?,
    val boundingBox: Rect?,
    val source: GSQRCodeActivity.ImageSource
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QRCode> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rawValue)
        dest.writeString(displayValue)
        dest.writeParcelable(boundingBox, flags)
        dest.writeString(source.name)
    }

    class ParcelCreator : Parcelable.Creator<QRCode> {
        override fun createFromParcel(source: Parcel): QRCode {
            return QRCode(
                source.readString(),
                source.readString(),
                source.readParcelable(QRCode::class.java.getClassLoader()),
                GSQRCodeActivity.ImageSource.valueOf(source.readString()!!))
        }

        override fun newArray(size: Int): Array<QRCode?> {
            return arrayOfNulls(size)
        }
    }
}
