/*
 * Collects a contact number, a choice between the qq and weixin boxes, a sex, a nickname and an
 * introduction, and submits them to the server as one message. onCreate calls loadview and then
 * loadlisten, and that order matters because loadlisten attaches listeners to the views that
 * loadview looks up. Tapping complete runs setmessage, which checks connectivity, builds
 * URL-encoded parameters and queues a Volley GET on the queue shared through MainApplication.
 * setLoginData decodes the JSON reply through NetAddress.getLoveData and, on success, opens
 * LoveActivity and closes this screen.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.rhythmmasterassist.util.LogUtil;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.util.NetTool;
import cn.lorvaria.rhythmmasterassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 留言提交信息界面
 */
public class LoveCommitActivity extends Activity {

    private Handler messageHandler;
    /**
     * Shared request queue taken from MainApplication, so requests from this screen run alongside
     * those of other screens.
     */
    private RequestQueue mQueue;
    private ImageView btn_back;
    private Button complete;
    /**
     * Kept complementary by loadlisten: once either box has been toggled, exactly one of the two
     * is checked.
     */
    private CheckBox qq, weixin;
    private EditText numedText;
    /**
     * Paired the same way as qq and weixin; setmessage reads only man to derive the sex field.
     */
    private CheckBox man, nv;
    private EditText nametext, desctext;
    /**
     * Read only for the stored "uid" int; when none is stored, -1 is sent.
     */
    private SharedPreferences mPerferences;
    /**
     * Sent as the "did" parameter; LoveMotifyActivity declares the same value and sends it with
     * every update.
     */
    public static final int DID_GAME = 123152;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lovecommit);

        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        mPerferences = this.getSharedPreferences("rhythmmasterassist",
                Activity.MODE_PRIVATE);
        loadview();
        loadlisten();
    }

    private void loadview() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        qq = (CheckBox) findViewById(R.id.qq);
        weixin = (CheckBox) findViewById(R.id.weixin);
        numedText = (EditText) findViewById(R.id.editnub);
        // Hides the hint while the field has focus: gaining focus moves the hint into the view's
        // tag and blanks it, and losing focus restores it from the tag. Restoring relies on the
        // tag having been set by an earlier focus gain.
        numedText
                .setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            numedText.setHint(numedText.getTag().toString());
                        } else {
                            String text = numedText.getHint().toString();
                            numedText.setTag(text);
                            numedText.setHint("");
                        }

                    }
                });

        man = (CheckBox) findViewById(R.id.sexman);
        nv = (CheckBox) findViewById(R.id.sexwomen);
        nametext = (EditText) findViewById(R.id.editname);
        desctext = (EditText) findViewById(R.id.editdesc);
        complete = (Button) findViewById(R.id.complete);

        // Same hint-stashing pattern as the number field, applied to the nickname.
        nametext
                .setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            nametext.setHint(nametext.getTag().toString());
                        } else {
                            String text = nametext.getHint().toString();
                            nametext.setTag(text);
                            nametext.setHint("");
                        }

                    }
                });
        // Same hint-stashing pattern, applied to the introduction.
        desctext
                .setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            desctext.setHint(desctext.getTag().toString());
                        } else {
                            String text = desctext.getHint().toString();
                            desctext.setTag(text);
                            desctext.setHint("");
                        }

                    }
                });
    }

    private void loadlisten() {
        // setChecked only calls the listener when the state actually changes, so the mutual
        // updates stop after one bounce. Checking qq unchecks weixin, and weixin's listener then
        // calls qq.setChecked(true), which is already true and fires nothing.
        qq.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    weixin.setChecked(false);
                } else {
                    weixin.setChecked(true);
                }

            }
        });
        // Mirror of the qq listener, so unchecking weixin by hand re-checks qq instead of leaving
        // both boxes empty.
        weixin.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    qq.setChecked(false);
                } else {
                    qq.setChecked(true);
                }

            }
        });
        // Same complementary pairing as qq and weixin, applied to the sex boxes.
        man.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    nv.setChecked(false);
                } else {
                    nv.setChecked(true);
                }

            }
        });
        nv.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    man.setChecked(false);
                } else {
                    man.setChecked(true);
                }

            }
        });
        // Leaves without sending anything; whatever has been typed is discarded.
        btn_back.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        complete.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                setmessage();
            }
        });

    }

    /**
     * Validates the form and sends it. With no connection it only shows a long toast; an empty
     * number shows a toast and returns before any request is built.
     */
    private void setmessage() {
        if (NetTool.isConnecting(this)) {
            int type = 0;
            int sex = 0;
            String desContent = "";
            String nickname = "";
            if (numedText.getText().toString() == null
                    || numedText.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "联系号码不能为空哦~");
                return;
            }

            // type is 0 when qq is checked and 1 in every other case, including when neither box
            // is checked.
            if (qq.isChecked()) {
                type = 0;
            } else {
                type = 1;
            }

            // sex is 1 when man is checked and 0 otherwise, so an untouched pair is sent as 0.
            if (man.isChecked()) {
                sex = 1;
            } else {
                sex = 0;
            }

            if (desctext.getText().toString() == null) {
                desContent = "";
            } else {
                desContent = desctext.getText().toString();
            }

            if (nametext.getText().toString() == null) {
                nickname = "";
            } else {
                nickname = nametext.getText().toString();
            }

            // Only free-text values go through getUTF8XMLString; uid, type, sex and did are plain
            // integers turned into strings. For example, with no stored uid, QQ selected and man
            // checked, the first entries are uid=-1, type=0 and sex=1.
            String[][] params = {{"uid", mPerferences.getInt("uid", -1) + ""},
                    {"type", type + ""},
                    {"number", getUTF8XMLString(numedText.getText().toString())},
                    {"sex", sex + ""},
                    {"did", DID_GAME + ""},
                    {"nick", getUTF8XMLString(nickname)},
                    {"game", getUTF8XMLString("节奏大师")},
                    {"introduce", getUTF8XMLString(desContent)}};
            // NetAddress turns the name/value pairs into the request URL.
            String url = NetAddress.getLoveCommit(params);

            // A GET, so all fields travel in the query string of url.
            JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // Every successful HTTP reply goes to setLoginData, which decides from the
                    // JSON whether the submit succeeded.
                    setLoginData(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures only show a toast and log; the form stays filled in
                    // so the user can tap complete again.
                    ToastUtils.show(getApplicationContext(), "提交留言失败");
                    LogUtil.error(error.getMessage());
                    showError(error);
                }
            }) {
            };

            // Caching is off, so each tap reaches the server rather than being answered from a
            // stored response.
            mRequest.setShouldCache(false);
            // Sent once with a 20000 ms timeout: a resent submit would post the message again.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            mQueue.add(mRequest);

        } else {
            Toast.makeText(this, "当前无网络连接", Toast.LENGTH_LONG).show();
        }
    }

    private void showError(VolleyError error) {
        LogUtil.error(error.getMessage());
    }

    /**
     * URL-encodes a value as UTF-8 for use in a query string. A null argument is appended by
     * StringBuffer as the text "null" and encoded that way.
     */
    public static String getUTF8XMLString(String xml) {
        StringBuffer sb = new StringBuffer();
        sb.append(xml);
        String xmString = "";
        String xmlUTF8 = "";
        try {
            // Round-trips the text through UTF-8 bytes and the platform default charset. On
            // Android, where the default is UTF-8, this leaves the string unchanged.
            xmString = new String(sb.toString().getBytes("UTF-8"));
            // Percent-encodes reserved characters and turns spaces into '+', so "a b&c" becomes
            // "a+b%26c"; each non-ASCII character becomes its UTF-8 bytes as %XX triples.
            xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
            System.out.println("utf-8 编码：" + xmlUTF8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // When the encoding is unsupported, the exception is printed and "" is returned.
        return xmlUTF8;
    }



    /**
     * Handles the server's JSON reply. getLoveData must return an array whose element 0 is an
     * Integer status and whose element 1 is a message String.
     */
    private void setLoginData(JSONObject json) {

        Object[] loveObjs = NetAddress.getLoveData(json);

        // The cast unboxes an Integer; any other type in element 0 throws ClassCastException.
        int flag = (int) loveObjs[0];
        String err = (String) loveObjs[1];

        // Status 1 means success, 0 means the server rejected the post as a duplicate, and any
        // other value shows the server's own message.
        if (flag == 1) {
            // 数据提交成功，跳转到留言列表界面
            ToastUtils.show(getApplicationContext(), "数据提交成功");
            Intent intent = new Intent(this.getApplicationContext(),
                    LoveActivity.class);
            startActivity(intent);
            // Finishing after starting the list keeps the submitted form off the back stack.
            finish();
        } else if (flag == 0) {
            ToastUtils.show(getApplicationContext(), "已存在相似贴，请不要重复提交");

        } else {
            ToastUtils.show(getApplicationContext(), err);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The statistics service is told about pause and resume in matching pairs so it can
        // measure time spent on this screen.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

}
