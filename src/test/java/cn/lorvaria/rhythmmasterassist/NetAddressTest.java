/*
 * Checks the static URL builders and JSON response parsers of NetAddress under Robolectric, which
 * supplies org.json and a Context. json() turns the single-quote fixtures into JSON. call() runs
 * the parsers that report through a GetDataBackcall and returns what they delivered, or null if
 * they signalled an error. Most cases pair one complete item with one that lacks fields and expect
 * only the complete one to survive. Each parser is also fed an empty object to pin its defaults.
 */
package cn.lorvaria.rhythmmasterassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.lorvaria.rhythmmasterassist.data.AppListItemData;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.webinterface.GetDataBackcall;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetAddressTest {
    /**
     * Fixed texts that the login, register and password parsers are expected to return in place of
     * the server msg when status is 1 or missing. OtherScreensTest reuses PWD_OK to match the
     * toast after a successful reset.
     */
    static final String LOGIN_OK = "恭喜，您已经登录成功！", REG_OK = "恭喜，您已注册成功！",
            PWD_OK = "密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效";

    /**
     * One app entry in single-quote form, so callers must pass it through json() or swap the
     * quotes themselves. Only id and token vary, which lets other tests tie the download URL to
     * them: app(7, "tk") leads to aid=7&token=tk.
     */
    static String app(int id, String token) {
        return "{'id':" + id + ",'title':'节拍','token':'" + token + "','icon':'i.png','versions':'1.0','classid':1,"
                + "'channel':'c','appkey':'k','typename':'t','remark':'r','zq':'z','did':1,'rank':'','versioncode':'3',"
                + "'size':'','zt':true,'ka':false}";
    }

    /**
     * Every single quote becomes a double quote, so fixture text cannot hold a literal apostrophe.
     * An escaped quote ends up as an escaped double quote, which is how a JSON string nested in a
     * field is written: {'data':'{\'url\':\'u\'}'} becomes {"data":"{\"url\":\"u\"}"}.
     */
    static JSONObject json(String s) throws Exception {
        return new JSONObject(s.replace('\'', '"'));
    }

    /**
     * Keeps the last value passed to backcall and whether errorBackcall ran. Neither field is ever
     * cleared, so a reused instance keeps a stale got and stays in error once set.
     */
    static class Rec implements GetDataBackcall {
        Object got;
        boolean err;

        public void backcall(Object o) {
            got = o;
        }

        public void errorBackcall(Object o) {
            err = true;
        }
    }

    /**
     * A parser that calls neither callback leaves got null, so it also yields null here.
     */
    static Object[] call(BiConsumer<GetDataBackcall, JSONObject> parser, String s) throws Exception {
        Rec r = new Rec();
        parser.accept(r, json(s));
        return r.err ? null : (Object[]) r.got;
    }

    static int size(Object list) {
        return ((List<?>) list).size();
    }

    @Test
    public void urlBuilders() {
        // Every builder gets the same two pairs. q is the raw form, with the space and the Chinese
        // character left as they are. e is the form-encoded form (the character as UTF-8 percent
        // bytes, the space as +), which only the login and register builders are expected to
        // produce.
        String[][] p = {{"uid", "3"}, {"nick", "小 a"}};
        String q = "&uid=3&nick=小 a", e = "&uid=3&nick=%E5%B0%8F+a", z = "http://zhushouapi.assist.example/index.php?",
                h = "http://api.example/index.php?", m = "http://marketapi.assist.example/index.php?";
        String[][] cases = {
                {NetAddress.getLoveCommit(p), z + "m=love&a=create&a=create" + q},
                {NetAddress.getLoveUpdate(p), z + "m=love&a=create&a=edit" + q},
                {NetAddress.getZhaomuCommit(p), z + "m=zhaomu&a=create" + q},
                {NetAddress.getZhaomuUpdate(p), z + "m=zhaomu&a=edit" + q},
                {NetAddress.getAppdetail(p), z + "m=android&a=view" + q},
                {NetAddress.getsubZhuanji(p), z + "m=android&a=lists" + q},
                {NetAddress.getUserLogin(p), "http://pass.assist.example/user/loginjsonp/?json=1" + e},
                {NetAddress.getUserRegist(p), "http://pass.assist.example/api2/reg/?json=1" + e},
                {NetAddress.getUserPwd("a+b@x.cn"),
                        "http://bbs.assist.example/member.php?mod=lostpasswd&lostpwsubmitzhushouapi=yes&email=a%2Bb%40x.cn"},
                {NetAddress.getNewFullUrl("m=a", null), h + "m=a"},
                {NetAddress.getNewFullUrl("m=a", p), h + "m=a" + q},
                {NetAddress.getFullUrl("m=a", null), m + "m=a"},
                {NetAddress.getFullUrl("m=a", p), m + "m=a" + q},
                {NetAddress.getComment(new String[][]{{"aid", "5"}}),
                        "http://pinglun.assist.example/index.php?m=apizhushou&a=lists&aid=5&pagesize=10&page=1"},
                {NetAddress.cardDelete(p), h + "m=apizhushou&a=cardboxdele" + q},
                {NetAddress.getMyCard(p), h + "m=apizhushou&a=cardbox" + q},
                {NetAddress.getUserInfoFace(9), "http://ucenter.assist.example/avatar.php?size=middle&uid=9"}};
        for (String[] c : cases) assertEquals(c[1], c[0]);
    }

    @Test
    public void loginRegisterPasswordParsers() throws Exception {
        // On status 1 the uid comes from the nested info object and the fixed text replaces any
        // msg. On failure the server msg passes through with an empty uid. An empty object gives
        // status 0 with the fixed text.
        assertArrayEquals(new Object[]{1, "u9", LOGIN_OK}, NetAddress.getUserLoginData(json("{'status':1,'info':{'uid':'u9'}}")));
        assertArrayEquals(new Object[]{0, "", "密码错误"}, NetAddress.getUserLoginData(json("{'status':0,'msg':'密码错误'}")));
        assertArrayEquals(new Object[]{0, "", LOGIN_OK}, NetAddress.getUserLoginData(json("{}")));
        // Registration and password recovery follow the same rule with two-element results. Status
        // 1 yields the fixed text even though msg is 'x', and any other status keeps the msg.
        assertArrayEquals(new Object[]{1, REG_OK}, NetAddress.getUserRegistData(json("{'status':1,'msg':'x'}")));
        assertArrayEquals(new Object[]{-1, "已存在"}, NetAddress.getUserRegistData(json("{'status':-1,'msg':'已存在'}")));
        assertArrayEquals(new Object[]{0, REG_OK}, NetAddress.getUserRegistData(json("{}")));
        assertArrayEquals(new Object[]{1, PWD_OK}, NetAddress.getUserPwdData(json("{'status':1,'msg':'x'}")));
        assertArrayEquals(new Object[]{0, "无此邮箱"}, NetAddress.getUserPwdData(json("{'status':0,'msg':'无此邮箱'}")));
        assertArrayEquals(new Object[]{0, PWD_OK}, NetAddress.getUserPwdData(json("{}")));
    }

    @Test
    public void zhaomuParsers() throws Exception {
        // The second entry holds only an id and is dropped; the result order is {next, list}.
        Object[] r = NetAddress.getNewsZhaoMuData(json("{'next':true,'data':[{'id':'1','name':'n','grade':'g','did':'2',"
                + "'gname':'gn','required':'r','message':'m','senddate':'s'},{'id':'2'}]}"));
        assertEquals(true, r[0]);
        assertEquals(1, size(r[1]));
        // next is read separately from data, so a null data array still gives next true and an
        // empty list. A missing next defaults to false.
        r = NetAddress.getNewsZhaoMuData(json("{'next':true,'data':null}"));
        assertEquals(true, r[0]);
        assertEquals(0, size(r[1]));
        r = NetAddress.getNewsZhaoMuData(json("{}"));
        assertEquals(false, r[0]);
        assertEquals(0, size(r[1]));
        // A data value becomes the code with an empty message. Without data the code falls back to
        // status and msg, and with neither present it is -1.
        assertArrayEquals(new Object[]{5, ""}, NetAddress.getZhaomuData(json("{'data':5}")));
        assertArrayEquals(new Object[]{0, "满"}, NetAddress.getZhaomuData(json("{'status':0,'msg':'满'}")));
        assertArrayEquals(new Object[]{-1, ""}, NetAddress.getZhaomuData(json("{}")));
    }

    @Test
    public void giftsMyCardsAndCardDelete() throws Exception {
        String gift = "{'aid':1,'shorttitle':'s','icon':'i','proportion':50,'endline':'e','dname':'d','reward':'r',"
                + "'beginline':'b','status':1}";
        List<BiConsumer<GetDataBackcall, JSONObject>> parsers =
                Arrays.asList(NetAddress::getCardGiftListData, NetAddress::getCardGiftListDataMy);
        // Both gift parsers deliver {list, next, errcode, msg}, with the string errcode '3'
        // expected back as the int 3.
        for (BiConsumer<GetDataBackcall, JSONObject> parser : parsers) {
            Object[] r = call(parser, "{'errcode':'3','msg':'m','next':true,'data':[" + gift + ",{'aid':2}]}");
            assertEquals(1, size(r[0]));
            assertEquals(Arrays.asList(true, 3, "m"), Arrays.asList(r).subList(1, 4));
            // With only next present the array shrinks to {list, next}, yet an empty object yields
            // all four slots with false, 0 and "".
            r = call(parser, "{'next':false}");
            assertEquals(2, r.length);
            assertEquals(0, size(r[0]));
            r = call(parser, "{}");
            assertEquals(Arrays.asList(false, 0, ""), Arrays.asList(r).subList(1, 4));
        }
        // The first card has empty fid and id and is dropped.
        Object[] r = NetAddress.getMyCardData(json("{'next':true,'data':[{'ftitle':'f','fid':'','number':'N','id':'','icon':'i'},"
                + "{'ftitle':'f','fid':'x','number':'N','id':'1','icon':'i'}]}"));
        assertEquals(true, r[0]);
        assertEquals(1, size(r[1]));
        assertEquals(0, size(NetAddress.getMyCardData(json("{}"))[1]));
        assertTrue(NetAddress.cardDelete(json("{'result':true}")));
        assertFalse(NetAddress.cardDelete(json("{}")));
    }

    @Test
    public void bbsParsers() throws Exception {
        // The result is {next, post, comments}. The opening post is parsed from its own object,
        // and the comment holding only an id is dropped.
        Object[] r = NetAddress.getBbsCommentList(json("{'next':true,'post':{'pid':'1','tid':'2','author':'a','authorid':'3',"
                + "'datelinename':'d','message':'m','authoricon':'i'},'data':[{'id':'4','author':'b','datelinename':'d',"
                + "'comment':'c'},{'id':'x'}]}"));
        assertEquals(true, r[0]);
        assertNotNull(r[1]);
        assertEquals(1, size(r[2]));
        r = NetAddress.getBbsCommentList(json("{}"));
        assertEquals(Arrays.asList(false, null), Arrays.asList(r).subList(0, 2));
        assertEquals(0, size(r[2]));
        // The closing brace is left off so the list fixture can close it at once and the detail
        // fixture can first append pid, first, message and imageids.
        String topic = "{'tid':'1','subject':'s','dateline':'d','author':'a','authoricon':'i','views':'1','replies':'0'";
        r = NetAddress.getTopicData(json("{'next':true,'data':[" + topic + "},{'tid':'x'}]}"));
        assertEquals(true, r[0]);
        assertEquals(1, size(r[1]));
        r = NetAddress.getTopicDetailData(json("{'next':false,'data':[" + topic + ",'pid':'5','first':'1','message':'m',"
                + "'imageids':['7']}]}"));
        assertEquals(1, size(r[1]));
        assertEquals(0, size(NetAddress.getTopicData(json("{}"))[1]));
        // Every plate field is required; an object with only a name yields null rather than a
        // partial result.
        assertNotNull(NetAddress.getPlateData(json("{'name':'n','threads':'1','todayposts':'2','favtimes':'3','icon':'i',"
                + "'isfavorite':'0'}")));
        assertNull(NetAddress.getPlateData(json("{'name':'n'}")));
        // These two parse a raw string and fall back to {0, ""} when the text is not JSON or has
        // no status.
        assertArrayEquals(new Object[]{1, "ok"}, NetAddress.getPosts("{\"status\":1,\"msg\":\"ok\"}"));
        assertArrayEquals(new Object[]{0, ""}, NetAddress.getPosts("x"));
        assertArrayEquals(new Object[]{2, "re"}, NetAddress.getReply("{\"status\":2,\"msg\":\"re\"}"));
        assertArrayEquals(new Object[]{0, ""}, NetAddress.getReply("{}"));
        assertEquals(1, NetAddress.getEmojiData(json("{'data':[{'code':'[a]','imgurl':'u'},{'code':'[b]'}]}")).size());
        assertEquals(0, NetAddress.getEmojiData(json("{}")).size());
    }

    @Test
    public void searchParsers() throws Exception {
        Rec r = new Rec();
        // Empty strings are filtered out wherever they stand, and a response without data goes to
        // errorBackcall.
        NetAddress.getSearchKeyWords(r, json("{'data':['','b']}"));
        assertEquals(Arrays.asList("b"), r.got);
        NetAddress.getSearchKeyWords(r, json("{'data':['a','']}"));
        assertEquals(Arrays.asList("a"), r.got);
        NetAddress.getSearchKeyWords(r, json("{}"));
        assertTrue(r.err);
        // A fresh recorder is needed because err stays true from the keyword failure and would
        // hide whether the next parser fails.
        r = new Rec();
        NetAddress.getSearchKeyWordsData(r, json("{'data':[{'shorttitle':'s','icon':'i'},{'icon':'i'}]}"));
        assertEquals(1, size(r.got));
        NetAddress.getSearchKeyWordsData(r, json("{}"));
        assertTrue(r.err);
        // This parser delivers {list, next}, the reverse of the zhaomu order.
        Object[] o = call(NetAddress::getNewsRaidersSearchData, "{'next':true,'data':[{'aid':'1','title':'t','shorttitle':'st',"
                + "'description':'d','pubdate':'p','litpic':'l','arcurl':'u'},{'aid':'2'}]}");
        List<?> list = (List<?>) o[0];
        assertEquals(true, o[1]);
        assertEquals(1, list.size());
        assertEquals("1t", ((NewsRaiders) list.get(0)).getAid() + ((NewsRaiders) list.get(0)).getTitle());
        o = call(NetAddress::getNewsRaidersSearchData, "{}");
        assertEquals(false, o[1]);
        assertEquals(0, size(o[0]));
    }

    @Test
    public void appListAndRegCharge() throws Exception {
        // The second app loses its channel field and is dropped. The Robolectric application
        // serves as the Context the parser needs.
        List<AppListItemData> apps = NetAddress.getAppList(json("{'data':[" + app(7, "tk") + ","
                + app(8, "t8").replace("'channel':'c',", "") + "]}"), RuntimeEnvironment.getApplication());
        assertEquals(1, apps.size());
        AppListItemData a = apps.get(0);
        assertEquals("7节拍i.pngtk", a.getId() + a.getName() + a.getImageUrl() + a.getToken());
        assertEquals(0, NetAddress.getAppList(json("{}"), RuntimeEnvironment.getApplication()).size());
        // data holds JSON as a string, and the url inside it is expected back with the status.
        assertArrayEquals(new Object[]{1, "u"}, NetAddress.getRegChareData(json("{'status':1,'data':'{\\'url\\':\\'u\\'}'}")));
        assertArrayEquals(new Object[]{0, ""}, NetAddress.getRegChareData(json("{}")));
    }
}
