/*
 * Draws the radar screen of radarFragment and handles its touches, keeping nearly all state in the
 * owning fragment rather than in the view. Each onDraw reads GPS data from MainActivity and picks
 * one of three screens: a paused radar while the navigation drawer is open, a satellite sky plot
 * while fewer than three satellites are in fix, or otherwise the navigation view with buttons,
 * zoom handle, rotated way points and target. It then posts mInvalidator so the view redraws again
 * 40 ms later. onTouchEvent stores the touch position and pressed flags in the owner, onDraw reads
 * them back to draw pressed buttons and the zoom handle, and releasing over a button calls into
 * MainActivity or the fragment.
 */
package com.brinetec.i_m_going_home_v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class radarFragment$DrawView3 extends View
{
  private static final long FPS = 25L;
  /**
   * TIME_DELAY is the pause between frames; 40 ms is 1000 / 25, one frame per FPS step.
   */
  private static final long TIME_DELAY = 40L;

  /**
   * Filled by run_prepare_bitmap, which replaces it on every outer pass, so the last scaled 60 by
   * 60 copy remains.
   */
  Bitmap bitmap_prepare;

  // Fragment whose state this view draws
  final radarFragment owner;
  
  private boolean runAnimation = true;

  Random r = new Random();

  
  /**
   * Every constructor takes the owning fragment first and stores it, since onDraw and onTouchEvent
   * read and write its fields on every frame and touch.
   */
  public radarFragment$DrawView3(radarFragment fragment, Context context,AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    owner = fragment;
	  }
  public radarFragment$DrawView3(radarFragment fragment, Context context,AttributeSet attrs) {
	    super(context, attrs);
	    owner = fragment;
	  }

  public radarFragment$DrawView3(radarFragment fragment, Context context) {
	    super(context);
	    owner = fragment;
	  }

  public radarFragment$DrawView3(radarFragment fragment, Context context,AttributeSet attrs, int defStyle, int defStyleRes) {
	    super(context, attrs, defStyle, defStyleRes);
	    owner = fragment;
	  }

  
/**
 * Runs the preparation loop on the calling thread: thread_prepare_bitmap.run() invokes the
 * Runnable directly without starting a new thread, so the loop finishes before onDraw continues
 * and any exception it throws reaches the catch below.
 */
private void run_prepare_bitmap() {
	  try {
		  Thread thread_prepare_bitmap = new Thread(new Runnable()
			  {
			    public void run()
			    {
			      // Sixty outer passes, i from 60 down to 1; each one decodes and scales the
			      // bitmap again and performs 30 progress steps, so a full run adds 60 times 30 =
			      // 1800 to progressDialogprepare.
			      for (int i = 60; i > 0; i--) {
			        bitmap_prepare = Bitmap.createBitmap(1800, 1800, Bitmap.Config.ARGB_8888);
			        bitmap_prepare = BitmapFactory.decodeResource(getResources(), R.drawable.recactive); //!!!! метод декоднул нужен для подготовки битмап фона из ресурса
			        owner.persent_1_th = 30;
			        System.out.println((double)60 /1800);
			        bitmap_prepare = Bitmap.createScaledBitmap(bitmap_prepare,60, 60, true);
			        
		        
			        // The cancel flag is cleared at the start of each outer pass, so a cancel only
			        // stops the loop if it is seen during the inner steps of that pass.
			        owner.Cancel_prepare_pressed=false;
			          
			        for (int m = 0; m < 30; m++) {
			          Log.d("for", "i " + i + " m " + m + " Cancel_prepare_pressed " + owner.Cancel_prepare_pressed);
			          
				          // Returning here leaves bitmap_prepare_created and recreat_paintbitmap
				          // unchanged and the dialog not dismissed.
				          if (owner.Cancel_prepare_pressed) return;
			          
			          owner.progressDialogprepare.incrementProgressBy(1); // Increment the progress bar
			          
			          // This loop body runs exactly once per m, since l starts at 1.
			          for (int l =1; l > 0; l--) {
				          if (owner.Cancel_prepare_pressed) return;
			          owner.waypoint = new WayPoint(m * 1.0 / 30, i * 1.0 / 30);
			          // The pixel position scales the way point's centre by the bitmap size; x
			          // uses the height and y the width, which are equal for the square 60 by 60
			          // bitmap. With centre.x 0.5 this gives x = 30.
			          int x = (int)Math.round(bitmap_prepare.getHeight() * owner.waypoint.rectWorldBounds.center.x) ;
			            int y = (int)Math.round(bitmap_prepare.getWidth() * owner.waypoint.rectWorldBounds.center.y);

			          bitmap_prepare.setPixel(x, y, 0xff000000);

			        }
			          }

			      }
            // Set only after all 60 passes finish without a cancel.
            owner.bitmap_prepare_created = true;
		      owner.recreat_paintbitmap = true;
			      Log.d("for"," END " );

			      owner.progressDialogprepare.dismiss();

			    }
			  });
			  thread_prepare_bitmap.run();
		} catch (Exception e) {
			e.printStackTrace();
		}

}

	/**
	 * Every frame first recomputes canvas size, radius and centre in the owner and resets the text
	 * cursor PixelBottomTextint to 40, so status lines start from the same height each frame; the
	 * button layout and hit tests below depend on the sizes set here.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		owner.canvas_x = canvas.getWidth();
		owner.canvas_y = canvas.getHeight();
		owner.radius = canvas.getWidth() / 2;
		owner.centerX = canvas.getWidth() / 2;
		owner.centerY = canvas.getHeight() / 2;
		owner.PixelBottomTextint = 40;
		try {
			// While the navigation drawer is shown only a paused radar is drawn
			if (((MainActivity) owner.getActivity()).drawer.isDrawerVisible(Gravity.START)) {
				canvas.drawColor(owner.fonColor);
				canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, owner.paint);
				canvas.drawText("pause", canvas.getWidth() / 2, canvas.getHeight() / 2, owner.p);

			} else {
				// Draw background
				canvas.drawColor(owner.fonColor);
				// Copies the latest readings from MainActivity into the owner once per frame; the
				// elevation, azimuth and PRN lists are read at the same index i for one satellite.
				owner.SatellitesVisibility = ((MainActivity) owner.getActivity()).SatellitesVisibility;
				owner.SatellitesInFix = ((MainActivity) owner.getActivity()).SatellitesInFix;
				owner.Azimuth = ((MainActivity) owner.getActivity()).Azimuth;
				owner.SatellitElevationList = ((MainActivity) owner.getActivity()).SatellitElevationList;
				owner.SatellitAzimuthList = ((MainActivity) owner.getActivity()).SatellitAzimuthList;
				owner.SatellitPNRList = ((MainActivity) owner.getActivity()).SatellitPNRList;

				// With fewer than three satellites in fix only the sky plot of visible satellites
				// is drawn; the same threshold blocks the go and rec buttons in onTouchEvent.
				if (owner.SatellitesInFix < 3) {
					try {
						for (int i = 0, size = owner.SatellitElevationList.size(); i < size; i++) {
							// Draw satellites
							// Get position and change satellites position into
							// points on canvas
							int x = ((int) ((canvas.getWidth() / 2 - 50) * Math.cos(Math.toRadians(owner.SatellitElevationList.get(i)))));
							int y = ((int) ((canvas.getWidth() / 2 - 50) * Math.cos(Math.toRadians(owner.SatellitElevationList.get(i)))));
							// The azimuth turns that distance into x/y offsets. At 0 degrees (north)
							// the point lies straight above the centre, and at 90 degrees (east) it
							// lies straight right of it.
							double temp = x * Math.sin(owner.SatellitAzimuthList.get(i) * Math.PI / 180);
							x = (int) (owner.centerX + temp);
							temp = y * Math.cos(owner.SatellitAzimuthList.get(i) * Math.PI / 180);
							y = (int) (owner.centerY - temp);

							canvas.drawPoint(x, y, owner.paint);
							// The icon is shifted 20 px up and left of the satellite point, while
							// the PRN text is drawn at the point itself.
							canvas.drawBitmap(owner.bitmap, x - 20, y - 20, owner.paint);
							canvas.drawText(String.valueOf(owner.SatellitPNRList.get(i)), x, y, owner.paintText);

						}

						canvas.drawText(owner.getString(R.string.str_no_satellit_in_fix), canvas.getWidth() / 2, canvas.getHeight() / 2, owner.p);
						canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), owner.paint);

						canvas.drawText(owner.getString(R.string.str_satellit_in_servise), 10, owner.PixelBottomTextint, owner.paintText);
						// Density is read once and cached in the owner; each status line then
						// moves down by 20 times density, e.g. 40 px at density 2.0, giving lines
						// at 40 and 80.
						if (owner.float_density == 0.0) {
							owner.float_density = getResources().getDisplayMetrics().density;
						}
						owner.PixelBottomTextint += (int)(owner.float_density*20);
						canvas.drawText(owner.SatellitesVisibility, 10, owner.PixelBottomTextint, owner.paintText);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Zoom slider: a vertical line one twentieth of the width from the right
						// edge, with an arrow head of two short lines meeting at its top at y 20.
						canvas.drawLine(canvas.getWidth() - canvas.getWidth() / 20, 20, canvas.getWidth() - canvas.getWidth() / 20, canvas.getHeight() - 20,
								owner.paint);
						canvas.drawLine(canvas.getWidth() - canvas.getWidth() / 20 - 20, 40, canvas.getWidth() - canvas.getWidth() / 20, 20, owner.paint);
						canvas.drawLine(canvas.getWidth() - canvas.getWidth() / 20 + 20, 40, canvas.getWidth() - canvas.getWidth() / 20, 20, owner.paint);
						canvas.drawPoint(owner.touch_x, owner.touch_y, owner.paint);
						// The handle height defaults to mid-screen and is replaced by the value
						// saved under position_y during a drag.
						owner.y_zooma = canvas.getHeight() / 2;
						if (owner.prefs.contains("position_y")) {
							owner.y_zooma = owner.prefs.getInt("position_y", canvas.getHeight() / 2);
						}

						// A higher handle gives a larger zoom: with height 1200 and the handle at
						// 300, zoom_1000 is 900 times 60 / 1200 = 45 and zoom 45000; at mid-screen
						// it is 30.
						owner.zoom_1000 = ((owner.canvas_y - owner.y_zooma) * 60 / owner.canvas_y);
						owner.zoom = owner.zoom_1000 * 1000;

						if (!owner.drag) {
							canvas.drawCircle(canvas.getWidth() - canvas.getWidth() / 20, owner.y_zooma, canvas.getWidth() / 20, owner.button_paint);
						}

						if (owner.drag) {
							// Draw zoom handle and zoom text
							if (owner.touch_x > canvas.getWidth() - canvas.getWidth() / 8) {
								// Only a drag inside the right eighth of the width moves the
								// handle; its position is saved each frame, so the next frame's
								// y_zooma follows the finger.
								canvas.drawCircle(canvas.getWidth() - canvas.getWidth() / 20, owner.touch_y, canvas.getWidth() / 20, owner.button_paint_blue);
								canvas.drawText("ZOOM x " + owner.zoom_1000, canvas.getWidth() - canvas.getWidth() / 4, owner.touch_y, owner.p);
								owner.savePreferences("position_y", (int) owner.touch_y);
							} else {
								// A drag elsewhere leaves the handle at its stored height.
								canvas.drawCircle(canvas.getWidth() - canvas.getWidth() / 20, owner.y_zooma, canvas.getWidth() / 20, owner.button_paint);
							}
						}
						if (owner.float_density == 0.0) {
							owner.float_density = getResources().getDisplayMetrics().density;
						}


						canvas.drawText(owner.mode, 10, owner.PixelBottomTextint, owner.paintText);
						owner.PixelBottomTextint += (int)(owner.float_density*20);
						canvas.drawText(owner.SatellitesVisibility, 10, owner.PixelBottomTextint, owner.paintText);

						owner.PixelBottomTextint += (int)(owner.float_density*20);
						canvas.drawText(owner.getString(R.string.str_translate_name_of_current_target) + " " + owner.Current_target_name, 10, owner.PixelBottomTextint, owner.paintText);
						owner.PixelBottomTextint += (int)(owner.float_density*20);
						canvas.drawText(owner.string_distance, 10, owner.PixelBottomTextint, owner.paintText);

						// The version line is anchored 20 px above the bottom, independent of the
						// text cursor.
						canvas.drawText(owner.getString(R.string.str_version) + " " + owner.version, 10, canvas.getHeight() - 20, owner.paintText);

						// Button rectangles are recomputed every frame from the canvas size and
						// stored in the owner for the hit tests in onTouchEvent. With a 1000 by
						// 1190 canvas, go spans x 20 to 200 and y 1020 to 1120, rec x 220 to 400,
						// and the targets button x 420 to 620.
						owner.int_go_button_left = 20;
						owner.int_go_button_top = owner.canvas_y - owner.canvas_y / 7;
						owner.int_go_button_right = owner.canvas_x / 5;
						owner.int_go_button_bottom = owner.canvas_y - owner.canvas_y / 17;
						owner.x_text_go = owner.int_go_button_left + (owner.int_go_button_right - owner.int_go_button_left) / 2;
						// Labels sit at the rectangle's centre, moved 10 px down.
						owner.y_text_go = owner.int_go_button_top + (owner.int_go_button_bottom - owner.int_go_button_top) / 2 + 10;

						owner.int_rec_button_left = owner.int_go_button_right - owner.int_go_button_left + 40;
						owner.int_rec_button_top = owner.int_go_button_top;
						owner.int_rec_button_right = owner.int_go_button_right + 20 + (owner.int_go_button_right - owner.int_go_button_left);
						owner.int_rec_button_bottom = owner.int_go_button_bottom;
						owner.x_text_rec = owner.int_rec_button_left + (owner.int_rec_button_right - owner.int_rec_button_left) / 2;
						owner.y_text_rec = owner.int_rec_button_top + (owner.int_rec_button_bottom - owner.int_rec_button_top) / 2 + 10;

						// In observation mode go, rec and targets buttons are drawn; in any other
						// mode a single stop button takes the go button's place. A pressed button
						// skips its face, leaving only the shadow drawn 4 px down and right, which
						// is how the press shows.
						if (owner.mode_for_button_sting.equals("observation")) {
							canvas.drawRect(owner.int_go_button_left + 4, owner.int_go_button_top + 4, owner.int_go_button_right + 4, owner.int_go_button_bottom + 4, owner.paint);
							if (!owner.pressed_go) {
								canvas.drawRect(owner.int_go_button_left, owner.int_go_button_top, owner.int_go_button_right, owner.int_go_button_bottom, owner.button_paint);
							}

							canvas.drawText(owner.getString(R.string.str_trans_button_go), owner.x_text_go, owner.y_text_go, owner.p_red);

							canvas.drawRect(owner.int_rec_button_left + 4, owner.int_rec_button_top + 4, owner.int_rec_button_right + 4, owner.int_rec_button_bottom + 4, owner.paint_red);
							if (!owner.pressed_rec) {
								canvas.drawRect(owner.int_rec_button_left, owner.int_rec_button_top, owner.int_rec_button_right, owner.int_rec_button_bottom, owner.button_paint_red);
							}

							canvas.drawText(owner.getString(R.string.str_trans_button_rec), owner.x_text_rec, owner.y_text_rec, owner.p);

						} else {
							canvas.drawRect(owner.int_go_button_left + 4, owner.int_go_button_top + 4, owner.int_go_button_right + 4, owner.int_go_button_bottom + 4, owner.paint_blue);

							if (!owner.pressed_stop) {
								canvas.drawRect(owner.int_go_button_left, owner.int_go_button_top, owner.int_go_button_right, owner.int_go_button_bottom, owner.button_paint_blue);
							}

							canvas.drawText(owner.getString(R.string.str_trans_button_stop), owner.x_text_go, owner.y_text_go, owner.p);
						}

						owner.menu_button_left = owner.int_rec_button_right + 20;
						owner.menu_button_top = owner.int_rec_button_top;
						owner.menu_button_right = owner.menu_button_left + (owner.canvas_x / 5);
						owner.menu_button_bottom = owner.int_rec_button_bottom;
						owner.x_text_menu = owner.menu_button_left + (owner.menu_button_right - owner.menu_button_left) / 2;
						owner.y_text_menu = owner.menu_button_top + (owner.menu_button_bottom - owner.menu_button_top) / 2 + 10;

						if (owner.mode_for_button_sting.equals("observation")) {
							canvas.drawRect(owner.menu_button_left + 4, owner.menu_button_top + 4, owner.menu_button_right + 4, owner.menu_button_bottom + 4, owner.paint_grey);
							if (!owner.pressed_targets) {
								canvas.drawRect(owner.menu_button_left, owner.menu_button_top, owner.menu_button_right, owner.menu_button_bottom, owner.button_paint_grey);
							}

							canvas.drawText(owner.getString(R.string.str_trans_button_targets), owner.x_text_menu, owner.y_text_menu, owner.p);
						}

						// The rotation by minus Azimuth turns the way points and target around the
						// centre; restore() below returns to the unrotated canvas.
						canvas.save();
						canvas.rotate(-owner.Azimuth, owner.centerX, owner.centerY);
						// The fresh position is copied into the owner before
						// radarFragment$DrawView3$2 runs; its run() is called directly, on this
						// thread.
						owner.latitude = ((MainActivity) owner.getActivity()).latitude;
						owner.longitude = ((MainActivity) owner.getActivity()).longitude;
						new radarFragment$DrawView3$2(this).run();

						// Called on every frame of this branch; because it runs synchronously, the
						// rest of the frame is drawn only after it returns.
						run_prepare_bitmap();

						try {
							if (owner.WayPointArrayX.length > 0) {
								try {
									for (int i = 0; i < owner.WayPointArrayX.length; i++) {
										// Only way points with an x above 0 are drawn; the Y array
										// is indexed with the X array's length.
										if (owner.WayPointArrayX[i] > 0) {
											canvas.drawPoint(owner.WayPointArrayX[i], owner.WayPointArrayY[i], owner.paint_Mercator_Way);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							if (owner.TempWayPointArrayX.length > 0) {
								try {
									for (int i = 0; i < owner.TempWayPointArrayX.length; i++) {
										// Temporary way points are drawn without the x check.
										canvas.drawPoint(owner.TempWayPointArrayX[i], owner.TempWayPointArrayY[i], owner.paint_Mercator);

									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						
						// The target is a point with two 10 px strokes, one down and one to the
						// right, forming a corner mark.
						if (owner.show_target) {
							canvas.drawPoint((float) owner.target_x, (float) owner.target_y, owner.paint_Mercator_Point); // Draw
																												// target
																												// point
							canvas.drawLine((float) owner.target_x, (float) owner.target_y, (float) owner.target_x, (float) (owner.target_y + 10), owner.paint_Mercator_Point); // Draw
																																						// target
																																						// line
							canvas.drawLine((float) owner.target_x, (float) owner.target_y, (float) (owner.target_x + 10), (float) owner.target_y, owner.paint_Mercator_Point);
						}

						canvas.restore();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// The outer circle of radius half the width is drawn in both unpaused branches, on
				// the unrotated canvas.
				canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, owner.paint);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Initiating next onDraw iteration
		postDelayed(mInvalidator, TIME_DELAY);
	}

	/**
	 * postDelayed at the end of onDraw schedules this Runnable 40 ms later on every frame, paused
	 * included; its invalidate() triggers the next onDraw, which posts it again, keeping the
	 * redraw loop going.
	 */
	private final Runnable mInvalidator = new Runnable() {
		@Override
		public void run() {
			/** Allow running of updates */
			runAnimation = true;
			// Removing older messages from the queue
			owner.mHandler.removeCallbacks(mInvalidator);
			invalidate();
		}
	};

/**
 * Touches run in three phases that share state through the owner: down records the point, sets
 * drag and marks any button under the finger as pressed; move, only while dragging, re-checks the
 * buttons so sliding off releases the press; up clears drag and fires the action of the button
 * under the release point.
 */
@Override
public boolean onTouchEvent(MotionEvent event) {
	Log.d("RadarFragment","FragmentRadar onTouchEvent");
	float x = event.getX();
	float y = event.getY();

	switch (event.getAction()) {
	case (MotionEvent.ACTION_DOWN):
		owner.drag = true;
		owner.touch_x = x;
		owner.touch_y = y;
		Log.d("RadarFragment", "onTouchEvent х = " + owner.touch_x + " y = "
				+ owner.touch_y);
		if (owner.mode_for_button_sting.equals("observation")) {
			// Hit tests compare x against left and right and require y below the top edge; the
			// bottom edge is not compared.
			if (owner.touch_x > owner.int_go_button_left
					&& owner.touch_x < owner.int_go_button_right
					&& owner.touch_y > owner.int_go_button_top) {
				owner.pressed_go = true;
			}
			if (owner.touch_x > owner.int_rec_button_left
					&& owner.touch_x < owner.int_rec_button_right
					&& owner.touch_y > owner.int_rec_button_top) {
				owner.pressed_rec = true;
			}

		} else {
			if (owner.touch_x > owner.int_go_button_left
					&& owner.touch_x < owner.int_go_button_right
					&& owner.touch_y > owner.int_go_button_top) {
				owner.pressed_stop = true;
			}

		}
		if (owner.mode_for_button_sting.equals("observation")) {
			if (owner.touch_x > owner.menu_button_left
					&& owner.touch_x < owner.menu_button_right
					&& owner.touch_y > owner.menu_button_top) {
				owner.pressed_targets = true;
			}
		}
		return true;
	case (MotionEvent.ACTION_MOVE):
		if (owner.drag) {
			owner.touch_x = x;
			owner.touch_y = y;
			if (owner.mode_for_button_sting.equals("observation")) {
				if (owner.touch_x > owner.int_go_button_left
						&& owner.touch_x < owner.int_go_button_right
						&& owner.touch_y > owner.int_go_button_top) {
					owner.pressed_go = true;
				} else {
					owner.pressed_go = false;
				}

				if (owner.touch_x > owner.int_rec_button_left
						&& owner.touch_x < owner.int_rec_button_right
						&& owner.touch_y > owner.int_rec_button_top) {
					owner.pressed_rec = true;
				} else {
					owner.pressed_rec = false;
				}

			} else {
				if (owner.touch_x > owner.int_go_button_left
						&& owner.touch_x < owner.int_go_button_right
						&& owner.touch_y > owner.int_go_button_top) {
					owner.pressed_stop = true;
				} else {
					owner.pressed_stop = false;
				}

			}

			if (owner.mode_for_button_sting.equals("observation")) {
				if (owner.touch_x > owner.menu_button_left
						&& owner.touch_x < owner.menu_button_right
						&& owner.touch_y > owner.menu_button_top) {
					owner.pressed_targets = true;
				} else {
					owner.pressed_targets = false;
				}

			}
		}
		return true;
	case (MotionEvent.ACTION_UP):
		owner.drag = false;
		owner.touch_x = x;
		owner.touch_y = y;

		if (owner.mode_for_button_sting.equals("observation")) {
			if (owner.touch_x > owner.int_go_button_left
					&& owner.touch_x < owner.int_go_button_right
					&& owner.touch_y > owner.int_go_button_top) {
				// Go and rec show an alert instead of acting while fewer than three satellites are
				// in fix, the same threshold onDraw uses for the sky plot.
				owner.pressed_go = false;

				// Start service follow me
				if (owner.SatellitesInFix < 3) {
					((MainActivity) owner.getActivity())
							.buildAlertMessageNoSatellitesInFix();
				} else {
					((MainActivity) owner.getActivity())
							.check_and_starting_servis_go_home();
				}
			}

			if (owner.touch_x > owner.int_rec_button_left
					&& owner.touch_x < owner.int_rec_button_right
					&& owner.touch_y > owner.int_rec_button_top) {
				owner.pressed_rec = false;

				if (owner.SatellitesInFix < 3) {
					((MainActivity) owner.getActivity())
							.buildAlertMessageNoSatellitesInFix();
				} else {
					((MainActivity) owner.getActivity()).press_rec_button();
				}
			}

		} else {
			if (owner.touch_x > owner.int_go_button_left
					&& owner.touch_x < owner.int_go_button_right
					&& owner.touch_y > owner.int_go_button_top) {
				// Outside observation mode a release over the same rectangle stops all services.
				owner.pressed_stop = false;
				((MainActivity) owner.getActivity()).stop_all_service();

			}

		}

		if (owner.mode_for_button_sting.equals("observation")) {

			if (owner.touch_x > owner.menu_button_left
					&& owner.touch_x < owner.menu_button_right
					&& owner.touch_y > owner.menu_button_top) {
				owner.pressed_targets = false;
				// Reached only for a release inside the targets button in observation mode.
				owner.select_target();
			}
		}

		return true;
	}

	// Actions other than down, move and up are also consumed.
	return true;
}
}
