/*
 * Edits an existing message whose fields arrive as string extras in the launching Intent. The
 * contact number, contact type and sex are only displayed and are sent back unchanged; only the
 * nickname and introduction can be edited. Tapping complete runs updateMessage, which sends a
 * Volley GET built by NetAddress.getLoveUpdate with the message id. setLoginData reads the reply
 * and, on success, sets RESULT_OK and finishes so the calling screen can react.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * 留言更改界面
 */
public class LoveMotifyActivity extends Activity {

    private Handler messageHandler;
    private RequestQueue mQueue;
    private ImageView btn_back;
    private Button complete;
    private EditText nametext, desctext;
    private LinearLayout lin_boy, lin_girl;
    private TextView tv_number;
    /**
     * The type through id fields are filled from Intent extras in onCreate and sent back in the
     * update. nickname and desContent are overwritten with the edited text before sending.
     */
    private String type;
    private String number;
    private String sex;
    private String nickname;
    private String desContent;
    private String id;
    private SharedPreferences mPerferences;
    public static final int DID_GAME = 123152;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lovemotify);

        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        mPerferences = this.getSharedPreferences("rhythmmasterassist",
                Activity.MODE_PRIVATE);
        // Each extra is read as a String; a missing one is null.
        type = getIntent().getStringExtra("type");
        number = getIntent().getStringExtra("number");
        sex = getIntent().getStringExtra("sex");
        nickname = getIntent().getStringExtra("nickname");
        desContent = getIntent().getStringExtra("desContent");
        id = getIntent().getStringExtra("id");
        loadview();
        loadlisten();
    }

    private void loadview() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        lin_boy = (LinearLayout) findViewById(R.id.lin_boy);
        lin_girl = (LinearLayout) findViewById(R.id.lin_girl);
        // Shows the number read-only; the update later sends the original value rather than
        // anything typed on this screen.
        tv_number = (TextView) findViewById(R.id.tv_number);
        nametext = (EditText) findViewById(R.id.editname);
        desctext = (EditText) findViewById(R.id.editdesc);
        complete = (Button) findViewById(R.id.complete);

        // 设置初始内容
        tv_number.setText(number);
        // sex must be present, because equals is called on it. "0" reveals the girl row and "1"
        // the boy row; any other value leaves both rows as the layout defines them.
        if (sex.equals("0")) {
            lin_girl.setVisibility(View.VISIBLE);
        } else if (sex.equals("1")) {
            lin_boy.setVisibility(View.VISIBLE);
        }
        // Prefills the editable fields with the current values, so untouched fields are
        // resubmitted as they were.
        nametext.setText(nickname);
        desctext.setText(desContent);
        // 获得焦点时清空提示，失去焦点时恢复提示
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
        // Same hint-stashing pattern as nametext: the hint moves into the tag on focus and is
        // restored from it when focus is lost.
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

    /**
     * Back finishes without setting a result, so the caller receives the default cancelled result.
     */
    private void loadlisten() {
        btn_back.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        complete.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateMessage();
            }
        });

    }

    /**
     * With no connection it only shows a toast; otherwise it sends the full record, edited or not.
     */
    private void updateMessage() {
        if (NetTool.isConnecting(this)) {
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

            // The id is passed without encoding, unlike the text fields. type and sex are
            // concatenated with "", so a missing extra would be sent as the text "null".
            String[][] params = {{"uid", mPerferences.getInt("uid", -1) + ""},
                    {"type", type + ""}, {"number", getUTF8XMLString(number)},
                    {"sex", sex + ""}, {"did", DID_GAME + ""},
                    {"nick", getUTF8XMLString(nickname)},
                    {"game", getUTF8XMLString("节奏大师")},
                    {"introduce", getUTF8XMLString(desContent)}, {"id", id}};
            String url = NetAddress.getLoveUpdate(params);

            // A GET, so the update travels in the query string like the commit.
            JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    setLoginData(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures only show a toast; unlike the commit screen, nothing is logged.
                    ToastUtils.show(getApplicationContext(), "留言更新失败");

                }
            }) {
            };

            mRequest.setShouldCache(false);
            // Sent once with a 20000 ms timeout: a resent update would use up the day's edit.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            mQueue.add(mRequest);

        } else {
            Toast.makeText(this, "当前无网络连接", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Identical to LoveCommitActivity.getUTF8XMLString: it round-trips through UTF-8, then
     * URL-encodes, so "a b" becomes "a+b".
     */
    public static String getUTF8XMLString(String xml) {
        StringBuffer sb = new StringBuffer();
        sb.append(xml);
        String xmString = "";
        String xmlUTF8 = "";
        try {
            xmString = new String(sb.toString().getBytes("UTF-8"));
            xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
            System.out.println("utf-8 编码：" + xmlUTF8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return xmlUTF8;
    }

    /**
     * Same status contract as the commit screen: element 0 is an Integer status and element 1 is
     * the error text.
     */
    private void setLoginData(JSONObject json) {

        Object[] loveObjs = NetAddress.getLoveData(json);

        int flag = (int) loveObjs[0];
        String err = (String) loveObjs[1];

        if (flag == 1) {
            // 修改成功，返回上一界面
            ToastUtils.show(getApplicationContext(), "修改成功");
            Intent intent = new Intent(this.getApplicationContext(),
                    MyLoveNoticeActivity.class);
            // setResult does not start MyLoveNoticeActivity; it only hands this Intent to the
            // activity that started this one for a result.
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (flag == 0) {
            // Status 0 shows a message that edits are limited to one per day; any other
            // non-success status shows the server's text.
            ToastUtils.show(getApplicationContext(), "修改失败，每天只能修改一次！");
        } else {
            ToastUtils.show(getApplicationContext(), err);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

}
