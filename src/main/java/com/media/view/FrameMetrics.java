/*
 * Plain data holder grouping position, size, scale, progress, reference points, bounds and paint
 * for a drawn frame.
 */
package com.media.view;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class FrameMetrics {

	float xValue;

	float yValue;

	float originY;

	float widthValue;

	float heightValue;


	float scale;

	float curProcess;

	Point endPoint;

	Point centerPoint;

	Point startPoint;

	Point touchPoint;


	Rect bounds;
	Paint	paint;

}
