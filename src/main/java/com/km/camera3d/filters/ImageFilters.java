/*
 * Each public filter reads the source pixels into an int array, works on that copy and writes a
 * fresh bitmap, so the caller's bitmap is never changed. Most filters chain steps on a Look, which
 * folds its colour matrix, its per-channel lookup tables and its vignette strength into one pass
 * of mapPixels. The other filters use convolve for 3x3 kernels, run boxPass twice for blurs, or
 * loop over the pixel array themselves. A Look is only read in apply, so every step must be added
 * before apply is called. Alpha passes through unchanged on every path except applyAlpha.
 */
package com.km.camera3d.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * The photo filters of the effect strip. Each one leaves the given bitmap untouched and returns a
 * new ARGB_8888 bitmap of the same size; alpha is kept unless the filter is about alpha.
 */
public class ImageFilters {

	/** Maps one pixel's r, g and b (0-255) and its distance from the centre (0 there, 1 in a corner) to a new rgb. */
	private interface PixelMap {
		int map(int r, int g, int b, float dist);
	}

	/** Maps one channel value (0-255) to another. */
	private interface Tone {
		int map(int c);
	}

	/**
	 * A look built step by step: the colour-matrix steps first, in call order, then the tone steps
	 * on each channel, then the vignette.
	 */
	private static class Look {
		/**
		 * Every matrix step accumulates here. postConcat puts each new step after the earlier
		 * ones, so scale(2, ...) followed by shift(10, ...) maps 50 to 110, while the reverse
		 * order gives 120.
		 */
		final ColorMatrix cm = new ColorMatrix();
		/**
		 * Holds one table per channel in the order r, g, b, and apply reads it after the matrix.
		 * tone and curve rewrite the entries in place, so they compose in call order.
		 */
		final int[][] lut = new int[3][256];
		/**
		 * Stays 0 unless vignette is called, which leaves the factor in apply at 1.
		 */
		float vignette;

		Look() {
			// An identity table leaves a channel unchanged until a tone or curve step runs.
			for (int i = 0; i < 256; i++) {
				lut[0][i] = lut[1][i] = lut[2][i] = i;
			}
		}

		/** Appends a 3x3 colour mix with offsets (rows r, g, b: three weights and an offset each). */
		Look matrix(float... m) {
			// Pads the 12 values into Android's 4x5 layout. Each colour row gets an alpha weight
			// of 0 and the alpha row stays identity; apply never reads alpha.
			cm.postConcat(new ColorMatrix(new float[] {m[0], m[1], m[2], 0, m[3], m[4], m[5], m[6], 0, m[7],
					m[8], m[9], m[10], 0, m[11], 0, 0, 0, 1, 0}));
			return this;
		}

		/**
		 * A plain 3x3 mix with no offsets. applyDxEffect10 passes 0, 0, 1 as the red row, so red
		 * takes the old blue.
		 */
		Look mix(float rr, float rg, float rb, float gr, float gg, float gb, float br, float bg, float bb) {
			return matrix(rr, rg, rb, 0, gr, gg, gb, 0, br, bg, bb, 0);
		}

		/** Brown-toned grey. */
		Look sepia() {
			return mix(0.393f, 0.769f, 0.189f, 0.349f, 0.686f, 0.168f, 0.272f, 0.534f, 0.131f);
		}

		/** 1 keeps the colours, 0 is grey, above 1 is more vivid. */
		Look saturation(float s) {
			ColorMatrix m = new ColorMatrix();
			// setSaturation overwrites the whole matrix. It is therefore set on a fresh matrix and
			// then appended, instead of being set on cm.
			m.setSaturation(s);
			cm.postConcat(m);
			return this;
		}

		/** Stretches (above 1) or flattens (below 1) the values around mid grey. */
		Look contrast(float c) {
			// The offset keeps 128 fixed. With c = 1.3 the offset is -38.4, so 128 stays 128 and
			// 200 becomes 221.6, which apply rounds to 222.
			float offset = 128 * (1 - c);
			return matrix(c, 0, 0, offset, 0, c, 0, offset, 0, 0, c, offset);
		}

		Look scale(float r, float g, float b) {
			return matrix(r, 0, 0, 0, 0, g, 0, 0, 0, 0, b, 0);
		}

		Look shift(float r, float g, float b) {
			return matrix(1, 0, 0, r, 0, 1, 0, g, 0, 0, 1, b);
		}

		/** Grey picture whose shadows take the colour dark and whose lights take light (0xRRGGBB). */
		Look duotone(int dark, int light) {
			float[] m = new float[12];
			for (int k = 0; k < 3; k++) {
				// d is channel k of dark (k is 0 for red, 1 for green, 2 for blue), and span is
				// the rise from dark to light in that channel, which can be negative.
				int d = (dark >> (16 - 8 * k)) & 0xff, span = ((light >> (16 - 8 * k)) & 0xff) - d;
				// The luminance weights sum to 1, so black maps to dark and white maps to light.
				// For the red channel of redscale, d = 48 and span = 207, so white gives 48 + 207
				// = 255.
				m[4 * k] = 0.299f * span / 255;
				m[4 * k + 1] = 0.587f * span / 255;
				m[4 * k + 2] = 0.114f * span / 255;
				m[4 * k + 3] = d;
			}
			return matrix(m);
		}

		Look tone(Tone t) {
			for (int[] channel : lut) {
				for (int i = 0; i < 256; i++) {
					// t receives the current table value, not the index, so it acts after any
					// earlier tone or curve step. Its results are clamped to 0-255.
					channel[i] = clamp(t.map(channel[i]));
				}
			}
			return this;
		}

		/** Gamma curve per channel: an exponent below 1 lightens that channel, above 1 darkens it. */
		Look curve(float r, float g, float b) {
			float[] exponents = {r, g, b};
			for (int k = 0; k < 3; k++) {
				for (int i = 0; i < 256; i++) {
					// This also reads the current entry, so it chains the same way tone does. An
					// exponent of 0.5 turns 64 into 128, because 255 * sqrt(64 / 255) is about
					// 127.7.
					lut[k][i] = (int) Math.round(255 * Math.pow(lut[k][i] / 255.0, exponents[k]));
				}
			}
			return this;
		}

		/** Leaves the given number of levels in each channel. */
		Look posterize(final int levels) {
			// step is the distance between the values that are kept. With levels 4, step is 85, so
			// 100 rounds to one step (85) and 200 rounds to two steps (170).
			final float step = 255f / (levels - 1);
			return tone(c -> Math.round(Math.round(c / step) * step));
		}

		/** Darkens towards the corners: 0 none, 1 black corners. */
		Look vignette(float v) {
			vignette = v;
			return this;
		}

		Bitmap apply(Bitmap src) {
			// getArray holds rows of five: m[0..4] for red, m[5..9] for green and m[10..14] for
			// blue, each with its offset last. The alpha entries are never used.
			final float[] m = cm.getArray();
			return mapPixels(src, (r, g, b, d) -> {
				// d is 0 at the centre and close to 1 in a corner. With vignette 0.8, a pixel
				// halfway out keeps 0.8 of its value and a corner pixel keeps about 0.2.
				float v = 1 - vignette * d * d;
				// The matrix result is clamped before it indexes the table, because offsets and
				// gains can push it outside 0-255. The vignette then scales the table's output,
				// and rgb clamps once more.
				return rgb(lut[0][clamp(Math.round(m[0] * r + m[1] * g + m[2] * b + m[4]))] * v,
						lut[1][clamp(Math.round(m[5] * r + m[6] * g + m[7] * b + m[9]))] * v,
						lut[2][clamp(Math.round(m[10] * r + m[11] * g + m[12] * b + m[14]))] * v);
			});
		}
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : c > 255 ? 255 : c;
	}

	/**
	 * Packs the three channels without alpha; every caller ORs the source alpha back in.
	 */
	private static int rgb(float r, float g, float b) {
		return clamp(Math.round(r)) << 16 | clamp(Math.round(g)) << 8 | clamp(Math.round(b));
	}

	private static int[] pixels(Bitmap src) {
		int[] px = new int[src.getWidth() * src.getHeight()];
		// A stride equal to the width leaves no gaps between rows, so index y * width + x is pixel
		// (x, y).
		src.getPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return px;
	}

	private static Bitmap bitmap(int[] px, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	/** Applies map to every pixel, keeping each pixel's alpha. */
	private static Bitmap mapPixels(Bitmap src, PixelMap map) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = pixels(src);
		// far is half the diagonal, the distance from the centre to a corner, and it scales dist
		// into the 0-1 range.
		float cx = w / 2f, cy = h / 2f, far = (float) Math.sqrt(cx * cx + cy * cy);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x, c = px[i];
				// Distances are measured from the pixel's centre. In a 4 by 2 bitmap, pixel (0, 0)
				// sits at (-1.5, -0.5), which is 1.58 from the centre out of 2.24, so dist is
				// 0.71.
				float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
				int out = map.map((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff, (float) Math.sqrt(dx * dx + dy * dy) / far);
				// Only the low 24 bits of the map's result are used, so the source alpha always
				// survives.
				px[i] = (c & 0xff000000) | (out & 0xffffff);
			}
		}
		return bitmap(px, w, h);
	}

	/** Convolves r, g and b with a 3x3 kernel (rows top to bottom), plus offset; the border pixels repeat. */
	private static Bitmap convolve(Bitmap src, float offset, float... k) {
		int w = src.getWidth(), h = src.getHeight();
		// A separate output array is needed because every pixel must read its neighbours' original
		// values, not values already filtered.
		int[] px = pixels(src), out = new int[px.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float r = offset, g = offset, b = offset;
				for (int j = 0; j < 9; j++) {
					// j / 3 picks the kernel row and j % 3 picks the column. Clamping y and x to
					// the bitmap repeats the edge pixels beyond the border.
					int c = px[Math.min(h - 1, Math.max(0, y + j / 3 - 1)) * w + Math.min(w - 1, Math.max(0, x + j % 3 - 1))];
					r += k[j] * ((c >> 16) & 0xff);
					g += k[j] * ((c >> 8) & 0xff);
					b += k[j] * (c & 0xff);
				}
				out[y * w + x] = (px[y * w + x] & 0xff000000) | rgb(r, g, b);
			}
		}
		return bitmap(out, w, h);
	}

	/** One box-blur pass along lines: lines lines of len pixels, step apart in a line, lineStep between lines. */
	private static int[] boxPass(int[] in, int lines, int len, int radius, int step, int lineStep) {
		int[] out = new int[in.length];
		// n counts the samples in the window. The clamped indices repeat the first or last pixel
		// of the line, so n is still the right divisor at both ends.
		int n = 2 * radius + 1;
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				int r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++) {
					int c = in[l * lineStep + Math.min(len - 1, Math.max(0, i + k)) * step];
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				int at = l * lineStep + i * step;
				// Integer division truncates, so each pass can lower a channel by at most one.
				out[at] = (in[at] & 0xff000000) | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
		return out;
	}

	/** Adds value to r, g and b. */
	public static Bitmap applyBrighten(Bitmap src, int value) {
		// A negative value darkens the picture; the results clamp at 0 and 255.
		return new Look().shift(value, value, value).apply(src);
	}

	/** Stretches the values away from mid grey by value percent. */
	public static Bitmap applyContrast(Bitmap src, int value) {
		// A value of 30 gives a factor of 1.3. A value of -100 gives 0, which turns every channel
		// into 128.
		return new Look().contrast((100 + value) / 100f).apply(src);
	}

	/** Gamma correction with gamma value / 10 (15 is 1.5); above 10 lightens the middle tones. */
	public static Bitmap applyGamma(Bitmap src, int value) {
		// A value of 15 gives an exponent of 0.667, which lifts 128 to about 161.
		float exponent = 10f / value;
		return new Look().curve(exponent, exponent, exponent).apply(src);
	}

	/** Changes the saturation by value percent: -100 is grey, negative values fade the colours. */
	public static Bitmap applySaturation(Bitmap src, int value) {
		return new Look().saturation((100 + value) / 100f).apply(src);
	}

	/** Leaves levels values in each channel. */
	public static Bitmap applyPosterize(Bitmap src, int levels) {
		return new Look().posterize(levels).apply(src);
	}

	/** Exposure change in tenths of a stop: 10 doubles the light. */
	public static Bitmap applyExposure(Bitmap src, int value) {
		float factor = (float) Math.pow(2, value / 10.0);
		return new Look().scale(factor, factor, factor).apply(src);
	}

	public static Bitmap applySharpen(Bitmap src) {
		// The centre weight of 5 and the four -1 neighbours sum to 1, so flat areas keep their
		// value and only edges gain contrast.
		return convolve(src, 0, 0, -1, 0, -1, 5, -1, 0, -1, 0);
	}

	/** Grey picture: r, g and b take the pixel's luminance. */
	public static Bitmap applyGray(Bitmap src) {
		return new Look().saturation(0).apply(src);
	}

	/** Negative: each channel c becomes 255 - c. */
	public static Bitmap applyInvert(Bitmap src) {
		return new Look().tone(c -> 255 - c).apply(src);
	}

	/** Makes the picture value percent more transparent. */
	public static Bitmap applyAlpha(Bitmap src, int value) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++) {
			// >>> reads the alpha byte as unsigned. A value of 30 turns an alpha of 255 into 178.
			px[i] = (px[i] & 0xffffff) | ((px[i] >>> 24) * (100 - value) / 100) << 24;
		}
		return bitmap(px, src.getWidth(), src.getHeight());
	}

	/** Box blur: each pixel becomes the mean of the (2 radius + 1) square around it. */
	public static Bitmap applyBlur(Bitmap src, int radius) {
		int w = src.getWidth(), h = src.getHeight();
		// The inner pass runs along rows: h lines of w pixels, step 1. The outer pass runs along
		// columns: w lines of h pixels, step w, with the next column one index along. Two 1-D
		// means give the square mean.
		return bitmap(boxPass(boxPass(pixels(src), h, w, radius, 1, w), w, h, radius, w, 1), w, h);
	}

	public static Bitmap applyBoostRed(Bitmap src) {
		return new Look().scale(1.5f, 1, 1).apply(src);
	}

	/** Auto levels: stretches each channel so that its darkest value becomes 0 and its brightest 255. */
	public static Bitmap applyAdjust(Bitmap src) {
		// lo starts at the top of the range and hi at the bottom, so the first pixel sets both.
		int[] lo = {255, 255, 255}, hi = {0, 0, 0};
		for (int c : pixels(src)) {
			for (int k = 0; k < 3; k++) {
				int v = (c >> (16 - 8 * k)) & 0xff;
				lo[k] = Math.min(lo[k], v);
				hi[k] = Math.max(hi[k], v);
			}
		}
		float[] gain = new float[3];
		for (int k = 0; k < 3; k++) {
			// A channel that holds a single value has hi - lo of 0. The max keeps the division
			// defined and gives a gain of 255.
			gain[k] = 255f / Math.max(1, hi[k] - lo[k]);
		}
		// The shift comes after the scale, so it is given in scaled units. For lo 50 and hi 200
		// the gain is 1.7: 50 becomes 85 - 85 = 0 and 200 becomes 340 - 85 = 255.
		return new Look().scale(gain[0], gain[1], gain[2]).shift(-lo[0] * gain[0], -lo[1] * gain[1], -lo[2] * gain[2]).apply(src);
	}

	/** Adds r, g and b to the channels. */
	public static Bitmap applyColorShift(Bitmap src, int r, int g, int b) {
		return new Look().shift(r, g, b).apply(src);
	}

	/** Lomo camera: vivid, contrasty, with dark corners. */
	public static Bitmap applyLomo(Bitmap src) {
		return new Look().saturation(1.4f).contrast(1.3f).vignette(0.8f).apply(src);
	}

	/** Old, yellowed print: faded and warm, with dark corners. */
	public static Bitmap applyEarlyBird(Bitmap src) {
		return new Look().saturation(0.6f).contrast(0.85f).shift(30, 12, -22).vignette(0.5f).apply(src);
	}

	public static Bitmap applyEarlyBird2(Bitmap src) {
		// The curve runs on the table after the whole matrix, so the warm scale and shift come
		// first.
		return new Look().saturation(0.8f).scale(1.1f, 1, 0.8f).shift(12, 8, 0).curve(0.9f, 0.95f, 1.1f).vignette(0.3f).apply(src);
	}

	/** Soft and pink. */
	public static Bitmap applyAnna1(Bitmap src) {
		return new Look().saturation(0.9f).contrast(0.9f).shift(22, -4, 16).apply(src);
	}

	/** Cool and matte. */
	public static Bitmap applyAnna2(Bitmap src) {
		return new Look().saturation(0.6f).contrast(0.8f).shift(-10, 8, 26).apply(src);
	}

	public static Bitmap applySepia(Bitmap src) {
		return new Look().sepia().apply(src);
	}

	/** Sepia with more contrast and dark corners. */
	public static Bitmap applySepia2(Bitmap src) {
		return new Look().sepia().contrast(1.2f).vignette(0.4f).apply(src);
	}

	public static Bitmap applyBluegreen(Bitmap src) {
		return new Look().scale(0.6f, 1.1f, 1.2f).shift(0, 10, 20).apply(src);
	}

	/** Pop: strongly saturated. */
	public static Bitmap applyPop1(Bitmap src) {
		return new Look().saturation(1.8f).contrast(1.2f).apply(src);
	}

	/** Pop with a magenta cast. */
	public static Bitmap applyPop2(Bitmap src) {
		return new Look().saturation(1.6f).contrast(1.1f).shift(20, -12, 24).apply(src);
	}

	/** Redscale film: the picture in dark red to light orange. */
	public static Bitmap applyRedScale(Bitmap src) {
		return new Look().duotone(0x300000, 0xffc060).apply(src);
	}

	/** Toaster: warm and contrasty, burnt corners. */
	public static Bitmap applyToster(Bitmap src) {
		return new Look().contrast(1.2f).shift(40, 10, -30).vignette(0.9f).apply(src);
	}

	/** Warm. */
	public static Bitmap applyDxEffect1(Bitmap src) {
		return new Look().saturation(1.2f).shift(20, 5, -20).apply(src);
	}

	/** Cool. */
	public static Bitmap applyDxEffect2(Bitmap src) {
		return new Look().saturation(1.1f).shift(-20, 0, 25).apply(src);
	}

	/** Faded matte. */
	public static Bitmap applyDxEffect3(Bitmap src) {
		return new Look().contrast(0.7f).shift(25, 25, 25).apply(src);
	}

	/** Black and white with hard contrast. */
	public static Bitmap applyDxEffect4(Bitmap src) {
		return new Look().saturation(0).contrast(1.6f).apply(src);
	}

	/** Navy and gold duotone. */
	public static Bitmap applyDxEffect5(Bitmap src) {
		return new Look().duotone(0x102050, 0xffd870).apply(src);
	}

	/** Purple and pink duotone. */
	public static Bitmap applyDxEffect6(Bitmap src) {
		return new Look().duotone(0x400050, 0xffa0d0).apply(src);
	}

	/** Green and cream duotone. */
	public static Bitmap applyDxEffect7(Bitmap src) {
		return new Look().duotone(0x103020, 0xf8f0d0).apply(src);
	}

	/** Cross-processed: yellow lights, blue shadows. */
	public static Bitmap applyDxEffect8(Bitmap src) {
		return new Look().saturation(1.2f).curve(0.8f, 0.9f, 1.3f).apply(src);
	}

	/** Cross-processed: red lights, green shadows. */
	public static Bitmap applyDxEffect9(Bitmap src) {
		// curve is called before contrast here, yet apply always runs the matrix (the contrast)
		// first and the curve afterwards.
		return new Look().curve(1.2f, 0.85f, 0.9f).contrast(1.1f).apply(src);
	}

	/** Channels turned: red takes blue, green takes red, blue takes green. */
	public static Bitmap applyDxEffect10(Bitmap src) {
		return new Look().mix(0, 0, 1, 1, 0, 0, 0, 1, 0).apply(src);
	}

	/** Channels turned the other way: red takes green, green takes blue, blue takes red. */
	public static Bitmap applyDxEffect11(Bitmap src) {
		return new Look().mix(0, 1, 0, 0, 0, 1, 1, 0, 0).apply(src);
	}

	/** Solarize: values above mid grey are inverted. */
	public static Bitmap applyDxEffect12(Bitmap src) {
		return new Look().tone(c -> c > 128 ? 255 - c : c).apply(src);
	}

	/** Emboss: a grey relief. */
	public static Bitmap applyDxEffect13(Bitmap src) {
		// The kernel weights sum to 1, so a flat area of value v comes out as v + 128, capped at
		// 255.
		return convolve(applyGray(src), 128, -2, -1, 0, -1, 1, 1, 0, 1, 2);
	}

	/** Sketch: dark outlines on white. */
	public static Bitmap applyDxEffect14(Bitmap src) {
		// The weights sum to 0, so flat areas give the offset of 255, which is white. Only a pixel
		// brighter than the mean of its eight neighbours turns darker.
		return convolve(applyGray(src), 255, 2, 2, 2, 2, -16, 2, 2, 2, 2);
	}

	/** Pencil drawing: the grey picture colour-dodged with its blurred negative, leaving outlines and shading. */
	public static Bitmap applyDxEffect15(Bitmap src) {
		Bitmap gray = applyGray(src);
		// The negative is blurred with radius 4. Where the picture is flat, the blurred negative
		// still equals 255 - g, so the dodge below gives white; only near edges does it go darker.
		int[] base = pixels(gray), blend = pixels(applyBlur(applyInvert(gray), 4));
		for (int i = 0; i < base.length; i++) {
			int g = base[i] & 0xff, b = blend[i] & 0xff;
			// This is a colour dodge on the blue byte, which equals r and g in a grey picture, and
			// 0x10101 copies the result into all three channels. For example, g = 100 with b = 100
			// gives 164. When b is 255 the result is set to 255, so the formula never divides by
			// zero.
			base[i] = (base[i] & 0xff000000) | 0x10101 * (b == 255 ? 255 : Math.min(255, g * 255 / (255 - b)));
		}
		return bitmap(base, src.getWidth(), src.getHeight());
	}

	/** Poster: four levels, vivid. */
	public static Bitmap applyDxEffect16(Bitmap src) {
		return new Look().saturation(1.3f).posterize(4).apply(src);
	}

	/** Infrared: green foliage turns light and pink. */
	public static Bitmap applyDxEffect17(Bitmap src) {
		return new Look().mix(0.2f, 1.0f, -0.1f, 0.6f, 0.5f, -0.1f, 0.1f, 0.2f, 0.6f).apply(src);
	}

	/** Tunnel: pale colours, deep dark corners. */
	public static Bitmap applyDxEffect18(Bitmap src) {
		return new Look().saturation(0.7f).vignette(1).apply(src);
	}

	/** High key: light middle tones. */
	public static Bitmap applyDxEffect19(Bitmap src) {
		return new Look().contrast(0.9f).curve(0.6f, 0.6f, 0.6f).apply(src);
	}

	/** Low key: dark middle tones and corners. */
	public static Bitmap applyDxEffect20(Bitmap src) {
		return new Look().curve(1.6f, 1.6f, 1.6f).vignette(0.5f).apply(src);
	}

	/** Old green tint. */
	public static Bitmap applyDxEffect21(Bitmap src) {
		return new Look().saturation(0.8f).shift(-10, 20, -10).vignette(0.3f).apply(src);
	}

	/** Magenta. */
	public static Bitmap applyDxEffect22(Bitmap src) {
		return new Look().shift(25, -15, 25).apply(src);
	}

	/** Golden hour. */
	public static Bitmap applyDxEffect23(Bitmap src) {
		return new Look().scale(1.15f, 1, 0.75f).apply(src);
	}

	/** Moonlight: almost grey, blue. */
	public static Bitmap applyDxEffect24(Bitmap src) {
		return new Look().saturation(0.2f).scale(0.85f, 0.95f, 1.2f).apply(src);
	}

	/** Cyanotype: deep blue to pale blue. */
	public static Bitmap applyDxEffect25(Bitmap src) {
		return new Look().duotone(0x002050, 0xe0f0ff).apply(src);
	}

	/** Old sepia print: flat, dark corners. */
	public static Bitmap applyDxEffect26(Bitmap src) {
		return new Look().sepia().contrast(0.8f).vignette(0.7f).apply(src);
	}

	/** Bleach bypass: little colour, hard contrast. */
	public static Bitmap applyDxEffect27(Bitmap src) {
		return new Look().saturation(0.4f).contrast(1.5f).apply(src);
	}

	/** Two-strip colour: red stays, green and blue share their mean. */
	public static Bitmap applyDxEffect28(Bitmap src) {
		return new Look().mix(1, 0, 0, 0, 0.5f, 0.5f, 0, 0.5f, 0.5f).apply(src);
	}

	/** Stencil: three grey levels. */
	public static Bitmap applyDxEffect29(Bitmap src) {
		return new Look().saturation(0).posterize(3).apply(src);
	}

	/** Crisp: sharpened and vivid. */
	public static Bitmap applyDxEffect30(Bitmap src) {
		// The sharpen runs as its own pass, and the Look then recolours the sharpened copy.
		return new Look().saturation(1.3f).apply(applySharpen(src));
	}

	/** Dreamy: soft and light. */
	public static Bitmap applyDxEffect31(Bitmap src) {
		// The blur runs first, and the Look then lifts and flattens the blurred copy.
		return new Look().contrast(0.85f).shift(20, 20, 20).apply(applyBlur(src, 2));
	}

	/** Neon edges: bright outlines on black. */
	public static Bitmap applyDxEffect32(Bitmap src) {
		// The weights sum to 0, so flat areas go black and only edges light up.
		return convolve(src, 0, -1, -1, -1, -1, 8, -1, -1, -1, -1);
	}

	/** Chrome: a grey picture with a wavy, metallic tone curve. */
	public static Bitmap applyDxEffect33(Bitmap src) {
		// This covers three half periods of the cosine: 0 stays 0, 85 rises to 255, 170 falls back
		// to 0, and 255 rises to 255 again.
		return new Look().saturation(0).tone(c -> (int) (127.5 - 127.5 * Math.cos(3 * Math.PI * c / 255))).apply(src);
	}

	/** Pure black and white. */
	public static Bitmap applyDxEffect34(Bitmap src) {
		// The greys produced by saturation(0) pass through this table: values below 128 become
		// black and the rest become white.
		return new Look().saturation(0).tone(c -> c < 128 ? 0 : 255).apply(src);
	}

	/** Pastel. */
	public static Bitmap applyDxEffect35(Bitmap src) {
		return new Look().saturation(0.5f).contrast(0.8f).shift(40, 40, 40).apply(src);
	}

	/** Autumn: orange and vivid. */
	public static Bitmap applyDxEffect36(Bitmap src) {
		// postConcat keeps call order, so the saturation acts on the colours after the orange
		// scale and shift.
		return new Look().scale(1.2f, 0.9f, 0.6f).shift(10, 0, 0).saturation(1.3f).apply(src);
	}

	/** Spring: fresh green. */
	public static Bitmap applyDxEffect37(Bitmap src) {
		return new Look().scale(0.95f, 1.15f, 0.9f).saturation(1.2f).curve(0.9f, 0.9f, 0.9f).apply(src);
	}

	/** Purple haze with dark corners. */
	public static Bitmap applyDxEffect38(Bitmap src) {
		return new Look().shift(20, -20, 40).contrast(1.1f).vignette(0.4f).apply(src);
	}

	/** Cross-processed, contrasty, with dark corners. */
	public static Bitmap applyDxEffect39(Bitmap src) {
		return new Look().curve(0.7f, 0.8f, 1.4f).contrast(1.3f).vignette(0.6f).apply(src);
	}
}
