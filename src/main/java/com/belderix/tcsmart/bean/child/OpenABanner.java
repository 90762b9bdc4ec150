/*
 * Carousel entry pairing an image address with a link address. Unlike most beans here, both fields
 * also have setters.
 */
package com.belderix.tcsmart.bean.child;

//轮播图
public class OpenABanner {

    public String imgurl;
    public String linkurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }
}
