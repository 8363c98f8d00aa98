/*
 * Bound Android service that keeps an in-memory map of audio cache entries keyed by URL and drives
 * three helper services: a downloader that fetches files, a saver that writes the map out and a
 * loader that reads it back. The store methods forward to the current map and return fixed
 * defaults when there is none. Requests arrive as start-command actions or through the binder, and
 * work goes out to the helpers with startService. Their results return as broadcasts to three
 * nested receivers, which update the map and rebroadcast under this service's own action names.
 * Switching caches saves first and then loads via pendingFileName, while the loading and saving
 * fields suppress repeated requests for the same file.
 */
package com.mivorio.dev86290.app231943;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore {
  /**
   * File the current map came from. It stays empty until a load succeeds, and requestCache uses it
   * to decide whether a save must come first.
   */
  String cacheFileName;
  /**
   * The map every store call forwards to. The loader receiver swaps it for a new instance, and
   * onDestroy sets it to null, which is why each delegate checks it.
   */
  CacheStore cache;
  /**
   * File a load is running for, or empty. startLoad refuses to start the same name again, and the
   * loader receiver ignores broadcasts naming any other file.
   */
  String loadingFileName;
  boolean loading;
  /**
   * File to load once the running save reports back. Empty means nothing is waiting.
   */
  String pendingFileName;
  /**
   * File a save is running for, or empty. It is matched against saver broadcasts the same way
   * loadingFileName is matched against loader broadcasts.
   */
  String savingFileName;
  boolean saving;
  CacheListener listener;
  private FileDownloaderReceiver downloaderReceiver;
  private AudioCacheSaverReceiver saverReceiver;
  private AudioCacheLoaderReceiver loaderReceiver;
  private final Handler handler;
  @Override
  public void setListener(CacheListener notifier) {
    listener = notifier;
  }
  /**
   * Each setter forwards to the current map and silently does nothing while cache is null, for
   * example after onDestroy.
   */
  @Override
  public void setItemState(String url, int state, CacheStatus status) {
    if (cache != null) {
      cache.setItemState(url, state, status);
    }
  }
  @Override
  public void setStatus(String url, CacheStatus status) {
    if (cache != null) {
      cache.setStatus(url, status);
    }
  }
  @Override
  public void setDownloaded(String url, boolean downloaded) {
    if (cache != null) {
      cache.setDownloaded(url, downloaded);
    }
  }
  @Override
  public void setPath(String url, String path) {
    if (cache != null) {
      cache.setPath(url, path);
    }
  }
  @Override
  public void setProgress(String url, int progress) {
    if (cache != null) {
      cache.setProgress(url, progress);
    }
  }
  /**
   * When there is no map, the getters return fixed defaults instead of throwing: "" for paths and
   * folders, -1 for progress, false for key checks, NONE for status and CacheItem.empty() for
   * entries.
   */
  @Override
  public String getFilePath(String url) {
    return cache != null ? cache.getFilePath(url): "";
  }
  @Override
  public int getProgress(String url) {
    return cache != null ? cache.getProgress(url): -1;
  }
  @Override
  public String getDownloadPath(String url) {
    return cache != null ? cache.getDownloadPath(url): "";
  }
  @Override
  public String getDownloadFolder() {
    return cache != null ? cache.getDownloadFolder(): "";
  }
  @Override
  public boolean hasKey(String url) {
    return cache != null ? cache.hasKey(url): false;
  }
  @Override
  public boolean isCached(String url) {
    return cache != null ? cache.isCached(url): false;
  }
  @Override
  public CacheStatus getStatus(String url) {
    return cache != null ? cache.getStatus(url): CacheStatus.NONE;
  }
  @Override
  public String getPath(String url) {
    return cache != null ? cache.getPath(url): "";
  }
  @Override
  public CacheItem getEntry(String url) {
    return cache != null ? cache.getEntry(url): CacheItem.empty();
  }
  /**
   * Outgoing broadcasts carry CATEGORY_DEFAULT, so a receiver's filter must also declare that
   * category for them to match.
   */
  void sendLoaded(String filename) {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.LOADED");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.FILENAME", filename);
    sendBroadcast(i);
  }
  void sendSaved(String filename) {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.SAVED");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.FILENAME", filename);
    sendBroadcast(i);
  }
  /**
   * The FILE extra is set to "" here, which separates this generic error from sendFileError and
   * sendErrorMessage, where it names a file or URL.
   */
  void sendError() {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.ERROR");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.FILE", "");
    sendBroadcast(i);
  }
  void sendFileError(String path) {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.ERROR");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.FILE", path);
    sendBroadcast(i);
  }
  void sendCancelled(String filename) {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.CANCELLED");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.FILENAME", filename);
    sendBroadcast(i);
  }
  void sendErrorMessage(String url, String message) {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.ERROR");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.ERROR_MESSAGE", message);
    i.putExtra("com.mivorio.dev86290.app231943.extra.FILE", url);
    sendBroadcast(i);
  }
  void sendDeleted(String from, String to) {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.DELETED");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", from);
    i.putExtra("com.mivorio.dev86290.app231943.extra.TO_PATH", to);
    sendBroadcast(i);
  }
  void sendDownloading(String from, String to) {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.DOWNLOADING");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", from);
    i.putExtra("com.mivorio.dev86290.app231943.extra.TO_PATH", to);
    sendBroadcast(i);
  }
  /**
   * playAfter travels as the AUTOPLAY extra, copied from the original download request, so
   * listeners know whether playback should follow.
   */
  void sendDownloaded(String from, String to, boolean playAfter) {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.DOWNLOADED");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", from);
    i.putExtra("com.mivorio.dev86290.app231943.extra.TO_PATH", to);
    i.putExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", playAfter);
    sendBroadcast(i);
  }
  /**
   * The status goes out as its enum name string, not the enum value itself.
   */
  void sendStatusChange(String from, CacheStatus status) {
    Intent i = new Intent();
    i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.STATUS_CHANGE");
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.putExtra("com.mivorio.dev86290.app231943.extra.STATUS", status.name());
    i.putExtra("com.mivorio.dev86290.app231943.extra.FILE", from);
    sendBroadcast(i);
  }
  /**
   * Starts the saver with the whole map parcelled into the intent, so cache must be an
   * AudioCacheMap here. The saving fields are set before the service starts, so a second
   * startSave("a.dat") is skipped until the saver reports on "a.dat".
   */
  void startSave(String filename) {
    if ((filename != null) && (filename.length() > 0)) {
      if ((cache != null) && !filename.equals(savingFileName)) {
        Intent i = new Intent(this, AudioCacheSaver.class);
        i.putExtra("com.mivorio.dev86290.app231943.extra.AUDIO_CACHE", (AudioCacheMap)cache);
        i.putExtra("com.mivorio.dev86290.app231943.extra.FILENAME", filename);
        saving = true;
        savingFileName = filename;
        startService(i);
      }
    }
  }
  /**
   * Starts the loader for filename unless that same file is already loading. If filename was the
   * pending file, pending is cleared so that a later saver result does not start the same load
   * again.
   */
  void startLoad(String filename) {
    if ((filename != null) && (filename.length() > 0)) {
      if ((cache != null) && !filename.equals(loadingFileName)) {
        Intent i = new Intent(this, AudioCacheLoader.class);
        i.putExtra("com.mivorio.dev86290.app231943.extra.FILENAME", filename);
        loading = true;
        loadingFileName = filename;
        startService(i);
        if (filename.equals(pendingFileName)) {
          pendingFileName = "";
        }
      }
    }
  }
  // Saves the current cache first; the requested one is loaded once saving finishes.
  public void requestCache(String filename) {
    if ((filename != null) && (filename.length() > 0)) {
      // With no cache file loaded yet there is nothing to save, so the load starts at once.
      if ((cacheFileName == null) || (cacheFileName.length() == 0)) {
        startLoad(filename);
      }
      else {
        // Example: the current file is "a.dat" and "b.dat" is requested. pendingFileName becomes
        // "b.dat" and "a.dat" is saved; when the saver reports, its receiver calls
        // startLoad("b.dat").
        if (!filename.equals(cacheFileName)) {
          pendingFileName = filename;
          startSave(cacheFileName);
        }
        else {
          // The requested file is already the current one, so any earlier pending switch is
          // dropped.
          pendingFileName = "";
        }
      }
    }
  }
  /**
   * Returns true once the entry is known to be cached and the network is up, even when the path is
   * empty or the deletion is still running in the background. The deletion outcome is handled by
   * CacheDeleteCallback.
   */
  public boolean deleteCached(String url) {
    if (cache == null) {
      return false;
    }
    if ((url == null) || (url.length() <= 0)) {
      return false;
    }
    if (!NetworkUtil.isAvailable()) {
      return false;
    }
    if (!cache.isCached(url)) {
      return false;
    }
    String path = cache.getPath(url);
    if ((path != null) && (path.length() > 0)) {
      File f = new File(path);
      if (f.exists()) {
        new DeleteTask(new CacheDeleteCallback(this, url, path)).execute(path);
      }
      else {
        cache.setDownloaded(url, false);
        cache.setStatus(url, CacheStatus.READY);
      }
    }
    return true;
  }
  /**
   * Returns true when either the ALREADY_IN_CACHE broadcast or a download was started. It returns
   * false for no map, an empty URL or no network.
   */
  public boolean startDownload(String url, boolean overwrite, boolean autoPlay) {
    if (cache == null) {
      return false;
    }
    if ((url == null) || (url.length() <= 0)) {
      return false;
    }
    // Without overwrite, a cached entry whose file still exists short-circuits. Status becomes
    // READY and ALREADY_IN_CACHE is broadcast with the same AUTOPLAY flag instead of downloading.
    if (!overwrite) {
      if (cache.isCached(url)) {
        String path = cache.getPath(url);
        File f = new File(path);
        if (f.exists()) {
          cache.setStatus(url, CacheStatus.READY);
          Intent i = new Intent();
          i.setAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.ALREADY_IN_CACHE");
          i.addCategory(Intent.CATEGORY_DEFAULT);
          i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", url);
          i.putExtra("com.mivorio.dev86290.app231943.extra.TO_PATH", path);
          i.putExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", autoPlay);
          sendBroadcast(i);
          return true;
        }
      }
    }
    if (NetworkUtil.isAvailable()) {
      // QUEUED is set before the downloader starts; FileDownloaderReceiver later moves the entry
      // to DOWNLOADING and then to DOWNLOADED, CANCELLED or ERROR.
      cache.setStatus(url, CacheStatus.QUEUED);
      // The download folder is created if missing; the result of mkdirs is not checked.
      File dir = new File(cache.getDownloadFolder());
      dir.mkdirs();
      // The map derives the target path from the URL and stores it first, so the TO_PATH sent
      // below is read back from the entry.
      String name = cache.getDownloadPath(url);
      cache.setPath(url, name);
      Intent downloadIntent = new Intent(this, FileDownloader.class);
      downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", url);
      downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.TO_PATH", cache.getPath(url));
      downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.ACCEPT_HEADER", "audio/*");
      downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", autoPlay);
      downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.OVERWRITE", overwrite);
      ArrayList<String> badMimeTypes = new ArrayList<String>();
      badMimeTypes.add("text/html");
      downloadIntent.putStringArrayListExtra("com.mivorio.dev86290.app231943.extra.UNACCEPTABLE_MIME_TYPES", badMimeTypes);
      startService(downloadIntent);
      return true;
    }
    return false;
  }
  /**
   * Only an entry in DOWNLOADING state gets a cancel request. QUEUED and every other state are
   * left alone, so a queued download still runs.
   */
  public void cancelDownload(String url) {
    if (cache != null) {
      if ((url != null) && (url.length() > 0)) {
        CacheStatus status = cache.getStatus(url);
        if (status != CacheStatus.QUEUED) {
          if (status == CacheStatus.DOWNLOADING) {
            Intent i = new Intent("com.mivorio.dev86290.app231943.FileDownloader.action.CANCEL");
            i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", url);
            // Binding the intent to this app's package makes it explicit, which startService needs
            // for an action-only service intent.
            i.setPackage(getPackageName());
            startService(i);
          }
        }
      }
    }
  }
  @Override
  public IBinder onBind(Intent intent) {
    // Each bind returns a new ServiceBinder around this instance.
    return new ServiceBinder(this);
  }
  /**
   * A map already exists before onCreate runs, so the store calls work from construction. onCreate
   * replaces it only if it is null or the shared EMPTY instance.
   */
  public AudioCacheService() {
    cacheFileName = "";
    pendingFileName = "";
    cache = new AudioCacheMap();
    handler = new Handler();
  }
  @Override
  public void onCreate() {
    // NetworkUtil keeps the context in a static field. It is set here, before any isAvailable
    // check in deleteCached or startDownload.
    NetworkUtil.appContext = getApplicationContext();
    if ((cache == null) || (cache == AudioCacheMap.EMPTY)) {
      cache = new AudioCacheMap();
    }
    cache.setListener(new CacheListenerImpl(this));
    // Each receiver is created and registered only while its field is null. The saving and loading
    // fields are reset at registration, so no guard state left from before blocks the first
    // request.
    if (downloaderReceiver == null) {
      IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.FileDownloader.broadcast.DOWNLOADED");
      filter.addAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.DOWNLOADING");
      filter.addAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.CANCELLED");
      filter.addAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      downloaderReceiver = new FileDownloaderReceiver(this);
      if (downloaderReceiver != null) {
        registerAppReceiver(downloaderReceiver, filter);
      }
    }
    if (saverReceiver == null) {
      IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.SAVED");
      filter.addAction("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.CANCELLED");
      filter.addAction("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      saverReceiver = new AudioCacheSaverReceiver(this);
      if (saverReceiver != null) {
        registerAppReceiver(saverReceiver, filter);
        saving = false;
        savingFileName = "";
      }
    }
    if (loaderReceiver == null) {
      IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.LOADED");
      filter.addAction("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.CANCELLED");
      filter.addAction("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      loaderReceiver = new AudioCacheLoaderReceiver(this);
      if (loaderReceiver != null) {
        registerAppReceiver(loaderReceiver, filter);
        loading = false;
        loadingFileName = "";
      }
    }
  }
  /**
   * From API 33 the exported flag is passed explicitly. RECEIVER_NOT_EXPORTED keeps broadcasts
   * sent by other apps from reaching these receivers; older versions use the two-argument
   * overload.
   */
  private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    else {
      registerReceiver(receiver, filter);
    }
  }
  /**
   * Receivers are unregistered before the final save, so its result is never observed here.
   * Clearing savingFileName first lets startSave pass its duplicate guard. The save must run
   * before cache is set to null, because it parcels the map. If no file was ever loaded,
   * cacheFileName is empty and nothing is saved.
   */
  @Override
  public void onDestroy() {
    if (downloaderReceiver != null) {
      unregisterReceiver(downloaderReceiver);
      downloaderReceiver = null;
    }
    if (saverReceiver != null) {
      unregisterReceiver(saverReceiver);
      saverReceiver = null;
      saving = false;
      savingFileName = "";
    }
    if (loaderReceiver != null) {
      unregisterReceiver(loaderReceiver);
      loaderReceiver = null;
      loading = false;
      loadingFileName = "";
    }
    startSave(cacheFileName);
    if (cache != null) {
      cache.setListener(null);
    }
    cache = null;
  }
  @Override
  public boolean onUnbind(Intent intent) {
    // Returning true asks the system to call onRebind, not onBind, when clients bind again later.
    return true;
  }
  /**
   * Every action returns START_NOT_STICKY, so the system does not restart the service with a null
   * intent after killing it. SET_ITEM is accepted but does nothing.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = intent.getAction();
    if (action.equals("com.mivorio.dev86290.app231943.AudioCache.action.START")) {
      return Service.START_NOT_STICKY;
    }
    else if (action.equals("com.mivorio.dev86290.app231943.AudioCache.action.SAVE_CACHE")) {
    	String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
    	// A missing or empty FILENAME extra falls back to the default cache file name; LOAD_CACHE
    	// below applies the same fallback.
    	if ((filename == null) || (filename.length() == 0)) {
        filename = "com.mivorio.dev86290.app231943_cache.dat";
    	}
    	startSave(filename);
    }
    else if (action.equals("com.mivorio.dev86290.app231943.AudioCache.action.LOAD_CACHE")) {
      String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
      if ((filename == null) || (filename.length() == 0)) {
        filename = "com.mivorio.dev86290.app231943_cache.dat";
      }
      startLoad(filename);
    }
    else if (action.equals("com.mivorio.dev86290.app231943.AudioCache.action.SET_ITEM")) {
    }
    else if (action.equals("com.mivorio.dev86290.app231943.AudioCache.action.DOWNLOAD")) {
      String url = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
      boolean overwrite = intent.getBooleanExtra("com.mivorio.dev86290.app231943.extra.OVERWRITE", false);
      boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", false);
      startDownload(url, overwrite, autoPlay);
    }
    else if (action.equals("com.mivorio.dev86290.app231943.AudioCache.action.DELETE")) {
      String url = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
      deleteCached(url);
    }
    return Service.START_NOT_STICKY;
  }

  /**
   * Forwards loader outcomes, acting only on broadcasts whose FILENAME equals loadingFileName.
   * LOADED replaces the service's map with the parcelled one and records it as the current file.
   * CANCELLED and ERROR only rebroadcast. Every matching outcome clears the loading fields last.
   */
  static class AudioCacheLoaderReceiver extends BroadcastReceiver {

    final AudioCacheService service;

    public AudioCacheLoaderReceiver(AudioCacheService service) {
      super();
      this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.LOADED".equals(action)) {
        String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
        if (filename != null) {
        	if (filename.equals(service.loadingFileName)) {
        		service.cacheFileName = filename;
            service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev86290.app231943.extra.AUDIO_CACHE");
            // A load that completes for the pending file also settles that pending request.
            if (filename.equals(service.pendingFileName)) {
              service.pendingFileName = "";
            }
            // The newly parcelled map carries no listener, so one is attached before LOADED is
            // announced.
            service.cache.setListener(new CacheLoadListener(this));
        		service.sendLoaded(filename);
        		service.loading = false;
        		service.loadingFileName = "";
        	}
        }
      }
      else if ("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
        String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
        if (filename != null) {
        	if (filename.equals(service.loadingFileName)) {
        		service.sendCancelled(filename);
        		service.loading = false;
        		service.loadingFileName = "";
        	}
        }
      }
      else if ("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.ERROR".equals(action)) {
        String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
        if (filename != null) {
        	if (filename.equals(service.loadingFileName)) {
        		service.sendError();
        		service.loading = false;
        		service.loadingFileName = "";
        	}
        }
      }
    }
  }

  /**
   * Forwards saver outcomes for the file named in savingFileName. Saved, cancelled and failed
   * saves all clear the saving fields and then start any pending load, so a failed save does not
   * block the requested switch.
   */
  static class AudioCacheSaverReceiver extends BroadcastReceiver {

    final AudioCacheService service;

    public AudioCacheSaverReceiver(
        AudioCacheService service) {
      super();
      this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.SAVED".equals(action)) {
        String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
        if (filename != null) {
        	if (filename.equals(service.savingFileName)) {
        		service.sendSaved(filename);
        		service.saving = false;
        		service.savingFileName = "";
        		if ((service.pendingFileName != null) && (service.pendingFileName.length() > 0)) {
        			service.startLoad(service.pendingFileName);
        			service.pendingFileName = "";
        		}
        	}
        }
      }
      else if ("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
        String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
        if (filename != null) {
        	if (filename.equals(service.savingFileName)) {
        		service.sendCancelled(filename);
        		service.saving = false;
        		service.savingFileName = "";
              if ((service.pendingFileName != null) && (service.pendingFileName.length() > 0)) {
                service.startLoad(service.pendingFileName);
                service.pendingFileName = "";
              }
        	}
        }
      }
      else if ("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.ERROR".equals(action)) {
        String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
        if (filename != null) {
        	if (filename.equals(service.savingFileName)) {
            service.sendError();
            service.saving = false;
            service.savingFileName = "";
            if ((service.pendingFileName != null) && (service.pendingFileName.length() > 0)) {
              service.startLoad(service.pendingFileName);
              service.pendingFileName = "";
            }
        	}
        }
      }
    }
  }

  /**
   * Maps downloader broadcasts onto the entry's status, ignoring URLs that are missing, empty or
   * not in the map.
   */
  static class FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public FileDownloaderReceiver(AudioCacheService service) {
      super();
      this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
        String key = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
        if (key != null) {
        	if (key.length() > 0) {
        		if (service.cache.hasKey(key)) {
        			String path = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.TO_PATH");
        			service.cache.setStatus(key, CacheStatus.DOWNLOADING);
        			service.sendDownloading(key, path);
        		}
        	}
        }
      }
      // On DOWNLOADED, the downloaded flag is set before the status changes. The AUTOPLAY value
      // echoed by the downloader is passed on in the rebroadcast.
      if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
        String key = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
        if (key != null) {
        	if (key.length() > 0) {
        		if (service.cache.hasKey(key)) {
        			String path = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.TO_PATH");
        			service.cache.setDownloaded(key, true);
        			service.cache.setStatus(key, CacheStatus.DOWNLOADED);
        			service.sendDownloaded(key, path, intent.getBooleanExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", false));
        		}
        	}
        }
      }
      else if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.CANCELLED".equals(action)) {
        String key = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
        if (key != null) {
        	if (key.length() > 0) {
        		if (service.cache.hasKey(key)) {
        			// A cancelled download only changes the entry's status; no broadcast is sent
        			// for it.
        			service.cache.setStatus(key, CacheStatus.CANCELLED);
        		}
        	}
        }
      }
      else if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.ERROR".equals(action)) {
        String key = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
        if (key != null) {
        	if (key.length() > 0) {
            if (service.cache.hasKey(key)) {
            	service.cache.setStatus(key, CacheStatus.ERROR);
              // A non-empty error message is rebroadcast in the FILE extra through sendFileError;
              // otherwise the generic error with an empty FILE extra is sent.
              String message = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.ERROR_MESSAGE");
              if ((message != null) && (message.length() > 0)) {
                service.sendFileError(message);
              }
              else {
                service.sendError();
              }
            }
        	}
        }
      }
    }
  }
}
