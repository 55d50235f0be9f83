/*
 * Shows a full-screen logo for 1.5 seconds, then opens WallterPicActivity and finishes itself. On
 * the first launch it also stores a "count" flag in shared preferences, though both branches open
 * the same screen.
 */
package com.lorvelia.wireless.huisuopic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class LogoActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logo);
        // Alpha from 1.0 to 1.0 leaves the logo looking the same; the animation acts only as a
        // 1500 ms timer whose end callback moves on.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(1500);
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        img_logo.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            	// The "count" flag reads false until it is first saved, so only the first run
            	// takes this branch and records true; both branches finish this activity so back
            	// does not return to the logo.
            	SharedPreferences preferences = getSharedPreferences("count",Context.MODE_WORLD_READABLE);  
                boolean count = preferences.getBoolean("count", false);  
                if(!count) {  
                    SharedPreferences.Editor editor = preferences.edit();  
                    editor.putBoolean("count", true);  
                    editor.commit();  
                    Intent intent = new Intent(LogoActivity.this, WallterPicActivity.class);  
                    startActivity(intent);  
                    LogoActivity.this.finish();  
                }else {
                	Intent intent = new Intent(LogoActivity.this, WallterPicActivity.class);
                    startActivity(intent);
                    LogoActivity.this.finish();
                }
            }
        });
    }
}
