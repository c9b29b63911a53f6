/*
 * Mutable bean filled entirely through setters; every field starts null until it is set.
 */
package cn.lorvaria.rhythmmasterassist.data;

import java.util.List;

/**
 * An article's detail: its page url and the video urls in its body.
 */
public class NewsDetailInfo {
    private String aid;
    private String title;
    private String url;
    private String pubdate;
    private List<String> list;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show in this object
     * and the reverse. Its element type matches what VideoListAdapter takes.
     */
    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
