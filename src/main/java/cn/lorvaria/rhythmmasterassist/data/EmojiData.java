package cn.lorvaria.rhythmmasterassist.data;

/**
 * An emoji code and its image.
 */
public class EmojiData {
    private String code;
    private String imgurl;

    public void setCode(String code) {
        this.code = code;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
