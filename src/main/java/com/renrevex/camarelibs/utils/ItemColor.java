/*
 * Converts one camera frame into packed ARGB ints, one per pixel, in fixed-point arithmetic. The
 * input holds width*height luma bytes, then chroma rows at half height where each even column
 * reads a V byte and then a U byte. Those two values are reused for the next column.
 */
package com.renrevex.camarelibs.utils;

public class ItemColor {
	 public final static void decodeYUV(byte[] i420, int[] rgb, int width, int height) {
	        final int size = width * height;

	        int k = 0;
	        for (int j = 0; j < height; j++) {
	            int U = 0, V = 0;
	            int tmp1 = j >> 1;
	            // Each pair of luma rows shares one chroma row: rows 4 and 5 both start reading at
	            // size + 2*width.
	            tmp1 = tmp1 * width + size;
	            int idx2 = tmp1;
	            for (int i = 0; i < width; i++) {
	                int Y = i420[k] & 0xff;
	                if (Y < 16)
	                    Y = 16;
	                if ((i & 1) == 0) {
	                    // chroma plane is interleaved V first, then U
	                    V = (i420[idx2++]) & 0xff;
	                    U = (i420[idx2++]) & 0xff;
	                    U = U - 128;
	                    V = V - 128;
	                }
	                // Coefficients are scaled by 1024, so 1192 is about 1.164. Luma 235 with
	                // neutral chroma gives 261048, and 261048 >> 10 = 254.
	                Y = 1192 * (Y - 16);
	                int R = (Y + 1634 * V);
	                int G = (Y - 833 * V - 400 * U);
	                int B = (Y + 2066 * U);
	                // 262143 is 2^18 - 1, the largest value whose top 8 bits (bits 10 to 17) still
	                // fit one channel; the shifts below move those bits into each byte.
	                R = R < 0 ? 0 : ((R > 262143) ? 262143 : R);
	                G = G < 0 ? 0 : ((G > 262143) ? 262143 : G);
	                B = B < 0 ? 0 : ((B > 262143) ? 262143 : B);
	                // ARGB
	                rgb[k++] = 0xff000000 | ((R << 6) & 0x00ff0000) | ((G >> 2) & 0x0000ff00) | ((B >> 10) & 0x000000ff);
	            }
	        }
	    }
}
