package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * One section of the /mis/imgurl reply: the number of images, then one URL per requested item,
 * in request order. ImgUrlLoader parses the same bytes by hand and needs the count first.
 */
public class ImgUrlCommomRespItem {

    @TLVAttribute(tag = 4701, description = "图片数量")
    private int imageCount;

    @TLVAttribute(tag = 4706, description = "图片URL")
    private ArrayList<String> imageUrlList;

    public int getImageCount() {
        return imageCount;
    }

    public ArrayList<String> getImageUrlList() {
        return imageUrlList;
    }
}
