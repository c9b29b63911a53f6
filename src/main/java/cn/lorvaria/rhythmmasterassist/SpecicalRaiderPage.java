package cn.lorvaria.rhythmmasterassist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.fragment.VieoJFragment;

/**
 * A title bar over one category grid (extras typeid, typename, title).
 */
public class SpecicalRaiderPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_special);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			VieoJFragment fragment = new VieoJFragment();
			Bundle args = new Bundle();
			args.putInt("typeid", getIntent().getIntExtra("typeid", 0));
			args.putString("typename", getIntent().getStringExtra("typename"));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
}
