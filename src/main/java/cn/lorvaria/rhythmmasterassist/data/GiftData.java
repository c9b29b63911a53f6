/*
 * Holds one gift card entry built positionally from fifteen arguments. cardNo and id are absent
 * from the constructor, so they stay null and zero until setCardNo and setId are called.
 */
package cn.lorvaria.rhythmmasterassist.data;

/**
 * One gift card entry. The blank and zero arguments the parsers pass are not kept.
 */
public class GiftData {
    private int aid;
    private String shorttitle;
    private String beginline;
    private String endline;
    private String reward;
    private int status;
    private int proportion;
    private String icon;
    private int mine;
    private String dname;
    private String cardNo;
    private int id;

    /**
     * Arguments are positional and mix strings and ints: reward is the sixth, status the ninth and
     * icon the eleventh. A shift among neighbours of the same type still compiles.
     */
    public GiftData(int aid, String shorttitle, String beginline, String endline, String text5,
            String reward, String text7, int num8, int status, int proportion, String icon,
            String text12, int num13, int mine, String dname) {
        this.aid = aid;
        this.shorttitle = shorttitle;
        this.beginline = beginline;
        this.endline = endline;
        this.reward = reward;
        this.status = status;
        this.proportion = proportion;
        this.icon = icon;
        this.mine = mine;
        this.dname = dname;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setId(int id) {
        this.id = id;
    }
}
