/*
 * Read-only banner value: of the six constructor arguments only aid, title and litpic are stored,
 * so description, pubdate and index cannot be read back.
 */
package cn.lorvaria.rhythmmasterassist.data;

/**
 * One banner of the main page's slide show.
 */
public class BannerData {
    private String aid;
    private String title;
    private String litpic;

    public BannerData(String aid, String title, String description, String litpic, String pubdate, int index) {
        this.aid = aid;
        this.title = title;
        this.litpic = litpic;
    }

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }
}
