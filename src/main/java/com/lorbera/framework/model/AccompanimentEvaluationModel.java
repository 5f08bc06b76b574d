package com.lorbera.framework.model;

/**
 * 陪餐评价 (GET /mall4cloud_order/catering_order_comment)：五项评分、备注和图片/视频地址。
 * imageUrl and videoUrl are comma-separated lists of uploaded paths.
 */
public class AccompanimentEvaluationModel {
    private int satisfaction; // 整体
    private int portion; // 分量
    private int taste; // 口味
    private int price; // 价格
    private int nutrition; // 营养
    private String remark; // 评价内容
    private String imageUrl;
    private String videoUrl;

    public int getSatisfaction() {
        return satisfaction;
    }

    public int getPortion() {
        return portion;
    }

    public int getTaste() {
        return taste;
    }

    public int getPrice() {
        return price;
    }

    public int getNutrition() {
        return nutrition;
    }

    public String getRemark() {
        return remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
