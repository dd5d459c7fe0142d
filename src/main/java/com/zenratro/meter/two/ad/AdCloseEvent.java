package com.zenratro.meter.two.ad;

/**
 * 广告关闭事件
 */
public class AdCloseEvent {
}
