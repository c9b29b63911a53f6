/*
 * Immutable value for one friends-board post: nine strings are set once and the getters return
 * them unchanged, with no parsing, so id and number stay text.
 */
package cn.lorvaria.rhythmmasterassist.data;

/**
 * One post of the friends board.
 */
public class LoveData {
    private String id;
    private String type;
    private String sex;
    private String number;
    private String nick;
    private String did;
    private String game;
    private String introduce;
    private String senddate;

    /**
     * All nine parameters are Strings, so passing them in the wrong order compiles and silently
     * swaps fields. The order is id, type, sex, number, nick, did, game, introduce, senddate.
     */
    public LoveData(String id, String type, String sex, String number, String nick, String did,
            String game, String introduce, String senddate) {
        this.id = id;
        this.type = type;
        this.sex = sex;
        this.number = number;
        this.nick = nick;
        this.did = did;
        this.game = game;
        this.introduce = introduce;
        this.senddate = senddate;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSex() {
        return sex;
    }

    public String getNumber() {
        return number;
    }

    public String getNick() {
        return nick;
    }

    public String getDid() {
        return did;
    }

    public String getGame() {
        return game;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getSenddate() {
        return senddate;
    }
}
