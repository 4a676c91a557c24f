/*
 * Groups QR code settings, defaulting to size 6, correction level M and no rotation.
 */
package com.printer.sdk.model

data class QRCodeOptions(
    val size: Int = 6,
    val errorCorrection: QRErrorCorrection = QRErrorCorrection.M,
    val rotation: Int = 0
)
