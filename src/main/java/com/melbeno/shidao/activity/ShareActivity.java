/*
 * Shows the share detail screen with two icons. The back icon finishes this activity, and the
 * new-share icon opens WeiboAppActivity.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.weibo.WeiboAppActivity;

public class ShareActivity extends Activity implements OnClickListener{

    private ImageView back;
    private ImageView newshare;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sharedetail);
            
            back = (ImageView)findViewById(R.id.icon__back);
            newshare = (ImageView)findViewById(R.id.icon_newshare);
            back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Finishing the activity, instead of starting another one, removes this screen
					// and returns to the previous one.
					ShareActivity.this.finish();
				}
			});
            newshare.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// The intent carries no extras, and this screen is not finished, so it remains
    				// underneath the new one.
    				Intent i = new Intent(ShareActivity.this,WeiboAppActivity.class);
    				startActivity(i);
    			}
    		});
            
        }
        
        /**
         * The body is empty. Both icons use their own anonymous listeners.
         */
        @Override
        public void onClick(View v) {
            
        }
        
}
