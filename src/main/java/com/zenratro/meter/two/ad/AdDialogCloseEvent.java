package com.zenratro.meter.two.ad;

/**
 * 对话框关闭事件
 */
public class AdDialogCloseEvent {
}
