/*
 * Loads remote images into ImageViews off the calling thread and caches them. loadDrawable records
 * which url each view wants. It then shows a cached drawable at once, or shows the placeholder and
 * submits a download to a fixed thread pool. The worker decodes and caches the image, then posts
 * it through a Handler that sets it only if the view still wants that url and is shown. Urls map
 * to soft references, while a list holds strong references to recent drawables so they are not
 * reclaimed early. Reset swaps in a new pool and clears all state.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawableBackgroundDownloader {
    /**
     * Public and non-final, so a change affects every instance. With 80, the 82nd insertion finds
     * 81 entries (81 > 80) and first drops the oldest 40.
     */
    public static int MAX_CACHE_SIZE = 80;
                      
    /**
     * A reclaimed soft reference stays in the map and then reads as null, which
     * getDrawableFromCache treats as a miss.
     */
    private final Map<String, SoftReference<Drawable>> mCache 
                = new HashMap<String, SoftReference<Drawable>>();
    /**
     * Strong references to recently cached drawables, oldest first. They keep those drawables
     * reachable so their soft references in mCache are not cleared. The list is trimmed in
     * putDrawableInCache.
     */
    private final LinkedList<Drawable> mChacheController = new LinkedList<Drawable>();
    /**
     * Holds the last url requested for each view. Weak keys let discarded views be collected. The
     * handler checks this map so a recycled view ignores images from its earlier requests.
     */
    private final Map<ImageView, String> mImageViews = Collections
                .synchronizedMap(new WeakHashMap<ImageView, String>());
        
    /**
     * Read when the first pool is built and again in Reset, so a later change only affects pools
     * that Reset creates.
     */
    public int THREAD_POOL_SIZE = 3;
    private ExecutorService mThreadPool 
                = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    
    /**
     * The new pool is installed before the old one is shut down, so requests always have a pool to
     * go to. shutdownNow interrupts running downloads and discards queued ones.
     */
    public void Reset() { 
        ExecutorService oldThreadPool = mThreadPool;
        mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        oldThreadPool.shutdownNow();
        mChacheController.clear();
        mCache.clear();
        mImageViews.clear();        
    }
    
    /**
     * The url is recorded first, so any earlier pending download for this view is ignored when it
     * arrives. The call needs a thread with a Looper, because queueJob creates its Handler on the
     * calling thread.
     */
    public void loadDrawable(final String url, final ImageView imageView, Drawable placeholder) {
        mImageViews.put(imageView, url);
        Drawable drawable = getDrawableFromCache(url);
                
        if (drawable != null) {            
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(placeholder);
            queueJob(url, imageView, placeholder);
        }
    }
    
    /**
     * A cached null from an undecodable download and a reclaimed soft reference both return null,
     * so the caller downloads again.
     */
    private Drawable getDrawableFromCache(String url) {
        if (mCache.containsKey(url)) {
            return mCache.get(url).get();
        }
                
        return null;
    }
    
    /**
     * Synchronized because pool threads call it concurrently. Trimming only drops strong
     * references from the list, and the urls stay in mCache until their soft references are
     * cleared.
     */
    private synchronized void putDrawableInCache(String url,Drawable drawable) {
        int chacheControllerSize = mChacheController.size();
        if (chacheControllerSize > MAX_CACHE_SIZE)
            mChacheController.subList(0, MAX_CACHE_SIZE/2).clear();
                
        mChacheController.addLast(drawable);
        mCache.put(url, new SoftReference<Drawable>(drawable));        
    }
    
    /**
     * Each job gets its own Handler on the calling thread. handleMessage runs there and applies
     * the result only when the view's latest url is still this one and the view is shown. It falls
     * back to the placeholder when the download produced null.
     */
    private void queueJob(final String url, final ImageView imageView, final Drawable placeholder) {
        /* Handler is bound to the calling thread's looper. */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {                
                String tag = mImageViews.get(imageView);                
                if (tag != null && tag.equals(url) && imageView.isShown()) {
                    if (msg.obj != null) {
                        imageView.setImageDrawable((Drawable) msg.obj);                        
                    } else {
                        imageView.setImageDrawable(placeholder);
                    }
                }
            }
        };

        mThreadPool.submit(new Runnable() {            
            @Override
            public void run() {                
                // Runs on a pool thread. The result is cached inside downloadDrawable, so later
                // loadDrawable calls hit the cache even when nothing is posted.
                final Drawable bmp = downloadDrawable(url);
                // if the view is not visible anymore, the image will be ready for next time in cache
                if (imageView.isShown())
                {                
                    // Message.obtain reuses a pooled Message. The obj field carries the drawable,
                    // possibly null, to the handler's thread.
                    Message message = Message.obtain();
                    message.obj = bmp;
        
                    handler.sendMessage(message);
                }
            }
        });        
    }
    
    /**
     * If the url is malformed or the connection or read fails, this prints the stack trace and
     * returns null without caching anything, so a later request retries.
     */
    private Drawable downloadDrawable(String url)  {
        try {
        	InputStream openStream = getInputStream(url);	
			// createFromStream may return null for data it cannot decode, and that null is then
			// cached. The stream is closed once decoding ends.
			Drawable d;
			try {
				d = Drawable.createFromStream(openStream, url);
			} finally {
				try {
					openStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			putDrawableInCache(url,d);                
        	return d;
        } catch (MalformedURLException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }
        return null;
    }

    /**
     * setUseCaches(true) lets the protocol handler serve the response from a cache where one
     * exists. The caller owns the returned stream and must close it.
     */
    private InputStream getInputStream(String urlString) throws MalformedURLException, IOException {
             URL url = new URL(urlString);
             URLConnection connection = url.openConnection();
             connection.setUseCaches(true);
             connection.connect();
             return connection.getInputStream();
    }
}
