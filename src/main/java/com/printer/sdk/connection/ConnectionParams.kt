package com.printer.sdk.connection

/**
 * 连接参数密封类
 */
sealed class ConnectionParams {
    /**
     * Bluetooth连接参数
     */
    data class Bluetooth(val address: String) : ConnectionParams()
    
    /**
     * WiFi连接参数
     * 
     * @property ip 打印机IP地址
     * @property port 打印机端口，默认9100
     * @property timeout 连接超时时间（毫秒），默认5000
     */
    data class WiFi(
        val ip: String,
        val port: Int = 9100,
        val timeout: Long = 5000
    ) : ConnectionParams()
    
    /**
     * USB连接参数
     */
    data class USB(val device: android.hardware.usb.UsbDevice) : ConnectionParams()
    
    /**
     * Serial port连接参数
     * 
     * @property path 串口设备路径
     * @property baudRate 波特率，默认9600
     */
    data class SerialPort(
        val path: String,
        val baudRate: Int = 9600
    ) : ConnectionParams()
}
