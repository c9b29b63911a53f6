/*
 * Fixes one recruitment post's eight string fields at construction, and nothing in the class reads
 * or changes them afterwards. Because every parameter is a String, the compiler cannot catch a
 * swapped argument.
 */
package cn.lorvaria.rhythmmasterassist.data;

/**
 * One recruitment post.
 */
public class ZhaomuData {
    private String id;
    private String name;
    private String grade;
    private String did;
    private String gname;
    private String required;
    private String message;
    private String senddate;

    public ZhaomuData(String id, String name, String grade, String did, String gname,
            String required, String message, String senddate) {
        this.id = id;
        this.name = name;
        this.grade = grade;
        this.did = did;
        this.gname = gname;
        this.required = required;
        this.message = message;
        this.senddate = senddate;
    }
}
