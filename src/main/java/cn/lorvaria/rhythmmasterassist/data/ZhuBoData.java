package cn.lorvaria.rhythmmasterassist.data;

/**
 * A category button: its label, its id, and the query parameter the id goes under.
 */
public class ZhuBoData {
    private String name;
    private int type;
    private String typeflag;

    public ZhuBoData(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public ZhuBoData(String name, int type, String typeflag) {
        this.name = name;
        this.type = type;
        this.typeflag = typeflag;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getTypeflag() {
        return typeflag;
    }
}
