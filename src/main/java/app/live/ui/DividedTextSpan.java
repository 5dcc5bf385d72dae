/*
 * Replacement span that splits its text at a configured offset and draws both parts inside one
 * rounded border, with a vertical divider between them; text, border and divider all use
 * config.color. getSize reports the padded width and widens the line's top and bottom by the
 * vertical padding. draw centres a bitmap vertically in the line, renders into it once, and reuses
 * it on later calls. withTextSize wraps both paths, so an optional fixed size applies while
 * measuring and drawing.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * @explain 弹幕中的文本的边框
 */
public class DividedTextSpan extends ReplacementSpan {

	public static final String TAG = DividedTextSpan.class.getName();

	protected DividedConfig config;

	private CornerPathEffect pathEffect;

	public DividedTextSpan(DividedConfig cfg) {
		super();
		this.config = cfg;
		this.pathEffect = new CornerPathEffect(config.cornerRadius);
	}

	/**
	 * Strokes a rounded rectangle in config.color using the static default divider width, then
	 * restores the paint's color, style and stroke width so the caller's paint is left unchanged.
	 */
	private void drawRoundBorder(final Canvas canvas, float left, float top,
			float right, float bottom, Paint paint) {
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		float oldWidth = paint.getStrokeWidth();

		paint.setColor(config.color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DividedConfig.defaultDividerWidth);

		final float offset = (0.5f + DividedConfig.defaultDividerWidth / 2f); // 内缩半个线宽，让边框完整画在区域内
		// With a width of 2 the inset is 1.5 on each side, so a 100 by 30 area gives a rectangle
		// from 1.5,1.5 to 98.5,28.5.
		RectF r = new RectF(offset + left, offset + top, right - offset,
				bottom - offset);

		canvas.drawRoundRect(r, config.cornerRadius, config.cornerRadius,
				paint);

		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
		paint.setStrokeWidth(oldWidth);
	}

	/**
	 * 画分割线
	 */
	private void drawDivider(Canvas canvas, float left, float top, float right,
			float bottom, Paint paint) {
		// The line uses whatever stroke width the paint already carries; only the color is changed
		// here.
		int oldColor = paint.getColor();
		float oldWidth = paint.getStrokeWidth();

		paint.setColor(config.color);
		canvas.drawLine(left, top, right, bottom, paint);

		paint.setStrokeWidth(oldWidth);
		paint.setColor(oldColor);
	}

	protected float measureTextWidth(Paint paint, CharSequence text, int start,
			int end) {
		// Text width plus horizontal padding, rounded; getSize reports this value for the whole
		// range.
		return Math.round((paint.measureText(text, start, end))
				+ config.paddingLeft + config.paddingRight);
	}

	/**
	 * Applies config.textSize only when it is positive and restores the old size after the block.
	 */
	protected void withTextSize(Paint paint, Runnable runnable) {
		if (config.textSize <= 0) {
			runnable.run();
		} else {
			final float s = paint.getTextSize();
			paint.setTextSize(config.textSize);
			runnable.run();
			paint.setTextSize(s);
		}
	}

	/**
	 * leftDrawCount counts draws from the cached bitmap and rightDrawCount counts new renders;
	 * both only feed DebugLog.
	 */
	private int leftDrawCount = 0;
	private int rightDrawCount = 0;

	/**
	 * Built on the first draw and reused on every later one; this class never clears it.
	 */
	private Bitmap cachedBitmap;

	@Override
	public void draw(final Canvas canvas, final CharSequence text,
			final int start, final int end, final float diff, final int top,
			final int y, final int bottom, final Paint paint) {
		if (config == null) {
			throw new IllegalStateException(
					app.live.ui.StringDecoder
							.decode(new byte[] {}));
		}

		withTextSize(paint, new Runnable() {
			@Override
			public void run() {
				// Sets full opacity on the caller's paint, which drawBitmap then uses; the alpha
				// is not restored afterwards.
				paint.setAlpha(255);

				final float th = paint.descent() - paint.ascent()
						+ config.paddingTop + config.paddingBottom;
				float offset = Math.max((bottom - top - th) / 2f, 0); // 竖直居中

				// For top 0, bottom 40 and a content height of 30, the offset is 5, so the bitmap
				// starts at 5 and strokeHeight below is 30.
				final float bitmapTop = top + offset;
				final float h = bottom - offset;

				if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
					canvas.drawBitmap(cachedBitmap, diff, bitmapTop, paint);

					leftDrawCount++;
					DebugLog.getInstance().add(
							TAG,
							String.format(
									app.live.ui.StringDecoder
											.decode(new byte[] {}),
									hashCode(), leftDrawCount));

					return;
				}

				// 边框高度等于整个Span高度
				final float strokeHeight = h - bitmapTop;
				// 文本基线
				final float y2 = y - top - offset;

				// The split is relative to start: for start 0, end 9 and splitOffset 6, left takes
				// characters 0 to 5 and right takes 6 to 8.
				int spit = start + config.splitOffset;
				CharSequence left = "";
				if (spit >= start) {
					left = text.subSequence(start, spit); // 左侧的字符部分
				}

				CharSequence right = "";
				if (spit <= end) {
					right = text.subSequence(spit, end);// 右边部分
				}

				paint.setAntiAlias(true);
				// Each part is measured on its own so the divider can sit exactly where the left
				// part ends.
				float lLength = paint.measureText(left, 0, left.length());
				float rLength = paint.measureText(right, 0, right.length());
				// Bitmap width is the left width plus the right width plus the horizontal padding;
				// it is truncated by the int cast below rather than rounded.
				float rect3 = lLength + config.paddingLeft + rLength
						+ config.paddingRight;

				// createBitmap throws for a width or height of zero, so both must be at least one
				// pixel after truncation.
				cachedBitmap = Bitmap.createBitmap((int)(rect3), (int)(strokeHeight),
						Bitmap.Config.ARGB_8888);
				Canvas bitmapCanvas = new Canvas(cachedBitmap);

				// 画边框
				drawRoundBorder(bitmapCanvas, 0, 0, rect3, strokeHeight, paint);

				// Both parts are drawn in config.color; the paint's previous color is saved here
				// and put back after the text.
				int color = paint.getColor();
				paint.setColor(config.color);
				bitmapCanvas.drawText(left, 0, left.length(),
						config.paddingLeft, y2, paint);

				// The right part begins where the left part ends, with no padding between them,
				// and the divider below uses the same x.
				float z = lLength + config.paddingLeft;
				bitmapCanvas.drawText(right, 0, right.length(), z, y2, paint);

				paint.setColor(color);

				// 画分割线
				drawDivider(bitmapCanvas, lLength + config.paddingLeft, 0,
						lLength + config.paddingLeft, 0 + strokeHeight, paint);

				canvas.drawBitmap(cachedBitmap, diff, bitmapTop, paint);

				rightDrawCount++;
				DebugLog.getInstance().add(
						TAG,
						String.format(
								app.live.ui.StringDecoder
										.decode(new byte[] {}),
								hashCode(), rightDrawCount));

			}

		});

	}

	@Override
	public int getSize(Paint paint, CharSequence text, final int start,
			final int end, final Paint.FontMetricsInt fontMetrics) {

		if (config == null) {
			throw new IllegalStateException(
					app.live.ui.StringDecoder
							.decode(new byte[] {}));
		}
		// The one-element array carries the width out of the anonymous Runnable.
		final int[] width = new int[1];

		withTextSize(paint, new Runnable() {
			@Override
			public void run() {
				if (fontMetrics != null) {
					Paint.FontMetricsInt paintFM = paint.getFontMetricsInt();
					// Only top and bottom get the padding; ascent and descent keep the values the
					// caller passed in.
					fontMetrics.top = paintFM.ascent - config.paddingTop;
					fontMetrics.bottom = paintFM.descent + config.paddingBottom;
				}
				width[0] = (int) measureTextWidth(paint, text, start, end);
			}
		});

		return width[0];
	}

	/**
	 * Settings read by DividedTextSpan; a textSize of zero or below (default -1) keeps the paint's
	 * own size.
	 */
	public static class DividedConfig {
		/**
		 * Pixel defaults used when no Context is available; the static block below replaces them
		 * once, at class load, with 2 dp for the corner radius and 1 dp for the divider width.
		 */
		public static float defaultCornerRadius = 6;
		public static float defaultDividerWidth = 2;

		static {
			// 有 Context 时按屏幕密度换算
			Context context = AppContextHolder.getContext();
			if (context != null) {
				defaultCornerRadius = ResourceUtils.dpToPx(context, 2);
				defaultDividerWidth = ResourceUtils.dpToPx(context, 1);
			}
		}

		public int color;
		public int dividerColor;

		public int splitOffset; // 分割位置

		public float cornerRadius; // 圆角半径

		public float dividerWidth;

		public float textSize = -1;
		public int paddingLeft;
		public int paddingTop;
		public int paddingRight;
		public int paddingBottom;

		/**
		 * @param color
		 *            边框/分割线/文字 颜色
		 */
		public DividedConfig(int color, int dcolor, float cr, float dw,
				int offset) {
			super();
			this.color = color;
			this.dividerColor = dcolor;
			this.dividerWidth = dw;
			this.splitOffset = offset;
			this.cornerRadius = cr;
		}

		/**
		 * Takes the static defaults as they stand at the moment this constructor runs.
		 */
		public DividedConfig(int cl, int dcl, int offset) {
			this(cl, dcl, defaultCornerRadius, defaultDividerWidth, offset);
		}

		public void setPadding(int left, int top, int right, int bottom) {
			paddingLeft = left;
			paddingTop = top;
			paddingRight = right;
			paddingBottom = bottom;
		}
	}
}
