/*
 * Holds one snapshot of printer condition flags: only isOnline must be given, every fault flag
 * defaults to false, and temperature and batteryLevel stay null unless supplied.
 */
package com.printer.sdk.model

data class PrinterStatus(
    val isOnline: Boolean,
    val isPaperOut: Boolean = false,
    val isPaperNearEnd: Boolean = false,
    val isCoverOpen: Boolean = false,
    val isError: Boolean = false,
    val isCutterError: Boolean = false,
    val isVoltageError: Boolean = false,
    val isOverheating: Boolean = false,
    val isPrinting: Boolean = false,
    val isRibbonOut: Boolean = false,
    val temperature: Int? = null,
    val batteryLevel: Int? = null,
    val isReady: Boolean = false,
    val isLowBattery: Boolean = false,
    val isLabelTaken: Boolean = false,
    val isRibbonJam: Boolean = false
)
