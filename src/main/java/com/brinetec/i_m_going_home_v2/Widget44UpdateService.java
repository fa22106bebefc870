/*
 * Runs as a started service that repaints a home-screen widget on a one-second timer and on every
 * start command. Each repaint draws a 450×600 bitmap with three compass-rotated Mercator plots:
 * the recorded track from the temp table, the selected target point, and an optional target way.
 * Upright text on top shows the satellite counts, the target name and the current coordinates, and
 * the frame is pushed to Widget44 through AppWidgetManager. The location listener, GNSS callback
 * and orientation listener write shared fields that buildUpdate reads on the handler's thread.
 * onCreate must create the paints and open the database before the first frame, and onDestroy
 * draws a final black frame before it closes the database.
 */
package com.brinetec.i_m_going_home_v2;

import android.Manifest;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Widget44UpdateService extends Service{

	private static final String TAG = "WidgUpService";
	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Total satellite count from the latest GNSS status, recounted from zero on each callback.
	 */
	public static int Satellites;
	/**
	 * Status text drawn at the top left; set to the searching string in onCreate and rebuilt by
	 * every GNSS status callback.
	 */
	public String SatellitesVisibility;
 	int y,x;	
	boolean visibility_canvas=true;		
	Paint paint,paintText,paintFon,p,paint_big_circle, 
		paint_Mercator, paint_Mercator_Point,paint_Mercator_Way;
	int centerX;
	int centerY;	
	int degree=0;
	private int radius = 0;
	/**
	 * Cleared only in onCreate when the GPS provider is disabled; read only by the final frame
	 * drawn during onDestroy.
	 */
	boolean ON_GPS_PROVIDER=true;
	
	double latitude=0;
	double longitude=0;
	double altitude,accuracy;
	double latitudeOLD=0;
	double longitudeOLD=0;
	double getLAT_first=0;
	double getLON_first=0;	 
	/**
	 * Zero means no fix has arrived yet, and onLocationChanged uses that to skip the first
	 * distance step.
	 */
	double latitude_current_old=0,longitude_current_old=0; //Предыд точенка для расчета дистанции
	double latitude_current,longitude_current,accuracy_current,altitude_current;
	String version;
	LocationManager mlocManager;
    LocationListener mlocListener;
    GnssStatus.Callback mGnssStatusCallback;
	/**
	 * The offsets move the first drawn track point to the canvas centre, and zoom multiplies every
	 * projected coordinate: with width 450, one degree of longitude is 1.25 × 17000 = 21250 px, so
	 * 0.001° is about 21 px.
	 */
	double Y_Sdvig,X_Sdvig,zoom=17000; //масштаб для hand_global	
	/**
	 * distance_traveled accumulates metres between consecutive fixes; distance_traveled_in_cycle
	 * holds the latest step only.
	 */
	float Current_For_length,Way_For_length,Current_For_length_total,distance_traveled=0,distance_traveled_in_cycle=0;
	int int_distance_traveled=0;
	public boolean visibility_button_rac_track=false;
	/**
	 * Zero selects the "starting location" screen in buildUpdate, so nothing is plotted until at
	 * least one satellite is used in a fix.
	 */
	public int SatellitesInFix=0;
	/**
	 * Heading in degrees, truncated to tens by the sensor listener; buildUpdate rotates the map by
	 * its negative.
	 */
	int Azimuth=0,x_Azimuth=0,y_Azimuth=0; 	
	
	/**
	 * Target key point loaded from columns 3 and 4 of fetch_Current_target_point whenever the
	 * target id changes; a latitude of exactly 0 means no marker is drawn.
	 */
	double LAT_point_key_from_position=0,LON_point_key_from_position=0;
 	
    Cursor notesCursor;
    NotesDbAdapter mDbHelper; 	
    /**
     * Used as both the first delay and the period of the repaint timer, in milliseconds.
     */
    public long NOTIFY_INTERVAL = 1000;
    private Timer mTimer = null;
	/**
	 * Created with the service instance, so it posts to that thread's looper, and every
	 * timer-driven frame runs there.
	 */
	Handler mHandler = new Handler();
	
	Cursor Current_target_Cursor,Current_target_Cursor_point,Current_Way_Cursor;
	String Current_target_name;
	int Current_target_id;
	String Current_target_is_way;
	/**
	 * Compared with Current_target_id on each frame so the way cursor and key point are reloaded
	 * only when the target changes.
	 */
	int Current_target_id_old=0; //id текущего way_id или point_id
	String Current_target_is_way_old; //way или point для определения изменения
	int speed,speed_kmh,speed_mph;
	/**
	 * Set to 1 only in onDestroy; buildUpdate then blacks out the frame and hides the ON and OFF
	 * labels.
	 */
	int DestroedWidget=0;
	

	
	/**
	 * Builds one frame in fixed steps: clear to black, branch on SatellitesInFix, rotate and plot
	 * under save/restore, draw upright text, apply the destroy overlay, then push. It queries the
	 * database on every fix frame, so it must not run after mDbHelper is closed.
	 */
	final void buildUpdate() {
		
	    String now = DateFormat.format("hh:mm:ss", new Date()).toString();
	    RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.widget_3_4);
	    updateViews.setTextViewText(R.id.TextView01, now);
		// The centre is (225, 300), and the circle radius of 225 touches the left and right edges.
		Bitmap bitmap = Bitmap.createBitmap(450, 600,  Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);				
		radius = canvas.getWidth() / 2;
		centerX = canvas.getWidth()/2;
		centerY = canvas.getHeight()/2;								
		canvas.drawColor(Color.BLACK);
		// This branch never refreshes the target, so the text below shows whatever name
		// getCurrentTarget last loaded in onStartCommand.
		if (SatellitesInFix ==0){ //не активировался GPS
		 
	            updateViews.setViewVisibility(R.id.TextViewOFF, View.INVISIBLE); 
	            updateViews.setViewVisibility(R.id.TextViewON, View.INVISIBLE);	
	            
		        canvas.drawText(getString(R.string.starting_location),  canvas.getWidth()/2,canvas.getHeight()/2, p);					
				canvas.drawCircle(canvas.getWidth()/2,canvas.getHeight()/2,canvas.getWidth()/2,paint);		            				                      	
		}
		else { //компас запущен			
			if (DestroedWidget==1){ //закрыл виджет, покрасил все в черный без надписей ОГГ и ОФФ
	            updateViews.setViewVisibility(R.id.TextViewOFF, View.INVISIBLE); 
	            updateViews.setViewVisibility(R.id.TextViewON, View.INVISIBLE);      	            
			} else {
	            updateViews.setViewVisibility(R.id.TextViewOFF, View.VISIBLE); 
	            updateViews.setViewVisibility(R.id.TextViewON, View.VISIBLE);      	            
	 			}				
			canvas.drawCircle(canvas.getWidth()/2,canvas.getHeight()/2,canvas.getWidth()/2,paint);				     
			// Paired with the restore inside this branch, so only the plots rotate and the text
			// drawn after it stays upright.
			canvas.save();
			
			
			// Canvas rotation is clockwise for positive angles, so a heading of 91 turns the map
			// 91° counter-clockwise about the centre.
			canvas.rotate(-Azimuth, centerX, centerY);		
			
 														
			//CURRENT_TARGET
			Current_target_Cursor = mDbHelper.fetch_Current_target(); 
			// The first row gives the name, id and kind ("way" or "point") in columns 0 to 2.
			if (!(Current_target_Cursor.getCount()==0)){			
				Current_target_Cursor.moveToPosition(0);
				Current_target_name=Current_target_Cursor.getString(0);
				Current_target_id=Current_target_Cursor.getInt(1);	
				Current_target_is_way=Current_target_Cursor.getString(2);
				
				// The target must be a way. The block runs only when the
				// target id differs from the last loaded one, and it then reloads the way cursor
				// and the key point.
				if (!(Current_target_id==Current_target_id_old)&Current_target_is_way.equals("way")){										
					// The previous way cursor is closed before it is replaced, because it stays
					// open across frames.
					if (Current_Way_Cursor!=null){Current_Way_Cursor.close();}//если закрыта, то ошибка программа вылетает
				   	// Stays open and is re-read from its first row on each frame by the blue pass
				   	// below.
				   	Current_Way_Cursor =mDbHelper.fetch_Current_way (Current_target_id);	//сделать только если изменился	   	
				   	Current_target_id_old=Current_target_id;
		   			Current_target_is_way_old=Current_target_is_way;							
				    Log.w("Current_Way_Cursor = ","Получаю Current_Way_Cursor" );
					Current_target_Cursor_point = mDbHelper.fetch_Current_target_point ();							
		            Current_target_Cursor_point.moveToFirst();
		            LAT_point_key_from_position=Current_target_Cursor_point.getDouble(3);
		            LON_point_key_from_position=Current_target_Cursor_point.getDouble(4);									   
					Current_target_Cursor_point.close();
			}			
				// A point target clears the way cursor to null, so the blue pass is skipped; the
				// name, id and kind are re-read from the point cursor itself.
				if (!(Current_target_id==Current_target_id_old)&Current_target_is_way.equals("point")){
					if (Current_Way_Cursor!=null){Current_Way_Cursor.close();Current_Way_Cursor=null;}	//если закрыта, то ошибка программа вылетает
					Current_target_Cursor_point = mDbHelper.fetch_Current_target_point ();							
		            Current_target_Cursor_point.moveToFirst();
		            Current_target_name=Current_target_Cursor_point.getString(0);
					Current_target_id=Current_target_Cursor_point.getInt(1);	 	
					Current_target_is_way=Current_target_Cursor_point.getString(2);	
			   		LAT_point_key_from_position=Current_target_Cursor_point.getDouble(3);
			   		LON_point_key_from_position=Current_target_Cursor_point.getDouble(4);
				    Current_target_id_old=Current_target_id;
				    Current_target_is_way_old=Current_target_is_way;					    
					Current_target_Cursor_point.close();
				}																									
			}
			else {
				// Fallback when no target row exists; Current_target_id_old is left unchanged.
				Current_target_name=getString(R.string.startpoint);
				Current_target_id=0;
				Current_target_is_way="not";
			}
			Current_target_Cursor.close();
			//-*									
			latitude=latitude_current;
			longitude=longitude_current;		
					
			//-*	
			//ИЗТАБЛИЦЫ TEMP TABLE рисуем путь КРАСНЫЙ	
			notesCursor = mDbHelper.fetchAllNotesTempTable();
			// Reset on every frame so the offsets are recomputed from the first plotted point.
			X_Sdvig=0;
			Y_Sdvig=0;
					        	
	        // Caps the red pass: with 1500 rows, countRows becomes 999, read backward from the
	        // last row.
	        int NumbersOfPointForRead=1000;	
	        //считаем где рисовать нулевую точку
	        if (notesCursor.getCount()>0){	        	
		        // Rows are read backward from the last one, so the plot starts there and that row
		        // sets the centring offsets.
		        notesCursor.moveToLast();
		        getLAT_first=notesCursor.getFloat(0);
		        getLON_first=notesCursor.getFloat(1);	          	
		       	int countRows=notesCursor.getCount(); 
		       	if (countRows>NumbersOfPointForRead){countRows=NumbersOfPointForRead-1;}		       	       	
		   		   
		        double longitude,latitude;
		        for (int i=0; i<countRows; i++){
		    		latitude = notesCursor.getFloat(0);
		    		longitude = notesCursor.getFloat(1);		    		
					// One degree of longitude is canvas.getWidth() / 360d pixels, the scale sy uses
					// too; for 450 it is 1.25.
					double sx = (longitude + 180d) * (canvas.getWidth() / 360d) * zoom;
					// Mercator y is H/2 − W·ln(tan(π/4 + φ/2))/(2π), scaled by zoom; at latitude 0
					// the log term is 0, so sy = 300 × 17000.
					double sy = (canvas.getHeight() / 2 - canvas.getWidth() * Math.log(Math.tan(latitude * Math.PI / 180d / 2d + Math.PI / 4)) / (2 * Math.PI)) * zoom;
					// The first point's offset places it exactly at the centre, and later points
					// keep the same offset so they are plotted relative to it.
					if (X_Sdvig==0){X_Sdvig=canvas.getWidth()/2-sx;}
					if (Y_Sdvig==0){Y_Sdvig=canvas.getHeight()/2-sy;}					
					
					// A point is drawn only if its squared distance from the centre is below 225²
					// = 50625: a point 0.01° of longitude away is 212.5 px off and is drawn, while
					// one 0.011° away is 233.75 px off and is not.
					if (java.lang.Math.pow(canvas.getWidth()/2,2)>(java.lang.Math.pow((sx+X_Sdvig)-canvas.getWidth()/2,2)+java.lang.Math.pow((sy+Y_Sdvig)-canvas.getHeight()/2,2))){
						 canvas.drawPoint( (float)(sx+X_Sdvig), (float)(sy+Y_Sdvig),paint_Mercator);
					}						
					 
		        	// Walks toward the first row, matching the moveToLast start above.
		        	notesCursor.moveToPrevious();	
		        }

	        	}	  
		   notesCursor.close();				
		   							           	
           //меняем старые lat и lon
           latitudeOLD=latitude;
           longitudeOLD=longitude;    
        //ТОЧКА - метка выбранная в шортлисте
        if (!(LAT_point_key_from_position==0)){
				//-*	
				//ТОЧКА - куда плывем. КОНЕЧНАЯ ЦЕЛЬ					

				
				double sx, sy;									
				// Uses the same projection and offsets as the track, added directly into sx and
				// sy, and draws a dot with 10-px lines to the right and downward.
				double lat = LAT_point_key_from_position, lon = LON_point_key_from_position;
				sx = (lon + 180d) * (canvas.getWidth() / 360d) * zoom + X_Sdvig;
				sy = (canvas.getHeight() / 2 - canvas.getWidth() * Math.log(Math.tan(lat * Math.PI / 180d / 2d + Math.PI / 4)) / (2 * Math.PI)) * zoom + Y_Sdvig;
				
				if (java.lang.Math.pow(canvas.getWidth()/2,2)>(java.lang.Math.pow(sx-canvas.getWidth()/2,2)+java.lang.Math.pow(sy-canvas.getHeight()/2,2))){		
					
					canvas.drawPoint((float)sx,(float)sy, paint_Mercator_Point);
					canvas.drawLine( (float)sx, (float)sy, (float)sx, (float)(sy+10),paint_Mercator_Point);		    	
					canvas.drawLine( (float)sx, (float)sy, (float)(sx+10), (float)sy,paint_Mercator_Point);																		        	
			    }
		    		
		    }		
			// ПУТЬ_WAY СИНИЙ
			if (!(Current_Way_Cursor==null)){					
				if (Current_Way_Cursor.getCount()>0){
					Current_Way_Cursor.moveToFirst();	
					int countRows=Current_Way_Cursor.getCount(); 		       	
					
				 	double longitude,latitude;
			        for (int i=0; i<countRows; i++){		        
			    		latitude = Current_Way_Cursor.getFloat(0);
			    		longitude = Current_Way_Cursor.getFloat(1);					    		
						double sx = (longitude + 180d) * (canvas.getWidth() / 360d) * zoom;
						double sy = (canvas.getHeight() / 2 - canvas.getWidth() * Math.log(Math.tan(latitude * Math.PI / 180d / 2d + Math.PI / 4)) / (2 * Math.PI)) * zoom;

						if (java.lang.Math.pow(canvas.getWidth()/2,2)>(java.lang.Math.pow((sx+X_Sdvig)-canvas.getWidth()/2,2)+java.lang.Math.pow((sy+Y_Sdvig)-canvas.getHeight()/2,2))){
							 canvas.drawPoint( (float)(sx+X_Sdvig), (float)(sy+Y_Sdvig),paint_Mercator_Way);
						}
			        	Current_Way_Cursor.moveToNext();			        	

			        }
			}					
		}
		canvas.restore();	 									
					
		}
		// Drawn after restore, so the labels stay upright: the target label at y = 590 and the
		// info lines at 20, 50, 80 and 110 with text size 20.
		canvas.drawText(  getString(R.string.Target) + " ",
				10, 
				canvas.getHeight()-10, 
				paintText);
		canvas.drawText( SatellitesVisibility  ,
				10, 
				20, 
		paintText);		 
//-info
		canvas.drawText( getString(R.string.To) +" " + Current_target_name,
				10, 
				50, 
				paintText);
		
		canvas.drawText( getString(R.string.latitude) + " " + latitude_current ,
				10, 
				80, 
				paintText);
		
		canvas.drawText( getString(R.string.longitude) + " " + longitude_current  ,
				10, 
				110, 
				paintText);
		
		updateViews.setViewVisibility(R.id.ImageViewPicSync, View.INVISIBLE);
		
		
		// The destroy frame paints over everything drawn above; the toast is shown only when GPS
		// was found off in onCreate, and the centred text uses p's CENTER alignment.
		if (DestroedWidget==1){
			canvas.drawColor(Color.BLACK);//покрасить все в черный	
			if (ON_GPS_PROVIDER==false){//GPS выключен
				String TextToUser=" " +getString(R.string.exit_and_turn_on_gps)+ " ";
				Toast.makeText(getApplicationContext(), TextToUser , Toast.LENGTH_LONG).show();		
				canvas.drawText(getString(R.string.marks)  , 
						canvas.getWidth()/2, 
						canvas.getHeight()/2, 
						p);								
			}else {
				canvas.drawText(getString(R.string.marks)  , 
						canvas.getWidth()/2, 
						canvas.getHeight()/2, 
						p);								
			}	
			updateViews.setViewVisibility(R.id.TextViewOFF, View.INVISIBLE); 
  		    updateViews.setViewVisibility(R.id.TextViewON, View.INVISIBLE);					
		    
		}
		
		
		updateViews.setImageViewBitmap(R.id.ImageViewCompas, bitmap);


        // Push update for this widget to the home screen
        ComponentName thisWidget = new ComponentName(this, Widget44.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // Updating by ComponentName applies the same views to every placed instance of Widget44.
        manager.updateAppWidget(thisWidget, updateViews);		
		
	}	

private void calculate_widget(){
}

/**
 * Creates the Paint objects that buildUpdate draws with, so it must run before the first frame;
 * onCreate calls it before starting the timer.
 */
private void getAllPaint(){
	        	  
		    paint = new Paint();
			paint.setColor(Color.GREEN); 
			paint.setStyle(Paint.Style.STROKE);
			 // Устанавливаем толщину линии:
			paint.setStrokeWidth(3);
			paint.setAntiAlias(true);
			
			//окружность по краю
			paint_big_circle = new Paint();
			paint_big_circle.setColor(Color.DKGRAY); 
			paint_big_circle.setStyle(Paint.Style.STROKE);
			 // Устанавливаем толщину линии:
			paint_big_circle.setStrokeWidth(10);
	        // Define a new paint
	        p = new Paint();
	        	        
	        // Apply white color and anti alias paint for text
	        p.setAntiAlias(true);
	        // Large centred white text, used for the messages drawn at the canvas centre.
	        p.setTextSize(30);
	        p.setColor(Color.WHITE);
	        p.setTextAlign(Align.CENTER);
			//дополнительные текстовые поля 
			paintText = new Paint();			
	 		paintText.setTextSize(20);
	 		paintText.setStrokeWidth(2);
	 		paintText.setStyle(Paint.Style.FILL);
	 		paintText.setAntiAlias(true);
	 		paintText.setColor(Color.GREEN);
			// Окно заполняем черным, потом рисуем
			paintFon = new Paint();
			paintFon.setColor(Color.BLACK);
			// для точек на проекции меркатора толщина 4 и красный
			paint_Mercator = new Paint();
	        paint_Mercator.setAntiAlias(true);
	        paint_Mercator.setStrokeWidth(4);
	                        paint_Mercator.setColor(Color.RED);
			//для точки-метки на проекции меркатора толщина 6 и желтый
			paint_Mercator_Point = new Paint();
	        paint_Mercator_Point.setAntiAlias(true);
	        paint_Mercator_Point.setStrokeWidth(6);
	                        paint_Mercator_Point.setColor(Color.YELLOW);
					        					
			
			//для way на проекции меркатора толщина 4 и синий
			paint_Mercator_Way = new Paint();
			paint_Mercator_Way.setAntiAlias(true);
			paint_Mercator_Way.setStrokeWidth(4);
			             	paint_Mercator_Way.setColor(Color.BLUE);           				
		
}	

/**
 * Reads the same first-row fields as buildUpdate without touching Current_target_id_old or the key
 * point, so the target name is ready even while no satellites are in a fix.
 */
private void getCurrentTarget(){
//CURRENT_TARGET
	Current_target_Cursor = mDbHelper.fetch_Current_target(); 
	if (Current_target_Cursor.getCount()==0){
		Current_target_name=getString(R.string.startpoint);
		Current_target_id=0;
		Current_target_is_way="not";
	}
	else {
		Current_target_Cursor.moveToPosition(0);
		Current_target_name=Current_target_Cursor.getString(0);			
		Current_target_id=Current_target_Cursor.getInt(1);	
		Current_target_is_way=Current_target_Cursor.getString(2);			
	}
	Current_target_Cursor.close();
	
}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	 
	@Override
	public void onCreate() {
		super.onCreate();
		getAllPaint();
        // The database is opened before the timer starts, because every fix frame queries it.
        mDbHelper = new NotesDbAdapter(this);
        mDbHelper.open();       
		SatellitesVisibility=getString(R.string.Satellites_searching);

	    // On a fresh instance mTimer is null, so a new Timer is created here.
	    if (mTimer != null) {
			mTimer.cancel();
		} else {
			// recreate new
			mTimer = new Timer();
		}
		// The first frame comes after 1000 ms and then one every 1000 ms; each tick posts
		// buildUpdate to mHandler.
		mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), NOTIFY_INTERVAL, NOTIFY_INTERVAL);
		// Heading for the compass picture: mListener reads the azimuth in degrees from values[0].
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_UI);
		//////////////////////////////////////
		mlocManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE); 
        mlocListener = new MyLocationListener(); 
        // Without either location permission, onCreate returns here. No location updates, GNSS
        // callback or GPS check are set up, so SatellitesInFix stays 0 and the starting screen
        // remains. The timer, sensor and database stay active.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // Requests GPS fixes no more often than every 1000 ms and only after at least 2 m of
        // movement.
        mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1000, 2, mlocListener);                                    

        // With GPS off, the service clears the flag, shows a toast and stops itself after a
        // one-second countdown; stopSelf then leads to onDestroy and its final frame.
        if( !mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER ))   		{ 
    		ON_GPS_PROVIDER=false; 
    		String TextToUser=" " +getString(R.string.exit_and_turn_on_gps)+ " ";
			Toast.makeText(getApplicationContext(), TextToUser , Toast.LENGTH_SHORT).show();
			
		     new CountDownTimer(1000,1000) {
			   	     public void onTick(long millisUntilFinished) {}
			   	     public void onFinish() {	
						Widget44UpdateService.this.stopSelf();		   	    	 
			   	    	 }
			   	   }.start();

    	}                
        // GpsStatus listeners are refused from Android 12 on (UnsupportedOperationException);
        // the GNSS status callback gives the same counts.
        mGnssStatusCallback = new GnssStatus.Callback() {
		    public void onSatelliteStatusChanged(GnssStatus status) {
		          // Both counts restart at zero on each status. The if covers only the in-fix
		          // increment, so Satellites counts every reported satellite.
		          Satellites=0;
		          SatellitesInFix=0;
		    	  for (int i = 0; i < status.getSatelliteCount(); i++) {
		              if (status.usedInFix(i))
		            	  SatellitesInFix +=1; //используемые в фиксе спутники
		            	  Satellites += 1;
		    	  }			    			  
		    	  SatellitesVisibility=getString(R.string.Satellites_in_the_visible_area) + " "+  Integer.toString(Satellites)+
		    			  ", "+ getString(R.string.satellites_in_the_fix_zone) + " " +
		    			  Integer.toString(SatellitesInFix) + " "+
		    			  getString(R.string.Satellites_count);
		    		  		    		  
		    }            
		};
        mlocManager.registerGnssStatusCallback (mGnssStatusCallback);
		
	}	

	  @Override
	  public void onDestroy() {
			// The timer is cancelled and queued frames are dropped before the final frame, so no
			// repaint runs after the database closes.
			mTimer.cancel();
			mTimer = null;
			mHandler.removeCallbacksAndMessages(null); // a frame the timer already posted would run on the closed database
			DestroedWidget=1;
			// Drawn while the database is still open, with DestroedWidget already set so the black
			// overlay applies.
			buildUpdate();	
			mSensorManager.unregisterListener(mListener);
			// Closes the one cursor that outlives a single frame.
			if (Current_Way_Cursor!=null){Current_Way_Cursor.close();}
		    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
		        // onCreate registered no location listeners without permission, but it opened the database.
		        mDbHelper.close();
		        return;
		    }
		      mlocManager.removeUpdates(mlocListener);            //remove location callback:    		      
		      mlocManager.unregisterGnssStatusCallback(mGnssStatusCallback);
			  mDbHelper.close(); // close db
	    
	  }	
	      
	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
			// Loads the target name and then draws an immediate frame instead of waiting for the
			// next timer tick.
			getCurrentTarget();
	        buildUpdate();  
	        Log.w("Start","Widget44UpdateService");
	        return super.onStartCommand(intent, flags, startId);		
	  }	 

	  
	  
	  
	  
	private final SensorEventListener mListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			// Float heading is rounded, then integer-divided by 10 and multiplied back: 137.6 →
			// 138 → 13 → 130, and 359.6 → 360.
			Azimuth = Math.round(event.values[0]);
			Azimuth = Math.round(Azimuth / 10);
			Azimuth = Azimuth * 10;
			// грубо для 90 и 270 градусов
			if (Azimuth == 90)
				Azimuth += 1;
			if (Azimuth == 270)
				Azimuth += 1;

			mValues = event.values;
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			Log.d(TAG, "onAccuracyChanged (" + accuracy + ")"); // accuracy in
																// [0..3]
		}
	};

	float[] mValues;
 
    //////////////////////////
    class TimeDisplayTimerTask extends TimerTask {	

        @Override
        public void run() {
    	   // run on the handler's thread
            mHandler.post(new Runnable() {
				// Runs on mHandler's thread rather than the Timer thread, so drawing happens on
				// the same thread that owns the handler.
				public void run() {
					buildUpdate();
			

				}				
          	        });
        }
    }	
    //////////////////////////
    
    
   
    public class MyLocationListener implements LocationListener
    {


        
        /**
         * Updates the current-fix fields read by the next frame, appends the fix to the temp table
         * that feeds the red track, and adds the distance step.
         */
        public void onLocationChanged(Location loc)
        {       	
        
            latitude=loc.getLatitude(); 
            longitude = loc.getLongitude();
            speed = (int) loc.getSpeed();
            // Speed converted from m/s: 10 m/s gives 36 km/h and 22 mph, since 22.369 is truncated
            // by the int cast.
            speed_kmh = (int) (loc.getSpeed()*3600/1000);
            speed_mph = (int) (loc.getSpeed()*2.2369);
               

        	latitude = loc.getLatitude();	
        	longitude = loc.getLongitude();
        	accuracy = loc.getAccuracy();
        	altitude = loc.getAltitude();
	        latitude_current = loc.getLatitude();	
	        longitude_current = loc.getLongitude();
	        accuracy_current = loc.getAccuracy();
	        altitude_current = loc.getAltitude();
	        	        
	        Current_For_length=0;
	        Way_For_length=0;
	        Current_For_length_total=0;
	           	        
        	//SaveTempTable
	       	     
	        mDbHelper.InsertToTempTable( latitude_current, longitude_current, accuracy_current, altitude_current);    	     

			//Расчет дистани	       
	        distance_traveled_in_cycle=0;
	        // The first fix only seeds the previous point, so it adds no distance.
	        if (!(latitude_current_old==0)){//если 0, то первый цикл, нет пройденного прошлого расстояния
	        	//Расчет дистанции	
		        Location loc_current = new Location("");
		        loc_current.setLatitude(latitude_current);
		        loc_current.setLongitude(longitude_current);
	        	
		        Location loc_current_old = new Location("");
		        loc_current_old.setLatitude(latitude_current_old);
		        loc_current_old.setLongitude(longitude_current_old);
		        
		        // distanceTo returns metres between the previous and current fix.
		        distance_traveled_in_cycle = loc_current.distanceTo(loc_current_old);
		        //меняем старые lat и lon
		        latitude_current_old=latitude_current;
		        longitude_current_old=longitude_current;
	        			        
	        }	else {
		        //начало координаты
		        latitude_current_old=latitude_current;
		        longitude_current_old=longitude_current;	        	

	        }
        	// The running total adds each step, and it is 0 for the seeding fix.
        	distance_traveled=distance_traveled+distance_traveled_in_cycle;
        	
   	     
	        //расчет дистанции от текущей точки до конечной	            
	        
	        Location loc_current = new Location("");
	        loc_current.setLatitude(latitude_current);
	        loc_current.setLongitude(longitude_current);
        	
	        Location loc_end = new Location("");
	        loc_end.setLatitude(LAT_point_key_from_position);
	        loc_end.setLongitude(LON_point_key_from_position);

          
		}
 
        public void onProviderDisabled(String provider)
        {
				// Called when the user turns the GPS provider off while updates are registered.
				Toast.makeText( getApplicationContext(),"Gps Disabled",Toast.LENGTH_SHORT ).show();
        }
 
 
        public void onProviderEnabled(String provider)
        {         
			// Called when the provider is turned back on.
			Toast.makeText( getApplicationContext(),"Gps Enabled",Toast.LENGTH_SHORT).show();
		}
 
 
        public void onStatusChanged(String provider, int status, Bundle extras)
        {       	
        
        }
    }
 ////////////////////////////    
}
