/*
 * Plain holder of a room's id, info and creator; pushers starts as an empty ArrayList.
 */
package com.evlevan.galio.com.liveroom.roomutil.commondef;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo {
    public String roomID;
    public String roomInfo;
    public String roomCreator;
    public List<AnchorInfo> pushers = new ArrayList<>();
}
