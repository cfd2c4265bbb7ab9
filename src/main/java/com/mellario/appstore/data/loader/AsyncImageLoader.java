/*
 * Loads small icons and large pictures for list nodes on background threads and paints them into
 * ImageViews. One shared loader keeps two maps under a single lock: each view's latest requested
 * key, and for each key the views waiting for it, so a recycled view only receives the image for
 * its newest request. loadIcon paints a cached or default bitmap, registers the view and submits a
 * LoadIconRunnable or LoadBicPicRunnable to ThreadPool. The worker checks the caches, asks
 * dataLoader for the image URL, downloads it through httpService and stores it in ImageCache, then
 * NotifyImageLoadResult posts to the main looper to paint every waiting view and unregister it.
 * The image state and retry count stored on each node decide whether a later call queues another
 * load.
 */
package com.mellario.appstore.data.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.IIconLoader;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.net.DataLoader;
import com.mellario.appstore.net.IDataLoader;
import com.mellario.appstore.net.INetState;
import com.mellario.appstore.net.NetState;
import com.mellario.appstore.net.ReadBuffer;
import com.mellario.appstore.net.http.HttpService;
import com.mellario.appstore.net.http.IHttpService;
import com.mellario.appstore.net.loader.req.ImgUrlAppIconReqData;
import com.mellario.appstore.net.loader.req.ImgUrlBigPicReqData;
import com.mellario.appstore.net.loader.req.ImgUrlNodeIconReqData;
import com.mellario.appstore.net.loader.resp.ImgUrlResponse;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.util.PluginUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpResponse;

public class AsyncImageLoader
{

    private final static String TAG            = AsyncImageLoader.class.getSimpleName();

    /**
     * Failed loads are resubmitted only while the node's retry count is below this, unless the
     * list is scrolling; after two failures a non-scrolling call stops submitting work.
     */
    private final static int    MAX_RETRY_COUNT = 2;

    /**
     * Static, so each constructed loader overwrites it for every instance; the constructor uses it
     * to build the network state.
     */
    private static Context      context        = null;

    private IDataLoader         dataLoader     = null;

    private IHttpService        httpService    = null;

    private INetState           netState       = null;
    
    /**
     * Builds the network chain in dependency order: NetState feeds HttpService, which DataLoader
     * wraps; the workers use dataLoader for URL requests and httpService for raw downloads.
     */
    public AsyncImageLoader(Context aContext)
    {
        context        = aContext;
        netState       = new NetState( context );
        httpService    = new HttpService( context, netState );
        dataLoader     = new DataLoader( httpService );
    }


    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * loader.
     */
    private static volatile AsyncImageLoader instance         = null;



    /**
     * Empties both view/key maps of the current loader but keeps the instance, so getInstance
     * keeps returning the same object; does nothing if no loader exists yet.
     */
    public static void destroy()
    {
        if (null != instance)
        {
            instance.clear();
        }
    }

	private void clear() {
		mImageViewForImageKeyHashMap.clear();
		mImageKeyForImageViewHashMap.clear();
	}

	//ImageView 加载图片时的键
	private final HashMap<ImageView, String> mImageViewForImageKeyHashMap = new HashMap<ImageView, String>();
	/**
	 * The reverse of the map above: for each key, the views still waiting for its result. Both
	 * maps are read and changed only while holding mImageLoadSyncLock, so they stay consistent.
	 */
	private final HashMap<String, HashSet<ImageView>> mImageKeyForImageViewHashMap = new HashMap<String, HashSet<ImageView>>();
	/**
	 * The single monitor used by every map method, so the two maps always change together.
	 */
	private final Integer  mImageLoadSyncLock = Integer.valueOf(0);
	
	/**
	 * Records that the view now waits for aImageKey; if it waited for another key it leaves that
	 * key's set, so a late result for the old key cannot overwrite a recycled view. Example: view
	 * V registered for "a" then "b" ends with V→"b", V in set "b" and not in set "a".
	 */
	private void putImageLoadMap(ImageView aImageView,String aImageKey){
		synchronized (mImageLoadSyncLock) {
		String aPreImageKey = mImageViewForImageKeyHashMap.put(aImageView, aImageKey);
		if(aPreImageKey!=null&&!aPreImageKey.equals(aImageKey)){
			HashSet<ImageView> aImageViewHashSet = mImageKeyForImageViewHashMap.get(aPreImageKey);
			if(aImageViewHashSet!=null){
				aImageViewHashSet.remove(aImageView);
			}
		}
		HashSet<ImageView> aImageViewHashSet = mImageKeyForImageViewHashMap.get(aImageKey);
		
		if(aImageViewHashSet==null){
			aImageViewHashSet = new HashSet<ImageView>();
			
		}
		aImageViewHashSet.add(aImageView);
		// Putting the set back is needed when a new set was just created; for an existing set it
		// is a no-op.
		mImageKeyForImageViewHashMap.put(aImageKey, aImageViewHashSet);
		}
	}
	
    /**
     * Detaches a view from pending results by forgetting its key and removing it from that key's
     * set; an emptied set stays in the map.
     */
    public void removeImageLoad(ImageView aImageView){
    	synchronized (mImageLoadSyncLock) {
    	String imageKey = mImageViewForImageKeyHashMap.get(aImageView);
    	mImageViewForImageKeyHashMap.remove(aImageView);
    	HashSet<ImageView> aImageViewHashSet = mImageKeyForImageViewHashMap.get(imageKey);
    	if(aImageViewHashSet != null){
    		aImageViewHashSet.remove(aImageView);
    	}
    	}
    }

	/**
	 * Returns a copy taken under the lock, so the main thread can iterate it while workers keep
	 * changing the maps; the result is empty when no view waits for the key.
	 */
	private HashSet<ImageView> getImageViewSet(String aImageKey){
		HashSet<ImageView> aImageHashSet = new HashSet<ImageView>();
		synchronized (mImageLoadSyncLock) {
			HashSet<ImageView> aQuerySet = mImageKeyForImageViewHashMap.get(aImageKey);
			if(aQuerySet!=null){
				aImageHashSet.addAll(aQuerySet);
			}
		return aImageHashSet;
	}
	}
	/**
	 * Called once a view has received the key's result: removes the view from that key's set,
	 * dropping the set when it empties, and clears the view's own entry only if it still points to
	 * this key, so a newer request made in between stays registered.
	 */
	private void removeImageViewKeyIsImageKey(ImageView aImageView,String aImageKey){
		synchronized (mImageLoadSyncLock) {
			HashSet<ImageView> aImageHashSet = mImageKeyForImageViewHashMap.get(aImageKey);
			if(aImageHashSet!=null){
				aImageHashSet.remove(aImageView);
				if(aImageHashSet.isEmpty()){
					mImageKeyForImageViewHashMap.remove(aImageKey);
				}
			}
			String sKey = mImageViewForImageKeyHashMap.get(aImageView);
			if(aImageKey.equals(sKey)){
				mImageViewForImageKeyHashMap.remove(aImageView);
			}

			
		}
	}
	/**
	 * Fully unregisters a view: removes it from the given key's set and from the set of whatever
	 * key it currently maps to, dropping any set that becomes empty.
	 */
	private void removeImageViewKeyIsImageView(ImageView aImageView,String aImageKey){
		synchronized (mImageLoadSyncLock) {
			HashSet<ImageView> aImageHashSet = mImageKeyForImageViewHashMap.get(aImageKey);
			if(aImageHashSet!=null){
				aImageHashSet.remove(aImageView);
				if(aImageHashSet.isEmpty()){
					mImageKeyForImageViewHashMap.remove(aImageKey);
				}
			}
			String sKey = mImageViewForImageKeyHashMap.get(aImageView);
			mImageViewForImageKeyHashMap.remove(aImageView);
			if(sKey!=null){
				HashSet<ImageView> aImageHashSet2 = mImageKeyForImageViewHashMap.get(sKey);
				if(aImageHashSet2!=null){
					aImageHashSet2.remove(aImageView);
					if(aImageHashSet2.isEmpty()){
						mImageKeyForImageViewHashMap.remove(sKey);
					}
				}
			}

			
		}
	}
	
	/**
	 * Drops every view waiting for the key when the result cannot be delivered; a view's own entry
	 * is cleared only if it still points to this key.
	 */
	private void getAndremoveImageViewLoad(String aImageKey){
		synchronized (mImageLoadSyncLock) {
			HashSet<ImageView> aImageHashSet = new HashSet<ImageView>();
			HashSet<ImageView> aQuerySet = mImageKeyForImageViewHashMap.get(aImageKey);
			if(aQuerySet!=null){
				aImageHashSet.addAll(aQuerySet);
			}
			for(ImageView aView : aImageHashSet){		
				String sKey = mImageViewForImageKeyHashMap.get(aView);
				if(aImageKey.equals(sKey)){
					mImageViewForImageKeyHashMap.remove(aView);
				}		
			}
			mImageKeyForImageViewHashMap.remove(aImageKey);
		}
	}

    /**
     * Unlike destroy, this clears the maps and also nulls the singleton, so the next getInstance
     * builds a new loader with fresh network objects; it expects an instance to exist.
     */
    public void destory() {
        instance.mImageViewForImageKeyHashMap.clear();
        instance.mImageKeyForImageViewHashMap.clear();
        instance               = null;
    }


    /**
     * Double-checked locking; the loader is always built from the plugin root context, not the
     * caller's.
     */
    public static AsyncImageLoader getInstance()
    {
        if (null == instance)
        {
            synchronized (AsyncImageLoader.class)
            {
                if (null == instance)
                {
                   instance                   = new AsyncImageLoader( PluginUtil.getRootContext() );
                }
            }
        }

        return instance;
    }

    /**
     * Variant for callers that want a Bitmap rather than a view: returns the cached bitmap or a
     * placeholder and, when allowed, starts a load with needNotify false, so no view is painted
     * and the result only lands in ImageCache for a later call.
     */
    public Bitmap getIconBitmap(Context context,AppNode node, boolean isScrolling)
    {
        if (null == node)
        {
            return null;
        }
        
        String key                       = node.getIconKey();
        
        ImageCache imageCache            = ImageCache.getInstance();
        Bitmap bmp                       = imageCache.getBitmap( key );
        
        // A cached bitmap is usable only if it exists and is not recycled.
        if ( !((null != bmp) && !bmp.isRecycled()) )
        {
            // 还没有缓存
            
            // 默认图片
            if ( node.getDefaultIconId()  == R.drawable.banner_default  ) {
            	bmp = GlobalData.getDefaultBitmap(context);
            } else {             
            	bmp = BitmapFactory.decodeResource(StoreInfo.getContext().getResources(), R.drawable.arrow);
            }
            
            // Scrolling resets the retry count, so a node that failed earlier gets fresh attempts
            // once it is shown again.
            if( isScrolling )
            {
                node.setImageRetryCount( 0 );
            }
            
            // image states: 1 = downloading, 2 = done, 3 = failed
            if( (node.getImageState() != 1) && ( isScrolling || (node.getImageState() != 3)|| node.getImageRetryCount() < MAX_RETRY_COUNT ) )
            {
                // Setting state 1 before submitting stops repeated calls from queuing duplicate
                // loads; the worker later sets 2 or 3. Example: state 3 with retry count 2 and not
                // scrolling fails all three checks, so nothing is submitted.
                node.setImageState( 1 );
                try
                {
                    Runnable loadImage = new LoadIconRunnable(context,node,false);
                    
                    ThreadPool.submit( loadImage );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                } catch(Throwable e){
					e.printStackTrace();
				}
            }
           

            
        } 
            
        
        return bmp;
    }

    /**
     * Main entry for list rows, called on the main thread because it touches the view: paints from
     * the memory cache or a default, registers the view for the key and submits the matching
     * worker.
     */
    public void loadIcon(Context context,IIconLoader node, ImageView view, boolean isScrolling)
    {
        String key                       = node.getIconKey();
        
        // Without a key or a view no load starts; the default image is painted only when there is
        // a view and a non-zero default id.
        if( TextUtils.isEmpty(key) || view == null )
        {
        	if(view!=null && node.getDefaultIconId() !=0){
        		Bitmap bitmap;
        		if ( node.getDefaultIconId()  == R.drawable.banner_default  ) {
                    bitmap = GlobalData.getDefaultBitmap(context);
                } else {             
                    bitmap = BitmapFactory.decodeResource(context.getResources(), node.getDefaultIconId());
                }
               
        		view.setImageBitmap(bitmap);
        	}
           
            return;
        }
        
        ImageCache imageCache            = ImageCache.getInstance();
        Bitmap bmp                       = imageCache.getFromInMemery( key );
        
        // A recycled bitmap is removed from the cache so later lookups do not return it again.
        if ( null == bmp || bmp.isRecycled() )
        {
			if(bmp!=null){
				imageCache.remove(key);
			}
            // 还没有缓存
        	// 默认图片
        	if(node.getDefaultIconId() != 0){
                if ( node.getDefaultIconId()  == R.drawable.banner_default  ) {
                    bmp = GlobalData.getDefaultBitmap(context);
                } else {             
                    bmp = BitmapFactory.decodeResource(context.getResources(), node.getDefaultIconId());
                }
        		view.setImageBitmap(bmp);
        	}
            if( isScrolling )
            {
                node.setImageRetryCount( 0 );
            } 
        } else {
            // Cache hit: paint now and unregister the view from this key and any older key, so a
            // pending result of an older request cannot replace this image.
            view.setImageBitmap(bmp);
            removeImageViewKeyIsImageView(view, key);
            return;
        }
        // The view must be registered before submitting, so the worker's notification can find it.
        putImageLoadMap(view, key);

        if(view!=null && node.getDefaultIconId() !=0){
    		Bitmap bitmap;
    		if ( node.getDefaultIconId()  == R.drawable.banner_default  ) {
                bitmap = GlobalData.getDefaultBitmap(context);
            } else {             
                bitmap = BitmapFactory.decodeResource(context.getResources(), node.getDefaultIconId());
            }
    		view.setImageBitmap(bitmap);
    	}
        // Same gate as in getIconBitmap: no second load while one runs, and failed nodes stop
        // retrying after MAX_RETRY_COUNT unless scrolling.
        if( (node.getImageState() != 1) && ( isScrolling || (node.getImageState() != 3)|| node.getImageRetryCount() < MAX_RETRY_COUNT ) )
        {
            node.setImageState( 1 );
            try
            {
            	// icon type 6 is a big picture
            	if(node.getIconType() == 6){
            		  // Big pictures go to ThreadPool's separate gallery queue; every other type
            		  // uses the ordinary queue.
            		  Runnable loadImage = new LoadBicPicRunnable(context,node);
                      ThreadPool.submitGalleryTask( loadImage );
            	}else{
                    Runnable loadImage = new LoadIconRunnable(context,node);
                    ThreadPool.submit( loadImage );
            	}
            }
            catch (Exception e)
            {
            	// If submitting fails, the view is unregistered so it is no longer waiting for a
            	// result.
            	removeImageViewKeyIsImageView(view, key);
                e.printStackTrace();
            } catch(Throwable e){
            	removeImageViewKeyIsImageView(view, key);
				e.printStackTrace();
			}
        }
    }

    /**
     * Runs on a worker thread and posts to the main looper, because views may only be changed
     * there. Views that moved to another key were already taken out of this key's set by
     * putImageLoadMap, so they are skipped. If the post is refused, every waiting view for the key
     * is dropped and an error is logged.
     */
    private void NotifyImageLoadResult(final Context context,final IIconLoader aNode, final Bitmap aBm){
		Looper aMainLooper = Looper.getMainLooper();
		Handler aMainHander = new Handler(aMainLooper);
		boolean result = aMainHander.post(new Runnable() {
			
			@Override
			public void run() {
				// The key is read from the node when the task runs, and each painted view is then
				// unregistered from it.
				String sKey = aNode.getIconKey();
				HashSet<ImageView> aImageViewSet = getImageViewSet( sKey );
				for(ImageView aImageView : aImageViewSet){
					if(aBm != null) {    							
						aImageView.setImageBitmap(aBm);
					} else if (aNode.getDefaultIconId()  !=0 ) {
						Bitmap bitmap;
						if ( aNode.getDefaultIconId()  == R.drawable.banner_default ) {
							bitmap = GlobalData.getDefaultBitmap(context);
						} else if (context !=null ){             
							bitmap = BitmapFactory.decodeResource(context.getResources(), aNode.getDefaultIconId());
						} else {    
							bitmap = BitmapFactory.decodeResource(aImageView.getResources(), aNode.getDefaultIconId());
						}
						aImageView.setImageBitmap(bitmap);
					}
					removeImageViewKeyIsImageKey(aImageView, sKey);
				}
			}
		});
		if(!result){
			String sKey = aNode.getIconKey();
			getAndremoveImageViewLoad(sKey);
			VLog.e(TAG, "绘制消息投送失败！");
		}
	}

    /**
     * Worker for small icons: tries the disk and installed-app caches, then asks for the URL and
     * downloads it, recording the outcome as image state and retry count on the node.
     */
    private class LoadIconRunnable implements Runnable
    {

        final IIconLoader node;

        /**
         * False only for getIconBitmap, which has no view to paint; the result then reaches
         * callers only through the cache.
         */
        private final boolean needNotify;
        
        Context context;

        public LoadIconRunnable(Context context,IIconLoader node)
        {
            this.node                  = node;
            this.needNotify            = true;
            this.context               = context;
        }

        public LoadIconRunnable(Context context,IIconLoader node, boolean needNotify)
        {
            this.node                  = node;
            this.needNotify            = needNotify;
            this.context				= context;
        }

        /**
         * Notifying in finally means waiting views get a default and are unregistered even if
         * loading throws.
         */
        public void run()
        {
        	Bitmap aBm = null;
			try {
            aBm = getIcons();
			}finally{
			if(needNotify){
				NotifyImageLoadResult(context, node, aBm);
			}
			}

        }

        /**
         * A network load is attempted only if no cache has the icon: the URL request is made for
         * this single node by its icon type, and downloadIconByUrl then reads the URL from the
         * node, returning null when it is empty.
         */
        private Bitmap getIcons()
        {
            Bitmap bitmap = null;
            String key = node.getIconKey();

            bitmap = getIconFromCache( key );

            if( null == bitmap )
            {
                List<IIconLoader> items = new ArrayList<IIconLoader>();

                items.add( node );
                if( getIconUrl( items, node.getIconType() ) )
                {
                    bitmap = downloadIconByUrl( node );
                }
            }
            // Success resets the retry count; failure increments it. A second failure gives 2,
            // which stops non-scrolling retries in loadIcon.
            if( (bitmap!=null) )
            {
                node.setImageState( 2 );
                node.setImageRetryCount( 0 );
            } else {
                node.setImageState( 3 );
                node.setImageRetryCount( node.getImageRetryCount() + 1 );
                bitmap = null;
            }
            
            return bitmap;
        }

        /**
         * Lookup order: disk cache, then for an AppNode the store's own app icon, then for keys
         * not starting with "HTTP" the installed app's icon by package name, falling back to the
         * icon inside the APK at the node's file path. Each bitmap found this way is stored in
         * ImageCache.
         */
        private Bitmap getIconFromCache( String key )
        {
            ImageCache imageCache            = ImageCache.getInstance();
            Bitmap bmp                       = imageCache.getFromInDisk( key );
            
            if( (null == bmp) && (node instanceof AppNode) )
            {
                AppNode appInfo              = (AppNode)node;
                
               	if ( appInfo.getPackageName().equals(StoreInfo.getPackageName())){
               		try {
						bmp                  = AppUtil.getBitmapFromApp(StoreInfo.getContext().getPackageManager(), StoreInfo.getPackageName());
						ImageCache.getInstance().putBitmap( key, bmp );
					} catch (PackageManager.NameNotFoundException e) {
					}
               	}
                
                // Keys starting with "HTTP" are left to the download path instead of the package
                // manager.
                if( !key.startsWith("HTTP") )
                {
                    try
                    {
                        bmp            = AppUtil.getBitmapFromApp(StoreInfo.getContext().getPackageManager(), appInfo.getPackageName());
                        ImageCache.getInstance().putBitmap( key, bmp );
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        // The package is not installed; only an APK icon that is a BitmapDrawable
                        // is used, otherwise bmp stays null.
                        if( null != appInfo.getFilePath() )
                        {
                            Drawable drawable = AppUtil.loadIconFromApk( appInfo.getFilePath() );
                            
                            if( drawable instanceof BitmapDrawable )
                            {
                                bmp = ((BitmapDrawable)drawable).getBitmap();
                                ImageCache.getInstance().putBitmap( key, bmp );
                            }
                        }
                    }
                }
                
            }

            return bmp;
        }

        /**
         * Returns true only when a type 1 or type 0 request gives a non-null response; any other
         * type, a null response or an exception returns false, and getIcons then skips the
         * download. The response body is not inspected here.
         */
        private boolean getIconUrl( List<IIconLoader> items, int iconType )
        {
            ImgUrlResponse resp   = null;

            try
            {
                // icon type 1 is an app icon, 0 a node icon
                if( 1 == iconType )
                {
                    resp = (ImgUrlResponse)dataLoader.load( new ImgUrlAppIconReqData( items ) );
                }
                else if( 0 == iconType )
                {
                    resp = (ImgUrlResponse)dataLoader.load( new ImgUrlNodeIconReqData( items ) );
                }
                else
                {
                    return false;
                }

                if( null == resp )
                {
                    VLog.e( TAG, "获取ImageUrl出错了！!" );

                    return false;
                }

                return true;
            }
            catch (Exception e)
            {
                VLog.e( TAG, "获取ImageUrl出错了!!!!", e );
            }

            return false;
        }

        /**
         * Downloads the node's image URL, reads the whole body, decodes it and stores it under the
         * icon key. Returns null for an empty URL, a missing response, an empty body or an
         * exception.
         */
        private Bitmap downloadIconByUrl( IIconLoader node )
        {
            Bitmap bmp                     = null;
            HttpResponse httpResp          = null;
            InputStream is                 = null;

            if( TextUtils.isEmpty( node.getImageUrl() ) )
            {
                return bmp;
            }
            
            try
            {
                httpResp                   = httpService.getHttpResponse( node.getImageUrl(), node.getIconType() );

                if( null == httpResp )
                {
                    return null;
                }
                
                is                         = httpResp.getEntity().getContent();

                if( null != is )
                {
                    byte[] data            = AppUtil.inputStreamToByte( is );

                    if( (null != data) && (data.length > 0) )
                    {
                        String key         = node.getIconKey();

                        bmp                = BitmapFactory.decodeByteArray( data, 0, data.length );
                        ImageCache.getInstance().putBitmap( key, bmp );

                    }
                }
            }
            catch (Exception e)
            {
                VLog.e( TAG, "下载图标数据时出现错误!", e );
            }
            finally
            {
                // The stream is closed whether or not the download succeeded; errors while closing
                // are ignored.
                try
                {
                    if( null != is )
                    {
                        is.close();
                    }
                }
                catch (Exception e)
                {
                    ;
                }
            }
            return bmp;
        }

        
    }
    
    /**
     * Fire-and-forget download; the result is cached under ImageCache.getKeyFromUrl(url) and
     * announced by an ImageLoadedEvent carrying the tag and type.
     */
    public void loadImage(String url, IIconLoader aLoaderTag, int aType){
    	LoadImageWithUrlRunnable loadImage = new LoadImageWithUrlRunnable(url, aLoaderTag, aType);
        ThreadPool.submit( loadImage );
    	
    }
    

    
    /**
     * Worker for big pictures. ByteCache holds a raw record: the URL response bytes followed by a
     * tag-2502 section with the image. An entry younger than one hour is used directly; an older
     * one is still decoded into memory, but its version string goes with a new URL request and a
     * fresh download replaces it.
     */
    private class LoadBicPicRunnable implements Runnable
    {
        /**
         * Set by getIconFromCache only when a cached entry has expired, and passed to
         * getBigPicUrl, so the cache step must run before the network step.
         */
        private String imageVersion           = null;
        /**
         * Set when the URL request succeeds but leaves the node without an image URL; getIcons
         * then refreshes the cache entry's time.
         */
        private boolean needUpdateTime		 	= false;
        private final ImageCache imageCache = ImageCache.getInstance();

        final IIconLoader node;
        Context context;

        public LoadBicPicRunnable(Context context,IIconLoader node)
        {
            this.node                  = node;
            this.context               = context;
        }


        /**
         * Notifying in finally paints waiting views with the result or default even when loading
         * throws.
         */
        public void run()
        {
        	Bitmap aBm = null;
			try {
            aBm = getIcons();
			}finally{
				NotifyImageLoadResult(context, node, aBm);
			}

        }

        /**
         * With display mode "1" or "2" the network is skipped. Example: a two-hour-old entry is
         * decoded to memory while getIconFromCache returns null; if the server then gives no URL,
         * the memory copy is returned and its ByteCache time is refreshed.
         */
        private Bitmap getIcons()
        {
            Bitmap bitmap = null;
            String key = node.getIconKey();
            
            bitmap = getIconFromCache( key );
            if( bitmap == null ){
                if( !(SettingData.getImageDisplayMode().equals( "1" ) || SettingData.getImageDisplayMode().equals( "2" )) )
                {
                    bitmap = getBigPicUrl(node, imageVersion );
                } 
            }
            
            if(bitmap == null){
            	bitmap  = imageCache.getFromInMemery(key);
            	if(needUpdateTime){
            		ByteCache.getInstance().updateCacheTime(key);
            	}
            }
            
            if( bitmap != null )
            {
                node.setImageState( 2 );
                node.setImageRetryCount( 0 );
            } else {
                node.setImageState( 3 );
                node.setImageRetryCount( node.getImageRetryCount() + 1 );
                bitmap = null;
            }
            return bitmap;
        }
       
        /**
         * Whenever an entry exists, its image is decoded into the memory cache before the age
         * check; a fresh entry returns that bitmap, while an expired one is parsed again only to
         * read its version and returns null.
         */
        private Bitmap getIconFromCache( String key )
        { 
            Bitmap bitmap                    = null;
            ByteCache byteCache              = ByteCache.getInstance();
            byte[] cacheData                 = byteCache.get( key ); 
            
            if ( cacheData != null ){
                if( bitmap == null || bitmap.isRecycled() )
                {
                	byteToImages(imageCache, key, cacheData, true);
                    bitmap = imageCache.getFromInMemery( key );
                }
                // 60*60*1000 is 3,600,000 ms, so entries count as current for one hour.
                if(byteCache.isCacheEffictive(key, 60*60*1000)){
                	return bitmap;
                }
                // cache expired: keep the cached version for the refresh request
                imageVersion = byteToImages(imageCache, key, cacheData, false);
           }
           return null;
        }
        
        /**
         * The request needs the node to be a CompositeNode; a failed cast is caught like any
         * request error and returns null before any download.
         */
        private Bitmap getBigPicUrl( IIconLoader node, String imageVersion )
        {
            HttpResponse httpResp             = null;
            ImgUrlResponse bigpicResp         = null;
            InputStream is                    = null;
            Bitmap bmp                        = null;
            ByteCache byteCache               = ByteCache.getInstance();

            try
            {
                bigpicResp                    = (ImgUrlResponse)dataLoader.load( new ImgUrlBigPicReqData( (CompositeNode)node, imageVersion ) );
            }
            catch (Exception e)
            {
                VLog.e( TAG, "获取BigPicUrl出错了！!", e );
                return null;
            }
            
            // Nothing to download, so getIcons falls back to the memory copy decoded from the
            // expired entry.
            if(TextUtils.isEmpty(node.getImageUrl())){
                needUpdateTime = true;
                return null;            	
            }

            try
            {
                httpResp                    = httpService.getHttpResponse( node.getImageUrl(), node.getIconType() );
                
                if( null == httpResp )
                {
                    return null;
                }
                
                is                          = httpResp.getEntity().getContent();
                
                if( null != is )
                {
                    byte[] data             = AppUtil.inputStreamToByte( is );
                    
                    if( (null != data) && (data.length > 0) )
                    {
                    	String key         = node.getIconKey();
                    	bmp                = BitmapFactory.decodeByteArray( data, 0, data.length );
                    	 if(bmp != null){
                     		// Only a decodable download is stored: the response bytes first, then
                     		// the image under tag 2502, the layout byteToImages parses later.
                     		imageCache.putInMemery(key, bmp);
                     		WriteBuffer buffer = new WriteBuffer();
                     		// byteToImages accepts the stored record only if the int at offset 8
                     		// equals 2000, so the image is recovered only when these response
                     		// bytes carry that value there.
                     		buffer.appendArray((byte[])bigpicResp.getObj());
                     		buffer.appendTagLengthByte( 2502, data);
                         
                     		byteCache.put( key, buffer.getData() );
                    		
                    	}
                    }
                }

            }
            catch (Exception e)
            {
                VLog.e( TAG, "下载图标数据时出现错误!", e );
            }
            finally
            {
                try
                {
                    if( null != is ) is.close();
                }
                catch (Exception e){ ; }
            }
            
            return bmp;
        }
        
        
        /**
         * Parses a stored record: after checking the value at offset 8, walks sections of a 4-byte
         * tag, a 4-byte length and the value. Tag 2502 is decoded into the memory cache when flag
         * is true, tag 2506 is returned as the version and other tags are skipped. Example: tag at
         * offset 12 with length 100 puts the value at 20..119 and the next tag at 120.
         */
        private String byteToImages(ImageCache imageCache ,String key, byte[] data, boolean flag)
        {
        	String resultImageVersion               = null;
          
            // the result code is read at offset 8
            int offset                 = 8;
            int bytelen                = data.length;

            int retCode                = ReadBuffer.getInt( data, offset, true );
            offset                     += 4;

            if( !(retCode == 2000) )
            {
               
                // Any other code returns null, so neither an image nor a version is taken from the
                // record.
                return null;
            }

            while( offset < bytelen )
            {
                int tag          = ReadBuffer.getInt( data, offset, true );

                offset           += 4;

                int len          = ReadBuffer.getInt( data, offset, true );

                offset           += 4;

                switch( tag )
                {
                case 2502:
                    try{
                        if(	flag ){
                        	
                            Bitmap bmp                  = BitmapFactory.decodeByteArray( data, offset, len );
                            if(bmp == null){
                            	// An image that cannot be decoded deletes the whole ByteCache
                            	// entry, so the next load fetches it again.
                            	ByteCache.getInstance().delete(key);
                            	return null;
                            }
                        	imageCache.putInMemery( key, bmp );
                        }
                    }catch(Exception ex){
                    	return null;
                    }
                    break;
                case 2506:
                    // Decoded with the platform's default charset.
                    String imageVer             = new String( data, offset, len );

                    resultImageVersion          = imageVer;
                    break;
                default:
                    break;
                }

                offset                          = offset + len;
            }
           
            return resultImageVersion;
        }
    }
    
    /**
     * Downloads a given URL into ImageCache, then posts an ImageLoadedEvent.
     */
    private class LoadImageWithUrlRunnable implements Runnable
    {
        private final String _url;
        private final IIconLoader mLoaderTag;
        private final int        mType;

        public LoadImageWithUrlRunnable(String url, IIconLoader aLoaderTag, int aType)
        {
            this._url = url;
            this.mLoaderTag = aLoaderTag;
            this.mType      = aType;
        }

        public void run()
        {
            // With display mode "1" or "2" nothing is downloaded and no event is posted; otherwise
            // the event is posted even if the download failed.
            if( !(SettingData.getImageDisplayMode().equals( "1" ) || SettingData.getImageDisplayMode().equals( "2" )) )
            {
            	loadIcon();
                BusProvider.get().post(new ImageLoadedEvent(mLoaderTag, mType));
			}
           
        }

        
        /**
         * Request errors are only logged; only a non-empty body is decoded and cached under the
         * key derived from the URL.
         */
        private void loadIcon()
        {
            InputStream is = null;
            try
            {
            	
                is = HttpUtil.sendRequest(_url,4);
            } catch (Exception e)
            {
                VLog.v("LoadImageWithUrlRunnable", "httpGet TimeOut.");
            }
            
            byte[] data            = AppUtil.inputStreamToByte( is );

            if( (null != data) && (data.length > 0) )
            {
            
                Bitmap bmp            = BitmapFactory.decodeByteArray( data, 0, data.length );
                String key         = ImageCache.getKeyFromUrl(_url);
                ImageCache.getInstance().putBitmap(key, bmp);
            }
            
        }
    }
    
    /**
     * Blocking fetch of the raw bytes for a file id through Constants.getImageUrl, with no
     * decoding or caching; a null id or a failed request returns null, because request errors are
     * caught and only logged.
     */
    public byte[] loadImageSync(String fileId) throws Exception{
    	if(fileId == null){
    		return null;
    	}
    	byte[] data = null;
    	InputStream is = null;
    	 try
         {
         	
             is = HttpUtil.sendRequest(Constants.getImageUrl(fileId),4);
         } catch (Exception e)
         {
             VLog.v("LoadImageWithUrlRunnable", "httpGet TimeOut.");
         }
         
        if(is !=null){
        	data = AppUtil.inputStreamToByte( is );
        }

      return data;
    	
    }
   
}
