package com.galsalin.emv.adsl.wo.core;

/**
 * 单条消息处理线程
 */
public class SingleReplyMessageProcessThread {

}
