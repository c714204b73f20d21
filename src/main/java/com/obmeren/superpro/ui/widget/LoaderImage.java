/*
 * Shows images fetched through ImageLoaderManager: loadImage tags the view with the requested url,
 * shows a cached bitmap at once or the default drawable while waiting, and the callback applies a
 * result only if the tag still matches, so a view reused for another url ignores stale results. A
 * null result is retried with the url passed through ImageUrlHelper.stripWidthSuffix until that
 * returns empty, and then the default drawable is shown. The default and loaded images use
 * separate scale types, and reading either one also sets the background.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.image.ImageUrlHelper;

public class LoaderImage extends ImageView{

    private boolean clearWhenDetach;
    private static final ScaleType[] scaleTypes=new ScaleType[]{ScaleType.MATRIX,ScaleType.FIT_XY,ScaleType.FIT_START,ScaleType.FIT_CENTER,ScaleType.FIT_END,ScaleType.CENTER,ScaleType.CENTER_CROP,ScaleType.CENTER_INSIDE};

    Drawable defaultDrawable;
    ScaleType defaultScaleType;
    ScaleType loadedScaleType;
    /**
     * The scale-type getters paint this as the background unless it is -1 or the scale type is
     * CENTER_CROP; the field starts at 0.
     */
    int defaultBgColor;

    public void setDefaultBgColor(int defaultBgColor) {
        this.defaultBgColor = defaultBgColor;
    }

    public void setDefaultScaleType(ScaleType type){
        defaultScaleType=type;
    }

    /**
     * Falls back to the view's current scale type on first use and keeps that value. Also called
     * for its side effect: CENTER_CROP removes the background because the image fills the view,
     * and any other type paints defaultBgColor behind the image.
     */
    public ScaleType getDefaultScaleType(){
        if(defaultScaleType==null){
            defaultScaleType=getScaleType();
        }
        if(defaultScaleType==ScaleType.CENTER_CROP){
            setBackgroundDrawable(null);
        }else if(defaultBgColor!=-1){
            setBackgroundColor(defaultBgColor);
        }
        return defaultScaleType;
    }

    public void setLoadedScaleType(ScaleType type){
        loadedScaleType=type;
    }

    public ScaleType getLoadedScaleType(){
        if(loadedScaleType==null){
            loadedScaleType=getScaleType();
        }
        if(loadedScaleType==ScaleType.CENTER_CROP){
            setBackgroundDrawable(null);
        }else if(defaultBgColor!=-1){
            setBackgroundColor(defaultBgColor);
        }
        return loadedScaleType;
    }

    /**
     * Loaded immediately from resources; until this is called the default drawable is null, so a
     * pending or failed load shows no image.
     */
    public void setDefaultImageBitmap(int resid){
        defaultDrawable=getResources().getDrawable(resid);
    }

    public void loadImage(String url, String folder,boolean toLarge,boolean inSampleSize
        ,ImageLoaderManager.OnImageLoaderListener listener, ImageLoaderManager.OnImageHandlerListener handlerListener) {
        final String uniqueId=url;
        // The app_name string id serves here only as a tag key; each later loadImage call
        // overwrites the tag.
        setTag(R.string.app_name,uniqueId);
        ImageLoaderManager.OnImageLoaderListener myListener=new ImageLoaderManager.OnImageLoaderListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String uri) {
                // Drops results for any url other than the latest one requested for this view.
                if(uri.equals(getTag(R.string.app_name))){
                    if(bitmap!=null){
                        setScaleType(getLoadedScaleType());
                        setImageBitmap(bitmap);
                        if(listener!=null){
                            listener.onImageLoaded(bitmap,uri);
                        }
                    }else{
                        // On a miss, retries with a url derived by stripWidthSuffix; the retry
                        // re-tags the view with that url, so only its result is accepted
                        // afterwards.
                        String loadUrl= ImageUrlHelper.stripWidthSuffix(uri);
                        if(!TextUtils.isEmpty(loadUrl)){
                            loadImage(loadUrl,folder,toLarge,inSampleSize,listener,handlerListener);
                        }else{
                            // The listener still receives the null bitmap here, so it can tell
                            // that loading failed.
                            setScaleType(getDefaultScaleType());
                            setImageDrawable(defaultDrawable);
                            if(listener!=null){
                                listener.onImageLoaded(bitmap,uri);
                            }
                        }
                    }
                }
            }
        };
        // Kept in the memory cache, and fetched from the file or the network when not cached.
        Bitmap bitmap= ImageLoaderManager.getInstance().loadBitmapAsync(getContext(),url,folder,true,false,myListener,handlerListener);
        // Null means the bitmap was not available right away, so the default image shows until the
        // callback delivers a result.
        if(bitmap==null){
            setScaleType(getDefaultScaleType());
            setImageDrawable(defaultDrawable);
        }else{
            setScaleType(getLoadedScaleType());
            setImageBitmap(bitmap);
            if(listener!=null){
                listener.onImageLoaded(bitmap,url);
            }
        }
    }

    public LoaderImage(Context context) {
        super(context);
    }

    public LoaderImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoaderImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off by default; when on, detaching drops the image so the view stops holding the bitmap.
        if(clearWhenDetach){
            setImageBitmap(null);
        }
    }

    public void setClearWhenDetach(boolean clearWhenDetach){
        this.clearWhenDetach=clearWhenDetach;
    }
}
