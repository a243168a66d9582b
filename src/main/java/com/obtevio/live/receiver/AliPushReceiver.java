package com.obtevio.live.receiver;

import com.alibaba.sdk.android.push.MessageReceiver;

/**
 * 消息接收类，需要继承{@link MessageReceiver}
 */
public class AliPushReceiver extends MessageReceiver {

}
