// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, not served by any registry): the share targets the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
