/*
 * Builds a screen with a full-size custom drawing view and a banner ad pinned to the bottom of a
 * relative layout. It then loads player nicknames and a game count from a private file straight
 * into that view's fields. The options menu has one entry, which opens the view's settings and
 * redraws it.
 */
package ixbemex.games.joinandwin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MainCanvasTestActivity extends Activity {
    MyDrawView drawView = null;
    AdView adView = null;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        drawView = new MyDrawView(getBaseContext());
        drawView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 
                WindowManager.LayoutParams.MATCH_PARENT));

        this.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.adView.setLayoutParams(lp);
        AdRequest adRequest = new AdRequest();
        
        RelativeLayout layout = new RelativeLayout(this);
        layout.removeAllViewsInLayout();
        // Later children of a RelativeLayout are drawn above earlier ones, so adding the ad after
        // the drawing view keeps the banner visible over it.
        layout.addView(drawView);
        layout.addView(adView);
        
        this.adView.loadAd(adRequest);
        
	    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    this.setContentView(layout, lParams);
        
        drawView.requestFocus();
        
        // This must run after drawView is created, because it writes the saved values directly
        // into that view's fields.
        readSavedData();
    }
    
    //Opciones de menú -------------------------------------------------------------
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		// The submenu gets item id Menu.NONE (0), which is the id onOptionsItemSelected matches.
  		menu.addSubMenu(0, Menu.NONE, 0, this.getText(R.string.sPreferencias));
      
  		return true;
  	}
  	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
   	        case Menu.NONE:
   	        	drawView.settings();
           	    drawView.invalidate();
                return true;
            // Every other id is also reported as handled, so no selection is passed on to the
            // superclass.
            default:
                return true;
        }
    }
  	//-------------------------------------------------------------------------------
    
    @Override
    public void onDestroy() {
    	adView.destroy();
    	super.onDestroy();
    } 
    
	/** To read data saved in the files */
	public void readSavedData() {
		try{
			 // If the file does not exist, FileNotFoundException, a subclass of IOException, is
			 // caught below and the view keeps its default values.
			 FileInputStream fIn = openFileInput("CG_TDG_JAW_01_00_00.cst");
			 InputStreamReader isr = new InputStreamReader(fIn);
			 BufferedReader buffreader = new BufferedReader(isr);
			 		 
			 // Lines are read in a fixed order: first nickname, second nickname, then game count.
			 // A missing line leaves its field unchanged.
			 String readString = buffreader.readLine();
			 
			 if (readString != null) {
				 drawView.sNickPlayer1 = readString;
			 }
			 
			 readString = buffreader.readLine();
			 
			 if (readString != null) {
				 drawView.sNickPlayer2 = readString;
			 }
			 
			 readString = buffreader.readLine();
			 
			 if (readString != null) {
				 // The third line must hold a decimal integer.
				 drawView.nNumberGames = Integer.valueOf(readString);
			 }			 
			 isr.close();
		 } catch (IOException ioe) {
			 
			 ioe.printStackTrace();
		 }
	}
}
