/*
 * Static helpers for a client of a set of web APIs. The URL builders append name=value pairs to
 * fixed endpoints to make GET URLs. The parsers read JSON replies into the app's data objects, and
 * hand back either an Object[] whose slots callers read by position, a typed list or object, or a
 * GetDataBackcall callback. Many parsers wrap their reads in a bounded loop that re-reads the same
 * JSONObject until a pass succeeds or a counter passes 10. Inside list loops, an item that fails
 * to parse is dropped and the rest are kept. No state is shared, so calls need no particular
 * order.
 */
package cn.lorvaria.rhythmmasterassist.util;

import android.content.Context;
import android.util.Log;

import cn.lorvaria.rhythmmasterassist.data.AppListItemData;
import cn.lorvaria.rhythmmasterassist.data.BannerData;
import cn.lorvaria.rhythmmasterassist.data.BbsData;
import cn.lorvaria.rhythmmasterassist.data.BbsImageUrl;
import cn.lorvaria.rhythmmasterassist.data.Comment;
import cn.lorvaria.rhythmmasterassist.data.EmojiData;
import cn.lorvaria.rhythmmasterassist.data.GiftData;
import cn.lorvaria.rhythmmasterassist.data.LoveData;
import cn.lorvaria.rhythmmasterassist.data.NewsDetailInfo;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.data.PlateData;
import cn.lorvaria.rhythmmasterassist.data.SearchHotData;
import cn.lorvaria.rhythmmasterassist.data.ZhaomuData;
import cn.lorvaria.rhythmmasterassist.webinterface.GetDataBackcall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetAddress {

	/**
	 * Builds the recruitment-edit URL by appending each pair raw, without URL encoding, as
	 * "&name=value"; e.g. {{"id","7"},{"grade","3"}} gives the base plus "&id=7&grade=3". Each
	 * inner array needs at least two elements, and a null params array throws.
	 */
	public static String getZhaomuUpdate(String[][] name_values) { // 修改招募信息
        String netAddress = "http://zhushouapi.assist.example/index.php?m=zhaomu&a=edit";
        for (String[] name_value : name_values) {
            netAddress = netAddress + "&" + name_value[0] + "=" + name_value[1];
        }
        return netAddress;
    }

    /**
     * Same raw pair-appending as getZhaomuUpdate, on the recruitment-create endpoint, so values
     * holding '&' or '=' change the query's shape.
     */
    public static String getZhaomuCommit(String[][] name_values) { // 提交招募信息
        String netAddress = "http://zhushouapi.assist.example/index.php?m=zhaomu&a=create";
        for (String[] name_value : name_values) {
            netAddress = netAddress + "&" + name_value[0] + "=" + name_value[1];
        }
        return netAddress;
    }

    /**
     * App-detail URL: the fixed module/action query followed by the raw pairs, in the order given.
     */
    public static String getAppdetail(String[][] name_values) { // 应用详情
        String netAddress = "http://zhushouapi.assist.example/index.php?" + "m=android&a=view";
        for (String[] name_value : name_values) {
            netAddress = netAddress + "&" + name_value[0] + "=" + name_value[1];
        }
        return netAddress;
    }

    /**
     * Raw pair-appending URL builder for the couple-info submit endpoint; the base already carries
     * the module and action parameters.
     */
    public static String getLoveCommit(String[][] name_values) { // 提交情侣信息
        String netAddress = "http://zhushouapi.assist.example/index.php?m=love&a=create&a=create";
        for (String[] name_value : name_values) {
            netAddress = netAddress + "&" + name_value[0] + "=" + name_value[1];
        }
        return netAddress;
    }

    /**
     * Raw pair-appending URL builder for the couple-info edit endpoint, built the same way as
     * getLoveCommit.
     */
    public static String getLoveUpdate(String[][] name_values) { // 修改情侣信息
        String netAddress = "http://zhushouapi.assist.example/index.php?m=love&a=create&a=edit";
        for (String[] name_value : name_values) {
            netAddress = netAddress + "&" + name_value[0] + "=" + name_value[1];
        }
        return netAddress;
    }

    /**
     * Returns {status, msg}. status stays -1 when the reply has no "status" key, which lets
     * callers tell an error-only reply from a server status of 0 or 1.
     */
    public static Object[] getLoveData(JSONObject obj) {
        int status = -1;
        String msg = "";
        try {
            if (obj.has("status")) {
                status = obj.getInt("status");
                // When "status" parses but "msg" is missing, the catch below keeps the parsed
                // status and leaves msg as "".
                msg = obj.getString("msg");
            } else {
                msg = obj.getString("msg");
            }
        } catch (Exception e) {
            Log.i("出错啦!用户登录数据错误请看======>", e.toString());
        }

        return new Object[]{status, msg};
    }

    /**
     * Returns {next, list of LoveData}; one attempt, no retry loop. A missing "next" or "data" key
     * is caught below and yields {false, empty list}.
     */
    public static Object[] getNewsLoveData(JSONObject obj) {
        List<LoveData> lst = new ArrayList<LoveData>();
        lst.clear();
        boolean next = false;
        try {
            next = obj.getBoolean("next");
            // The org.json getString returns "null" for a JSON null, so this test skips a "data":
            // null reply and leaves the list empty while next keeps the value already read.
            if (!obj.getString("data").equals("null")) {
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    // Each of the nine fields is required; an item missing any of them throws here
                    // and is silently dropped, so the list can be shorter than the array.
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String id = sub_obj.getString("id");
                        String type = sub_obj.getString("type");
                        String sex = sub_obj.getString("sex");
                        String number = sub_obj.getString("number");
                        String nick = sub_obj.getString("nick");
                        String did = sub_obj.getString("did");
                        String game = sub_obj.getString("game");
                        String introduce = sub_obj.getString("introduce");
                        String senddate = sub_obj.getString("senddate");
                        LoveData cb = new LoveData(id, type, sex, number, nick, did, game, introduce, senddate);
                        lst.add(cb);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
            Log.i("出错啦!错误请看--->", e.toString());
        }
        return new Object[]{next, lst};
    }

    /**
     * Returns {status, msg}. A reply with "data" puts that integer into status and leaves msg as
     * ""; otherwise both come from "status" and "msg". A non-integer "data" leaves status at -1.
     */
    public static Object[] getZhaomuData(JSONObject obj) {
        /**
         * 招募提交解析
         */
        int status = -1;
        String msg = "";
        try {

            if (obj.has("data")) {
                status = obj.getInt("data");
            } else {
                status = obj.getInt("status");
                msg = obj.getString("msg");
            }
        } catch (Exception e) {
            Log.i("出错啦!用户登录数据错误请看======>", e.toString());
        }

        return new Object[]{status, msg};
    }

    @SuppressWarnings("finally")
    public static Object[] getBbsCommentList(JSONObject obj) {
        List<Comment> inf = new ArrayList<Comment>();
        // Stays null if "post" never parses. If "post" parses but "data" fails, bbsData is still
        // set while the comment list is empty.
        BbsData bbsData = null;
        int count = 0;
        boolean flag = true;
        boolean next = false;
        while (flag) {
            count++;
            // Cleared on every pass so a retry does not keep comments from a failed earlier pass.
            inf.clear();
            try {
                next = obj.getBoolean("next");

                // The post block is read before the comment array, so a bad post fails the whole
                // pass even when the comments are fine.
                JSONObject subObj = obj.getJSONObject("post");

                String pid = subObj.getString("pid");
                String tid = subObj.getString("tid");
                String author = subObj.getString("author");
                String authorid = subObj.getString("authorid");
                String dateline = subObj.getString("datelinename");
                String message = subObj.getString("message");
                String authoricon = subObj.getString("authoricon");
                bbsData = new BbsData();
                // pid, tid and authorid arrive as strings and must be decimal integers, or the
                // whole pass fails.
                bbsData.setPid(Integer.parseInt(pid));
                bbsData.setTid(Integer.parseInt(tid));
                bbsData.setAuthor(author);
                bbsData.setAuthorid(Integer.parseInt(authorid));
                bbsData.setDateline(dateline);
                bbsData.setMessage(message);
                bbsData.setAuthoricon(authoricon);

                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String id = sub_obj.getString("id");
                        String author1 = sub_obj.getString("author");
                        String dateline1 = sub_obj.getString("datelinename");
                        String comment = sub_obj.getString("comment");
                        // Comments with a non-numeric id or a missing field are dropped one by one
                        // without failing the pass.
                        Comment cb = new Comment(Integer.parseInt(id), author1, dateline1, comment);
                        inf.add(cb);
                    } catch (Exception e) {
                    }
                }
                // Reached only once "next", the post and the "data" array have all been read; this
                // is what ends the loop.
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                // Together with the increment at the loop top, this advances count by 2 per failed
                // pass, so the limit of 10 is hit after six attempts, not eleven.
                count++;
            }
        }
        return new Object[]{next, bbsData, inf};
    }

    @SuppressWarnings("finally")
    public static Object[] getPlateIsAttention(JSONObject obj) {
        int status = 0;
        String msg = "";
        boolean flag = true;
        int count = 0;
        while (flag) {
            count++;
            try {
                status = obj.getInt("status");
                msg = obj.getString("msg");

                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }

        return new Object[]{status, msg};
    }

    @SuppressWarnings("finally")
    public static Object[] getTopicData(JSONObject obj) {
        List<BbsData> inf = new ArrayList<BbsData>();
        int count = 0;
        boolean flag = true;
        boolean next = false;
        while (flag) {
            count++;
            inf.clear();
            try {
                next = obj.getBoolean("next");
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String tid = sub_obj.getString("tid");
                        String subject = sub_obj.getString("subject");
                        String dateline = sub_obj.getString("dateline");
                        String author = sub_obj.getString("author");
                        String authoricon = sub_obj.getString("authoricon");
                        String views = sub_obj.getString("views");
                        String replies = sub_obj.getString("replies");
                        // tid must parse as an int, or the topic is dropped. views and replies
                        // stay strings.
                        BbsData cb = new BbsData(Integer.parseInt(tid), subject, dateline, author, authoricon, views, replies);
                        inf.add(cb);
                    } catch (Exception e) {
                    }
                }
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }
        return new Object[]{next, inf};
    }

    @SuppressWarnings("finally")
    public static PlateData getPlateData(JSONObject obj) {
        PlateData plateData = null;
        boolean flag = true;
        int count = 0;
        while (flag) {
            count++;
            try {
                String name = obj.getString("name");
                String threads = obj.getString("threads");
                String todayPosts = obj.getString("todayposts");
                String favtimes = obj.getString("favtimes");
                String icon = obj.getString("icon");
                String isfavorite = obj.getString("isfavorite");

                // The object is built only after every string was read, but Integer.parseInt below
                // can still throw partway. A retry then replaces it, and a final failure returns
                // the partly filled object.
                plateData = new PlateData();
                plateData.setName(name);
                plateData.setThreads(Integer.parseInt(threads));
                plateData.setTodayposts(Integer.parseInt(todayPosts));
                plateData.setFavtimes(Integer.parseInt(favtimes));
                plateData.setIcon(icon);
                plateData.setIsfavorite(Integer.parseInt(isfavorite));

                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }
        return plateData;
    }

    @SuppressWarnings("finally")
    public static Object[] getPosts(String retval) {
        int status = 0;
        String msg = "";
        boolean flag = true;
        int count = 0;
        while (flag) {
            count++;
            try {
                // Re-parsed from retval on every pass, so each retry starts from a fresh
                // JSONObject built from the same text.
                JSONObject obj = new JSONObject(retval);
                status = obj.getInt("status");
                msg = obj.getString("msg");
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }

        return new Object[]{status, msg};
    }

    @SuppressWarnings("finally")
    public static Object[] getDeleteReply(JSONObject obj) {
        int status = 0;
        String msg = "";
        boolean flag = true;
        int count = 0;
        while (flag) {
            count++;
            try {
                status = obj.getInt("status");
                msg = obj.getString("msg");
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }

        return new Object[]{status, msg};
    }

    @SuppressWarnings("finally")
    public static Object[] getReply(String retval) {
        int status = 0;
        String msg = "";
        boolean flag = true;
        int count = 0;
        while (flag) {
            count++;
            try {
                JSONObject obj = new JSONObject(retval);
                status = obj.getInt("status");
                msg = obj.getString("msg");
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }

        return new Object[]{status, msg};
    }

    @SuppressWarnings("finally")
    public static List<EmojiData> getEmojiData(JSONObject obj) {
        List<EmojiData> inf = new ArrayList<EmojiData>();
        int count = 0;
        boolean flag = true;
        while (flag) {
            count++;
            inf.clear();
            try {
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String code = sub_obj.getString("code");
                        String imgurl = sub_obj.getString("imgurl");
                        EmojiData emojiData = new EmojiData();
                        emojiData.setCode(code);
                        emojiData.setImgurl(imgurl);
                        inf.add(emojiData);
                    } catch (Exception e) {
                    }
                }
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }
        return inf;
    }

    @SuppressWarnings("finally")
    public static Object[] getTopicDetailData(JSONObject obj) {
        List<BbsData> inf = new ArrayList<BbsData>();
        int count = 0;
        boolean flag = true;
        boolean next = false;
        while (flag) {
            count++;
            inf.clear();
            try {
                next = obj.getBoolean("next");
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String pid = sub_obj.getString("pid");
                        String tid = sub_obj.getString("tid");
                        String first = sub_obj.getString("first");
                        String subject = sub_obj.getString("subject");
                        String dateline = sub_obj.getString("dateline");
                        String author = sub_obj.getString("author");
                        String authoricon = sub_obj.getString("authoricon");
                        String views = sub_obj.getString("views");
                        String replies = sub_obj.getString("replies");
                        String message = sub_obj.getString("message");
                        // The floor number comes from the position in the array, so the first
                        // entry is floor 1. A dropped entry does not shift the floors of those
                        // after it.
                        int floor = i + 1;

                        List<BbsImageUrl> list = new ArrayList<BbsImageUrl>();
                        // "imageids" is optional and an absent key gives an empty list. When
                        // present, every element must be a JSON string, because the cast below
                        // throws on a number and drops the whole entry.
                        if (sub_obj.has("imageids")) {
                            JSONArray jray = sub_obj.getJSONArray("imageids");
                            for (int p = 0; p < jray.length(); p++) {
                                String imageid = (String) jray.get(p);
                                list.add(new BbsImageUrl(imageid));
                            }
                        }
                        // pid, tid and first must all be decimal strings; a bad one drops only
                        // this entry.
                        BbsData cb = new BbsData(Integer.parseInt(pid), Integer.parseInt(tid), Integer.parseInt(first), subject, dateline,
                                author, authoricon, views, replies, message, floor, list);
                        inf.add(cb);
                    } catch (Exception e) {
                    }
                }
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }
        return new Object[]{next, inf};
    }

    @SuppressWarnings("finally")
    public static List<BannerData> getBannerData(JSONObject obj) {
        List<BannerData> inf = new ArrayList<BannerData>();
        int count = 0;
        boolean flag = true;
        while (flag) {
            count++;
            inf.clear();
            try {
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String aid = sub_obj.getString("aid");
                        String title = sub_obj.getString("title");
                        String description = sub_obj.getString("description");
                        String litpic = sub_obj.getString("litpic");
                        String pubdate = sub_obj.getString("pubdate");
                        BannerData cb = new BannerData(aid, title, description, litpic, pubdate, i);
                        inf.add(cb);
                    } catch (Exception e) {
                    }
                }
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }
        return inf;
    }

    /**
     * Sends the result through back.backcall rather than returning it. A reply without "data"
     * gives a two-slot {list, next}; every other path gives four slots {list, next, errCode,
     * errMsg}, so callers must check the length.
     */
    public static void getCardGiftListData(GetDataBackcall back, JSONObject obj) {
        List<GiftData> inf = new ArrayList<GiftData>();
        boolean next = false;
        int errCode = 0;
        String errMsg = "";
        try {
            if (obj.has("errcode")) {
                // "errcode" is read as a string and parsed. A non-numeric value throws to the
                // outer catch, which still calls back, with next false and an empty list.
                errCode = Integer.parseInt(obj.getString("errcode"));
            }
            if (obj.has("msg")) {
                errMsg = obj.getString("msg");
            }

            // A missing "next" also jumps to the outer catch, so the four-slot callback carries
            // next false even when data exists.
            next = obj.getBoolean("next");

            if (!obj.has("data")) {
                back.backcall(new Object[]{inf, next});
                return;
            }
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject sub_obj = array.getJSONObject(i);

                    int aid = sub_obj.getInt("aid");
                    String shorttitle = sub_obj.getString("shorttitle");
                    String icon = sub_obj.getString("icon");
                    int proportion = sub_obj.getInt("proportion");
                    String endline = sub_obj.getString("endline");
                    String reward = sub_obj.getString("reward");
                    String beginline = sub_obj.getString("beginline");
                    String dname = sub_obj.getString("dname");
                    int status = sub_obj.getInt("status");

                    // Only nine reply fields are used; the other constructor slots get fixed
                    // placeholders (empty strings and zeros).
                    GiftData cb = new GiftData(aid, shorttitle, beginline, endline, "", reward, "", 0, status, proportion, icon, "", 0, 0, dname);
                    inf.add(cb);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both a normal loop and an outer exception, so the callback is made exactly
        // once on every path except the early return above.
        back.backcall(new Object[]{inf, next, errCode, errMsg});
    }

    @SuppressWarnings("finally")
    public static Object[] getNewsRaidersData(JSONObject obj) {
        List<NewsRaiders> inf = new ArrayList<NewsRaiders>();
        int count = 0;
        boolean flag = true;
        boolean next = false;
        while (flag) {
            count++;
            inf.clear();
            try {
                next = obj.getBoolean("next");
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String aid = sub_obj.getString("aid");
                        String title = sub_obj.getString("title");
                        String shorttitle = sub_obj.getString("shorttitle");
                        String description = sub_obj.getString("description");
                        String pubdate = sub_obj.getString("pubdate");
                        String litpic = sub_obj.getString("litpic");
                        String arcurl = sub_obj.getString("arcurl");
                        NewsRaiders cb = new NewsRaiders(aid, title, shorttitle, description, pubdate, litpic, arcurl);
                        inf.add(cb);
                    } catch (Exception e) {
                    }
                }
                flag = false;
            } catch (Exception e) {
                if (count > 10)
                    break;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }
        return new Object[]{next, inf};
    }

    @SuppressWarnings("finally")
    public static NewsDetailInfo getNewsRaidersDetail(JSONObject obj, boolean flag) {
        NewsDetailInfo db = new NewsDetailInfo();
        List<String> lst = new ArrayList<String>();
        int counts = 0;
        boolean flags = true;
        while (flags) {
            counts++;
            try {
                db.setAid(obj.getString("aid"));
                db.setTitle(obj.getString("title"));
                db.setUrl(obj.getString("url"));
                db.setPubdate(obj.getString("pubdate"));
                // The body list takes each array element as text; elements that are nested objects
                // become their JSON text via toString.
                JSONArray array = obj.getJSONArray("bodyshipinarray");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // The org.json get throws on a missing index rather than returning null;
                        // the per-element catch keeps one bad element from failing the pass.
                        if (array.get(i) != null) {
                            lst.add(array.get(i).toString());
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                db.setList(lst);
                flags = false;
            } catch (Exception e) {
                if (counts > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + counts + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                counts++;
            }
        }
        return db;
    }

    /**
     * URL overload; the cardDelete(JSONObject) overload below parses this request's reply.
     */
    public static String cardDelete(String[][] params) {
        return getNewFullUrl("m=apizhushou&a=cardboxdele", params);
    }

    /**
     * Returns the reply's "result" flag, or false if it never reads. count starts at 0 and rises
     * only in finally, so the catch sees 0 through 11 and breaks at 11, giving twelve passes.
     */
    public static boolean cardDelete(JSONObject json) {
        boolean flag = true;
        int count = 0;
        boolean result = false;
        while (flag) {
            try {
                result = json.getBoolean("result");
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!礼包删除错误请看======>", e.toString());
            } finally {
                count++;
            }
        }
        return result;
    }

    /**
     * Builds the "my card box" URL from the shared NEW_HEAD_URL prefix; getMyCardData parses its
     * reply.
     */
    public static String getMyCard(String[][] params) {
        return getNewFullUrl("m=apizhushou&a=cardbox", params);
    }

    /**
     * Prefixes sub_url with the head URL from DataTypeMap and appends raw pairs. Unlike the fixed
     * builders above, a null params returns just prefix plus sub_url.
     */
    public static String getNewFullUrl(String sub_url, String[][] params) {
        String url = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + sub_url;
        if (params == null) {
            return url;
        }
        for (String[] param : params) {
            url = url + "&" + param[0] + "=" + param[1];
        }
        return url;
    }

    /**
     * Same as getNewFullUrl but with a fixed market-API prefix ending in '?', so sub_url should
     * start directly with a parameter, as in "m=x&a=y".
     */
    public static String getFullUrl(String sub_url, String[][] params) {
        String url = "http://marketapi.assist.example/index.php?" + sub_url;
        if (params == null) {
            return url;
        }
        for (String[] param : params) {
            url = url + "&" + param[0] + "=" + param[1];
        }
        return url;
    }

    /**
     * Returns {next, list of GiftData} for owned cards. On a reply without "next" or "data" it
     * returns {false, empty list} with no retry.
     */
    public static Object[] getMyCardData(JSONObject obj) {
        List<GiftData> inf = new ArrayList<GiftData>();
        boolean next = false;
        boolean flag = true;
        int count = 0;
        // runs a single pass, whether parsing succeeds or not
        while (flag) {
            inf.clear();
            try {
                next = obj.getBoolean("next");
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String ftitle = sub_obj.getString("ftitle");
                        // A blank fid becomes "0" so Integer.valueOf below does not throw; a
                        // non-numeric fid still throws and drops the card.
                        String fid = sub_obj.getString("fid") != null && !sub_obj.getString("fid").equals("") ? sub_obj.getString("fid") : "0";
                        String number = sub_obj.getString("number");
                        String id = sub_obj.getString("id");
                        String icon = sub_obj.getString("icon");
                        // "dname" is optional here, unlike the other card parsers where its
                        // absence drops the item.
                        String dname = sub_obj.has("dname") ? sub_obj.getString("dname") : "";
                        GiftData cb = new GiftData(Integer.valueOf(fid), ftitle, "", "", "", "", "", 0, 0, 0, icon, "", 0, 0, dname);
                        cb.setCardNo(number);
                        // An empty id maps to 0; e.g. id "" gives 0 and id "42" gives 42.
                        cb.setId(id != null && !"".equals(id) ? Integer.valueOf(id) : 0);
                        inf.add(cb);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!获取我的礼包数据错误请看======>", e.toString());
            } finally {
                // Setting flag in finally ends the loop after the first pass whether the try
                // succeeded or not, so count never exceeds 1.
                flag = false;
                count++;
            }
        }
        return new Object[]{next, inf};
    }

    /**
     * Login URL. Unlike the raw builders, both names and values are percent-encoded, so an '&' in
     * a password cannot split the query.
     */
    public static String getUserLogin(String[][] params) {
        String url = "http://pass.assist.example/user/loginjsonp/?json=1";
        for (String[] param : params) {
            url = url + "&" + encodeQueryValue(param[0]) + "=" + encodeQueryValue(param[1]);
        }
        return url;
    }

    /**
     * Encodes with URLEncoder as UTF-8, so spaces become '+'. A null value turns into the text
     * "null" through String.valueOf before encoding.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Returns {status, uid, msg}; msg keeps the preset success text unless the server reports
     * failure. Uses the twelve-pass limit, since count only rises in finally.
     */
    public static Object[] getUserLoginData(JSONObject obj) {
        boolean flag = true;
        int count = 0;
        int statu = 0;
        String msg = "恭喜，您已经登录成功！";
        String uid = "";
        while (flag) {
            try {
                statu = obj.getInt("status");
                // Any status other than 1 is treated as failure and takes the server's "msg".
                // Status 1 requires an "info" object with "uid", else the pass fails and retries.
                if (statu != 1) {
                    msg = obj.getString("msg");
                } else {
                    JSONObject info = obj.getJSONObject("info");
                    uid = info.getString("uid");
                }

                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!用户登录数据错误请看======>", e.toString());
            } finally {
                count++;
            }
        }
        return new Object[]{statu, uid, msg};
    }

    /**
     * Avatar URL for a numeric uid at a fixed medium size; no request is made here.
     */
    public static String getUserInfoFace(int uid) {
        return "http://ucenter.assist.example/avatar.php?size=middle&uid=" + uid;
    }

    /**
     * Registration URL, with every name and value percent-encoded like getUserLogin.
     */
    public static String getUserRegist(String[][] params) {
        String url = "http://pass.assist.example/api2/reg/?json=1";
        for (String[] param : params) {
            url = url + "&" + encodeQueryValue(param[0]) + "=" + encodeQueryValue(param[1]);
        }
        return url;
    }

    /**
     * Returns {status, msg}. msg is replaced only when status is 0 or negative, so any positive
     * status keeps the preset success text. Uses the twelve-pass limit.
     */
    public static Object[] getUserRegistData(JSONObject obj) {
        boolean flag = true;
        int count = 0;
        int statu = 0;
        String msg = "恭喜，您已注册成功！";
        while (flag) {
            try {
                statu = obj.getInt("status");

                if (statu <= 0) {
                    msg = obj.getString("msg");
                }

                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!用户注册数据错误请看======>", e.toString());
            } finally {
                count++;
            }
        }
        return new Object[]{statu, msg};
    }

    /**
     * Single-attempt parse of the password-reset reply. As in registration, status at or below 0
     * swaps in the server message, and a parse failure returns {0, preset text}.
     */
    public static Object[] getUserPwdData(JSONObject obj) {
        int status = 0;
        String msg = "密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效";

        try {
            status = obj.getInt("status");
            if (status <= 0) {
                msg = obj.getString("msg");
            }
        } catch (Exception e) {
            Log.i("出错啦!密码找回数据返回错误请看======>", e.toString());
        }

        return new Object[]{status, msg};
    }

    /**
     * The email is percent-encoded, so an address like "a+b@x" keeps its '+' rather than reading
     * as a space.
     */
    public static String getUserPwd(String email) {
        return "http://bbs.assist.example/member.php?mod=lostpasswd&lostpwsubmitzhushouapi=yes&email=" + encodeQueryValue(email);
    }

    /**
     * Returns the list directly. One pass only, since finally clears flag; a reply without "data"
     * gives an empty list.
     */
    public static List<NewsRaiders> getTujianData(JSONObject obj) {
        List<NewsRaiders> list = new ArrayList<>();
        boolean flag = true;
        int count = 0;
        // runs a single pass, whether parsing succeeds or not
        while (flag) {
            list.clear();
            try {
                JSONArray array = obj.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);

                        String title = sub_obj.getString("title");
                        String shorttitle = sub_obj.getString("shorttitle");
                        // A blank aid falls back to "0". aid stays a string here, so non-numeric
                        // values are kept as they are.
                        String aid = sub_obj.getString("aid") != null && !sub_obj.getString("aid").equals("") ? sub_obj.getString("aid") : "0";
                        String description = sub_obj.getString("description");
                        String litpic = sub_obj.getString("litpic");
                        String pubdate = sub_obj.getString("pubdate");
                        // an item without arcurl is skipped
                        sub_obj.getString("arcurl");

                        NewsRaiders newData = new NewsRaiders();
                        newData.setAid(aid);
                        newData.setTitle(title);
                        newData.setShortTitle(shorttitle);
                        newData.setDesc(description);
                        newData.setLitpic(litpic);
                        newData.setPubdate(pubdate);
                        list.add(newData);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("获取获取宠物大全数据错误请看======>", e.toString());
            } finally {
                flag = false;
                count++;
            }
        }
        return list;
    }

    /**
     * List URL for the android module; params are appended raw and must not be null.
     */
    public static String getsubZhuanji(String[][] params) {
        String url = "http://zhushouapi.assist.example/index.php?m=android&a=lists";
        for (String[] param : params) {
            url = url + "&" + param[0] + "=" + param[1];
        }
        return url;
    }

    @SuppressWarnings("finally")
    public static List<AppListItemData> getAppList(JSONObject obj, Context context) {
        List<AppListItemData> inf = new ArrayList<>();
        int count = 0;
        boolean flag = true;
        while (flag) {
            count++;
            inf.clear();
            try {
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        int id = sub_obj.getInt("id");
                        String title = sub_obj.getString("title");
                        String mark = sub_obj.getString("token");
                        String icon = sub_obj.getString("icon");
                        String grade = sub_obj.getString("versions");
                        int classId = sub_obj.getInt("classid");
                        // an item without channel is skipped
                        sub_obj.getString("channel");
                        String appkey = sub_obj.getString("appkey");
                        String typename = sub_obj.getString("typename");
                        String remark = sub_obj.getString("remark");
                        String zq = sub_obj.getString("zq");
                        int did = sub_obj.getInt("did");

                        // An empty "rank" counts as 0 clicks; otherwise it is trimmed and parsed,
                        // e.g. " 15 " gives 15, while "abc" throws and drops the app.
                        int clickCount = "".equals(sub_obj.getString("rank")) ? 0 : Integer.parseInt(sub_obj.getString("rank").trim());
                        int versionCode = "".equals(sub_obj.getString("versioncode")) ? 0 : Integer.parseInt(sub_obj.getString("versioncode").trim());

                        // Size is best-effort: a missing, empty or non-numeric "size" leaves 0
                        // without dropping the app.
                        float fileSize = 0;
                        try {
                            if (!"".equals(sub_obj.getString("size"))) {
                                fileSize = (float) sub_obj.getDouble("size");
                            }
                        } catch (Exception ex) {
                        }

                        // The booleans "zt" and "ka" are required. If either is missing or not a
                        // boolean, only this app is dropped, through the inner catch.
                        try {
                            boolean zt = sub_obj.getBoolean("zt");
                            boolean ka = sub_obj.getBoolean("ka");
                            // The "token" field becomes mark and "versions" becomes grade. The
                            // third argument is fixed to "" and the last to null.
                            AppListItemData cb = new AppListItemData(id, title, "", icon, grade, fileSize, clickCount, classId, mark, appkey, versionCode, zt, ka, typename, remark, did, zq, null);
                            inf.add(cb);
                        } catch (Exception exx) {
                        }
                    } catch (Exception e) {
                    }
                }
                flag = false;
            } catch (Exception e) {
                if (count > 10) {
                    break;
                }
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }
        return inf;
    }

    /**
     * Only s[1] of each pair is used, as the aid, with a fixed page size of 10 and page 1. Two
     * pairs therefore repeat the aid, pagesize and page parameters twice.
     */
    public static String getComment(String[][] params) {
        String url = "http://pinglun.assist.example/index.php?m=apizhushou&a=lists";
        for (String[] s : params) {
            url += ("&aid=" + s[1] + "&pagesize=10&page=1");
        }
        return url;
    }

    /**
     * Same parsing and two-shape callback as getCardGiftListData, except that the fourteenth
     * GiftData argument is 1 instead of 0.
     */
    public static void getCardGiftListDataMy(GetDataBackcall back, JSONObject obj) {
        List<GiftData> inf = new ArrayList<GiftData>();
        boolean next = false;
        int errcode = 0;
        String msg = "";
        try {
            if (obj.has("errcode")) {
                errcode = Integer.parseInt(obj.getString("errcode"));
            }
            if (obj.has("msg")) {
                msg = obj.getString("msg");
            }
            next = obj.getBoolean("next");

            if (!obj.has("data")) {
                back.backcall(new Object[]{inf, next});
                return;
            }
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject sub_obj = array.getJSONObject(i);
                    int aid = sub_obj.getInt("aid");
                    String shorttitle = sub_obj.getString("shorttitle");
                    String icon = sub_obj.getString("icon");
                    int proportion = sub_obj.getInt("proportion");
                    String endline = sub_obj.getString("endline");
                    String dname = sub_obj.getString("dname");
                    String reward = sub_obj.getString("reward");
                    String beginline = sub_obj.getString("beginline");
                    int status = sub_obj.getInt("status");
                    GiftData cb = new GiftData(aid, shorttitle, beginline, endline, "", reward, "", 0, status, proportion, icon, "", 0, 1, dname);
                    inf.add(cb);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        back.backcall(new Object[]{inf, next, errcode, msg});
    }

    /**
     * Calls errorBackcall(null) and stops when "data" is absent. Otherwise backcall gets a list of
     * hot-search entries.
     */
    public static void getSearchKeyWordsData(GetDataBackcall back, JSONObject obj) {
        List<SearchHotData> inf = null;
        try {
            if (!obj.has("data")) {
                back.errorBackcall(null);
                return;
            }
            JSONArray data = obj.getJSONArray("data");
            // The list is created only after "data" reads as an array. If "data" exists but is not
            // an array, the catch leaves inf null and backcall receives null.
            inf = new ArrayList<>();

            if (data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        // An item needs "shorttitle" and "icon"; one missing either is dropped.
                        SearchHotData shData = new SearchHotData();
                        JSONObject sub_obj = data.getJSONObject(i);
                        shData.setAppName(sub_obj.getString("shorttitle"));
                        shData.setIcon_url(sub_obj.getString("icon"));
                        inf.add(shData);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success and after any caught exception, so each path calls exactly one of
        // the two callbacks.
        back.backcall(inf);
    }

    /**
     * Same fields, six-pass retry and skipping as getNewsRaidersData, but the result {list, next}
     * goes to the callback in the reverse order of that method's {next, list}.
     */
    public static void getNewsRaidersSearchData(GetDataBackcall back, JSONObject obj) {
        List<NewsRaiders> inf = new ArrayList<NewsRaiders>();
        int count = 0;
        boolean flag = true;
        boolean next = false;
        while (flag) {
            count++;
            inf.clear();
            try {
                next = obj.getBoolean("next");
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String aid = sub_obj.getString("aid");
                        String title = sub_obj.getString("title");
                        String shorttitle = sub_obj.getString("shorttitle");
                        String description = sub_obj.getString("description");
                        String pubdate = sub_obj.getString("pubdate");
                        String litpic = sub_obj.getString("litpic");
                        String arcurl = sub_obj.getString("arcurl");
                        NewsRaiders cb = new NewsRaiders(aid, title, shorttitle, description, pubdate, litpic, arcurl);
                        inf.add(cb);
                    } catch (Exception e) {
                    }
                }
                flag = false;
            } catch (Exception e) {
                if (count > 10)
                    break;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + count + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            } finally {
                count++;
            }
        }
        back.backcall(new Object[]{inf, next});
    }

    /**
     * Recruitment-list counterpart of getNewsLoveData: single attempt, "data": null gives an empty
     * list, and items missing any of the eight fields are dropped.
     */
    public static Object[] getNewsZhaoMuData(JSONObject obj) {
        List<ZhaomuData> lst = new ArrayList<ZhaomuData>();
        lst.clear();
        boolean next = false;
        try {
            next = obj.getBoolean("next");
            if (!obj.getString("data").equals("null")) {
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sub_obj = array.getJSONObject(i);
                        String id = sub_obj.getString("id");
                        String name = sub_obj.getString("name");
                        String grade = sub_obj.getString("grade");
                        String did = sub_obj.getString("did");
                        String gname = sub_obj.getString("gname");
                        String required = sub_obj.getString("required");
                        String message = sub_obj.getString("message");
                        String senddate = sub_obj.getString("senddate");
                        ZhaomuData cb = new ZhaomuData(id, name, grade, did, gname, required, message, senddate);
                        lst.add(cb);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
            Log.i("出错啦!错误请看--->", e.toString());
        }
        return new Object[]{next, lst};
    }

    /**
     * Returns {status, url}. status is kept even if the later steps fail, so {1, ""} means the
     * status parsed but the url did not.
     */
    public static Object[] getRegChareData(JSONObject obj) {
        int status = 0;
        String result = "";
        String url = "";
        try {
            status = obj.getInt("status");
            // getString returns a nested object's JSON text, which is parsed again below; "data"
            // may be a JSON string or an object.
            result = obj.getString("data");
            JSONObject jobj = new JSONObject(result);
            url = jobj.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Object[]{status, url};
    }

    /**
     * Like getSearchKeyWordsData but yields plain strings. A missing "data" goes to errorBackcall,
     * and a non-array "data" makes backcall receive null.
     */
    public static void getSearchKeyWords(GetDataBackcall back, JSONObject obj) {
        List<String> inf = null;
        try {
            if (!obj.has("data")) {
                back.errorBackcall(null);
                return;
            }
            JSONArray array = obj.getJSONArray("data");

            inf = new ArrayList<>();

            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Empty entries are left out, so e.g. ["a","","b"] yields ["a","b"]; a JSON
                    // null element becomes the text "null" and is kept.
                    if (!array.get(i).toString().equals("")) {
                        inf.add(array.get(i).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        back.backcall(inf);
    }
}
