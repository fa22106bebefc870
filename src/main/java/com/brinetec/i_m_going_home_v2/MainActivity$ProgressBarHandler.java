package com.brinetec.i_m_going_home_v2;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Adds an indeterminate large spinner, centred in a full-screen RelativeLayout, over the
 * activity's root view. The spinner starts hidden; callers toggle it with show() and hide().
 */
public class MainActivity$ProgressBarHandler {
    private ProgressBar mProgressBar;   	
    private Context mContext;			
    final MainActivity mainActivity;                    
	                                       
    /**
     * The context must be an Activity whose content view is already set, or the cast or the root
     * lookup fails.
     */
    public MainActivity$ProgressBarHandler(MainActivity activity, Context context){
    	mainActivity = activity;
    	mContext = context; 
    		    	 		   	
    	// Get root view from the main activity (on any creation of objects, cast Context to Activty)
    	ViewGroup layout = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content).getRootView(); 
   	 	
    	// create a new progress bar programmatically
    	mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge); 
    	mProgressBar.setIndeterminate(true);    	   		    	
    
    	// Center it on the screen (and hide for the moment)
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	RelativeLayout progressLayout = new RelativeLayout(mContext);							// Need to put the progressbar in another view object in order to set the gravity to center
    	progressLayout.setGravity(Gravity.CENTER);
    	progressLayout.addView(mProgressBar);

    	// MATCH_PARENT fills the root so the wrapper's centre gravity puts the spinner mid-screen.
    	layout.addView(progressLayout, params);			
    	hide();    	    
    }   
    
    public void hide(){
		// INVISIBLE keeps the wrapper layout in place, so only the spinner's drawing stops.
		mProgressBar.setVisibility(View.INVISIBLE);
    }
    	
    public void show(){
    	mProgressBar.setVisibility(View.VISIBLE);
	} 
    	
	
}
