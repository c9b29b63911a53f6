/*
 * Builds the second menu screen with three tiles. Two open SpecicalRaiderPage with different
 * typeid and title extras; the third is made visible for two distribution channels and leads to a
 * screen chosen by that channel. initView reads the UMENG_CHANNEL meta-data, reveals the third
 * tile and records the match in flage, which onClick later reads. Navigation happens inside the
 * click-animation callback, and onResume and onPause bracket the page for both analytics services.
 */
package cn.lorvaria.rhythmmasterassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lorvaria.rhythmmasterassist.GGWebActivity;
import cn.lorvaria.rhythmmasterassist.PhoneassistCollection;
import cn.lorvaria.rhythmmasterassist.R;
import cn.lorvaria.rhythmmasterassist.SpecicalRaiderPage;
import cn.lorvaria.rhythmmasterassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.rhythmmasterassist.util.StringUtils;
import cn.lorvaria.rhythmmasterassist.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GudgeFragmentwo extends Fragment implements View.OnClickListener {
    private View secondView;
    private RelativeLayout layout13, layout14, layout15;
    /**
     * flage encodes the channel match: 1 by default, 3 or 4 when initView matches one of the two
     * channel names; only the value 3 changes where layout15 leads.
     */
    private int flage=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        secondView = View.inflate(getActivity(), R.layout.second_menu, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            new SwitchAnimationUtil().startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }
        initView();
        return secondView;
    }

    private void initView() {
        layout13 = (RelativeLayout)secondView.findViewById(R.id.layout_13);
        layout14 = (RelativeLayout)secondView.findViewById(R.id.layout_14);
        layout15 = (RelativeLayout)secondView.findViewById(R.id.layout_15);
        // The null check comes first so equals is never called on a missing meta-data value;
        // getMetaValue is called a second time for the comparison itself.
        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")!=null&&StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")){
            layout15.setVisibility(View.VISIBLE);
            flage=3;
        }
        // Checked independently of the first test; one value cannot equal both names, so at most
        // one of the two branches sets flage.
        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")!=null&&StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng")){
            layout15.setVisibility(View.VISIBLE);
            flage=4;
        }
        layout13.setOnClickListener(this);
        layout14.setOnClickListener(this);
        layout15.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tile is identified inside the animation callback by comparing the returned view with
        // each layout field by reference.
        ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
            @Override
            public void onClick(View view) {
                if (view == layout13) {
                    MobclickAgent.onEvent(getActivity(), "rhythmmasterassist018");
                    Intent intent = new Intent(getActivity(), SpecicalRaiderPage.class);
                    intent.putExtra("typeid", 3811);
                    intent.putExtra("typename", "typeid");
                    intent.putExtra("title", "星动模式");
                    startActivity(intent);
                } else if (view == layout14) {
                    Intent intent = new Intent(getActivity(), SpecicalRaiderPage.class);
                    intent.putExtra("typeid", 38264);
                    intent.putExtra("typename", "typeid");
                    intent.putExtra("title", "人物大全");
                    startActivity(intent);
                } else if (view == layout15) {
                    MobclickAgent.onEvent(getActivity(),"rhythmmasterassist014");
                    // flage 3 opens PhoneassistCollection; 1 and 4 both fall to the else branch
                    // and open GGWebActivity with a fixed page address.
                    if (flage==3){
                        Intent intent=new Intent(getActivity(),PhoneassistCollection.class);
                        startActivity(intent);
                    }else {
                        Intent intent=new Intent(getActivity(),GGWebActivity.class);
                        intent.putExtra("webtitle","游戏推荐");
                        intent.putExtra("weburl","http://h5game.gfan.com/html.php?gid=7");
                        startActivity(intent);
                    }
                } else if (view == layout15) {
                    MobclickAgent.onEvent(getActivity(), "rhythmmasterassist014");
                }
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // The page name must match the one passed to onPageStart in onResume.
        MobclickAgent.onPageEnd("GudgeFragmentwo");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);

        MobclickAgent.onPageStart("GudgeFragmentwo");
    }
}
