// Stand-in for Tencent IM's TIMMessageListener: gets the messages fetched from the relay.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
