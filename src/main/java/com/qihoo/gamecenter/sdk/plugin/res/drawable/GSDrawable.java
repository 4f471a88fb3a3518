/*
 * Loads packaged images by integer id, picking a density variant and returning a Bitmap or
 * Drawable. initDrawable reads the display density once from an Activity and stores two things in
 * static fields shared by every caller: the device's density bit and a fallback order. getBitmap
 * then picks the first density whose bit is set in the id, reads the matching ".bin" classpath
 * resource and decodes it scaled to the screen. getDrawable wraps that bitmap, and uses the
 * nine-patch chunk and its padding when bit 31 of the id is set.
 */
package com.qihoo.gamecenter.sdk.plugin.res.drawable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.qihoo.obfuscate.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class GSDrawable {
	private static final String TAG = "GSDrawable";
	private static GSDrawable instance = null;
	// 储存设备定义资源到哪个级别
	private static int deviceDrawableFolder = 0;
	private static int deviceDensity = 0;
	/**
	 * Shift amounts tried in order when the id lacks the device's own density bit. Positive values
	 * shift deviceDrawableFolder left, toward higher densities, and negative ones shift it right.
	 * Each shift starts from the device bit, not from the previous candidate.
	 */
	private static int[] findStep = null;
	/**
	 * The low 24 bits of an id are the number used in the file name; bits 24 to 29 mark which
	 * density variants exist.
	 */
	private static final int GSDRAWABLE_MASK = 0xFFFFFF;
	private static final int GSLDPI = 0x1000000;// 低分辨率,120dpi
	private static final int GSMDPI = 0x2000000;// 中分辨率,默认160dpi
	private static final int GSHDPI = 0x4000000;// 高分辨率,240dpi
	private static final int GSXHDPI = 0x8000000;// 超高分辨率,320dpi
	private static final int GSXXHDPI = 0x10000000;// 几倍超高分辨率,480dpi
	private static final int GSXXXHDPI = 0x20000000;// 几倍超高分辨率,640dpi

	private static final int GSDEFAULT = GSMDPI;// 缺省
	private static final int GSNINE_PATCH_MASK = 0x80000000;// 是否是9.patch标记掩码
	private static final int GSNINE_PATCH = 0x80000000;// 是9.patch

	public static GSDrawable getInstance() {
		if (instance == null) {
			instance = new GSDrawable();
		}
		return instance;
	}

	// 把字节转换为整型值
	private static int getInt(byte[] data, int offset) {
		// Builds a little-endian 32-bit value from four bytes; masking with 0xFF stops sign
		// extension from setting high bits.
		return (data[offset + 0] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
	}

	// 从.9图片的字节流里读取.9Drawable的边界值
	public static void readPaddingFromChunk(byte[] data, Rect padding) {
		// Reads ints at offsets 12, 16, 20 and 24 as left, right, top and bottom, so data needs at
		// least 28 bytes.
		int l = getInt(data, 12);
		int r = getInt(data, 16);
		int t = getInt(data, 20);
		int b = getInt(data, 24);
		padding.left = l;
		padding.right = r;
		padding.top = t;
		padding.bottom = b;
	}
	


	public Bitmap getBitmap(int id) {
		Bitmap bitmap = null;
		if (id == 0) {
			return bitmap;
		}
		DataInputStream is = null;
		ByteArrayOutputStream swapStream = null;
		try {
			String folderPrefix = null;
			int resfolder = deviceDrawableFolder;
			// 设备分辨率下没有该资源时，按 findStep 依次尝试其他分辨率
			int index = 0;
			// Example: on an hdpi device (0x4000000), an id that carries only the mdpi bit
			// 0x2000000 fails the first test. Step -1 gives 0x4000000 >> 1 = 0x2000000, which the
			// id has, so the loop stops there. If no step matches, the last candidate is used even
			// though its bit is missing. Before initDrawable the device bit is 0, the test is
			// false at once, and findStep is never read.
			while ((resfolder & id) != resfolder
					&& index < findStep.length) {
				if (findStep[index] > 0) {
					resfolder = deviceDrawableFolder << findStep[index];
				} else {
					resfolder = deviceDrawableFolder >> -findStep[index];
				}
				index++;
			}
			int density = DisplayMetrics.DENSITY_MEDIUM;
			if ((resfolder & GSLDPI) == GSLDPI) {
				folderPrefix = "l";
				density = DisplayMetrics.DENSITY_LOW;
			} else if ((resfolder & GSHDPI) == GSHDPI) {
				folderPrefix = "h";
				density = DisplayMetrics.DENSITY_HIGH;
			} else if ((resfolder & GSXHDPI) == GSXHDPI) {
				folderPrefix = "xh";
				density = DisplayMetrics.DENSITY_XHIGH;
			} else if ((resfolder & GSXXHDPI) == GSXXHDPI) {
				folderPrefix = "xxh";
				density = DisplayMetrics.DENSITY_XXHIGH;
			} else if ((resfolder & GSXXXHDPI) == GSXXXHDPI) {
				folderPrefix = "xxxh";
				density = DisplayMetrics.DENSITY_XXXHIGH;
			} else {
				folderPrefix = "m";
				density = DisplayMetrics.DENSITY_MEDIUM;
			}
			// With inDensity set to the folder density and inTargetDensity to the device dpi, an
			// mdpi image on a 240 dpi screen is scaled by 240/160 = 1.5.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTargetDensity = deviceDensity;
			options.inDensity = density;
			// Only the low 24 bits form the name, so id 0x82000005 in the "m" folder reads
			// "m5.bin", resolved relative to this class's package.
			String resName = folderPrefix + (GSDRAWABLE_MASK & id) + ".bin";
			is = new DataInputStream(getClass().getResourceAsStream(resName));
			swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int count = 0;
			int len = 0;
			while ((count = is.read(buff)) != -1) {
				swapStream.write(buff, 0, count);
				len += count;
			}
			byte[] pngData = swapStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(pngData, 0, len, options);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (swapStream != null) {
				try {
					swapStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	public Drawable getDrawable(Context context, int id) {
		Drawable drawable = null;
		if (id == 0) {
			return drawable;
		}
		Bitmap bitmap = getBitmap(id);
		// Bit 31 of the id marks a nine-patch, so the decoded bitmap must carry a nine-patch
		// chunk; a nine-patch that could not be loaded gives null.
		if ((id & GSNINE_PATCH_MASK) == GSNINE_PATCH) {
			if (bitmap == null) {
				return drawable;
			}
			// 是9.Patch图片
			byte[] chunk = bitmap.getNinePatchChunk();
			Rect padding = new Rect();
			readPaddingFromChunk(chunk, padding);
			drawable = new NinePatchDrawable(context.getResources(), bitmap,
					chunk, padding, null);
		} else {
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}
		return drawable;
	}

	/**
	 * The body runs only while deviceDrawableFolder is 0, so the first call fixes the density for
	 * the process; the cast needs an Activity.
	 */
	public void initDrawable(Context context) {
		if (deviceDrawableFolder == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			deviceDensity = dm.densityDpi;
			// Densities with no case here, such as 213 or 400 dpi, take the mdpi bit and the
			// default order. deviceDensity still keeps the real dpi as the scaling target.
			switch (deviceDensity) {
			case DisplayMetrics.DENSITY_LOW:
				deviceDrawableFolder = GSLDPI;// 低分辨率
				findStep = new int[] { 2, 1, 3, 4, 5 };// l,h,m,xh,xxh,xxxh
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				deviceDrawableFolder = GSMDPI;// 中分辨率
				findStep = new int[] { 2, 1, 4, 3, -1 };// m,xh,h,xxxh,xxh,l
				break;
			case DisplayMetrics.DENSITY_HIGH:
				deviceDrawableFolder = GSHDPI;// 高分辨率
				findStep = new int[] { -1, 2, 1, 3, -2 };// h,m,xxh,xh,xxxh,l
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				deviceDrawableFolder = GSXHDPI;// 超高分辨率
				findStep = new int[] { -2, -1, 2, 1, -3 };// xh,m,h,xxxh,xxh,l
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				deviceDrawableFolder = GSXXHDPI;// 超高分辨率
				findStep = new int[] { -2, -3, -1, 1, -4 };// xxh,h,m,xh,xxxh,l
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				deviceDrawableFolder = GSXXXHDPI;// 超高分辨率
				findStep = new int[] { -4, -3, -2, -1, -5 };// xxxh,m,h,xh,xxh,l
				break;
			default:
				deviceDrawableFolder = GSDEFAULT;
				findStep = new int[] { 1, 2, 3, 4, -1 };// 缺省
			}
			SdkLog.debug(TAG, "GSDrawable initDrawable : "
					+ deviceDrawableFolder);
		}
	}

	/**
	 * 测试是否是中分辨率
	 */
	public boolean isMDPI() {
		// This is also true for densities handled by the default branch, because GSDEFAULT equals
		// GSMDPI.
		return (deviceDrawableFolder & GSMDPI) == GSMDPI;
	}
}
