/*
 * Holds one article row, built either all at once by the seven-argument constructor or empty and
 * then through setters. Every field is a string and every field can be changed later.
 */
package cn.lorvaria.rhythmmasterassist.data;

/**
 * One article of a list (arcurl is not kept).
 */
public class NewsRaiders {
    private String aid;
    private String title;
    private String shortTitle;
    private String desc;
    private String pubdate;
    private String litpic;

    /**
     * Leaves every field null until the setters run.
     */
    public NewsRaiders() {
    }

    /**
     * Order matters here: desc is fourth and pubdate fifth, both strings, so swapping them
     * compiles.
     */
    public NewsRaiders(String aid, String title, String shortTitle, String desc, String pubdate,
            String litpic, String arcurl) {
        this.aid = aid;
        this.title = title;
        this.shortTitle = shortTitle;
        this.desc = desc;
        this.pubdate = pubdate;
        this.litpic = litpic;
    }

    /**
     * When a grid cell is tapped, GuanKaFragment passes this value, the title and litpic as the
     * extras aid, title and litpic.
     */
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }
}
