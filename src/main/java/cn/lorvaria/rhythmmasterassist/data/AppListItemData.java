package cn.lorvaria.rhythmmasterassist.data;

/**
 * One app of an app list. Only what the list shows and the download link needs is kept.
 */
public class AppListItemData {
    private int id;
    private String name;
    private String imageUrl;
    private String token;

    public AppListItemData(int id, String title, String subtitle, String icon, String versions,
            float size, int rank, int classId, String token, String appkey, int versionCode,
            boolean zt, boolean ka, String typename, String remark, int did, String zq, Object extra) {
        this.id = id;
        this.name = title;
        this.imageUrl = icon;
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getToken() {
        return token;
    }
}
