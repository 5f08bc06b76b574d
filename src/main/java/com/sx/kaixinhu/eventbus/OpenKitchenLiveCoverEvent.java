package com.sx.kaixinhu.eventbus;

/**
 * 摄像头封面已更新：id 为所属分类的 id，position 为摄像头在列表中的位置。
 */
public class OpenKitchenLiveCoverEvent {

    private int position;
    private String liveCover;
    private long id;

    public OpenKitchenLiveCoverEvent(int position, String liveCover, long id) {
        this.position = position;
        this.liveCover = liveCover;
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public long getId() {
        return id;
    }
}
