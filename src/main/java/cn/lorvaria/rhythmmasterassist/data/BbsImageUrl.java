package cn.lorvaria.rhythmmasterassist.data;

/**
 * One image id of a forum post.
 */
public class BbsImageUrl {
    private String imageid;

    public BbsImageUrl(String imageid) {
        this.imageid = imageid;
    }
}
