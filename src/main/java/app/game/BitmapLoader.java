/*
 * Decodes game bitmaps from app resources and from files in the app's private files directory, and
 * allocates blank ones, turning failures into null returns. loadResource subsamples a resource to
 * fit a square bound and accepts only sides listed in validSizes. loadScaledFile decodes a file
 * once into the soft-reference cache and serves scaled, mutable copies from it, one for each
 * requested size.
 */
package app.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import app.util.StringUtils;

public class BitmapLoader {

	/**
	 * Values are soft references that the garbage collector may clear, so a hit needs both the map
	 * entry and a non-null get().
	 */
	public HashMap<String, SoftReference<Bitmap>> cache;

	public Bitmap loadResource(int dId, int size) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(App.getContext().getResources(), dId, bounds);
		Bitmap bitmap = null;
		int sampleSize = 1;
		int w=bounds.outWidth;
		int h=bounds.outHeight;

		// Built once, on the first call: key 1 plus every power of two from 2 to 2^20, each mapped
		// to itself.
		if(validSizes==null){
			SparseIntArray sizes=new SparseIntArray();
			for (int i = 1; i <2; i ++) {
				sizes.put(i,i);
			}
			for (int i = 1; i <= 20; i ++) {
				sizes.put((int) (1*Math.pow(2,i)), (int) (1*Math.pow(2,i)));
			}
			validSizes=sizes;
		}

		// Doubles until both sides fit: a 300x200 image with size 128 goes 1, 2, 4 and ends at
		// 75x50.
		while (w/sampleSize>size || h/sampleSize>size) {
			// The doubling happens inside the log argument, so dropping this call would make the
			// loop run forever.
			StringUtils.logValue("inSampleSize=",sampleSize*=2,"TMP");
		}

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize=sampleSize;
			// Turns off density scaling, so it does not resize the result before the size check
			// below.
			options.inScaled=false;
			bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), dId,options);
		}catch(OutOfMemoryError t){
			t.printStackTrace();
		}
		if(bitmap!=null){
			// SparseIntArray.get returns 0 for a missing key, so each side must be 1 or a power of
			// two up to 2^20; the 75x50 case above is rejected and reported.
			if(validSizes.get(bitmap.getWidth())>0&&validSizes.get(bitmap.getHeight())>0){
				return bitmap;
			}
			else{
				App.getMainActivity().getMyAnalitics().sendError(new Throwable("Wrong image size:("+w+","+h+")!"));
				return null;
			}
		}else
			return bitmap;

	}

	public SparseIntArray validSizes;

	public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		Bitmap bitmap = null;
		try {
			// Zero sizes return null before allocating; any other failure, including running out
			// of memory, is reported and also yields null.
			if(width==0||height==0){
				Log.e("UM","width:"+width+"  height:"+height);
				return null;
				}
			Log.d("UM","start create Bitmap"+width+"*"+height);
			bitmap = Bitmap.createBitmap(width, height, config);
			Log.d("UM","end create Bitmap"+width+"*"+height+"  "+bitmap);
		}catch(Throwable r){
			App.getMainActivity().getMyAnalitics().sendError(r,"createBitmap");
		}
		return bitmap;
	}

	public Bitmap loadScaledFile(Context context, String name, int width, int height) {

		try {
			if(width==0||height==0){
				Log.e("UM","width:"+width+"  height:"+height);
				return null;
			}
			String key=null;

			if(cache==null) cache=new HashMap<String, SoftReference<Bitmap>>();
			// A hit returns the cached bitmap itself, so all callers asking for this name and size
			// share one instance.
			SoftReference<Bitmap> wrk = cache.get(key=name+"|"+width+"|"+height);
			Bitmap result=null;
			if(wrk!=null)
				result=wrk.get();
			if(result!=null) return result;

			Bitmap preResult=null;

		try {
			SoftReference<Bitmap> wrk1 = cache.get(name + "|");
			if(wrk1!=null)
				preResult=wrk1.get();


			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			try {
				String dataDir = pm.getPackageInfo(packageName, 0).applicationInfo.dataDir;
			} catch (PackageManager.NameNotFoundException e) {
				Log.w("UM", "Error Package name not found ", e);
			}

			int sizeLimit=1;
			File file=new File(context.getFilesDir() + "/" + name);
			// Each out-of-memory failure raises inSampleSize by one and retries; on reaching 100
			// it gives up with null, so at most 99 decodes are tried.
			while(preResult==null) {
				try {
					if(sizeLimit==100) {
						Log.e("UM","preResult==null");
						return null;
					}

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize=sizeLimit;
					options.inPreferredConfig=Bitmap.Config.ARGB_8888;

					Bitmap temp;
					try (FileInputStream in = new FileInputStream(file)) {
						temp = BitmapFactory.decodeStream(in, null, options);
					}
					if (temp != null) {
						preResult = temp;
						// This entry may hold a subsampled decode, which later requests for the
						// same name reuse as their source.
						cache.put(name+"|", new SoftReference<Bitmap>(preResult));
				 }

					// A file the decoder cannot read yields null with no retry; a missing file
					// throws instead, and the catch below returns the still-null result.
					if (preResult==null) return null;
				}catch (OutOfMemoryError e){
					sizeLimit+=1;
				}
			}


			if(preResult!=null) {
				result = Bitmap.createScaledBitmap(preResult, width, height, true);
			}else
				result=preResult;

	}catch(Throwable th){
		Log.e("UM", "loadScaledFile " + name, th);
		return result;
	}

			// The cache holds only mutable bitmaps. An immutable result is replaced by a mutable
			// copy, and the original is recycled unless it is the cached full-size decode, which
			// the scaler returns as is when the size already matches.
			if(result.isMutable())
				cache.put(key, new SoftReference<Bitmap>(result));
			else{
							try {
								Bitmap temp=result.copy(result.getConfig(), true);
								if (result != preResult) result.recycle();
								Log.e("TMP","bitmap not mutable!!! start make copy...");
								result=temp;
								cache.put(key, new SoftReference<Bitmap>(result));
							}catch(Throwable t){
							  // If copying fails, the immutable result is returned without being
							  // cached.
							  return result;
							}
			}

			return result;	}catch(Throwable t){return null;}

	}


	}
