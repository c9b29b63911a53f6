/*
 * Hosts a swipeable set of fragment pages supplied by PagerSlidingTabGQdapter, with a
 * PagerSlidingTabStrip as the tab bar and a tablet transition between pages. onCreate builds the
 * adapter first; then initView attaches it to the pager and strip, initClick wires the search
 * controls and back button, and setTabsValue styles the strip using the display metrics read in
 * initView. Each search entry opens SearchPage with a typeid picked from the page currently shown.
 */
package cn.lorvaria.rhythmmasterassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.rhythmmasterassist.adapter.PagerSlidingTabGQdapter;
import cn.lorvaria.rhythmmasterassist.view.JazzyViewPager;
import cn.lorvaria.rhythmmasterassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GuanQiaPage extends BaseActivity{
    private DisplayMetrics dm;
    private PagerSlidingTabStrip tabs;
    private JazzyViewPager viewPaper;
    private PagerSlidingTabGQdapter adapter;
    private Button btn_search;
    private EditText searched;
    private ImageView cancle;
	private ImageView ivBack;
	private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyms_page);
        // Created before initView, which hands it to the pager.
        adapter = new PagerSlidingTabGQdapter(getSupportFragmentManager());
        initView();
        initClick();
        setTabsValue();
    }
    
    private void initView() {
    	// Stored for setTabsValue, which converts dip and sp sizes with it and so has to run after
    	// this.
    	dm = getResources().getDisplayMetrics();
    	viewPaper = (JazzyViewPager) findViewById(R.id.pager);
    	tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    	ivBack = (ImageView) findViewById(R.id.btn_back);
    	viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
    	viewPaper.setAdapter(adapter);
    	tabs.setViewPager(viewPaper);
    	viewPaper.setCurrentItem(0);
      // Keeps up to six pages on each side of the current one alive instead of recreating them on
      // each swipe.
      viewPaper.setOffscreenPageLimit(6);
      
      searched = (EditText) findViewById(R.id.searched);
      btn_search = (Button) findViewById(R.id.btn_search);
      cancle = (ImageView) findViewById(R.id.cancle);
	}
    
    private void initClick() {
    	cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears only the typed text; the hint is left as it is.
				searched.setText("");
			};
		});
        btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(GuanQiaPage.this,SearchPage.class);
				// Pages 0 to 3 map to four fixed typeids; for any other page index no typeid extra
				// is added, and SearchPage gets only type.
				switch (viewPaper.getCurrentItem()) {
					case 0:
						intent.putExtra("typeid", 3346);
						break;
					case 1:
						intent.putExtra("typeid", 3347);
						break;
					case 2:
						intent.putExtra("typeid", 3348);
						break;
					case 3:
						intent.putExtra("typeid", 3352);
						break;
					}
					
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
        searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Focus is dropped right after it is gained and focusability is restored, so
					// each tap reopens SearchPage rather than leaving the field focused.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					
					Intent intent = new Intent(GuanQiaPage.this,SearchPage.class);
					switch (viewPaper.getCurrentItem()) {
					case 0:
						intent.putExtra("typeid", 3346);
						break;
					case 1:
						intent.putExtra("typeid", 3347);
						break;
					case 2:
						intent.putExtra("typeid", 3348);
						break;
					case 3:
						intent.putExtra("typeid", 3352);
						break;
					}
					intent.putExtra("type", "typeid");
					startActivity(intent);;
				}
			
				
			}
		});
        searched.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuanQiaPage.this,SearchPage.class);
				switch (viewPaper.getCurrentItem()) {
				case 0:
					intent.putExtra("typeid", 3346);
					break;
				case 1:
					intent.putExtra("typeid", 3347);
					break;
				case 2:
					intent.putExtra("typeid", 3348);
					break;
				case 3:
					intent.putExtra("typeid", 3352);
					break;
					
				}
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
          ivBack.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  finish();
              }
          });
      }
    
    private void setTabsValue() {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.parseColor("#ffffffff"));
        tabs.setTextColor(Color.BLACK);
        // Zero dip converts to zero pixels, so the strip draws neither an underline nor an
        // indicator.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 16 sp is converted to pixels with the display's scaled density, for example 32 px at a
        // scale of 2.0.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setSelectedTextColor(Color.parseColor("#ff56BA22"));
        tabs.setTabBackground(0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(GuanQiaPage.this);
        // Ends the analytics page that onResume started under the same name.
        MobclickAgent.onPageEnd("MapPage");
        MobclickAgent.onPause(GuanQiaPage.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(GuanQiaPage.this);
        MobclickAgent.onPageStart("MapPage");
        MobclickAgent.onResume(GuanQiaPage.this);
    }
}
