/*
 * Builds the first menu screen: nine tiles that each open a content screen, many of them after
 * recording an analytics event. onCreateView inflates the layout, wires the tiles through intview
 * and then starts the request in setXYX, whose reply can repurpose the seventh tile. Clicks go to
 * onClick, which plays a press animation and picks the target only in the animation's callback.
 * The field data is written by the network reply and read on click, so it decides where the
 * seventh tile leads; until a non-empty reply arrives that tile keeps its default target. onResume
 * and onPause bracket the page for both analytics services.
 */
package cn.lorvaria.rhythmmasterassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.GameVideoActivity;
import cn.lorvaria.rhythmmasterassist.GuanQiaPage;
import cn.lorvaria.rhythmmasterassist.LoveActivity;
import cn.lorvaria.rhythmmasterassist.MainApplication;
import cn.lorvaria.rhythmmasterassist.NewsRaidersPage;
import cn.lorvaria.rhythmmasterassist.R;
import cn.lorvaria.rhythmmasterassist.SpecicalRaiderPage;
import cn.lorvaria.rhythmmasterassist.ZhuBoFragment2;
import cn.lorvaria.rhythmmasterassist.ZhuBoFragment3;
import cn.lorvaria.rhythmmasterassist.XYXActivity;
import cn.lorvaria.rhythmmasterassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.rhythmmasterassist.util.StringUtils;
import cn.lorvaria.rhythmmasterassist.util.SwitchAnimationUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GudegFragmentone extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated once in onCreateView; every findViewById in intview searches it, so
     * intview must run after inflation.
     */
    private View fristView;
    private ImageView iv7,iv_libao_xingdong;
    private RelativeLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8, layout9;
    int from;
    private RequestQueue queue;
    private TextView tv_xyx,tv_libao_xingdong;
    /**
     * Raw "data" string from the server reply; it starts empty, so a click on layout7 before any
     * reply, or after a failed one, takes the default branch.
     */
    private String data="";
    /**
     * Target address for the web screen opened from layout7; it is set only when the reply carries
     * a non-empty data object.
     */
    private String url;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Volley queue comes from MainApplication and is shared with other screens; setXYX
        // adds its request to it.
        queue= MainApplication.queue;
        fristView = View.inflate(getActivity(), R.layout.first_menu, null);
        // The flip animation runs only on API 14 and above; older devices show the layout without
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            new SwitchAnimationUtil().startAnimation(fristView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }
        intview();
        // setXYX runs after intview because its reply writes into iv7 and tv_xyx, which must
        // already be looked up by then.
        setXYX();
        return fristView;
    }


    /**
     * Looks up the tiles plus the seventh tile's icon and label, then makes this fragment the
     * click listener for all nine tiles; iv_libao_xingdong and tv_libao_xingdong are only looked
     * up here.
     */
    private void intview() {
        layout1 = (RelativeLayout) fristView.findViewById(R.id.layout_1);
        layout2 = (RelativeLayout) fristView.findViewById(R.id.layout_2);
        layout3 = (RelativeLayout) fristView.findViewById(R.id.layout_3);
        layout4= (RelativeLayout) fristView.findViewById(R.id.layout_4);
        layout5= (RelativeLayout) fristView.findViewById(R.id.layout_5);
        layout6=(RelativeLayout) fristView.findViewById(R.id.layout_6);
        layout7= (RelativeLayout) fristView.findViewById(R.id.layout_7);
        layout8= (RelativeLayout) fristView.findViewById(R.id.layout_8);
        layout9= (RelativeLayout) fristView.findViewById(R.id.layout_9);
        iv7=(ImageView)fristView.findViewById(R.id.iv7);
        tv_xyx = (TextView) fristView.findViewById(R.id.tv_xyx);
        iv_libao_xingdong = (ImageView) fristView.findViewById(R.id.iv_libao_xingdong);
        tv_libao_xingdong = (TextView) fristView.findViewById(R.id.tv_libao_xingdong);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);
        layout8.setOnClickListener(this);
        layout9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Navigation runs in the animation callback, so the tile is identified by comparing the
        // view passed back against each layout field by reference.
        ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
            @Override
            public void onClick(View view) {
                if (view == layout1) {
                    MobclickAgent.onEvent(getActivity(), "rhythmmasterassist001");
                    Intent intent = new Intent(getActivity(), GuanQiaPage.class);
                    startActivity(intent);
                } else if (view == layout2) {
                    MobclickAgent.onEvent(getActivity(), "rhythmmasterassist005");
                    Intent intent=new Intent(getActivity(),GameVideoActivity.class);
                    intent.putExtra("typeid",1924);
                    intent.putExtra("title","游戏视频");
                    startActivity(intent);
                } else if (view == layout3) {
                    MobclickAgent.onEvent(getActivity(), "rhythmmasterassist018");
                    // Layouts 3 and 4 open the same SpecicalRaiderPage and differ only in their
                    // typeid and title extras; typename is passed the string "typeid".
                    Intent intent = new Intent(getActivity(), SpecicalRaiderPage.class);
                    intent.putExtra("typeid", 3811);
                    intent.putExtra("typename", "typeid");
                    intent.putExtra("title", "星动模式");
                    startActivity(intent);
                } else if (view == layout4) {
                    Intent intent = new Intent(getActivity(), SpecicalRaiderPage.class);
                    intent.putExtra("typeid", 38264);
                    intent.putExtra("typename", "typeid");
                    intent.putExtra("title", "人物大全");
                    startActivity(intent);
                } else if (view == layout5) {
                    Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
                    intent.putExtra("typeid", 1922);
                    intent.putExtra("title", "游戏攻略");
                    startActivity(intent);
                } else if (view == layout6) {
                    MobclickAgent.onEvent(getActivity(), "rhythmmasterassist006");
                    Intent intent = new Intent(getActivity(), LoveActivity.class);
                    startActivity(intent);
                }else if (view == layout7) {
                    // While data is still empty the tile opens the NewsRaidersPage list; once a
                    // non-empty reply has arrived it opens XYXActivity with the url taken from
                    // that reply.
                    if ("".equals(data)){
                        MobclickAgent.onEvent(getActivity(), "rhythmmasterassist007");
                        Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
                        intent.putExtra("typeid", 1920);
                        intent.putExtra("title", "最新更新");
                        startActivity(intent);
                    }else {
                        Intent intent=new Intent(getActivity(),XYXActivity.class);
                        intent.putExtra("webtitle","小游戏");
                        intent.putExtra("weburl",url);
                        startActivity(intent);
                    }

                } else if (view == layout8) {
                    MobclickAgent.onEvent(getActivity(), "rhythmmasterassist008");
                    Intent intent = new Intent(getActivity(), ZhuBoFragment2.class);
                    startActivity(intent);
                } else if (view == layout9) {
                    MobclickAgent.onEvent(getActivity(), "rhythmmasterassist009");
                    Intent intent = new Intent(getActivity(), ZhuBoFragment3.class);
                    startActivity(intent);
                }
            }
        });
    }
    private void setXYX() {
        // The request address appends the UMENG_CHANNEL meta-data value read through
        // StringUtils.getMetaValue as a query parameter.
        String XYX_URl="http://api.example/index.php?m=h5&a=view&id=33&umengchannel="+ StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(XYX_URl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // data is stored before the emptiness check; an empty value leaves the seventh
                    // tile's icon, label and default target unchanged.
                    data=response.getString("data");
                    if (!data.equals("")){
                        iv7.setImageResource(R.drawable.img_xyx_jzds);
                        tv_xyx.setText("小游戏");
                        // The same key is then read as an object to get url; a JSONException from
                        // either read is printed and the rest of the handler is skipped.
                        JSONObject jobject = response.getJSONObject("data");
                        url=jobject.getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored: data keeps its current value, so the seventh tile keeps its
            // current behaviour.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.add(jsonObjectRequest);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Page tracking is closed in both analytics services; the page name must match the one
        // passed to onPageStart in onResume.
        StatService.onPause(this);
        MobclickAgent.onPageEnd("GudegFragmentone");
    }

    @Override
    public void onResume() {
        super.onResume();

        StatService.onResume(this);
        MobclickAgent.onPageStart("GudegFragmentone");
    }
}
