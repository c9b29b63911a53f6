/*
 * Builds the app's home screen, which holds a search entry, a drop-down menu, an auto-scrolling
 * banner of articles and a pager of two guide fragments. onCreate reads the login state from
 * shared preferences, sets up the popup menu, starts an update check and registers a local
 * receiver for login broadcasts, then wires views, listeners and data in a fixed order. Banner
 * articles come from a Volley request. Its callbacks send HandlerMission messages to a handler on
 * the main looper, which starts the banner and keeps a radio-group indicator in step with it. The
 * stored uid, where -1 means logged out, decides whether the popup's divider and logout entry are
 * shown, and the logout click, the login receiver and onCreate all change them together.
 */
package cn.lorvaria.rhythmmasterassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.rhythmmasterassist.adapter.ImagePagerAdapter;
import cn.lorvaria.rhythmmasterassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.rhythmmasterassist.data.AdverData;
import cn.lorvaria.rhythmmasterassist.data.BannerData;
import cn.lorvaria.rhythmmasterassist.dialog.Effectstype;
import cn.lorvaria.rhythmmasterassist.dialog.NiftyDialogBuilder;
import cn.lorvaria.rhythmmasterassist.fragment.GudegFragmentone;
import cn.lorvaria.rhythmmasterassist.fragment.GudgeFragmentwo;
import cn.lorvaria.rhythmmasterassist.util.GDTservice;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.util.StringUtils;
import cn.lorvaria.rhythmmasterassist.util.ToastUtils;
import cn.lorvaria.rhythmmasterassist.util.UpdateManager;
import cn.lorvaria.rhythmmasterassist.view.AutoScrollViewPager;
import cn.lorvaria.rhythmmasterassist.view.BadgeView;
import cn.lorvaria.rhythmmasterassist.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity {
    /**
     * Drop-down menu shown under btnMode. Its content view is the layout inflated into window, so
     * its entries are looked up through window and not through the activity.
     */
    private PopupWindow pop;
    /**
     * Built on the main looper, so the messages that the network callbacks send here are handled
     * on the UI thread.
     */
    private Handler messageHandler;
    private JazzyViewPager guidepager;
    private AutoScrollViewPager pager;
    private RadioGroup mGroup;
    private SharedPreferences preferences;
    public final static String cutflag="CUT_FLAG";
    private SharedPreferences.Editor editor;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * The only action the login receiver is registered for.
     */
    private String loginAction = "cn.lorvaria.LOGIN";
    private RelativeLayout btn_logon;
    public static resultLoginReceive mLoginreceive;
    private RelativeLayout tv_fb;
    private RequestQueue mQueue;
    ViewGroup bannerContainer;
    private  CountDownTimer myDowntimer;
    private BadgeView badge ;
    private ImageView iv_line;
    private Button btn_search;
    private EditText et_search;
    private int statu1s;
    private int status;
    private BadgeView modeBadge;
    /**
     * Handles the back key once onKeyDown has stopped the ad service.
     */
    private DoubleClickExitHelper mDoubleClickExitHelper;
    private ImageView btnMode,imgone,imgtwo;
    private Effectstype effect;
    private Boolean flag=false;
    private FrameLayout.LayoutParams lytp;
    private NiftyDialogBuilder dialogBuilder;
    private View window;
    private AdverData addata = null;
    private AdverData addata1 = null;
    /**
     * Replaced by the parsed network response and read by both the adapter and the page listener
     * in initData. The parsed value may be null, which the response task checks.
     */
    private List<BannerData> bannerList = new ArrayList<BannerData>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        // Shares the application's single request queue and does not create its own.
        mQueue = MainApplication.queue;
        preferences = getSharedPreferences("rhythmmasterassist",Context.MODE_PRIVATE);
        editor = preferences.edit();
        window = View.inflate(this, R.layout.popubwindow, null);
        btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
        iv_line = (ImageView) window.findViewById(R.id.iv_line);
        // Width is two fifths of the screen, so a 1080 px wide screen gives 432 px. The height
        // wraps the content.
        pop = new PopupWindow(window, (int) (getResources()
                .getDisplayMetrics().widthPixels * 2 / 5),
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Sets a background drawable so that setOutsideTouchable takes effect and a touch outside
        // closes the popup on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A uid of -1 means nobody is logged in. The divider and the logout entry in the popup are
        // shown only when a real uid is stored and auto login keeps it.
        if(preferences.getInt("uid",-1)!=-1 && preferences.getBoolean("isAutoLogin",false)){
            //有登录
            iv_line.setVisibility(View.VISIBLE);
            btn_logon.setVisibility(View.VISIBLE);
        }else{
            //没登录
            iv_line.setVisibility(View.GONE);
            btn_logon.setVisibility(View.GONE);
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Without auto login the stored uid is cleared, so this launch starts logged out, as the
        // visibility above already shows.
        if(!preferences.getBoolean("isAutoLogin",false)){
            editor.putInt("uid",-1);
            editor.commit();
        }
        //检查更新
        UpdateManager.getUpdateManager().checkAppUpdate(this,
                false, getString(R.string.updateurl));
        // Registers the receiver through the local broadcast manager, so only broadcasts sent
        // inside this app reach it. onDestroy unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLoginreceive = new resultLoginReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(loginAction);
        localBroadcastManager.registerReceiver(mLoginreceive, filter);
        // Order matters here: initView must run first because the listeners use the views it looks
        // up, and the banner response later calls initData, which uses pager and mGroup.
        initView();
        initListener();
        initAllItems();
        intGuide();
        // Badges are created only if the unread count comes back above zero, so badge and
        // modeBadge stay null until then.
        showFeedBackNotifi(this);//提示新的回复
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        //第一大块banner
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
        guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
        mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        btnMode = (ImageView) findViewById(R.id.btn_mode);
        btn_search = (Button)findViewById(R.id.btn_search);
        et_search = (EditText)findViewById(R.id.searched);
        tv_fb = (RelativeLayout) window.findViewById(R.id.pop_feedback);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        DecimalFormat df = new DecimalFormat("0");
        // Sets the banner height to half the screen width. DecimalFormat with pattern "0" rounds
        // half to even, so a width of 1081 gives 540.5, which is formatted as "540" and parsed as
        // 540.
        int mTitleHeight = Integer.parseInt(df.format(screenWidth * 0.5));

        // Changes the layout params directly before the first layout pass, so no requestLayout
        // call is needed.
        pager.getLayoutParams().height = mTitleHeight;

    }

    private void initListener(){
        // The search field acts only as a button. Gaining focus opens SearchPage with the same
        // extras as the search button, and typeid 1920 matches the typeid in the banner request.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    et_search.setFocusable(false);
                    et_search.setFocusableInTouchMode(true);
                    Intent intent = new Intent(MainPage.this, SearchPage.class);
                    intent.putExtra("typeid",1920);
                    intent.putExtra("type","typeid");
                    MainPage.this.startActivity(intent);
                }
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(MainPage.this, SearchPage.class);
                    intent.putExtra("typeid",1920);
                    intent.putExtra("type","typeid");
                    startActivity(intent);
            }
        });
        // Toggles the popup 20 px to the right of the mode button. Opening the menu also hides the
        // unread badge on the button, which was only a hint to open it.
        btnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(v, 20, 0);
                }
                if (modeBadge != null && modeBadge.isShown()) {
                    modeBadge.hide();
                }
            }
        });
        // Shares a fixed text through the system chooser, so the user picks the target app.
        window.findViewById(R.id.pop_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT,"我在游戏站（gamesite.example）发现了节奏大师最新版助手，觉得很好，推荐一下！http://android.gamesite.example/soft/87472.html");
                startActivity(Intent.createChooser(intent, "节奏大师最新版助手"));
            }
        });
        // The UMENG_CHANNEL meta-data value decides the channel-specific menu entries. For these
        // two channel values the gift entry is hidden.
        if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
                && StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
                "oppo")) {
            window.findViewById(R.id.pop_mygift).setVisibility(
                    View.GONE);
        }
        if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
                && StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
                "anzhi")) {
            window.findViewById(R.id.pop_mygift).setVisibility(
                    View.GONE);
        }
        window.findViewById(R.id.pop_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, CollectListPage.class));
            }
        });
        window.findViewById(R.id.pop_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(badge!=null&&badge.isShown()){
                    badge.hide();
                }
                FeedbackAPI.openFeedbackActivity();
            }
        });
        // For this channel the game recommendation entry and its divider are made visible, and it
        // opens a web page. The next block shows the same entry for another channel but opens a
        // different activity.
        if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
               && StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
               "jifeng")) {
           window.findViewById(R.id.iv_yxtj).setVisibility(View.VISIBLE);
           window.findViewById(R.id.pop_yxtj).setVisibility(View.VISIBLE);
           window.findViewById(R.id.pop_yxtj).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(MainPage.this, GGWebActivity.class);
                   intent.putExtra("webtitle", "游戏推荐");
                   intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
                   startActivity(intent);
               }
           });
       }
       if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
               && StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
               "lenovo")) {
           window.findViewById(R.id.iv_yxtj).setVisibility(View.VISIBLE);
           window.findViewById(R.id.pop_yxtj).setVisibility(View.VISIBLE);
           window.findViewById(R.id.pop_yxtj).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   startActivity(new Intent(MainPage.this, PhoneassistCollection.class));
               }
           });
       }

        // Closes the menu first, then runs the update check with true as the flag, unlike the
        // startup check.
        window.findViewById(R.id.pop_update).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        pop.dismiss();
                        UpdateManager.getUpdateManager().checkAppUpdate(
                                MainPage.this, true,getString(R.string.updateurl));
                    }
                });
        window.findViewById(R.id.pop_about).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(MainPage.this,
                                AboutActivity.class));
                    }
                });
        window.findViewById(R.id.pop_logon).setOnClickListener(
                new View.OnClickListener() {
                    // Logging out resets uid to -1, the value onCreate treats as logged out. It
                    // also clears the stored name and hides the same two views that the login
                    // receiver shows.
                    public void onClick(View v) {
                        //退出登录
                        editor.putInt("uid", -1);
                        editor.putString("name", "");
                        editor.commit();
                        iv_line.setVisibility(View.GONE);
                        btn_logon.setVisibility(View.GONE);
                        Toast.makeText(MainPage.this, "您已退出登录", Toast.LENGTH_LONG)
                                .show();
                        pop.dismiss();
                    }
                });


    }

    /**
     * 加载首页数据
     */
    private void initAllItems() {
        JsonObjectRequest request;
        // Requests the first page of five articles. Five is also the number of radio indicators
        // handled in initData.
        request = new JsonObjectRequest(Request.Method.GET,
                "http://api.gamesite.example/index.php?m=Article&a=lists&page=1&typeid=1920&flag=f,p,l&pageSize=5", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Runs in the Volley listener. The banner is built only inside the posted
                        // task, and only when the parsed list is non-empty, so an empty or null
                        // result leaves the banner unset.
                        bannerList = NetAddress.getBannerData(response);
                        // 发布消息
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {

                            @Override
                            public void exec() {
                                if (bannerList != null&& bannerList.size() > 0) {
                                    initData();
                                }
                            }
                        };
                        messageHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the only feedback is a toast asking the user to check the network. No
                // retry is scheduled from here.
                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(MainPage.this,
                                "网络连接失败，请检查网络是否正常");
                    }
                };
                messageHandler.sendMessage(msg);
            }
        }) {
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(2000, 10, 1.0f);
            }
        };
        // Lets Volley keep this response in its cache under the request URL.
        request.setShouldCache(true);
        mQueue.add(request);
    }
    //加载引导页fragment
    private void intGuide() {
    	
        // The guide pager holds the two menu fragments, and the zoom transition shows between them.
        ArrayList<Fragment> pager = new ArrayList<Fragment>();
        pager.add(new GudegFragmentone());
        pager.add(new GudgeFragmentwo());
        guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);//添加缩放切换效果。
        // The adapter gets the two fragments in list order, so the first guide page is
        // GudegFragmentone.
        MyFragmentPagerAdapter guideadapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), pager);
        guidepager.setAdapter(guideadapter);
    }
    //加载首页banner
    private void initData() {
        // Scrolls every 5000 ms over an adapter set to loop without end. Auto-scroll stops while
        // the user touches the banner.
        pager.startAutoScroll();
        pager.setAdapter(new ImagePagerAdapter(MainPage.this, bannerList).setInfiniteLoop(true));
        pager.setInterval(5000);
        pager.setStopScrollWhenTouch(true);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Because the adapter loops, positions keep growing past the list size, so the
                // position is folded back into the list. With 5 banners, position 7 gives 7 % 5 +
                // 1 = 3 and checks radio2. Results above 5 match no case and leave the indicator
                // unchanged.
                switch (position%ListUtils.getSize(bannerList) + 1) {
                    case 1:
                        mGroup.check(R.id.radio0);
                        break;
                    case 2:
                        mGroup.check(R.id.radio1);
                        break;
                    case 3:
                        mGroup.check(R.id.radio2);
                        break;
                    case 4:
                        mGroup.check(R.id.radio3);
                        break;
                    case 5:
                        mGroup.check(R.id.radio4);
                        break;
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press stops the ad service, even the first press of a double press. The
        // helper's return value decides whether the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopService(new Intent(MainPage.this,GDTservice.class));
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on each login broadcast and shows the divider and logout entry that the logout click
     * hides. It does not check the intent's extras.
     */
    class resultLoginReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_line.setVisibility(View.VISIBLE);
            btn_logon.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the in-memory image cache to the database before unregistering the receiver that
        // onCreate registered.
        MainApplication.IMAGE_CACHE.saveDataToDb(this,"IMAGE_CACHE");
        localBroadcastManager.unregisterReceiver(mLoginreceive);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Each analytics start call here is paired with an end call in onPause under the same page
        // name, so that time spent on this page is counted.
        StatService.onResume(this);
        MobclickAgent.onPageStart("MainPage"); // 统计页面
        MobclickAgent.onResume(this);          // 统计时长
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd("MainPage");
        MobclickAgent.onPause(this);
    }

    /**
     * Asks the feedback service for the unread reply count. The context is final because the
     * callback captures it to build the badges.
     */
    private void showFeedBackNotifi(final Context context) {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                // When the count is above zero, the same number goes on two red badges, one on the
                // mode button and one on the feedback entry inside the popup. Each badge is hidden
                // by its own click handler.
                if(count>0) {
                    modeBadge = new BadgeView(context,btnMode);
                    modeBadge.setText(count+"");
                    modeBadge.setBadgePosition(1);
                    modeBadge.setBadgeBackgroundColor(Color.RED);
                    modeBadge.show();


                    badge = new BadgeView(context,tv_fb);
                    badge.setText(count+"");
                    badge.setBadgePosition(1);
                    badge.setBadgeBackgroundColor(Color.RED);
                    badge.show();
                }
            }

            @Override
            public void onError(int i, String errMsg) {

            }
        });
    }

}
