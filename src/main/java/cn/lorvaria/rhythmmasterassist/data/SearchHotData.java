package cn.lorvaria.rhythmmasterassist.data;

/**
 * A hot search entry: a name and its icon.
 */
public class SearchHotData {
    private String appName;
    private String icon_url;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
