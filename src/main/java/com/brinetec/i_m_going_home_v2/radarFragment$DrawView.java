/*
 * Hosts the radar's drawing surface and turns touches into button actions on the owning fragment.
 * It registers itself as its holder's callback, so surfaceCreated starts a new draw thread and
 * surfaceDestroyed stops it and waits for it to end. Touch handling writes the touch position,
 * drag and the pressed_* flags straight into fields of the fragment, and on release calls
 * MainActivity methods or the fragment's select_target. The fragment's mode_for_button_sting
 * decides the buttons: in "observation" the go, rec and menu areas are live, in any other mode the
 * go area acts as a stop button.
 */
package com.brinetec.i_m_going_home_v2;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class radarFragment$DrawView extends SurfaceView implements SurfaceHolder.Callback {
   private radarFragment$DrawView$DrawThread drawThread;
   final radarFragment fragment;

   public radarFragment$DrawView(radarFragment fragment, Context context) {
      super(context);
      this.fragment = fragment;
      // Without this registration surfaceCreated and surfaceDestroyed never run, so the draw
      // thread would never start.
      this.getHolder().addCallback(this);
   }

   /**
    * Down and move only mark buttons as pressed for drawing, and the action itself fires on
    * release inside the same button area.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Log.d("RadarFragment", "FragmentRadar onTouchEvent");
      float x = event.getX();
      float y = event.getY();
      // Any action other than down, up and move, such as ACTION_CANCEL, matches no case and leaves
      // drag and the pressed flags unchanged.
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         this.fragment.drag = true;
         this.fragment.touch_x = x;
         this.fragment.touch_y = y;
         if (this.fragment.mode_for_button_sting.equals("observation")) {
            // Each area is tested with strict left and right bounds and a top only; the bottom
            // fields are not read, so any point inside the x range and below the top counts.
            // Example: left 0, right 200, top 900, a touch at (100, 950) hits go, while x exactly
            // 200 misses.
            if (this.fragment.touch_x > this.fragment.int_go_button_left && this.fragment.touch_x < this.fragment.int_go_button_right && this.fragment.touch_y > this.fragment.int_go_button_top) {
               this.fragment.pressed_go = true;
            }

            if (this.fragment.touch_x > this.fragment.int_rec_button_left && this.fragment.touch_x < this.fragment.int_rec_button_right && this.fragment.touch_y > this.fragment.int_rec_button_top) {
               this.fragment.pressed_rec = true;
            }
         } else if (this.fragment.touch_x > this.fragment.int_go_button_left && this.fragment.touch_x < this.fragment.int_go_button_right && this.fragment.touch_y > this.fragment.int_go_button_top) {
            this.fragment.pressed_stop = true;
         }

         // The menu button, right of the rec button, is tested like the other two.
         if (this.fragment.mode_for_button_sting.equals("observation") && this.fragment.touch_x > this.fragment.menu_button_left && this.fragment.touch_x < this.fragment.menu_button_right && this.fragment.touch_y > this.fragment.menu_button_top) {
            this.fragment.pressed_targets = true;
         }
         break;
      case MotionEvent.ACTION_UP:
         // Clearing drag makes later MOVE events do nothing until the next DOWN.
         this.fragment.drag = false;
         this.fragment.touch_x = x;
         this.fragment.touch_y = y;
         if (this.fragment.mode_for_button_sting.equals("observation")) {
            // The action fires only when the finger is lifted inside the area; lifting elsewhere
            // leaves pressed_go as MOVE last set it, which is false once the finger left.
            if (this.fragment.touch_x > this.fragment.int_go_button_left && this.fragment.touch_x < this.fragment.int_go_button_right && this.fragment.touch_y > this.fragment.int_go_button_top) {
               this.fragment.pressed_go = false;
               // With fewer than three satellites in fix an alert is shown instead; exactly 3 is
               // enough to start.
               if (this.fragment.SatellitesInFix < 3) {
                  ((MainActivity)this.fragment.getActivity()).buildAlertMessageNoSatellitesInFix();
               } else {
                  ((MainActivity)this.fragment.getActivity()).check_and_starting_servis_go_home();
               }
            }

            if (this.fragment.touch_x > this.fragment.int_rec_button_left && this.fragment.touch_x < this.fragment.int_rec_button_right && this.fragment.touch_y > this.fragment.int_rec_button_top) {
               this.fragment.pressed_rec = false;
               if (this.fragment.SatellitesInFix < 3) {
                  ((MainActivity)this.fragment.getActivity()).buildAlertMessageNoSatellitesInFix();
               } else {
                  ((MainActivity)this.fragment.getActivity()).press_rec_button();
               }
            }
         } else if (this.fragment.touch_x > this.fragment.int_go_button_left && this.fragment.touch_x < this.fragment.int_go_button_right && this.fragment.touch_y > this.fragment.int_go_button_top) {
            this.fragment.pressed_stop = false;
            ((MainActivity)this.fragment.getActivity()).stop_all_service();
         }

         if (this.fragment.mode_for_button_sting.equals("observation") && this.fragment.touch_x > this.fragment.menu_button_left && this.fragment.touch_x < this.fragment.menu_button_right && this.fragment.touch_y > this.fragment.menu_button_top) {
            this.fragment.pressed_targets = false;
            this.fragment.select_target();
         }
         break;
      case MotionEvent.ACTION_MOVE:
         // While a press lasts, each flag follows whether the finger is inside that area now, so
         // sliding off a button clears it and sliding back sets it again.
         if (this.fragment.drag) {
            this.fragment.touch_x = x;
            this.fragment.touch_y = y;
            if (this.fragment.mode_for_button_sting.equals("observation")) {
               if (this.fragment.touch_x > this.fragment.int_go_button_left && this.fragment.touch_x < this.fragment.int_go_button_right && this.fragment.touch_y > this.fragment.int_go_button_top) {
                  this.fragment.pressed_go = true;
               } else {
                  this.fragment.pressed_go = false;
               }

               if (this.fragment.touch_x > this.fragment.int_rec_button_left && this.fragment.touch_x < this.fragment.int_rec_button_right && this.fragment.touch_y > this.fragment.int_rec_button_top) {
                  this.fragment.pressed_rec = true;
               } else {
                  this.fragment.pressed_rec = false;
               }
            } else if (this.fragment.touch_x > this.fragment.int_go_button_left && this.fragment.touch_x < this.fragment.int_go_button_right && this.fragment.touch_y > this.fragment.int_go_button_top) {
               this.fragment.pressed_stop = true;
            } else {
               this.fragment.pressed_stop = false;
            }

            if (this.fragment.mode_for_button_sting.equals("observation")) {
               if (this.fragment.touch_x > this.fragment.menu_button_left && this.fragment.touch_x < this.fragment.menu_button_right && this.fragment.touch_y > this.fragment.menu_button_top) {
                  this.fragment.pressed_targets = true;
               } else {
                  this.fragment.pressed_targets = false;
               }
            }
         }
      }

      // Returning true consumes every event, which keeps the following MOVE and UP of the gesture
      // coming to this view.
      return true;
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      // A new thread is made on each surface creation because a Thread can be started only once.
      this.drawThread = new radarFragment$DrawView$DrawThread(this, this.getHolder());
      this.drawThread.setRunning(true);
      this.drawThread.start();
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      boolean retry = true;
      // The flag asks the draw loop to end; join then blocks until the thread has exited, so
      // nothing draws on the surface being destroyed.
      this.drawThread.setRunning(false);
      // An interrupt does not end the wait: it is swallowed and join is retried, so this returns
      // only after the thread has finished.
      while (retry) {
         try {
            this.drawThread.join();
            retry = false;
         } catch (InterruptedException e) {
         }
      }

   }
}
