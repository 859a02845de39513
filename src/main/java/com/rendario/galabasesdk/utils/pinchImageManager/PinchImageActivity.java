/*
 * Full-screen image viewer that reads image paths and a starting index from its launch extras,
 * shows them in a ViewPager through MyPagerAdapter opened at that index, and closes with a fade
 * when the close view is tapped.
 */
package com.rendario.galabasesdk.utils.pinchImageManager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rendario.galabasesdk.utils.R;

public class PinchImageActivity extends Activity {

    private String[] picArray;
    private int selectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinchimage);

        Bundle bundle = this.getIntent().getExtras();
        // A missing index extra reads as 0, the first image.
        selectIndex = bundle.getInt("index");
        picArray = bundle.getStringArray("pics");

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinchImageActivity.this.finish();
                // Called after finish so the fade replaces the default exit animation.
                PinchImageActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        setVp();
    }

    private void setVp() {
        ViewPager vp = findViewById(R.id.vp);
        vp.setAdapter(new MyPagerAdapter(this, picArray));
        vp.setCurrentItem(selectIndex);
    }
}
