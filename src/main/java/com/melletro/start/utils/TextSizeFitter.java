/*
 * Shrinks a TextView's text size in 2 px steps until the laid-out text fits the given height or
 * the size reaches 10 px.
 */
package com.melletro.start.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextSizeFitter {
	public static void fitTextToLines(TextView textView, String text, int height) {
		if (text == null)
			text = textView.getText().toString();

		if (textView.getTransformationMethod() != null)
			text = textView.getTransformationMethod().getTransformation(text, textView).toString();

		TextPaint paint = textView.getPaint();
		float textSize = paint.getTextSize();

		int heightText = measureTextHeight(text, paint, textSize);
		while (heightText > height && textSize > 10) {
			// From 11 px the step gives 10, not 9, and the loop ends there.
			textSize = Math.max(textSize - 2, 10);
			heightText = measureTextHeight(text, paint, textSize);
		}

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setLineSpacing(0, 1);
	}

	private static int measureTextHeight(String text, TextPaint paint, float textSize) {
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextSize(textSize);

		// Lines wrap at a fixed width of 1000 px, not at the view's width.
		StaticLayout layout = new StaticLayout(
				text,
				textPaint,
				1000,
				Layout.Alignment.ALIGN_NORMAL,
				1.0f,
				0.0f,
				true);

		return layout.getHeight();
	}
}
