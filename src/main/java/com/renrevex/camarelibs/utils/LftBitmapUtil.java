/*
 * Transforms Android Bitmaps: rotate, scale, JPEG save, bounds-only size probing and downsampled
 * file decoding, plus grey, brightening and two-level filters. getBitmapFromFile reads the image
 * bounds first, picks an inSampleSize through computeSampleSize and computeInitialSampleSize, then
 * decodes for real. None of the methods keeps state between calls. The filters read one bitmap and
 * write a new or copied one.
 */
package com.renrevex.camarelibs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;

public class LftBitmapUtil {
	/**
	 * 图片旋转
	 * 
	 */
	public static Bitmap rotate(Bitmap bmpOriginal, float degrees) {
		Matrix matrix = new Matrix();
		// The rotated bitmap is sized to the rotated bounds, so 90 degrees swaps width and height;
		// true turns on filtering.
		matrix.postRotate(degrees);

		Bitmap bmpRotated = Bitmap.createBitmap(bmpOriginal, 0, 0,
				bmpOriginal.getWidth(), bmpOriginal.getHeight(), matrix, true);
		return bmpRotated;
	}

	/**
	 * 图片缩放
	 * 
	 */
	public static Bitmap resize(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap == null)
			return null;
		try {
			Matrix matrix = new Matrix();
			// Scale factors are ratios of target to source size; 400 wide to 200 wide gives 0.5.
			float wScale = (float) newWidth / bitmap.getWidth();
			float hScale = (float) newHeight / bitmap.getHeight();
			matrix.postScale(wScale, hScale);
			Bitmap rBmp = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return rBmp;
		} catch (Exception e) {

			// Any failure, including bad sizes, is reported only as a null result.
			return null;
		}
	}

	/**
	 * Returns true only after compress, flush and close all finish without throwing; an exception
	 * leaves it false. The finally block closes the stream again whether or not that succeeded.
	 */
	public static boolean saveBitmap2JPEG(Bitmap bitmap, String filePath,
			int quality) {
		boolean result = false;
		if (bitmap != null) {
			FileOutputStream fileout = null;
			try {
				fileout = new FileOutputStream(filePath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileout);
				fileout.flush();
				fileout.close();
				result = true;
			} catch (Exception e) {
			} finally {
				if (fileout != null) {
					try {
						fileout.close();
					} catch (Exception e) {
					}
				}
			}

		}
		return result;
	}

	/**
	 * Same as the overload above with quality fixed at 100.
	 */
	public static boolean saveBitmap2JPEG(Bitmap bitmap, String filePath) {
		boolean result = false;
		if (bitmap != null) {
			FileOutputStream fileout = null;
			try {
				fileout = new FileOutputStream(filePath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileout);
				fileout.flush();
				fileout.close();
				result = true;
			} catch (Exception e) {
			} finally {
				if (fileout != null) {
					try {
						fileout.close();
					} catch (Exception e) {
					}
				}
			}

		}
		return result;

	}

	//图片bitmap 格式 x,y
	public static Point getBitmapWidthHeight(String imgPath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true; // 只测量大小
		// With inJustDecodeBounds set no pixels are decoded; only outWidth and outHeight are
		// filled, and a failed read leaves them as they were set.
		BitmapFactory.decodeFile(imgPath, opt);
		return new Point(opt.outWidth, opt.outHeight);
	}
	
	public static Bitmap getBitmapFromFile(String filePath, int max_width, int max_height) {
		return getBitmapFromFile(new File(filePath), max_width, max_height);
	}
	
	public static Bitmap getBitmapFromFile(File file, int max_width, int max_height) {
		Bitmap bitmap = null;
		if (file == null || !file.exists())
			return bitmap;
		// Non-positive limits mean decode at full size; running out of memory yields null instead
		// of an error.
		if (max_width <= 0 || max_height <= 0) {
			try {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (OutOfMemoryError e) {
				bitmap = null;
				
				e.printStackTrace();
			}
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// Example: a 4000x3000 file with limits 800x600 gives lowerBound
			// ceil(sqrt(12000000/480000)) = 5 and upperBound min(6, 5) = 5. The result 5 is then
			// rounded up to 8, so the image decodes at 500x375.
			options.inSampleSize = computeSampleSize(options, Math.min(max_width, max_height), max_width * max_height);
			
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			// RGB_565 uses two bytes per pixel and keeps no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			try {
				bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			} catch (OutOfMemoryError e) {
				bitmap = null;
				
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){
		double w = options.outWidth;
		double h = options.outHeight;
		
		// A value of -1 switches off a bound: lowerBound comes from the pixel budget and
		// upperBound from the shorter-side limit.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		
		// When the two bounds conflict, the pixel budget wins and the larger step is used.
		if (upperBound < lowerBound){
			return lowerBound;
		}
		
		if ((maxNumOfPixels == -1) && (minSideLength == -1)){
			return 1;
		}else if (minSideLength == -1){
			return lowerBound;
		}else{
			return upperBound;
		}
	}
	
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Steps up to 8 round up to a power of two (3 becomes 4, 5 becomes 8); larger ones round
		// up to a multiple of 8, so 9 becomes 16.
		if (initialSize <= 8){
			roundedSize = 1;
			while (roundedSize < initialSize){
				roundedSize <<= 1;
			}
		}else{
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	
	/**
	 * Draws the source through a zero-saturation colour filter onto a new RGB_565 bitmap, so
	 * transparency is dropped.
	 */
	public static Bitmap bitmap2Gray(Bitmap bmSrc) {
		int width, height;
		height = bmSrc.getHeight();
		width = bmSrc.getWidth();

		Bitmap bmpGray = null;
		bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGray);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmSrc, 0, 0, paint);

		return bmpGray;
	}

	/**
	 * Brightens every channel as value*1.1 + 30, capped at 255: 100 becomes 140 and 210 becomes
	 * 255. Alpha is kept; it reads the source and writes an ARGB_8888 copy.
	 */
	public Bitmap lineGrey(Bitmap imgSrc) {
		int width = imgSrc.getWidth();
		int height = imgSrc.getHeight();
		Bitmap bmpDest = imgSrc.copy(Bitmap.Config.ARGB_8888, true);
		int r, g, b, a;
		int argb;
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				argb = imgSrc.getPixel(i, j);
				a = argb & 0xFF000000;
				r = (argb & 0x00FF0000) >> 16;
				g = (argb & 0x0000FF00) >> 8;
				b = argb & 0x000000FF;
				r = (int) (r * 1.1 + 30);
				g = (int) (g * 1.1 + 30);
				b = (int) (b * 1.1 + 30);
				if (r >= 255) {
					r = 255;
				}
				if (g >= 255) {
					g = 255;
				}
				if (b >= 255) {
					b = 255;
				}
				argb = a | (r << 16) | (g << 8) | b;
				bmpDest.setPixel(i, j, argb);
			}
		}
		return bmpDest;
	}

	public static Bitmap gray2Binary(Bitmap graymap) {
		int width = graymap.getWidth();
		int height = graymap.getHeight();
		Bitmap binarymap = null;
		binarymap = graymap.copy(Bitmap.Config.RGB_565, true);
	
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int col = binarymap.getPixel(i, j);				
				int alpha = col & 0xFF000000;
				
				int red = (col & 0x00FF0000) >> 16;
				int green = (col & 0x0000FF00) >> 8;
				int blue = (col & 0x000000FF);
				
				// Weighted luminance; pure red (255, 0, 0) gives 76, so it turns black under the
				// threshold below.
				col = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11); 				
				// luminance at or below 95 becomes black, everything else white
				col = col <= 95 ? 0 : 255;
				col = alpha | (col << 16) | (col << 8) | col;				
				binarymap.setPixel(i, j, col);	
			}
		}
		
		return binarymap;
	}
	
	/**
	 * Each channel above 150 becomes 0 and any other becomes 255, so dark areas end up white and
	 * bright ones black.
	 */
	public static Bitmap convertToBMW(Bitmap createBitmap) { 
		int ALPHA_MASK = 0xff000000; 
		int RED_MASK = 0x00ff0000; 
		int GREEN_MASK = 0x0000ff00; 
		int BLUE_MASK = 0x000000ff; 
		int w = createBitmap.getWidth(); 
		int h = createBitmap.getHeight(); 
		int[] pixels = new int[w * h]; 
		Bitmap bmpGrey = null; 
		int THRESHOLD = 150; 
		createBitmap.getPixels(pixels, 0, w, 0, 0, w,  h); 
		for (int j = 0; j < h; j++) { 
			for (int i = 0; i < w; i++) { 
				int c = pixels[w * j + i]; 
				// The signed shift gives -1 for full alpha, and shifting back by 24 restores
				// 0xff000000.
				int a = (c & ALPHA_MASK) >> 24; // the alpha
				int r = (c & RED_MASK) >> 16; // the red
				int g = (c & GREEN_MASK) >> 8; // the green
				int b = (c & BLUE_MASK) >> 0; // the blue
				r = r > THRESHOLD ? 0 : 255; 
				g = g > THRESHOLD ? 0 : 255; 
				b = b > THRESHOLD ? 0 : 255; 
				pixels[w * j + i] = (a << 24) | (r << 16) | (g << 8) | (b << 0); 
				// A pixel stays white (-1) only when it is fully opaque and all three channels
				// were at most 150; anything else is forced to opaque black.
				if (pixels[w * j + i] == -1) { 
					pixels[w * j + i] = -1; 
				} else { 
					pixels[w * j + i] = -16777216; 
				} 
			} 
		} 
		bmpGrey = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565); 
		bmpGrey.setPixels(pixels,  0, w,0, 0, w, h); 
		return bmpGrey; 
	}
}
