/*
 * Package-visible holder of density, position, size, bounds, pivot, alpha, rotation, scale, depth,
 * paint and touch values, with no logic.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class ViewMetrics {

  float density;
  Point origin;
  Point size;
  Rect bounds;
  Point pivot;
  float alpha;
  float rotation;
  float scaleX;
  float scaleY;
  float depth;
  Paint paint;
  Point touchPoint;
}
