/*
 * Base activity that holds an editor session. It lazily builds a StateHandler from a retained
 * instance, a saved bundle or the intent's settings, offers themed inflaters and contexts through
 * the ImgLyContext interface, and passes pause, resume and shutdown to the first EditorPreview
 * found in its view tree. onCreate installs an HTTP response cache and, on a fresh start, acquires
 * the GL renderer. onDestroy undoes both only when the activity is finishing, so on a
 * configuration change the renderer is kept and the StateHandler passes to the next instance
 * through onRetainCustomNonConfigurationInstance. Activity results reach their callbacks through
 * numbered request codes, and the callbacks run on the worker thread.
 */
package ly.img.android.pesdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.IMGLYProduct;
import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.views.EditorPreview;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.utils.ThreadUtils;

import org.jetbrains.annotations.NotNull;

public class ImgLyActivity extends AppCompatActivity implements ImgLyContext {
  /**
   * Bundle key under which onSaveInstanceState writes the settings dump and readStateHandler reads
   * it back.
   */
  private static final String STATE_HANDLER = "settingsList";


  /**
   * Static and read each time installCache runs, so a change affects only caches installed
   * afterwards; the default of 12 gives 12 * 1024 * 1024 = 12582912 bytes.
   */
  public static int cacheSizeInMB = 12;

  /**
   * The activityResultCounter is used internally to count up {@link #getActivityResult(Intent, OnActivityResult)}
   * and is required, to retrieve the right callback for a request result
   */
  public int activityResultCounter = 0;
  /**
   * This is the storage for all activity result callbacks {@link #getActivityResult(Intent, OnActivityResult)}
   */
  public final HashMap<Integer, OnActivityResult> activityResultCallbacks = new HashMap<Integer, OnActivityResult>();
  /**
   * Built on the first getImgLyIntent call, then reused until a finishing onDestroy clears it.
   */
  public ImgLyIntent imgLyIntent = null;
  /**
   * Assigned only inside readStateHandler under stateLock; it is null until the first read and
   * again after a finishing onDestroy.
   */
  public StateHandler stateHandler = null;
  /**
   * Both broadcast values are copied from the ImgLyIntent in onCreate.
   */
  protected String resultBroadcastAction = null;
  protected String resultBroadcastPermission = null;

  /**
   * Themed context that answers every ImgLyContext call by delegating to the activity it was built
   * from, read through a WeakReference; each delegating method dereferences that referent, so the
   * activity must still be referenced when they are called.
   */
  public static class ImgLyContextThemeWrapper extends ContextThemeWrapper implements ImgLyContext {
    public final WeakReference<ImgLyActivity> activityRef;

    public ImgLyContextThemeWrapper(ImgLyActivity imgLyActivity, int theme) {
      super(imgLyActivity, theme);
      activityRef = new WeakReference<ImgLyActivity>(imgLyActivity);
    }

    @Override
    public ImgLyActivity getActivity() {
      return activityRef.get();
    }

    @Override
    public ImgLyIntent getImgLyIntent() {
      return activityRef.get().getImgLyIntent();
    }

    @Override
    public StateHandler getStateHandler() {
      return activityRef.get().getStateHandler();
    }

    @Override
    public AssetConfig getConfig() {
      return activityRef.get().getConfig();
    }


    @Override
    public LayoutInflater getInflater() {
      // Reads the activity's field directly, so after setTheme this returns the inflater built for
      // the newest theme.
      return activityRef.get().inflater;
    }

    @Override
    public AsyncLayoutInflater getAsyncInflater() {
      return activityRef.get().asyncInflater;
    }

    @Override
    public ImgLyContextThemeWrapper createStyledContext(int theme) {
      return activityRef.get().createStyledContext(theme);
    }

    @Override
    public LayoutInflater createStyledInflater(int theme) {
      return activityRef.get().createStyledInflater(theme);
    }
  }

  /**
   * Set in onCreate and replaced by setTheme; a request for theme 0 from createStyledInflater or
   * createStyledContext returns these shared objects instead of new ones.
   */
  public LayoutInflater inflater;
  public AsyncLayoutInflater asyncInflater;
  public ImgLyContextThemeWrapper styledContext;

  /**
   * Among the static helpers, getStyledContext, createStyledContext and getStyledInflater accept
   * only an ImgLyContext and throw IllegalArgumentException otherwise, while getInflater,
   * getAsyncInflater and createStyledInflater fall back to plain platform objects for other
   * contexts.
   */
  public static ImgLyContextThemeWrapper getStyledContext(Context context) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).createStyledContext(0);
    }
    throw new IllegalArgumentException("Context needs to be an ImgLyContext");
  }

  public static ImgLyContextThemeWrapper createStyledContext(Context context, @StyleRes int styleId) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).createStyledContext(styleId);
    }
    throw new IllegalArgumentException("Context needs to be an ImgLyContext");
  }

  @Override
  public ImgLyContextThemeWrapper createStyledContext(@StyleRes int styleId) {
    // Style 0 stands for the current theme and returns the shared styledContext; any other id
    // builds a new wrapper on each call.
    return styleId == 0 ? styledContext : new ImgLyContextThemeWrapper(this, styleId);
  }

  public static LayoutInflater getInflater(Context context) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).getInflater();
    }
    return LayoutInflater.from(context);
  }

  public static AsyncLayoutInflater getAsyncInflater(Context context) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).getAsyncInflater();
    }
    return new AsyncLayoutInflater(context);
  }

  public static LayoutInflater getStyledInflater(Context context, @StyleRes int styleId) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).createStyledInflater(styleId);
    }
    throw new IllegalArgumentException("Context needs to be an ImgLyContext");
  }

  public static LayoutInflater createStyledInflater(Context context, @StyleRes int styleId) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).createStyledInflater(styleId);
    }
    // For a context that is not an ImgLyContext, the style is applied through a plain
    // ContextThemeWrapper, so the inflater's context does not implement ImgLyContext.
    return LayoutInflater.from(new ContextThemeWrapper(context, styleId));
  }

  @Override
  public LayoutInflater createStyledInflater(@StyleRes int styleId) {
    // Uses the same rule for 0 as createStyledContext: the shared inflater for the current theme,
    // otherwise a new inflater on each call.
    return styleId == 0 ? inflater : LayoutInflater.from(new ImgLyContextThemeWrapper(this, styleId));
  }

  @Override
  public LayoutInflater getInflater() {
    return inflater;
  }

  @Override
  public AsyncLayoutInflater getAsyncInflater() {
    return asyncInflater;
  }


  /**
   * Use this to find a view by id.
   * Get's view by id from this <code>Activity.findViewById(view_id)</code>
   *
   * @param viewId the view id
   * @param <ViewClass> the expected view type
   * @return the view casted to given view class
   * @throws ClassCastException if view can not casted to given view
   */
  @SuppressWarnings("unchecked")
  public <ViewClass extends View> ViewClass findView(@IdRes int viewId) {
    return (ViewClass) findViewById(viewId);
  }

  public EditorPreview getEditorPreview() {
    // The result is cached only once a preview is found; while none is attached, every call
    // searches the tree again and returns null.
    if (editorPreview == null) {
      editorPreview = findEditorPreview((ViewGroup) getWindow().getDecorView().getRootView());
    }
    return editorPreview;
  }

  public EditorPreview editorPreview;

  /**
   * Depth-first search in child order: a preview nested anywhere under the first child is returned
   * before one that is the direct second child. It returns null for an empty group or when nothing
   * matches.
   */
  public EditorPreview findEditorPreview(ViewGroup viewGroup) {
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View view = viewGroup.getChildAt(i);
      if (view instanceof EditorPreview) {
        return (EditorPreview) view;
      }
      if (view instanceof ViewGroup) {
        EditorPreview result = findEditorPreview((ViewGroup) view);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  /**
   * This installs an HTTP response cache.
   * The location for this cache is the "http" folder in the external cache directory,
   * or in the internal cache directory if no external one is available.
   */
  public void installCache() {
    try {
      File httpCacheDir = PESDK.getAppContext().getExternalCacheDir();
      // An external directory that exists in the API but not on disk also counts as unavailable.
      if (httpCacheDir == null || !httpCacheDir.exists()) {
        httpCacheDir = PESDK.getAppContext().getCacheDir();
      }
      HttpResponseCache.install(new File(httpCacheDir, "http"), cacheSizeInMB * 1024 * 1024);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * This flushes the installed cache
   */
  public void removeCache() {
    // getInstalled returns null when no cache is installed, and then nothing happens; flush writes
    // buffered entries to storage but leaves the cache installed.
    HttpResponseCache response = HttpResponseCache.getInstalled();
    if (response != null) {
      response.flush();
    }
  }

  /**
   * Returns the raw platform intent unchanged; the code here reads it through getImgLyIntent,
   * which wraps and caches it.
   */
  @Override
  @Deprecated
  public Intent getIntent() {
    return super.getIntent();
  }

  @Override
  public ImgLyIntent getImgLyIntent() {
    if (imgLyIntent != null) {
      return imgLyIntent;
    }
    // Wraps super.getIntent() directly, so the deprecated override above is not involved.
    return imgLyIntent = ImgLyIntent.create(super.getIntent());
  }

  @Override
  public StateHandler getStateHandler() {
    // A lazy read passes no bundle, so saved instance state is skipped and the handler comes from
    // a retained instance or the launch intent.
    if (stateHandler == null) {
      readStateHandler(null);
    }
    return stateHandler;
  }

  @Override
  public AssetConfig getConfig() {
    return getStateHandler().getStateModel(AssetConfig.class);
  }

  /**
   * Returns null here, so readStateHandler uses the StateHandler constructor without a product; an
   * override that returns a product switches it to the three-argument constructor.
   */
  public IMGLYProduct getProduct() {
    return null;
  }

  /**
   * Works under stateLock and acts only while no handler is set. Sources are tried in this order:
   * the instance retained across a configuration change, the settings list in the given bundle,
   * then the list carried by the intent. Returns true only when this call assigned the handler,
   * and false when one already existed.
   */
  public boolean readStateHandler(@Nullable Bundle instanceState) {
    boolean returnValue = false;
    stateLock.lock();
    if (stateHandler == null) {
      // A retained handler is reused as it is, which skips building and releasing a settings list.
      StateHandler stateHandler = (StateHandler) getLastCustomNonConfigurationInstance();
      if (stateHandler == null) {
        SettingsList settingsList = null;
        if (instanceState != null) {
          settingsList = instanceState.getParcelable(STATE_HANDLER);
        }
        if (settingsList != null) {
          stateHandler = new StateHandler(this, settingsList);
        }
        if (stateHandler == null) {
          settingsList = getImgLyIntent().internal_getSettingsList();
          IMGLYProduct product = getProduct();
          if (product == null) {
            stateHandler = new StateHandler(this, settingsList);
          } else {
            stateHandler = new StateHandler(this, product, settingsList);
          }
        }
        // Reached only on the paths that build a new handler; it releases whichever list was used,
        // from the bundle or from the intent.
        settingsList.release();
      }
      // Binds the handler to this activity, which restores the context that
      // onRetainCustomNonConfigurationInstance cleared.
      stateHandler.setContext(this);

      this.stateHandler = stateHandler;
      returnValue = true;
    }
    stateLock.unlock();
    return returnValue;
  }

  /**
   * Fair lock, so threads waiting in readStateHandler get it in the order they arrived.
   */
  public final ReentrantLock stateLock = new ReentrantLock(true);

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    installCache();

    // These are assigned unconditionally, so any objects built by a setTheme call made before
    // onCreate are replaced here.
    inflater = LayoutInflater.from(this);
    asyncInflater = new AsyncLayoutInflater(this);
    styledContext = new ImgLyContextThemeWrapper(this, 0);

    resultBroadcastAction = getImgLyIntent().getBroadcastName();
    resultBroadcastPermission = getImgLyIntent().getBroadcastPermissionName();

    // Acquire the GL renderer if there is no retained instance available.
    if (getLastCustomNonConfigurationInstance() == null) {
      // Paired with saveReleaseGlRender in onDestroy, which runs only when finishing, so one
      // acquire covers all instances recreated by configuration changes.
      ThreadUtils.acquireGlRender();
    }
  }

  /**
   * Hands the live handler to the next instance, where readStateHandler picks it up first and
   * calls setContext; stateHandler must already have been read.
   */
  @Nullable
  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    stateHandler.clearContext(); // The context is going to change
    return stateHandler;
  }

  @Override
  public void onDestroy() {
    // Points ImageSource at a wrapper on the application context with the configured theme, which
    // replaces the activity-based one set by setTheme; this runs on every destroy, configuration
    // changes included.
    UiConfigTheme theme = stateHandler.getStateModel(UiConfigTheme.class);
    ImageSource.setContextThemeWrapper(new ContextThemeWrapper(PESDK.getAppContext(), theme.getTheme()));
    // Teardown happens only when finishing; on a configuration change the handler, callbacks and
    // renderer remain for the next instance.
    if (isFinishing()) {
      EditorPreview editorPreview = getEditorPreview();
      if (editorPreview != null) {
        editorPreview.onShutdown();
      }
      removeCache();

      // Release the GL renderer, it is no longer used.
      ThreadUtils.saveReleaseGlRender();

      activityResultCallbacks.clear();

      imgLyIntent = null;
      stateHandler = null;
      styledContext = null;
      inflater = null;
      asyncInflater = null;
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();

    // Forwards only when a preview is in the view tree; until one is found, getEditorPreview
    // searches again on each call.
    EditorPreview editorPreview = getEditorPreview();
    if (editorPreview != null) {
      editorPreview.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    EditorPreview editorPreview = getEditorPreview();
    if (editorPreview != null) {
      editorPreview.onResume();
    }
  }

  @Override
  public void onSaveInstanceState(@NotNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // During a configuration change the handler passes through
    // onRetainCustomNonConfigurationInstance instead, so the parcel is written only for other
    // saves; readStateHandler reads it under the same key.
    if (!isChangingConfigurations()) {
      outState.putParcelable(STATE_HANDLER, getStateHandler().createSettingsListDump());
    }
  }

  /**
   * Callable from any thread, because the counter increment and the map insert are posted to the
   * main thread; each call therefore gets its own request code, e.g. the first two calls get 0 and
   * 1.
   */
  @AnyThread
  public void getActivityResult(final Intent intent, final OnActivityResult onActivityResult) {
    ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
      @Override
      public void run() {
        int requestCode = activityResultCounter++;
        activityResultCallbacks.put(requestCode, onActivityResult);
        startActivityForResult(intent, requestCode);
      }
    });
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // remove makes each callback fire at most once; a result for a code not registered here, such
    // as one from a direct startActivityForResult call, only logs an error.
    OnActivityResult callback = activityResultCallbacks.remove(requestCode);
    if (callback != null) {
      // The callback runs on the worker thread, not the main thread.
      ThreadUtils.getWorker()
          .addTask(new ActivityResultRunnable(callback, resultCode, data));
    } else {
      Log.e("IMGLY", "OnActivityResult callback is null");
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Each call builds fresh inflaters and a fresh context for the new theme and points ImageSource
   * at an activity-based wrapper, which onDestroy later replaces with one on the application
   * context.
   */
  @Override
  public void setTheme(int theme) {
    super.setTheme(theme);
    inflater = LayoutInflater.from(new ImgLyContextThemeWrapper(this, theme));
    asyncInflater = new AsyncLayoutInflater(new ImgLyContextThemeWrapper(this, theme));
    styledContext = new ImgLyContextThemeWrapper(this, theme);
    ImageSource.setContextThemeWrapper(new ImgLyContextThemeWrapper(this, theme));
  }

  @Override
  public ImgLyActivity getActivity() {
    return this;
  }

  /**
   * Called on the worker thread through ActivityResultRunnable with the result code and data of a
   * request started by getActivityResult.
   */
  public interface OnActivityResult {
    void onActivityResult(int resultCode, Intent data);
  }
}
