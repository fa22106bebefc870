/*
 * An AsyncTask that builds a bitmap the size of the owning fragment's canvas off the UI thread and
 * hands it back on the UI thread by storing it in the fragment's threadBitmap field.
 */
package com.brinetec.i_m_going_home_v2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import java.util.Arrays;

public class radarFragment$BitmapTask extends AsyncTask<Void, Void, Bitmap> {
   final radarFragment owner;

   public radarFragment$BitmapTask(radarFragment fragment) {
      this.owner = fragment;
   }

   /**
    * Draws test pixels into a new bitmap of the canvas size and returns it for the fragment.
    */
   protected Bitmap doInBackground(Void... params) {
      Bitmap created = Bitmap.createBitmap(this.owner.canvas_x, this.owner.canvas_y, Bitmap.Config.RGB_565);

      try {
         created.setPixel(20, 20, Color.RED);
         created.setPixel(70, 50, Color.RED);
         created.setPixel(30, 80, Color.RED);
         int[] colors = new int[150];
         Arrays.fill(colors, 0, 150, Color.GREEN);
         // setPixels copies a 10 wide by 15 tall block from the array with stride 10 to x 40..49,
         // y 40..54; 10 × 15 = 150 uses every entry, and a canvas too small for that block makes
         // the call throw into the catch below.
         created.setPixels(colors, 0, 10, 40, 40, 10, 15);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return created;
   }

   protected void onPostExecute(Bitmap result) {
      // Runs on the UI thread after doInBackground, and the fragment sees the new bitmap only once
      // this assignment is made.
      this.owner.threadBitmap = result;
   }
}
