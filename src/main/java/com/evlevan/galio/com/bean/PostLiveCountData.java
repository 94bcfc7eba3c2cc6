/*
 * Request body for reporting audience numbers: a room number and a count, both stored as nullable
 * boxed longs.
 */
package com.evlevan.galio.com.bean;

public class PostLiveCountData {

    /*
    Long: 人数
    需要上传的参数为人数
     */
    Long count;
    Long roomNo;

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(Long roomNo) {
        this.roomNo = roomNo;
    }
}
