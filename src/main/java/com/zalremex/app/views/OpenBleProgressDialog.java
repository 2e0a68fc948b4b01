package com.zalremex.app.views;

/**
 * 打开蓝牙时的进度框，与 AppProgressDialog 相同。
 */
public class OpenBleProgressDialog extends AppProgressDialog {
}
