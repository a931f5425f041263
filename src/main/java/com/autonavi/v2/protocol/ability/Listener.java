package com.autonavi.v2.protocol.ability;

/**
 * 事件监听器
 */
public interface Listener {

}
