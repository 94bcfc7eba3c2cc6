// Stand-in for Tencent IM's TIMElemType: the element kinds the relay carries.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Custom
}
